package jp.co.lorletia.TEPRALiteSumikkogurashi.view;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.SizeManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALiteSumikkogurashi.template.TextInfo;

public class DrawTextViewBorder extends View {
    public int currentShapeID;
    Paint centerPaint;
    Paint centerElementPaint;
    public ArrayList<ResizeableShapeClass> shapeArray = new ArrayList<ResizeableShapeClass>();

    public Bitmap leftFrameImg;
    public Bitmap rightFrameImg;
    public Bitmap centerFrameImg;

    public int limitText = 0;

    /**
     * Builds a frame strip of height WHITE_HEIGHT_PX: the left image at x = 0, the right image
     * flush with the right edge, and center tiles between them. The width is rounded up to whole
     * center tiles. For example, with left 40, right 40 and center 30, widthPx 205 leaves 125,
     * which gives ceil(4.17) = 5 tiles and a 230 px strip. If widthPx is at most left plus right,
     * countLoopCenter is zero or negative and no center tile is drawn.
     */
    public Drawable buildFrameBackground(int widthPx) {
        // Only the left image's height is checked, so all three images are expected to share one
        // height. The public fields are replaced with the scaled copies, so later calls skip this
        // step.
        if (DefineClass.WHITE_HEIGHT_PX != leftFrameImg.getHeight()) {
            leftFrameImg = CustomTool.scaleToFitHeight(leftFrameImg, DefineClass.WHITE_HEIGHT_PX);
            rightFrameImg = CustomTool.scaleToFitHeight(rightFrameImg, DefineClass.WHITE_HEIGHT_PX);
            centerFrameImg = CustomTool.scaleToFitHeight(centerFrameImg, DefineClass.WHITE_HEIGHT_PX);
        }
        int right;
        int left;
        int countLoopCenter;
        if (CustomTool.convertPxToDpToMm(widthPx) > 380) {
            int defaultLeftRightW = leftFrameImg.getWidth() + rightFrameImg.getWidth();
            float remainingWidth = widthPx - defaultLeftRightW;
            countLoopCenter = (int) Math.ceil((remainingWidth) / (centerFrameImg.getWidth()));
            int maxRealWidth = defaultLeftRightW + (centerFrameImg.getWidth() * countLoopCenter);
            LogUtil.LogI("countLoopCenter: " + countLoopCenter);
            buildFrameBackground((centerFrameImg.getWidth() * (countLoopCenter - 1)) + defaultLeftRightW);
            right = maxRealWidth;
            left = defaultLeftRightW;
        } else {
            int defaultLeftRightW = leftFrameImg.getWidth() + rightFrameImg.getWidth();
            float remainingWidth = widthPx - defaultLeftRightW;
            countLoopCenter = (int) Math.ceil(remainingWidth / centerFrameImg.getWidth());
            int maxRealWidth = defaultLeftRightW + (centerFrameImg.getWidth() * countLoopCenter);
            right = maxRealWidth;
            left = defaultLeftRightW;
        }
        //draw
        Bitmap combineBmp = Bitmap.createBitmap(right, DefineClass.WHITE_HEIGHT_PX, Bitmap.Config.RGB_565);
        Canvas combineCanvas = new Canvas(combineBmp);
        combineCanvas.drawColor(Color.WHITE);

        Rect desLeftRect = new Rect(0, 0, leftFrameImg.getWidth(), DefineClass.WHITE_HEIGHT_PX);
        // The source and destination rects are the same, so the left image is copied unscaled at
        // the origin.
        combineCanvas.drawBitmap(leftFrameImg, desLeftRect, desLeftRect, null);

        Rect desRightRect = new Rect(0, 0, rightFrameImg.getWidth(), DefineClass.WHITE_HEIGHT_PX);
        Rect desRightRect2 = new Rect(right - rightFrameImg.getWidth(), 0, right, DefineClass.WHITE_HEIGHT_PX);
        combineCanvas.drawBitmap(rightFrameImg, desRightRect, desRightRect2, null);

        Rect srcRect = new Rect(0, 0, centerFrameImg.getWidth(), DefineClass.WHITE_HEIGHT_PX);

        // tile the center image after the left frame image
        int _left = desLeftRect.right;
        int _right = _left + centerFrameImg.getWidth();

        for (int i = 0; i < countLoopCenter; i++) {
            // The tile height comes from centerFrameImg, which matches WHITE_HEIGHT_PX once the
            // images have been rescaled above.
            Rect rect = new Rect(_left, 0, _right, centerFrameImg.getHeight());

            combineCanvas.drawBitmap(centerFrameImg, srcRect, rect, null);
            _left += centerFrameImg.getWidth();
            _right += centerFrameImg.getWidth();
        }

        return new BitmapDrawable(getResources(), combineBmp);
    }

