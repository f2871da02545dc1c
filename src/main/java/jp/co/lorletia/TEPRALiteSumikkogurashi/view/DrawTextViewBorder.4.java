package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import com.google.gson.Gson;
import io.realm.Realm;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.DatabaseUtility;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.SizeManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.FontData;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.shares.export_import.ImportItemClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.shares.export_import.ImportTemplateShare;
import jp.co.lorletia.TEPRALiteSumikkogurashi.template.TemplateInfo;
import jp.co.lorletia.TEPRALiteSumikkogurashi.template.TextInfo;

public class DrawTextViewBorder extends View {
    public ArrayList<ResizeableShapeClass> shapeArray = new ArrayList<>();

    public CustomViewListener customViewListener;
    public String leftURL, centerURL, rightURL;

    public TemplateInfo templateInfo;

    public int limitEmoji, limitPortrait, limitPictureCamera, limitBorder, limitTimestamp, limitText;

    /**
     * Takes the farthest right edge of any shape, intersecting rectIn or not, measured from
     * rectIn.left. Width and height are truncated to int. Returns -1 for an empty list. Example:
     * rectIn.left 100 and a right edge of 250 give 150.
     */
    public int getLastPositionForTemplate(Rect rectIn) {
        int maxRight = -1;
        for (ResizeableShapeClass shape : shapeArray) {
            Rect shapeRect = new Rect(shape.cornerPoint0.x,
                    shape.cornerPoint0.y,
                    shape.cornerPoint0.x + (int) shape.size.getWidth(),
                    shape.cornerPoint0.y + (int) shape.size.getHeight());
            maxRight = Math.max(maxRight, (shapeRect.right - rectIn.left));
        }
        return maxRight;
    }

    /**
     * Returns the last shape in list order, which need not be the rightmost one. Returns null when
     * there are no shapes.
     */
    public ResizeableShapeClass getLastShapeInTape() {
        final int size = shapeArray.size();
        return size > 0 ? shapeArray.get((size - 1)) : null;
    }

