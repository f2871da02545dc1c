package jp.co.lorletia.TEPRALiteSumikkogurashi.view;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import textfix.TextFixer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.SizeManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryImageObject;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedImageObject;
import jp.co.lorletia.TEPRALiteSumikkogurashi.shares.export_import.ImportItemClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.shares.export_import.ImportTemplateShare;
import jp.co.lorletia.TEPRALiteSumikkogurashi.template.TemplateInfo;
import jp.co.lorletia.TEPRALiteSumikkogurashi.template.TextInfo;

public class DrawTextViewBorder extends View {

// <editor-fold defaultstate="collapsed" desc="Variable">

    public Point offset;
    public ArrayList<ResizeableShapeClass> shapeArray = new ArrayList<>();
    public int limitText;
    public int limitPortrait;
    public int limitEmoji;
    public int limitTimestamp;
    public int limitBorder;
    public int limitPictureCamera;
    public Bitmap leftFrameImg, centerFrameImg, rightFrameImg;
    public int frameType;
    public String leftURL, centerURL, rightURL;
    public CustomViewListener customViewListener;

    public int currentShapeID;

    public TemplateInfo templateInfo;
    SavedFile savedFile;
    HistoryFile historyFile;

// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Increase size and tranlate input shape">

    public void increaseXOfShapeInWhiteArea(Rect objRectContain, int width_next){
        ResizeableShapeClass activeShape = getActiveShape();
        // check white area to move
        Rect objActiveRect = new Rect(activeShape.cornerPoint0.x, activeShape.cornerPoint0.y,
                activeShape.cornerPoint0.x + (int)activeShape.size.getWidth(), activeShape.cornerPoint0.y + (int)activeShape.size.getHeight());
        // Translate all shape contains
        for (ResizeableShapeClass objShape : shapeArray) {
            Rect objCurRect = new Rect(objShape.cornerPoint0.x, objShape.cornerPoint0.y,
                    objShape.cornerPoint0.x + (int)objShape.size.getWidth(), objShape.cornerPoint0.y + (int)objShape.size.getHeight());
            // Only shapes that overlap the given area and begin at or beyond the active shape's
            // right edge are pushed right. Anything to its left stays in place.
            if( Rect.intersects(objRectContain, objCurRect)  && objCurRect.left >= objActiveRect.right){
                // contains left or right
                objShape.cornerPoint0.x += width_next;
                // The handle points are moved by the same amount so they stay on the shifted
                // shape.
                int size = objShape.ball.size();
                for(int j = 0; j < size; j++){
                    Point ball = objShape.ball.get(j);
                    ball.x += width_next;
                }
            }
        }

        invalidate();
    }

// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="RAM <-> Database">

    public int inferFontFileName(String loadedPath) {
        int arrSize = DefineClass.FONT_DATA_ARR.size();
        for (int i = 0; i < arrSize; i++) {
            if (DefineClass.FONT_DATA_ARR.get(i).filename.equals(loadedPath))
                return i;
        }
        // -1 means the file name is not in FONT_DATA_ARR. Template loading turns it into index 0.
        return -1;
    }

    public float inferFontSize(ResizeableShapeClass shape, String text) {
        float fontsize = shape.textInfo.fontSizePxNew;
        shape.textShapePaint.setTextSize(fontsize);
        float testSize = 0;
        if (shape.textInfo.rotate) {
            testSize = CustomTool.findMaxWidthStringCouple(text, shape.textShapePaint);
            // Rotated text is fitted to the shape's height, because vertical lines run down the
            // label. Each gap between lines takes 12px, and the rest is shared equally. For
            // example, a height of 100 with 3 lines gives (100 - 2*12) / 3 = 25.33px per line.
            float mWidth = (shape.size.getHeight() - (shape.linesInShape - 1) * 12) / (float) (shape.linesInShape);
            // The font is scaled by the ratio of the available line length to the widest line at
            // the current size. This treats text length as growing in proportion to font size.
            float ratio = mWidth / testSize;
            fontsize *= ratio;
        } else {
            String fix_text = TextFixer.fixText(text, shape.textShapePaint);
            float objTextSizeBefore = CustomTool.getTextBoundWidthOfString(fix_text, shape.textShapePaint);
            //need to use the second method because there are (space) at tail.
            float objTextSize = CustomTool.checkSpaceInHeadAndTail(fix_text) ?
                    shape.textShapePaint.measureText(fix_text) : objTextSizeBefore;
            testSize = objTextSize;
            // Horizontal text is scaled so its measured width matches the shape width. For
            // example, 20px text measuring 200px in a 300px-wide shape becomes 30px.
            float ratio = (float) (shape.size.getWidth() / testSize);
            fontsize *= ratio;
        }
        return fontsize;
    }

