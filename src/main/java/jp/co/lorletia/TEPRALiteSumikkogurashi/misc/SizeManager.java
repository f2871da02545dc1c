/*
 * Mutable width and height pair with public fields and matching accessors. set and the
 * two-argument constructor write both values. The empty constructor leaves both 0 for Gson to
 * fill. CustomTool.getFitTextWidth reads the width to rescale text boxes.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

/**
 * Width and height of a shape. Saved with Gson as "width" and "height".
 */
public class SizeManager {
    public float width;
    public float height;

    public SizeManager() {
    }

    public SizeManager(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void set(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