    public void centerAShape(ResizeableShapeClass r) {
        if (r == null) return;

        // Only y changes: y = CENTER_TAPE_WHITE_Y - height / 2. For example, 200 - 80 / 2 = 160.
        // initBall runs afterwards so the handles follow the new corner.
        r.cornerPoint0.y = (int) (MoveViewTouchListener.CENTER_TAPE_WHITE_Y - r.size.getHeight() / 2f);
        r.initBall();
        invalidate();
    }

    public void centerLinePaint() {
        centerPaint = new Paint();
        // The dash is 15 px on and 5 px off, starting 10 px into the pattern, with an 8 px stroke.
        // The second paint differs only in color.
        centerPaint.setPathEffect(new DashPathEffect(new float[]{15f, 5f}, 10f));
        centerPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setStrokeWidth(8f);
        centerPaint.setColor(Color.rgb(255, 0, 0));

        centerElementPaint = new Paint();
        centerElementPaint.setPathEffect(new DashPathEffect(new float[]{15f, 5f}, 10f));
        centerElementPaint.setStyle(Paint.Style.STROKE);
        centerElementPaint.setStrokeWidth(8f);
        centerElementPaint.setColor(Color.rgb(123, 195, 192));
    }

    public void copyImgShape() {
    }

    /**
     * Adds the given instance itself. Its active flag is left as it is.
     */
    public void cloneAShape(ResizeableShapeClass r) {
        shapeArray.add(r);
        invalidate();
    }

    /**
     * Adds a new text shape, makes it the only active shape, and renders it. When limitText is
     * above 9 the call only shows a toast, so at most 10 calls get past this check.
     */
    public void addTextObj(TextOrImgEnum typeImgOrText, String textG, int x, int y, ObjTypeInAPP currentTypeInApp, boolean isCopy) {
        if (limitText > 9) {
            CustomTool.showToast(getResources().getString(R.string.limit_text));
            return;
        }
        limitText++;
        ResizeableShapeClass r = new ResizeableShapeClass();
        r.textInfo = new TextInfo();
        ArrayList<String> listLines = new ArrayList<String>();
        int lineCount = CustomTool.countLines(textG);
        // split drops trailing empty strings, so "a\n" yields ["a"]. When countLines reports more
        // lines, the array is padded with "" so that lines[i] exists for every i below lineCount.
        String[] lines = textG.split("\\r?\\n");
        if (lineCount == 0) return;
        if (lines.length < lineCount) {
            for (int i = 0; i < lineCount; i++) {
                if (i < lines.length) {
                    listLines.add(lines[i]);
                } else {
                    listLines.add("");
                }
            }
            lines = listLines.toArray(new String[0]);
        }

        r.linesInShape = lineCount;
        TextPaint textPaintG = initDefaultTextPaint();
        StringBuilder textG2 = new StringBuilder();

        // Only 1 to 3 lines get a font size and text. Any other count leaves the default paint
        // size and empty text.
        switch (lineCount) {
            case 1:
                textPaintG.setTextSize(DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1);
                r.textInfo.fontSizePxNew = DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1;
                textG2.append(lines[0]);
                break;
            case 2:
                textPaintG.setTextSize(DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_2);
                r.textInfo.fontSizePxNew = DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_2;
                textG2.append(lines[0]).append("\n").append(lines[1]);
                break;
            case 3:
                textPaintG.setTextSize(DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_3);
                r.textInfo.fontSizePxNew = DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_3;
                textG2.append(lines[0]).append("\n").append(lines[1]).append("\n").append(lines[2]);
                break;
        }

        r.size = new SizeManager(0, 0);
        r.sizeInDp = new SizeManager(0, 0);
        r.cornerPoint0 = new Point(0, 0);
        r.cornerPoint0inDP = new PointF();
        r.currentTextOrImage = typeImgOrText;
        r.currentTypeInApp = currentTypeInApp;
        r.textInfo.text = textG2.toString();
        r.textInfo.rotate = CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate");
        r.textShapePaint = textPaintG;
        r.Init();

        // The shape is added before currentShapeID is set, so the ID below is r's index in
        // shapeArray.
        shapeArray.add(r);
        int workingFont = DefineClass.WORKING_FONT;
        if (workingFont > -1) {
            r.textInfo.fontName = workingFont;
        }
        r.textShapePaint.setTypeface(CustomTool.getDefaultTypefaceNewSpec());
        Point example = new Point();
        // A copy takes its style and its y from the active shape, and only x comes from the
        // caller, so getActiveShape() must return a shape here. rotate is overwritten too, which
        // decides the render path below.
        if (isCopy) {
            ResizeableShapeClass activeShape = getActiveShape();
            r.textInfo.textStyle = activeShape.textInfo.textStyle;
            r.textInfo.underline = activeShape.textInfo.underline;
            r.textInfo.fontSizePxNew = activeShape.textInfo.fontSizePxNew;
            r.textInfo.fontSizeSpNew = activeShape.textInfo.fontSizeSpNew;
            r.textInfo.align = activeShape.textInfo.align;
            r.textInfo.fontName = activeShape.textInfo.fontName;
            r.textInfo.rotate = activeShape.textInfo.rotate;
            r.isWhiteTextColor = activeShape.isWhiteTextColor;

            example = new Point(x, activeShape.cornerPoint0.y);

            // Other shapes are cleared before r is marked, so only the new shape stays active.
            resetAllActive();

            r.isActive = true;
        } else {
            resetAllActive();

            r.isActive = true;

            example = new Point(x, y);
        }
        currentShapeID = shapeArray.size() - 1;
        r.isCopy = isCopy;
        if (r.textInfo.rotate) {
            drawTextToBitmapVerticalShare(r, example);
        } else {
            drawTextToBitmapHoriShareNEW(r, example);
        }
        invalidate();
    }

