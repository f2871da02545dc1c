package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import android.graphics.Bitmap;

/**
 * Copies the pixels of a bitmap once, so the crop helpers can scan them quickly.
 */
class DrawableBitmapContainer {
    private final int[] pixels;
    private final int width;

    DrawableBitmapContainer(Bitmap bitmap) {
        width = bitmap.getWidth();
        pixels = new int[width * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
    }

    /**
     * ARGB colour at (x, y); 0 is fully transparent.
     */
    int getPixel(int x, int y) {
        return pixels[y * width + x];
    }
}