    public TextPaint initDefaultTextPaint() {
        TextPaint paint = new TextPaint();
        paint.setTypeface(CustomTool.getDefaultTypefaceNewSpec());
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        return paint;
    }

    public void loadHistoryFileFromDB(String historyID) {
        // Flag the upcoming layout as freshly loaded before the shapes are replaced.
        MoveViewTouchListener.justLoadedFile = true;
        customViewListener.resetPrintSetting();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmQuery<HistoryFile> query = realm.where(HistoryFile.class);
            query.equalTo("historyFileID", historyID);
            historyFile = query.findFirst();
        }

        // If the ID is unknown, the current layout is left as it is. Only the print settings have
        // been reset.
        if (historyFile == null)
            return;
        Gson gson = new Gson();
        templateInfo = gson.fromJson(historyFile.realmGet$jsonData(), TemplateInfo.class);
        shapeArray = templateInfo.template;

        // Limits and the old-font-size adjustment are applied to the deserialized shapes before
        // any of them is initialised or rendered.
        getLimitToShow();
        supportOldDesignFontSize();

        // -1 means no shape is selected.
        currentShapeID = -1;

        try (Realm rlm = Realm.getDefaultInstance()) {
            RealmQuery<HistoryImageObject> queryImage = rlm.where(HistoryImageObject.class);
            queryImage.equalTo("historyFileID", historyFile.realmGet$historyFileID());
            RealmResults<HistoryImageObject> historyImageObjects = queryImage.findAll();
            for (ResizeableShapeClass item : shapeArray) {
                item.Init();
                item.fixParent(this);
                if (item.currentTextOrImage == TextOrImgEnum.IMAGE) {
                    // An asset link takes precedence over image bytes stored in the database.
                    if (item.insertImgLink != null && item.insertImgLink.length() > 0) {
                        item.insertImg = CustomTool.loadBitmapFromAssets(item.insertImgLink);
                    } else {
                        // The first row with this image ID and non-empty data is used.
                        for (HistoryImageObject objCur : historyImageObjects) {
                            if (objCur.realmGet$imageID() != null && objCur.realmGet$imageID() .equals(item.imgIdDB)) {
                                if(objCur.realmGet$data() != null && objCur.realmGet$data().length > 0) {
                                    item.insertImg = BitmapFactory.decodeByteArray(objCur.realmGet$data(), 0, objCur.realmGet$data().length);
                                    break;
                                }
                            }
                        }
                    }
                }

                if (item.currentTextOrImage == TextOrImgEnum.TEXT) {
                    if (item.textInfo.underline)
                        item.setUnderline();

                    // Text is rendered into the shape's bitmap now, so onDraw only has to draw
                    // cached images.
                    if (item.textInfo.rotate) drawTextToBitmapVerticalShare(item, null);
                    else drawTextToBitmapHoriShareNEW(item, null);

                }
            }

            // The frame comes from asset files when a left URL is stored, otherwise from the image
            // table. frameType is derived from the left image alone.
            if(templateInfo.leftURL != null && templateInfo.leftURL.length() > 0) {
                leftURL = templateInfo.leftURL;
                centerURL = templateInfo.centerURL;
                rightURL = templateInfo.rightURL;
                leftFrameImg = CustomTool.loadBitmapFromAssets("border/" + leftURL);
                centerFrameImg = CustomTool.loadBitmapFromAssets("border/" + centerURL);
                rightFrameImg = CustomTool.loadBitmapFromAssets("border/" + rightURL);
                frameType = getFrameTypeFromBitmap(leftFrameImg);
            }
            else {
                initialFrameFromHistoryTable(historyImageObjects);
            }
        }