    /**
     * Requires templateInfo to be set first.
     */
    public void getLimitToShow() {
        limitEmoji = templateInfo.templateLimitEmoji;
        limitPortrait = templateInfo.templateLimitPortrait;
        limitPictureCamera = templateInfo.templateLimitPictureCamera;
        limitBorder = templateInfo.templateLimitBorder;
        limitTimestamp = templateInfo.templateLimitTimestamp;
        limitText = templateInfo.templateLimitText;
    }
    public int getOffsetChanges(Rect rectIn) {
        int start = -1, startIndex = -1;
        int end = -1;

        for (int i = 0; i < shapeArray.size(); i++) {
            ResizeableShapeClass shape = shapeArray.get(i);
            Rect shapeRect = new Rect(shape.cornerPoint0.x,
                    shape.cornerPoint0.y,
                    shape.cornerPoint0.x + (int) shape.size.getWidth(),
                    shape.cornerPoint0.y + (int) shape.size.getHeight());
            if (Rect.intersects(rectIn, shapeRect)) {
                if (start == -1) {
                    start = shapeRect.left;
                    startIndex = i;
                } else {
                    if (shapeRect.left < start) {
                        start = shapeRect.left;
                        startIndex = i;
                    }
                }
            }
        }
        for (int i = 0; i < shapeArray.size(); i++) {
            ResizeableShapeClass shape = shapeArray.get(i);
            Rect shapeRect = new Rect(shape.cornerPoint0.x,
                    shape.cornerPoint0.y,
                    shape.cornerPoint0.x + (int) shape.size.getWidth(),
                    shape.cornerPoint0.y + (int) shape.size.getHeight());
            if (Rect.intersects(rectIn, shapeRect)) {
                if (end == -1) {
                    end = shapeRect.right;
                } else {
                    if (shapeRect.right > end) {
                        end = shapeRect.right;
                    }
                }
            }
        }
        // Expects at least one shape to intersect rectIn, since startIndex stays -1 otherwise.
        // offsetX equals start, the leftmost left edge found above.
        final int offsetX = shapeArray.get(startIndex).cornerPoint0.x;
        Rect rectFarToLeft = new Rect(offsetX, rectIn.top, end, 10);
        // Returns the shift that centres the span of intersecting shapes in rectIn. Only the width
        // of rectFarToLeft is used. Example: rectIn left 0 and width 400, shapes spanning 50..150,
        // so offsetX 50 and span width 100. The result is 0 + (200 - 50) - 50 = 100, which moves
        // the span to 150..250.
        return rectIn.left + ((int) ((rectIn.width() / 2.0f) - (rectFarToLeft.width() / 2.0f))) - offsetX;
    }
    /**
     * Measures how far the farthest shape reaches past rectIn.right. Example: right 400 and a
     * shape ending at 450 give 50. When no shape reaches past, maxRight stays -1 and the result is
     * negative.
     */
    public int getOutsideLenght(Rect rectIn) {
        int maxRight = -1;
        for (ResizeableShapeClass shape : shapeArray) {
            Rect shapeRect = new Rect(shape.cornerPoint0.x,
                    shape.cornerPoint0.y,
                    shape.cornerPoint0.x + (int) shape.size.getWidth(),
                    shape.cornerPoint0.y + (int) shape.size.getHeight());
            if (rectIn.right < shapeRect.right) {
                maxRight = Math.max(maxRight, shapeRect.right);
            }
        }
        return maxRight - rectIn.right;
    }
    /**
     * Considers only shapes whose rectangle intersects rectIn, both horizontally and vertically.
     * Shapes that merely touch an edge do not count. Returns -1 when none intersect.
     */
    public int getRightLastShapeToLeftWhite(Rect rectIn) {
        int maxRight = -1;
        for (ResizeableShapeClass shape : shapeArray) {
            Rect shapeRect = new Rect(shape.cornerPoint0.x,
                    shape.cornerPoint0.y,
                    shape.cornerPoint0.x + (int) shape.size.getWidth(),
                    shape.cornerPoint0.y + (int) shape.size.getHeight());
            if (Rect.intersects(rectIn, shapeRect)) {
                maxRight = Math.max(maxRight, (shapeRect.right - rectIn.left));
            }
        }
        return maxRight;
    }
    /**
     * Gives the same result as getRightLastShapeToLeftWhite: the farthest right edge of
     * intersecting shapes, relative to rectIn.left.
     */
    public int getRightMostShape(Rect rectIn) {
        int maxRight = -1;
        for (ResizeableShapeClass shape : shapeArray) {
            Rect shapeRect = new Rect(shape.cornerPoint0.x,
                    shape.cornerPoint0.y,
                    shape.cornerPoint0.x + (int) shape.size.getWidth(),
                    shape.cornerPoint0.y + (int) shape.size.getHeight());
            if (Rect.intersects(rectIn, shapeRect)) {
                maxRight = Math.max(maxRight, (shapeRect.right - rectIn.left));
            }
        }
        return maxRight;
    }

    /**
     * Text shapes report the text rotation and image shapes report the image flag. A null image
     * flag and the case with no active shape both count as not rotated.
     */
    public boolean getRotateOfShape()
    {
        ResizeableShapeClass shape = getActiveShape();
        if(shape != null)
        {
            if(shape.currentTextOrImage == TextOrImgEnum.TEXT)
            {
                return shape.textInfo.rotate;
            }
            else
            {
                return shape.isImageRotate != null && shape.isImageRotate;
            }
        }
        return false;
    }
    /**
     * An empty file name falls back to the default sans-serif face. Custom fonts come from the app
     * assets under "font/", and others from the system font directory.
     */
    public Typeface getTypeByFileName(FontData fontItemData) {
        if (fontItemData.filename.equals("")) {
            return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        } else {
            return fontItemData.isCustomFont
                    ? Typeface.createFromAsset(CustomTool.getDefaultContext().getAssets(), "font/" + fontItemData.filename)
                    : Typeface.createFromFile("/system/fonts/" + fontItemData.filename);
        }
    }

