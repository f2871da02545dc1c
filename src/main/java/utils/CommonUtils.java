package utils;

import android.graphics.Bitmap;
import android.text.TextPaint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text and file helpers shared by the label drawing and the export.
 */
public class CommonUtils {

    // The widest line of the text by the paint's advance width (the first one on a tie), so a
    // layout that width holds every line.
    public static String getDummyText(String text, TextPaint paint) {
        String widest = "";
        for (String line : text.split("\\r?\\n")) {
            if (paint.measureText(line) > paint.measureText(widest)) {
                widest = line;
            }
        }
        return widest;
    }

    public static boolean isJustNumber(String text) {
        return text.matches("[0-9]+");
    }

    // Deletes the file, or the folder with everything in it.
    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    public static void saveJpeg(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    public static void savePng(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