        invalidate();
    }

    public void loadSavedFileFromDB(String savedId) {
        // Clear the working font index so no font from the previous layout carries over.
        DefineClass.WORKING_FONT = -1;

        MoveViewTouchListener.justLoadedFile = true;
        customViewListener.resetPrintSetting();

        RealmQuery<SavedFile> query = Realm.getDefaultInstance().where(SavedFile.class);
        query.equalTo("savedFileID", savedId);
        savedFile = query.findFirst();

        if (savedFile == null) return;

        Gson gson = new Gson();
        templateInfo = gson.fromJson(savedFile.realmGet$jsonData(), TemplateInfo.class);
        shapeArray = templateInfo.template;

        // Only saved files restore the tape mode and the tape width (in mm) into preferences.
        // History loads leave them unchanged.
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "tapemode", templateInfo.tapeMode);
        final int tapeWidthMm = (int) CustomTool.convertPxToDpToMm(templateInfo.fullTapeAreaWidth);
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "mm", tapeWidthMm);

        getLimitToShow();
        supportOldDesignFontSize();

        currentShapeID = -1;

        RealmQuery<SavedImageObject> queryImage = Realm.getDefaultInstance().where(SavedImageObject.class);
        // Saved image rows are keyed by the saved file's ID.
        queryImage.equalTo("savedImageID", savedFile.realmGet$savedFileID());
        RealmResults<SavedImageObject> savedImageObject = queryImage.findAll();

        for (ResizeableShapeClass item : shapeArray) {
            item.Init();
            item.fixParent(this);
            if (item.currentTextOrImage == TextOrImgEnum.IMAGE) {
                if (item.insertImgLink != null && item.insertImgLink.length() > 0) {
                    item.insertImg = CustomTool.loadBitmapFromAssets(item.insertImgLink);
                    // A missing asset is replaced by a blank square one white-height wide, so the
                    // shape still has a bitmap to draw.
                    if (item.insertImg == null) {
                        item.insertImg = Bitmap.createBitmap(DefineClass.WHITE_HEIGHT_PX, DefineClass.WHITE_HEIGHT_PX, Bitmap.Config.ARGB_8888);
                    }
                } else {
                    for (SavedImageObject objCur : savedImageObject) {
                        if (objCur.realmGet$imageID() != null && objCur.realmGet$imageID() .equals(item.imgIdDB)) {
                            if(objCur.realmGet$data() != null && objCur.realmGet$data().length > 0) {
                                item.insertImg = BitmapFactory.decodeByteArray(objCur.realmGet$data(), 0, objCur.realmGet$data().length);
                                break;
                            }
                        }
                    }
                }
            }

            if (item.currentTextOrImage == TextOrImgEnum.TEXT) {
                if (item.textInfo.underline)
                    item.setUnderline();

                if (item.textInfo.rotate) drawTextToBitmapVerticalShare(item, null);
                else drawTextToBitmapHoriShareNEW(item, null);
            }
        }

        if(templateInfo.leftURL != null && templateInfo.leftURL.length() > 0) {
            leftURL = templateInfo.leftURL;
            centerURL = templateInfo.centerURL;
            rightURL = templateInfo.rightURL;
            leftFrameImg = CustomTool.loadBitmapFromAssets("border/" + leftURL);
            centerFrameImg = CustomTool.loadBitmapFromAssets("border/" + centerURL);
            rightFrameImg = CustomTool.loadBitmapFromAssets("border/" + rightURL);
            frameType = getFrameTypeFromBitmap(leftFrameImg);
        }
        else {
            initialFrameFromSavedTable(savedImageObject);
        }

        invalidate();
    }

    /**
     * Unlike the database loaders, this neither loads image bitmaps nor sets a frame, and it does
     * not mark the layout as just loaded.
     */
    public void loadShareFile(SavedFile savedFile) {
        customViewListener.resetPrintSetting();

        Gson gson = new Gson();
        templateInfo = gson.fromJson(savedFile.realmGet$jsonData(), TemplateInfo.class);
        shapeArray = templateInfo.template;

        getLimitToShow();
        supportOldDesignFontSize();

        currentShapeID = -1;
        for (ResizeableShapeClass item : shapeArray) {
            item.Init();
            item.fixParent(this);

            if (item.currentTextOrImage == TextOrImgEnum.TEXT) {
                if (item.textInfo.underline)
                    item.setUnderline();

                if (item.textInfo.rotate) drawTextToBitmapVerticalShare(item, null);
                else drawTextToBitmapHoriShareNEW(item, null);

            }
        }

        invalidate();
    }

    public void loadTemplateNEW(Point point, String id) {
        DefineClass.WORKING_FONT = -1;
        MoveViewTouchListener.justLoadedFile = true;
        customViewListener.resetPrintSetting();

        String json = null;
        try {
            json = CustomTool.getStringFromAsset("templates/data/tpl" + id + ".json");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        ImportTemplateShare template = gson.fromJson(json, ImportTemplateShare.class);
        // The template is merged into the existing templateInfo and shapeArray. Neither is cleared
        // here, so both must already exist, and new shapes are appended.
        templateInfo.tapewidth = template.tapewidth;
        templateInfo.leftURL = template.frameLeft;
        templateInfo.centerURL = template.frameCenter;
        templateInfo.rightURL = template.frameRight;
        // tapewidth is measured in white-area heights. A tapewidth of 2.5 gives 2.5 white heights
        // plus the fixed head-and-tail pixels.
        templateInfo.fullTapeAreaWidth = (int) (templateInfo.tapewidth * DefineClass.WHITE_HEIGHT_PX) + DefineClass.HEAD_AND_TAIL_TOTAL_PX;

        for (ImportItemClass item : template.items) {
            ResizeableShapeClass shape = new ResizeableShapeClass();

            shape.cornerPoint0 = new Point();
            shape.size = new SizeManager();
            // Template positions and sizes are also in white-area heights, measured from the given
            // point. An x of 0.5 places the shape half a white height to the right of it.
            shape.cornerPoint0.set(point.x + (int) (DefineClass.WHITE_HEIGHT_PX * item.x), point.y + (int) (DefineClass.WHITE_HEIGHT_PX * item.y));
            final double width = DefineClass.WHITE_HEIGHT_PX * item.w;
            final double height = DefineClass.WHITE_HEIGHT_PX * item.h;
            shape.size.set((float) width, (float) height);
            shape.isActive = item.isActive == 1;
            // A null or empty text makes the item an image shape. Only kind 0 gets a bitmap,
            // loaded from the emoji assets.
            if (item.text != null && !item.text.equals("")) {
                shape.textInfo = new TextInfo();
                shape.textInfo.text = item.text;
                shape.textInfo.fontName = Math.max(inferFontFileName(item.fontName), 0);
                shape.textInfo.rotate = (item.rotation == 1);
                shape.linesInShape = CustomTool.countLines(shape.textInfo.text);
                shape.textInfo.align = item.align;
                shape.isWhiteTextColor = (item.isWhite == 1);
                shape.textInfo.underline = (item.underline == 1);
                shape.textInfo.textStyle = item.fontStyle;
                // Init has to run before getDefaultFont. The typeface is set next, before
                // inferFontSize, because measured widths depend on it.
                shape.Init();
                shape.textInfo.fontSizePxNew = shape.getDefaultFont();
                shape.currentTextOrImage = TextOrImgEnum.TEXT;
                shape.currentTypeInApp = ObjTypeInAPP.TEXT;
                Typeface myTypeface = Typeface.create(getTypeByFileName(DefineClass.FONT_DATA_ARR.get(shape.textInfo.fontName)), shape.textInfo.textStyle);
                shape.textShapePaint.setTypeface(myTypeface);

                // The default size is only the starting point for measurement. The stored size is
                // the one fitted to the template's box.
                float mFontSize = inferFontSize(shape, shape.textInfo.text);
                shape.textInfo.fontSizePxNew = mFontSize;
                shape.textShapePaint.setTextSize(mFontSize);

                if (shape.textInfo.underline)
                    shape.setUnderline();
                // Any nonzero rotation value draws vertically.
                if (item.rotation == 0) {
                    drawTextToBitmapHoriShareNEW(shape, null);
                } else {
                    drawTextToBitmapVerticalShare(shape, null);
                }
            } else {
                shape.Init();
                shape.currentTextOrImage = TextOrImgEnum.IMAGE;
                shape.isImageRotate = item.rotation == 1;
                if (item.kind == 0) {
                    // These renames map older emoji asset paths onto the current folder names.
                    shape.insertImgLink = item.path.replace("emoji/plans/new", "emoji/new/new").replace("Food", "food");
                    shape.currentTypeInApp = ObjTypeInAPP.EMOJI;
                    shape.insertImg = CustomTool.loadBitmapFromAssets(shape.insertImgLink);
                }
            }
            shapeArray.add(shape);
        }
        currentShapeID = -1;

        if(templateInfo.leftURL != null && templateInfo.leftURL.length() > 0) {
            leftURL = templateInfo.leftURL;
            centerURL = templateInfo.centerURL;
            rightURL = templateInfo.rightURL;
            setFrameURL(leftURL, centerURL, rightURL);
            setFrameBitmap(CustomTool.loadBitmapFromAssets("border/" + leftURL),
                    CustomTool.loadBitmapFromAssets("border/" + centerURL),
                    CustomTool.loadBitmapFromAssets("border/" + rightURL));
            frameType = getFrameTypeFromBitmap(leftFrameImg);
        }

        invalidate();
    }

    public void saveToHistoryFileDB(String filename, String description, Bitmap shot, int slot) {
        // Copy the live shape list into templateInfo before it is serialised.
        templateInfo.template = shapeArray;

        // Limits and frame settings are written into templateInfo before the JSON is built from
        // it.
        setLimitToSaveDb();
        settingFrame();

        //set DB
        historyFile = new HistoryFile();
        // The file ID is assigned before the image rows are created.
        historyFile.realmSet$historyFileID(incrementHistoryID());

        insertHistoryImageObjectTable();

        historyFile.realmSet$tapeName(filename);
        historyFile.realmSet$description(description);
        historyFile.realmSet$updatedDate(new Date());

        //set data thumbnailData
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        historyFile.realmSet$thumbnailData(byteArray);
        historyFile.realmSet$viewIndex(slot);

        String hybridFileJson = buildTemplateJson(templateInfo);
        historyFile.realmSet$jsonData(hybridFileJson);

        Realm rlm = Realm.getDefaultInstance();
        // Mode 0 is used here and mode 1 in the saved-file path.
        rlm.executeTransaction(new DrawTextViewBorderTransaction(this, 0));
    }

    public void saveToSavedFileDB(String filename, String description, Bitmap shot, int slot) {
        templateInfo.template = shapeArray;

        setLimitToSaveDb();
        settingFrame();

        //set DB
        savedFile = new SavedFile();
        savedFile.realmSet$savedFileID(customViewListener.incrementSavedID());

        insertSavedImageObjectTable();

        savedFile.realmSet$tapeName(filename);
        savedFile.realmSet$description(description);
        savedFile.realmSet$updatedDate(new Date());

        //set data thumbnailData
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        savedFile.realmSet$thumbnailData(byteArray);
        savedFile.realmSet$viewIndex(slot);

        // The tape mode is stored only with saved files, matching what loadSavedFileFromDB writes
        // back.
        templateInfo.tapeMode = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "tapemode");
        String hybridFileJson = buildTemplateJson(templateInfo);
        savedFile.realmSet$jsonData(hybridFileJson);

        Realm rlm = Realm.getDefaultInstance();
        rlm.executeTransaction(new DrawTextViewBorderTransaction(this, 1));
    }

// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Display">

    @Override
    public void onDraw(Canvas canvas) {
        // save/restore keeps the offset translation from affecting later drawing on this canvas.
        canvas.save();
        canvas.translate(this.offset.x, this.offset.y);

        int size = this.shapeArray.size();
        // Shapes are drawn in list order, so later shapes appear on top.
        for (int i = 0; i < size; i++) {
            this.shapeArray.get(i).drawCacShape(canvas);
        }
        canvas.restore();
    }

    public void removeAllShape() {
        this.shapeArray.clear();
        this.invalidate();
    }

    /**
     * Each type has its own counter. Types not listed leave every counter unchanged.
     */
    public void removeShapeAt(int arID) {
        final ObjTypeInAPP objTypeInApp = shapeArray.get(arID).currentTypeInApp;
        switch (objTypeInApp){
            case TEXT:
                limitText--;
                break;
            case EMOJI:
                limitEmoji--;
                break;
            case PORTRAIT:
                limitPortrait--;
                break;
            case BORDER:
                limitBorder--;
                break;
            case TIMESTAMP:
                limitTimestamp--;
                break;
            case PICTURE_CAMERA:
                limitPictureCamera--;
                break;
        }

        this.shapeArray.remove(arID);
        // Removing an element shifts the indices after it, so the selection is cleared.
        currentShapeID = -1;
        this.invalidate();
    }

    /**
     * These counters track how many shapes of each type the layout holds.
     */
    public void resetAllLimit() {
        limitText = 0;
        limitTimestamp = 0;
        limitBorder = 0;
        limitPictureCamera = 0;
        limitPortrait = 0;
        limitEmoji = 0;
    }

    public void resetAllActive() {
        for (ResizeableShapeClass objShape : shapeArray) {
            objShape.isActive = false;
        }
    }

    public void saveFontSizeByShapeSize() {
        ResizeableShapeClass objShape = getActiveShape();
        // Only text shapes keep a font size that follows the shape size.
        if (objShape.currentTextOrImage == TextOrImgEnum.TEXT) {
            objShape.saveFontSizeFromShapeSize();
        }

    }

// </editor-fold>

}
