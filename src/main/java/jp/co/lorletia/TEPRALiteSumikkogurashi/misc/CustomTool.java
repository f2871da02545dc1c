/*
 * Static helpers shared by the app. They cover the application context, locale checks, dp/sp/px/mm
 * conversion, and space and line counting for label text. They also cover glyph-bound measuring
 * that feeds the fit-to-size calculations, bitmap decoding, sampling, scaling and OpenCV
 * thresholding, hex print commands, a shared log buffer in DefineClass.LOGS, and toast, dialog and
 * restart helpers. The measuring methods build on one another, e.g. getFitTextSizeVertical sums
 * the heights from getSumHeightOfStringWithSpecialChar. Every helper that reaches
 * getDefaultContext needs RealmApplication.context to be set first.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.RealmApplication;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.SingleToast;

/**
 * Helpers for context and locale, units, text measuring, bitmaps, print data and toasts. Unit
 * conversions use the system display metrics, so they also work in static initialisers.
 */
public class CustomTool {

    public static Context getDefaultContext() {
        // Returns the static field as it stands. The asset, file, preference and toast helpers all
        // rely on it being non-null.
        return RealmApplication.context;
    }

    // Language of the device: 0 = Japanese, 2 = Chinese, 1 = any other.
    public static int getLang() {
        // Only the language code is compared, so zh-TW and zh-CN both give 2 and ja-JP gives 0.
        String language = Locale.getDefault().getLanguage();
        if (language.equals("ja")) return 0;
        if (language.equals("zh")) return 2;
        return 1;
    }

    public static String getDisplayCountry() {
        return Locale.getDefault().getDisplayCountry();
    }

    public static String getISO3Country() {
        // Locale.getISO3Country throws MissingResourceException when the country has no
        // three-letter code.
        return Locale.getDefault().getISO3Country();
    }

    public static float convertDpToPx(float dp) {
        // Example: 10 dp at density 3.0 gives 30 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float convertPxToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static float convertSpToPx(float sp) {
        // applyDimension multiplies by the scaled density, so the user's font scale is included:
        // at density 2 and font scale 1.15, 10 sp gives 23 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static float convertPxToSp(float px) {
        // Divides by the pixel size of 1 sp, which undoes convertSpToPx including the font scale.
        return px / convertSpToPx(1);
    }

    // A millimetre is 160 / 25.4 dp, since a dp is 1/160 inch.
    public static float convertMmToDpToPx(float mm) {
        // Example: 25.4 mm is 160 dp, which is 480 px at density 3.0.
        return convertDpToPx(mm * 160 / 25.4f);
    }

    public static double convertPxToDpToMm(float px) {
        // Inverse of convertMmToDpToPx: 480 px at density 3.0 is 160 dp, which gives 25.4 mm.
        return convertPxToDp(px) * 25.4 / 160;
    }

    public static int getWidthOfScreen() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private static boolean isSpace(char c) {
        // U+3000 is the full-width space of Japanese text. Tabs and other whitespace do not count.
        return c == ' ' || c == '\u3000';
    }

    // "" has 0 lines; a trailing line break starts one more line.
    public static int countLines(String text) {
        // The -1 limit keeps trailing empty strings, so "a\n" gives 2, "\n" gives 2 and "a\r\nb"
        // gives 2.
        return text.isEmpty() ? 0 : text.split("\\r?\\n", -1).length;
    }

    /**
     * Counts only '\n', so this is the number of breaks: "a\r\nb" gives 1 and "" gives 0.
     */
    public static int countNewLineOnlyJp(String text) {
        int count = 0;
        for (char c : text.toCharArray()) {
            if (c == '\n') count++;
        }
        return count;
    }

    // number of spaces (half or full width) and line breaks
    public static int containsSpaceOnlyJp(String text) {
        int count = 0;
        for (char c : text.toCharArray()) {
            if (isSpace(c) || c == '\n') count++;
        }
        return count;
    }

    public static boolean checkSpaceInHead(String text) {
        // The isEmpty check keeps charAt from throwing on an empty string.
        return !text.isEmpty() && isSpace(text.charAt(0));
    }

    public static boolean checkSpaceInTail(String text) {
        return !text.isEmpty() && isSpace(text.charAt(text.length() - 1));
    }

    public static boolean checkSpaceInHeadAndTail(String text) {
        return checkSpaceInHead(text) || checkSpaceInTail(text);
    }

    // number of leading spaces
    public static int checkSpaceLeft(String text) {
        // Stops at the first non-space or at the end, so "  ab" gives 2 and an all-space string
        // gives its full length.
        int count = 0;
        while (count < text.length() && isSpace(text.charAt(count))) count++;
        return count;
    }