    /**
     * These share codes differ from the import kinds. Every type other than the four listed maps
     * to -1.
     */
    public int getTypeToShare(ResizeableShapeClass shape) {
        switch (shape.currentTypeInApp) {
            case EMOJI:
                return 0;
            case TIMESTAMP:
                return 1;
            case PICTURE_CAMERA:
                return 2;
            case PORTRAIT:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Stops at the first active shape.
     */
    public boolean hasShapeSelected() {
        boolean selected = false;
        for (ResizeableShapeClass shape : shapeArray)
            if (shape.isActive) return true;
        return selected;
    }
    //Import template to saved_tab or printed_tab
    public Integer importPrintedTAB(Point startPoint, String fileKitPath) {
        String path = fileKitPath + "lorletia";
        File f = new File(path);
        // Only the number of entries is used. Each item is read from "data" + k for k below that
        // count, whatever the entries are named.
        List<String> orderFileKit = new ArrayList<>(Arrays.asList(f.list()));
        int maxSaved = 100;
        // Imports all or nothing. Example: with 95 files already saved and 6 entries, 5 < 6, so
        // nothing is written and 0 is returned.
        if ((maxSaved - DatabaseUtility.countSavedFiles()) >= orderFileKit.size()) {
            ArrayList<HistoryFile> historyFileArrayList = new ArrayList<>();
            long historyid = Long.parseLong(incrementHistoryID());
            // Walks k downwards while the id counts upwards, so the highest-numbered data folder
            // gets the first id. viewIndex keeps k.
            for (int k = orderFileKit.size() - 1; k >= 0; k--) {
                HistoryFile historyFile = new HistoryFile();
                historyFile.realmSet$historyFileID(String.valueOf(historyid));
                historyFile.realmSet$tapeName("imported");
                historyFile.realmSet$description("imported");
                historyFile.realmSet$updatedDate(new Date());
                historyFile.realmSet$viewIndex(k);
                TemplateInfo templateInfo = new TemplateInfo();
                Bitmap thubnailBitmap = CustomTool.loadBitmapFromPath(path + "/data" + k, "thumbnail.jpg");
                byte[] byteArrThumb = CustomTool.getByteArrFromBitmap(thubnailBitmap);
                historyFile.realmSet$thumbnailData(byteArrThumb);
                final String fileKitJSON = path + "/data" + k + "/data.json";
                String jsonString = null;
                try {
                    jsonString = CustomTool.getStringFromFile(fileKitJSON);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Gson gson = new Gson();
                ImportTemplateShare length = gson.fromJson(jsonString, ImportTemplateShare.class);
                templateInfo.tapewidth = length.tapewidth;
                // The tape width is in white-height units, like the item coordinates below. Head
                // and tail pixels are added once per tape.
                templateInfo.fullTapeAreaWidth = (int) (templateInfo.tapewidth * DefineClass.WHITE_HEIGHT_PX) + DefineClass.HEAD_AND_TAIL_TOTAL_PX;
                // The three frame URLs are copied only when frameLeft is present. Centre and right
                // are then taken as they are, even if null.
                if (length.frameLeft != null) {
                    templateInfo.leftURL = length.frameLeft;
                    templateInfo.centerURL = length.frameCenter;
                    templateInfo.rightURL = length.frameRight;
                }

                ArrayList<ImportItemClass> items = length.items;
                int numImage = 0;
                for (ImportItemClass itemClassInterface : items) {

                    ResizeableShapeClass shape = new ResizeableShapeClass();
                    shape.cornerPoint0 = new Point();
                    shape.size = new SizeManager();
                    //location
                    int cornerX = (int) (itemClassInterface.x * DefineClass.WHITE_HEIGHT_PX + startPoint.x);
                    int cornerY = (int) (itemClassInterface.y * DefineClass.WHITE_HEIGHT_PX + startPoint.y);
                    shape.cornerPoint0.set(cornerX, cornerY);
                    //size
                    double width = itemClassInterface.w * DefineClass.WHITE_HEIGHT_PX;
                    double height = itemClassInterface.h * DefineClass.WHITE_HEIGHT_PX;
                    shape.size.set((float) width, (float) height);
                    shape.isActive = itemClassInterface.isActive == 1;
                    if (itemClassInterface.text != null && !itemClassInterface.text.equals("")) {
                        shape.textInfo = new TextInfo();
                        shape.textInfo.text = itemClassInterface.text;
                        // A negative font index is clamped to 0, so the lookup into FONT_DATA_ARR
                        // below starts at index 0 or above.
                        shape.textInfo.fontName = Math.max(inferFontFileName(itemClassInterface.fontName), 0);
                        shape.textInfo.rotate = itemClassInterface.rotation == 1;
                        shape.linesInShape = CustomTool.countLines(shape.textInfo.text);
                        shape.textInfo.align = itemClassInterface.align;
                        shape.isWhiteTextColor = itemClassInterface.isWhite == 1;
                        shape.textInfo.underline = itemClassInterface.underline == 1;
                        shape.textInfo.textStyle = itemClassInterface.fontStyle;
                        // Init runs before getDefaultFont. The default size is then replaced by
                        // the size inferred with the new typeface set on the paint.
                        shape.Init();
                        shape.textInfo.fontSizePxNew = shape.getDefaultFont();
                        shape.currentTextOrImage = TextOrImgEnum.TEXT;
                        shape.currentTypeInApp = ObjTypeInAPP.TEXT;
                        Typeface typeface = Typeface.create(getTypeByFileName(DefineClass.FONT_DATA_ARR.get(shape.textInfo.fontName)), shape.textInfo.textStyle);
                        shape.textShapePaint.setTypeface(typeface);
                        float fontSerf = inferFontSize(shape, shape.textInfo.text);
                        shape.textInfo.fontSizePxNew = fontSerf;
                        shape.textShapePaint.setTextSize(fontSerf);
                    } else {
                        shape.Init();
                        shape.currentTextOrImage = TextOrImgEnum.IMAGE;
                        shape.isImageRotate = itemClassInterface.rotation == 1;
                        // Kind 0 loads from assets and kinds 1 to 3 load from the data folder. Any
                        // other kind adds an image shape with no bitmap and no type set here.
                        switch (itemClassInterface.kind) {
                            case 0:// emoji
                                shape.insertImgLink = itemClassInterface.path;
                                // Rewrites the asset path before loading, so links naming
                                // "emoji/plans/new" or "Food" resolve to "emoji/new/new" and
                                // "food".
                                shape.insertImgLink = shape.insertImgLink.replace("emoji/plans/new", "emoji/new/new");
                                shape.insertImgLink = shape.insertImgLink.replace("Food", "food");
                                shape.currentTypeInApp = ObjTypeInAPP.EMOJI;
                                shape.insertImg = CustomTool.loadBitmapFromAssets(shape.insertImgLink);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                shape.currentTypeInApp = ObjTypeInAPP.PORTRAIT;
                                String imageFolder = path + "/data" + k;
                                String imagePath = imageFolder + "/" + itemClassInterface.path;
                                // An image whose path resolves outside its own data folder is not
                                // decoded. The shape is still stored, with a null bitmap.
                                shape.insertImg = isInsideFolder(new File(imageFolder), new File(imagePath))
                                        ? BitmapFactory.decodeFile(imagePath) : null;
                                // numImage counts only image items of kinds 1 to 3, so image ids
                                // within one file run 0, 1, 2 and so on.
                                String imgid = String.valueOf(numImage);
                                try (Realm realm = Realm.getDefaultInstance()) {
                                    // Each image is written in its own transaction as soon as it
                                    // is met. The file records are written together in one
                                    // transaction after the loop. The final 0 here matches the 0
                                    // passed to ListTransaction; the saved import passes 1 to
                                    // both.
                                    realm.executeTransaction(new FileSaveTransaction(historyFile, imgid, shape, 0));
                                }
                                shape.imgIdDB = Integer.toString(numImage);
                                numImage++;
                                break;
                        }
                    }
                    templateInfo.template.add(shape);
                }
                String jsonData = buildTemplateJson(templateInfo);
                historyFile.realmSet$jsonData(jsonData);
                historyFileArrayList.add(historyFile);
                historyid++;
            }
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new ListTransaction(historyFileArrayList, 0));
            return 1;
        } else {
            LogUtil.LogI("max " + maxSaved);
            return 0;
        }
    }

    public Integer importSavedTAB(Point pointDraw, String fileKitPath) {
        String path = fileKitPath + "lorletia";
        File f = new File(path);
        List<String> orderFileKit = new ArrayList<>(Arrays.asList(f.list()));
        int maxSaved = 100;
        // The saved import checks free room against the same count of saved files and the same
        // limit of 100.
        if ((maxSaved - DatabaseUtility.countSavedFiles()) >= orderFileKit.size()) {
            SavedFile savedFile;
            ArrayList<SavedFile> savedFileArrayList = new ArrayList<>();
            // Ids come from the listener here, and each imported file takes the next consecutive
            // value.
            long idWithOutString = Long.parseLong(customViewListener.incrementSavedID());
            for (int k = orderFileKit.size() - 1; k >= 0; k--) {
                savedFile = new SavedFile();
                savedFile.realmSet$savedFileID(String.valueOf(idWithOutString));
                savedFile.realmSet$tapeName("imported");
                savedFile.realmSet$description("imported");
                savedFile.realmSet$updatedDate(new Date());
                savedFile.realmSet$viewIndex(k);
                savedFile.realmSet$viewIndex(k);

                TemplateInfo templateInfo = new TemplateInfo();
                Bitmap thubnailBitmap = CustomTool.loadBitmapFromPath(path + "/data" + k, "thumbnail.jpg");
                byte[] byteArrThumb = CustomTool.getByteArrFromBitmap(thubnailBitmap);
                savedFile.realmSet$thumbnailData(byteArrThumb);

                final String fileKitJSON = path + "/data" + k + "/data.json";
                String jsonString = null;
                try {
                    jsonString = CustomTool.getStringFromFile(fileKitJSON);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Gson gson = new Gson();
                ImportTemplateShare itemsInfo = gson.fromJson(jsonString, ImportTemplateShare.class);
                templateInfo.tapewidth = itemsInfo.tapewidth;
                // a fixed mode of 30 or more means a fixed tape length in mm
                if (itemsInfo.fixedMode >= 30) {
                    templateInfo.tapeMode = 1;
                    // Example: a fixed mode of 30 gives a tape of 31 mm.
                    int mmValue = itemsInfo.fixedMode + 1;
                    templateInfo.fullTapeAreaWidth = (int) CustomTool.convertMmToDpToPx(mmValue);
                } else {
                    templateInfo.tapeMode = 0;
                    templateInfo.fullTapeAreaWidth = (int) (templateInfo.tapewidth * DefineClass.WHITE_HEIGHT_PX) + DefineClass.HEAD_AND_TAIL_TOTAL_PX;
                }
                if (itemsInfo.frameLeft != null) {
                    templateInfo.leftURL = itemsInfo.frameLeft;
                    templateInfo.centerURL = itemsInfo.frameCenter;
                    templateInfo.rightURL = itemsInfo.frameRight;
                }

                ArrayList<ImportItemClass> items = itemsInfo.items;
                int numImage = 0;
                for (ImportItemClass itemClassInterface : items) {

                    ResizeableShapeClass shape = new ResizeableShapeClass();
                    shape.cornerPoint0 = new Point();
                    shape.size = new SizeManager();
                    //location
                    int cornerX = (int) (itemClassInterface.x * DefineClass.WHITE_HEIGHT_PX + pointDraw.x);
                    int cornerY = (int) (itemClassInterface.y * DefineClass.WHITE_HEIGHT_PX + pointDraw.y);
                    shape.cornerPoint0.set(cornerX, cornerY);
                    //size
                    double width = itemClassInterface.w * DefineClass.WHITE_HEIGHT_PX;
                    double height = itemClassInterface.h * DefineClass.WHITE_HEIGHT_PX;
                    shape.size.set((float) width, (float) height);
                    shape.isActive = itemClassInterface.isActive == 1;
                    if (itemClassInterface.text != null && !itemClassInterface.text.equals("")) {
                        shape.textInfo = new TextInfo();
                        shape.textInfo.text = itemClassInterface.text;
                        shape.textInfo.fontName = Math.max(inferFontFileName(itemClassInterface.fontName), 0);
                        shape.textInfo.rotate = itemClassInterface.rotation == 1;
                        shape.linesInShape = CustomTool.countLines(shape.textInfo.text);
                        shape.textInfo.align = itemClassInterface.align;
                        shape.isWhiteTextColor = itemClassInterface.isWhite == 1;
                        shape.textInfo.underline = itemClassInterface.underline == 1;
                        shape.textInfo.textStyle = itemClassInterface.fontStyle;
                        shape.Init();
                        shape.textInfo.fontSizePxNew = shape.getDefaultFont();
                        shape.currentTextOrImage = TextOrImgEnum.TEXT;
                        shape.currentTypeInApp = ObjTypeInAPP.TEXT;
                        Typeface typeface = Typeface.create(getTypeByFileName(DefineClass.FONT_DATA_ARR.get(shape.textInfo.fontName)), shape.textInfo.textStyle);
                        shape.textShapePaint.setTypeface(typeface);
                        float fontSerf = inferFontSize(shape, shape.textInfo.text);
                        shape.textInfo.fontSizePxNew = fontSerf;
                        shape.textShapePaint.setTextSize(fontSerf);
                    } else {
                        shape.Init();
                        shape.currentTextOrImage = TextOrImgEnum.IMAGE;
                        shape.isImageRotate = itemClassInterface.rotation == 1;
                        // Kinds 1 to 3 all become PORTRAIT, while getTypeToShare gives PORTRAIT
                        // the code 3.
                        switch (itemClassInterface.kind) {
                            case 0:// emoji
                                shape.insertImgLink = itemClassInterface.path;
                                shape.insertImgLink = shape.insertImgLink.replace("emoji/plans/new", "emoji/new/new");
                                shape.insertImgLink = shape.insertImgLink.replace("Food", "food");
                                shape.currentTypeInApp = ObjTypeInAPP.EMOJI;
                                shape.insertImg = CustomTool.loadBitmapFromAssets(shape.insertImgLink);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                shape.currentTypeInApp = ObjTypeInAPP.PORTRAIT;
                                String imageFolder = path + "/data" + k;
                                String imagePath = imageFolder + "/" + itemClassInterface.path;
                                shape.insertImg = isInsideFolder(new File(imageFolder), new File(imagePath))
                                        ? BitmapFactory.decodeFile(imagePath) : null;
                                String imgid = String.valueOf(numImage);
                                try (Realm realm = Realm.getDefaultInstance()) {
                                    realm.executeTransaction(new FileSaveTransaction(savedFile, imgid, shape, 1));
                                }
                                shape.imgIdDB = Integer.toString(numImage);
                                numImage++;
                                break;
                        }
                    }
                    templateInfo.template.add(shape);
                }
                String jsonData = buildTemplateJson(templateInfo);
                savedFile.realmSet$jsonData(jsonData);
                savedFileArrayList.add(savedFile);

                idWithOutString++;
            }
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new ListTransaction(savedFileArrayList, 1));
            return 1;
        } else {
            LogUtil.LogI("max " + maxSaved);
            return 0;
        }
    }

    /**
     * Moves each shape together with its first four entries in ball, so every shape needs at least
     * four. Redraws afterwards.
     */
    public void increaseXOfShape(int dx) {
        for (ResizeableShapeClass shape : shapeArray) {
            shape.cornerPoint0.x += dx;
            for (int i = 0; i < 4; i++) {
                shape.ball.get(i).x += dx;
            }
        }
        invalidate();
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. The separator is appended so that a folder "/x/data1" does not match
     * "/x/data10/img.png". The folder path itself does not count as inside, and any IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