    /**
     * Renders single-line vertical text. Each ASCII or ideographic space adds 20 px, and each gap
     * between characters adds 15 px. For example, 3 characters with sumHeight 90 and one space
     * give 90 + 30 + 20 = 140. The canvas is 5 times that estimate, and a zero estimate falls back
     * to 100 x 100.
     */
    public void createImageFromText1LineVERTICAL(ResizeableShapeClass r, Point example) {
        r.maxLineOrder = 0;
        String text = r.textInfo.text;
        TextPaint textPaint = r.textShapePaint;
        int sumSpace = 0;
        char[] textChar = text.toCharArray();
        for (char c : textChar) {
            String temp = String.valueOf(c);
            if (temp.equals(" ") || temp.equals("　")) {
                sumSpace += 20;
            }
        }
        int sumHeight = CustomTool.getSumHeightOfStringWithSpecialChar(text, textPaint);
        float realHeight = sumHeight + 15 * (text.length() - 1) + sumSpace;
        float realWidth2 = CustomTool.findMaxWidthOfInTextBound(text, textPaint);
        float areaBigHeight, areaBigWidth;
        areaBigHeight = realHeight * 5;
        areaBigWidth = realWidth2 * 5;
        if (areaBigHeight == 0 || areaBigWidth == 0) {
            areaBigHeight = areaBigWidth = 100;
        }
        r.size.set(areaBigHeight, areaBigWidth);
        // create a temporary text bitmap and a canvas
        Bitmap tempBitmap = Bitmap.createBitmap((int) areaBigHeight, (int) areaBigWidth, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        tempCanvas.save();
        // After moving to the bottom and rotating by -90, the canvas x axis runs bottom to top.
        // Text laid out as a row therefore comes out vertical.
        tempCanvas.translate(0, areaBigWidth);
        tempCanvas.rotate(-90);
        Bitmap bitmapTmp = null;
        ArrayList<String> textGraphemes = new ArrayList<String>();
        // Each match is one base character plus any combining marks after it. "e" followed by a
        // combining accent counts as one, so it takes the single-character path.
        Pattern R = Pattern.compile("\\P{M}\\p{M}*+");
        Matcher M = R.matcher(text);
        while (M.find()) {
            textGraphemes.add(M.group());
        }
        if (textGraphemes.size() == 1) {
            bitmapTmp = r.draw1Char1Line(tempCanvas, text, tempBitmap);
        } else {
            bitmapTmp = r.drawBigger2Chars1Line(tempCanvas, text, tempBitmap);
        }
        // bitmapVer is assigned before the null check, so a failed draw leaves it null.
        r.bitmapVer = bitmapTmp;
        tempCanvas.restore();
        if (bitmapTmp == null) {
            return;
        }
        float bitmapTmpW = bitmapTmp.getWidth();
        float bitmapTmpH = bitmapTmp.getHeight();
        r.size.set(bitmapTmpW, bitmapTmpH);
        r.maxLineWidth = bitmapTmpW;
        // Long side over short side, so aspectRatio is always at least 1.
        r.aspectRatio = bitmapTmpW > bitmapTmpH ? bitmapTmpW / bitmapTmpH : bitmapTmpH / bitmapTmpW;
        if (example != null && !r.isCopy) {
            int corner0X = example.x;
            // A new shape is centered in a band of WHITE_HEIGHT_PX starting at example.y. For
            // example, y 0, band 300 and bitmap height 100 give 150 - 50 = 100. A copy keeps
            // example.y as given.
            int corner0Y = example.y + DefineClass.WHITE_HEIGHT_PX / 2 - (int) (bitmapTmpH / 2);
            example = new Point(corner0X, corner0Y);
            r.cornerPoint0 = example;
        } else if (example != null) {
            int corner0X = example.x;
            int corner0Y = example.y;
            example = new Point(corner0X, corner0Y);
            r.cornerPoint0 = example;
        }
        r.initBall();
    }

    public void createImageFromText2LinesVERTICAL(ResizeableShapeClass r, Point example) {
        String text = r.textInfo.text;
        TextPaint textPaint = r.textShapePaint;
        String[] lines = text.split("\\r?\\n");
        ArrayList<String> listLines = new ArrayList<String>();
        int lineCount = CustomTool.countLines(text);
        if (lines.length < lineCount) {
            for (int i = 0; i < lineCount; i++) {
                if (i < lines.length) {
                    listLines.add(lines[i]);
                } else {
                    listLines.add("");
                }
            }
            lines = listLines.toArray(new String[0]);
        }
        //line 1
        String line1 = lines[0];
        //line 0
        String line0 = lines[1];
        char[] tmp0 = line0.toCharArray();
        char[] tmp1 = line1.toCharArray();
        int tmp0Width = CustomTool.findMaxWidthOfInTextBound(line0, textPaint);
        int tmp1Width = CustomTool.findMaxWidthOfInTextBound(line1, textPaint);
        //set defaut height for typing
        float areaBigHeight;
        // Each line's width is counted, or DefineClass.SP_TO_PX_22 when the line is empty, and the
        // sum is multiplied by 4. This becomes the height of the rotated canvas.
        areaBigHeight = ((tmp0Width == 0 ? DefineClass.SP_TO_PX_22 : tmp0Width)
                + (tmp1Width == 0 ? DefineClass.SP_TO_PX_22 : tmp1Width)) * 4;
        r.size.setHeight(areaBigHeight);
        //handle space
        int sumSpaceLine0 = 0, sumSpaceLine1 = 0;
        for (int i = 1; i > -1; i--) {
            if (i == 1) {
                for (char c : tmp0) {
                    String temp = String.valueOf(c);
                    if (temp.equals(" ") || temp.equals("　")) {
                        sumSpaceLine0 += 20;
                    }
                }
            }
            if (i == 0) {
                for (char c : tmp1) {
                    String temp = String.valueOf(c);
                    if (temp.equals(" ") || temp.equals("　")) {
                        sumSpaceLine1 += 20;
                    }
                }
            }
        }
        int maxSpace = Math.max(sumSpaceLine0, sumSpaceLine1);

        int sumHeightLine0 = CustomTool.getSumHeightOfStringWithSpecialChar(line0, textPaint);
        int sumHeightLine1 = CustomTool.getSumHeightOfStringWithSpecialChar(line1, textPaint);

        int textLength = Math.max(line0.length(), line1.length());

        // The estimate is the taller line's summed height, plus the larger space total, plus 15 px
        // per character of the longer line. The canvas width is 5 times that.
        int realHeightBaseOnMaxStr = Math.max(sumHeightLine0, sumHeightLine1) + maxSpace + textLength * 15;
        float areaBigWidth;
        areaBigWidth = realHeightBaseOnMaxStr * 5;
        r.size.setWidth(areaBigWidth);
        // The value is 0 when lines[0] is strictly taller, otherwise 1, so a tie gives 1.
        r.maxLineOrder = (sumHeightLine1 > sumHeightLine0 ? 0 : 1);

        Bitmap tempBitmap = Bitmap.createBitmap((int) areaBigWidth, (int) areaBigHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        tempCanvas.save();
        tempCanvas.translate(0, areaBigHeight);
        tempCanvas.rotate(-90);


        Bitmap bitmapTmp = null;

        SizeManager sizeManager0 = new SizeManager();
        SizeManager sizeManager1 = new SizeManager();
        int maxHeightBaseMaxStr = Math.max(sumHeightLine0, sumHeightLine1);
        // Lines are drawn from index 1 down to 0 on one shared canvas. Only the bitmap returned by
        // the last call is kept.
        for (int i = 1; i > -1; i--) {
            bitmapTmp = (Bitmap) r.drawMultiple2Lines(tempCanvas, i, lines[i], tempBitmap, sizeManager0, sizeManager1, maxHeightBaseMaxStr, lines);
        }
        r.bitmapVer = bitmapTmp;
        tempCanvas.restore();
        if (bitmapTmp == null) {
            return;
        }
        float bitmapTmpW = bitmapTmp.getWidth();
        float bitmapTmpH = bitmapTmp.getHeight();
        r.size.set(bitmapTmpW, bitmapTmpH);
        r.maxLineWidth = bitmapTmpW;
        r.aspectRatio = bitmapTmpW > bitmapTmpH ? bitmapTmpW / bitmapTmpH : bitmapTmpH / bitmapTmpW;
        if (example != null && !r.isCopy) {
            int corner0X = example.x;
            int corner0Y = example.y + DefineClass.WHITE_HEIGHT_PX / 2 - (int) (bitmapTmpH / 2);
            example = new Point(corner0X, corner0Y);
            r.cornerPoint0 = example;
        } else if (example != null) {
            int corner0X = example.x;
            int corner0Y = example.y;
            example = new Point(corner0X, corner0Y);
            r.cornerPoint0 = example;
        }
        r.initBall();
    }

    public void createImageFromText3LinesVERTICAL(ResizeableShapeClass r, Point example) {
        String text = r.textInfo.text;
        TextPaint textPaint = r.textShapePaint;
        String[] lines = text.split("\\r?\\n");
        ArrayList<String> listLines = new ArrayList<String>();
        int lineCount = CustomTool.countLines(text);
        if (lines.length < lineCount) {
            for (int i = 0; i < lineCount; i++) {
                if (i < lines.length) {
                    listLines.add(lines[i]);
                } else {
                    listLines.add("");
                }
            }
            lines = listLines.toArray(new String[0]);
        }
        //line 2
        String line2 = lines[2];
        //line 1
        String line1 = lines[1];
        //line 0
        String line0 = lines[0];

        char[] tmp2 = line2.toCharArray();
        char[] tmp1 = line1.toCharArray();
        char[] tmp0 = line0.toCharArray();
        int tmp2Width = CustomTool.findMaxWidthOfInTextBound(line2, textPaint);
        int tmp1Width = CustomTool.findMaxWidthOfInTextBound(line1, textPaint);
        int tmp0Width = CustomTool.findMaxWidthOfInTextBound(line0, textPaint);

        //set defaut height for typing
        float areaBigHeight;
        areaBigHeight = ((tmp2Width == 0 ? DefineClass.SP_TO_PX_22 : tmp2Width)
                + (tmp1Width == 0 ? DefineClass.SP_TO_PX_22 : tmp1Width)
                + (tmp0Width == 0 ? DefineClass.SP_TO_PX_22 : tmp0Width)) * 4;
        r.size.setHeight(areaBigHeight);
        //space
        int sumSpaceLine2 = 0, sumSpaceLine1 = 0, sumSpaceLine0 = 0;

        for (int i = 2; i > -1; i--) {
            if (i == 2) {
                for (char c : tmp2) {
                    String temp = String.valueOf(c);
                    if (temp.equals(" ") || temp.equals("　")) {
                        sumSpaceLine2 += 20;
                    }
                }
            }
            if (i == 1) {
                for (char c : tmp1) {
                    String temp = String.valueOf(c);
                    if (temp.equals(" ") || temp.equals("　")) {
                        sumSpaceLine1 += 20;
                    }
                }
            }
            if (i == 0) {
                for (char c : tmp0) {
                    String temp = String.valueOf(c);
                    if (temp.equals(" ") || temp.equals("　")) {
                        sumSpaceLine0 += 20;
                    }
                }
            }
        }
        int maxSpace = Math.max(sumSpaceLine2, Math.max(sumSpaceLine1, sumSpaceLine0));

        int sumHeightLine2 = CustomTool.getSumHeightOfStringWithSpecialChar(line2, textPaint);
        int sumHeightLine1 = CustomTool.getSumHeightOfStringWithSpecialChar(line1, textPaint);
        int sumHeightLine0 = CustomTool.getSumHeightOfStringWithSpecialChar(line0, textPaint);

        int textMaxLength = CustomTool.findMaxOf3Nums(line0.length(), line1.length(), line2.length());

        int realHeightBaseOnMaxStr = CustomTool.findMaxOf3Nums(sumHeightLine2, sumHeightLine1, sumHeightLine0) + maxSpace + textMaxLength * 15;
        float areaBigWidth;
        areaBigWidth = realHeightBaseOnMaxStr * 5;
        r.size.setWidth(areaBigWidth);

        int maxSumHeight = CustomTool.findMaxOf3Nums(sumHeightLine2, sumHeightLine1, sumHeightLine0);

        r.maxLineOrder = (maxSumHeight == sumHeightLine0 ? 0 : (maxSumHeight == sumHeightLine1 ? 1 : 2));//find max line order

        Bitmap tempBitmap = Bitmap.createBitmap((int) areaBigWidth, (int) areaBigHeight, Bitmap.Config.ARGB_8888);//create a temporary text bitmap and a canvas
        Canvas tempCanvas = new Canvas(tempBitmap);
        tempCanvas.save();
        tempCanvas.translate(0, areaBigHeight);
        tempCanvas.rotate(-90);


        Bitmap bitmapTmp = null;

        SizeManager sizeManager0 = new SizeManager();
        SizeManager sizeManager1 = new SizeManager();
        SizeManager sizeManager2 = new SizeManager();

        // Drawn from index 2 down to 0, and only the final returned bitmap is kept.
        for (int i = 2; i > -1; i--) {
            // The last argument is a per-character height: tallest line height divided by the
            // longest line length, using integer division. For example, 120 / 4 = 30.
            bitmapTmp = (Bitmap) r.drawMultiple3Lines(tempCanvas, i, lines[i], tempBitmap, sizeManager0, sizeManager1, sizeManager2, maxSumHeight / CustomTool.findMaxOf3Nums(line0.length(), line1.length(), line2.length()));
        }
        r.bitmapVer = bitmapTmp;
        tempCanvas.restore();
        if (bitmapTmp == null) {
            return;
        }
        float bitmapTmpW = bitmapTmp.getWidth();
        float bitmapTmpH = bitmapTmp.getHeight();
        r.size.set(bitmapTmpW, bitmapTmpH);
        r.maxLineWidth = bitmapTmpW;
        r.aspectRatio = bitmapTmpW > bitmapTmpH ? bitmapTmpW / bitmapTmpH : bitmapTmpH / bitmapTmpW;
        if (example != null && !r.isCopy) {
            int corner0X = example.x;
            int corner0Y = example.y + DefineClass.WHITE_HEIGHT_PX / 2 - (int) (bitmapTmpH / 2);
            example = new Point(corner0X, corner0Y);
            r.cornerPoint0 = example;
        } else if (example != null) {
            int corner0X = example.x;
            int corner0Y = example.y;
            example = new Point(corner0X, corner0Y);
            r.cornerPoint0 = example;
        }
        r.initBall();
    }

    /**
     * Returns true only when some TEXT shape is active. Image shapes are ignored.
     */
    public boolean anyTextIsSelecting() {
        for (ResizeableShapeClass r : shapeArray) {
            if (r.currentTextOrImage == TextOrImgEnum.TEXT) {
                if (r.isActive) {
                    return true;
                }
            }
        }
        return false;
    }


}