    // number of trailing spaces
    public static int checkSpaceRight(String text) {
        // Walks back from the last character: "ab" followed by a half-width and a full-width space
        // gives 2.
        int count = 0;
        while (count < text.length() && isSpace(text.charAt(text.length() - 1 - count))) count++;
        return count;
    }

    public static int findMaxOf3Nums(int a, int b, int c) {
        return Math.max(a, Math.max(b, c));
    }

    public static int findIndexArray(int[] array, int value) {
        // Linear scan: returns the first matching index, or -1 when the value is absent or the
        // array is empty.
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) return i;
        }
        return -1;
    }

    public static int getTextBoundWidthOfString(String text, TextPaint paint) {
        Rect bounds = new Rect();
        // getTextBounds gives the tight ink box, so leading and trailing spaces add no width.
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    // height of the glyphs above the baseline
    public static int getTextBoundHeightWithoutBottom(String text, TextPaint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // bounds.top is negative above the baseline and bounds.bottom covers descenders, so height
        // minus bottom equals -top. A glyph with top -30 and bottom 8 has height 38 and gives 30.
        return bounds.height() - bounds.bottom;
    }

    // Widest single character, which is the column width of vertical text.
    public static int findMaxWidthOfInTextBound(String text, TextPaint paint) {
        Rect bounds = new Rect();
        int max = 0;
        // Steps by code points, so a surrogate pair such as an emoji is measured as one glyph
        // rather than two halves.
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            paint.getTextBounds(text, i, text.offsetByCodePoints(i, 1), bounds);
            max = Math.max(max, bounds.width());
        }
        return max;
    }

    // Widest column over all lines of vertical text, where two digits in a row share a column.
    public static float findMaxWidthStringCouple(String text, TextPaint paint) {
        int max = 0;
        // split without a limit drops trailing empty lines, which have no width anyway.
        for (String line : text.split("\\r?\\n")) {
            max = Math.max(max, findMaxWidthOfInTextBound(line, paint));
            // Every overlapping pair is tested, so "123" checks "12" and "23". A digit pair's
            // combined ink can be wider than any single glyph.
            for (int i = 0; i + 1 < line.length(); i++) {
                String couple = line.substring(i, i + 2);
                if (TextUtils.isDigitsOnly(couple)) {
                    max = Math.max(max, getTextBoundWidthOfString(couple, paint));
                }
            }
        }
        return max;
    }

    // Length of a vertical line without its gaps: glyph heights, and the advance width of the
    // characters that are drawn turned.
    public static int getSumHeightOfStringWithSpecialChar(String text, TextPaint paint) {
        Rect bounds = new Rect();
        int sum = 0;
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            String ch = text.substring(i, text.offsetByCodePoints(i, 1));
            // ch is always one code point, so only single-character entries of
            // VERTICAL_SPECIAL_ARR can ever match.
            if (Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(ch)) {
                sum += (int) paint.measureText(ch);
            } else {
                paint.getTextBounds(ch, 0, ch.length(), bounds);
                // Other characters add only their ink height, so the space above and below each
                // glyph is left out.
                sum += bounds.height();
            }
        }
        return sum;
    }

    // Text size at which the line is targetWidth wide, scaled from the paint's current size.
    public static float getFitTextSizeHorizontal(TextPaint paint, float targetWidth, String line) {
        // The text size scales linearly with width: at size 40, a line measuring 200 px with
        // target 300 gives 60. measureText is used for edge spaces because the ink bounds ignore
        // them. An empty line measures 0, and float division then gives an infinite size.
        float width = checkSpaceInHeadAndTail(line) ? paint.measureText(line) : getTextBoundWidthOfString(line, paint);
        return paint.getTextSize() * targetWidth / width;
    }

    // Same for a vertical line, whose characters are 15 px apart.
    public static float getFitTextSizeVertical(TextPaint paint, float targetWidth, String line) {
        // There is one gap fewer than characters. A 3-character line with summed heights 90 is 90
        // + 2 * 15 = 120 long, so size 40 with target 240 gives 80.
        float length = getSumHeightOfStringWithSpecialChar(line, paint) + 15 * (line.length() - 1);
        return paint.getTextSize() * targetWidth / length;
    }

    public static float getFitTextWidth(SizeManager size, float newFontPx, float oldFontPx) {
        // Scales the stored width by the font-size ratio: width 100 going from 30 px to 45 px
        // gives 150.
        return size.getWidth() * newFontPx / oldFontPx;
    }

    public static Typeface getDefaultTypefaceNewSpec() {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    }

    // width of the text at the typeface and size of a new one-line text
    public static float getStringWidth(String text) {
        // A fresh paint per call leaves callers' paints untouched and always measures at the
        // new-text default size.
        TextPaint paint = new TextPaint();
        paint.setTypeface(getDefaultTypefaceNewSpec());
        paint.setTextSize(DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1);
        return paint.measureText(text);
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Stops when read returns -1 at end of stream. All bytes are decoded as UTF-8 together, so
        // multi-byte characters split across reads stay whole.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }

    public static String getStringFromAsset(String assetPath) throws Exception {
        // try-with-resources closes the stream even when reading fails. The IOException still
        // propagates to the caller.
        try (InputStream in = getDefaultContext().getAssets().open(assetPath)) {
            return readStream(in);
        }
    }

    public static String getStringFromFile(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            return readStream(in);
        }
    }

    // null when the asset does not exist
    public static Bitmap loadBitmapFromAssets(String assetPath) {
        try (InputStream in = getDefaultContext().getAssets().open(assetPath)) {
            // decodeStream returns null for data it cannot decode, so null means either a missing
            // asset or an unreadable image.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap loadBitmapFromPath(String dir, String fileName) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(dir + "/" + fileName);
    }

    // Halves the decoded size while both sides stay at least the requested size.
    private static int getSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // Example: a 4000x3000 image requested at 1000x700 goes to 2 (2000x1500), then 4
        // (1000x750), and stops before 8 (500x375). The result is always a power of two, and 1
        // when the bounds pass failed and left the sizes at -1.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public static Bitmap getResizedBitmap(int reqWidth, int reqHeight, String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the header, so the size is known without allocating pixels.
        // The second pass decodes with the chosen sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = getSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    public static Bitmap getResizedBitmapFromDescriptor(int reqWidth, int reqHeight, FileDescriptor fd) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Same two-pass decode as getResizedBitmap, reading the descriptor both times.
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        options.inSampleSize = getSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    public static int exifToDegrees(int exifOrientation) {
        // Only the three plain rotations map to degrees. Mirrored orientations and unknown values
        // give 0.
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static byte[] getByteArrFromBitmap(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap getBitmapFromView(View view) {
        // The view must already be laid out: createBitmap throws IllegalArgumentException for a
        // width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap resizeBitmap(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    // A width or height of 0 follows from the other one and the bitmap's proportions.
    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        // Multiplies before dividing in int arithmetic: a 400x300 source with width 0 and height
        // 150 gives width 200. If both are 0, both stay 0 and createScaledBitmap throws.
        if (width == 0) width = src.getWidth() * height / src.getHeight();
        if (height == 0) height = src.getHeight() * width / src.getWidth();
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    public static Bitmap scaleToFitHeight(Bitmap src, int height) {
        return scaleBitmap(src, 0, height);
    }

    // mode 1 mirrors top to bottom, mode 2 left to right
    public static Bitmap flip(Bitmap src, int mode) {
        Matrix matrix = new Matrix();
        if (mode == 1) {
            // createBitmap moves the mirrored pixels back into view, so the output keeps the
            // source size.
            matrix.preScale(1, -1);
        } else {
            // Every mode other than 1 mirrors left to right, not only mode 2.
            matrix.preScale(-1, 1);
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public static Bitmap convertToGrayScale(Bitmap src) {
        Bitmap gray = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 maps each colour to its luminance and keeps alpha. Drawing into a new
        // bitmap leaves src unchanged.
        colorMatrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(gray).drawBitmap(src, 0, 0, paint);
        return gray;
    }

    // Gray values up to the threshold become black, the rest white (OpenCV). Without a threshold
    // (printing) the middle gray is used.
    public static Bitmap filterBlackWhite(Bitmap gray, boolean useThreshold, Integer threshold) {
        Mat mat = new Mat();
        // bitmapToMat yields a 4-channel RGBA Mat, hence the RGBA-to-gray conversion before
        // thresholding.
        Utils.bitmapToMat(gray, mat);
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2GRAY);
        // THRESH_BINARY turns values above the threshold into 255 and the rest into 0, so at 127 a
        // gray of 127 becomes black and 128 becomes white. threshold is unboxed only when
        // useThreshold is true, and a null value then throws.
        Imgproc.threshold(mat, mat, useThreshold ? threshold : 127, 255, Imgproc.THRESH_BINARY);
        Bitmap bw = Bitmap.createBitmap(gray.getWidth(), gray.getHeight(), Bitmap.Config.ARGB_8888);
        // matToBitmap expands the single gray channel back into the RGBA bitmap of the source
        // size.
        Utils.matToBitmap(mat, bw);
        return bw;
    }

    // Saves to the shared pictures under relativeDir (e.g. "/DCIM/kingjimportrait"), named by the
    // time.
    public static void saveImageToExternalDirectory(Bitmap bmp, Bitmap.CompressFormat format, String relativeDir) {
        // The lower-cased format name is both the extension and the MIME subtype: PNG gives ".png"
        // and "image/png", JPEG gives "jpeg".
        String type = format.name().toLowerCase(Locale.ROOT);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + "." + type);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + type);
        // substring(1) drops the first character, so relativeDir must start with "/".
        // RELATIVE_PATH exists from Android 10 (API 29).
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativeDir.substring(1));
        ContentResolver resolver = getDefaultContext().getContentResolver();
        // insert creates the MediaStore entry and returns its content URI. The compressed bytes
        // are then streamed into it.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bmp.compress(format, 100, out);
        } catch (IOException e) {
            // Write failures are logged and not rethrown.
            LogUtil.LogI("saveImageToExternalDirectory: " + e.getMessage());
        }
    }

    // "0xF0 0x5A" gives the bytes F0 5A.
    public static byte[] ConvertStringToCommand(String command) {
        // Splits on any run of whitespace after trimming. Each token must carry a two-character
        // prefix such as "0x", which substring(2) removes before hex parsing.
        String[] tokens = command.trim().split("\\s+");
        byte[] bytes = new byte[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            // The cast keeps the low 8 bits, so "0xFF" is stored as the Java byte -1.
            bytes[i] = (byte) Integer.parseInt(tokens[i].substring(2), 16);
        }
        return bytes;
    }

    // Density byte of the print start command: pref "dens" -3..3 as a signed byte, e.g. -1 gives
    // "0xFF".
    public static String prepareDensityToprint() {
        int density = CustomSharedPreference.getIntSharedPreference(getDefaultContext(), "dens");
        // Masking with 0xFF gives the two's-complement byte: 3 gives "0x03" and -3 gives "0xFD". A
        // never-written key reads 0, giving "0x00".
        return String.format("0x%02X", density & 0xFF);
    }

    public static int convertStringHexToInt(String hex) {
        // Expects no prefix: "1F" gives 31, while "0x1F" throws NumberFormatException.
        return Integer.parseInt(hex, 16);
    }

    public static String convertStringHexToASCII(String hex) {
        // The value becomes one UTF-16 char: "41" gives "A".
        return String.valueOf((char) Integer.parseInt(hex, 16));
    }

    public static byte[] join2Arrays(byte[] first, byte[] second) {
        // copyOf zero-pads to the combined length, then arraycopy fills the tail: {1,2} and {3}
        // give {1,2,3}.
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static byte[] convertArraylistToByteArray(ArrayList<Byte> list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            // Unboxing throws NullPointerException if an element is null.
            bytes[i] = list.get(i);
        }
        return bytes;
    }

    public static void addToStringBuilderLog(String line) {
        // All callers append to the one static buffer. Nothing here clears it, so lines
        // accumulate.
        DefineClass.LOGS.append(line).append('\n');
    }

    // Writes the BLE log of the last print to ble_log.txt in the files dir.
    public static void saveStringBuilderLog() {
        // FileWriter(String) replaces the file on each save, and try-with-resources closes it even
        // if the write fails.
        try (FileWriter writer = new FileWriter(getDefaultContext().getFilesDir() + "/ble_log.txt")) {
            writer.write(DefineClass.LOGS.toString());
        } catch (IOException e) {
            LogUtil.LogI("saveStringBuilderLog: " + e.getMessage());
        }
    }

    public static void showToast(String message) {
        // Goes through the SingleToast instance using the application context.
        SingleToast.getInstance().showShortToast(getDefaultContext(), message);
    }

    public static void showLongToast(String message) {
        SingleToast.getInstance().showLongToast(getDefaultContext(), message);
    }

    // A modal spinner that the caller shows and dismisses.
    public static Dialog LoadingSpinner(Context context) {
        Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, which would otherwise throw
        // AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new CustomProgressBar(context));
        dialog.setCancelable(false);
        // A transparent window background leaves only the progress view visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public static void setCenterXYAView(float centerX, float centerY, View view) {
        // Uses the laid-out width and height: width 100 centred at x 200 gives x 150. Before
        // layout both are 0, and the view's corner lands on the centre.
        view.setX(centerX - view.getWidth() / 2.0f);
        view.setY(centerY - view.getHeight() / 2.0f);
    }

    // Starts the activity in a new task and ends this process.
    public static void triggerRebirth(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // The process is killed right after the start request, so the activity comes up in a new
        // process with all static state reset.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
