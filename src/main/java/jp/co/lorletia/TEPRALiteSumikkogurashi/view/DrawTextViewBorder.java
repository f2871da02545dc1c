/*
 * Keeps an editable label as an ordered list of shapes, each either text or an image, and draws
 * them with selection handles, guide lines and an optional tiled frame. Text is turned into
 * cropped bitmaps, laid out horizontally with StaticLayout or stacked vertically glyph by glyph on
 * a rotated scratch canvas, and each shape's box is sized to its crop. Most editing calls act on
 * the first shape whose isActive flag is set, so one must be selected first. Labels are stored
 * through Realm as Gson JSON of TemplateInfo, with fields marked Exclude left out, plus PNG rows
 * for photos and frame pieces keyed by record ID and a per-record image number. Loading parses
 * that JSON, rebuilds each shape's transient state through Init and re-renders its text; asset
 * templates and exported folders store positions as fractions of WHITE_HEIGHT_PX that are scaled
 * back to pixels. Per-type counters cap how many items a label holds and travel with the template.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.DatabaseUtility;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.SizeManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextDecor;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ZipManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.CateData;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.FontData;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryImageObject;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedImageObject;
import jp.co.lorletia.TEPRALiteSumikkogurashi.shares.export_import.ExportTemplateShare;
import jp.co.lorletia.TEPRALiteSumikkogurashi.shares.export_import.ImportItemClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.shares.export_import.ImportTemplateShare;
import jp.co.lorletia.TEPRALiteSumikkogurashi.shares.items.ImgShape;
import jp.co.lorletia.TEPRALiteSumikkogurashi.shares.items.TextShape;
import jp.co.lorletia.TEPRALiteSumikkogurashi.template.TemplateInfo;
import jp.co.lorletia.TEPRALiteSumikkogurashi.template.TextInfo;

import utils.CommonUtils;

/**
 * Canvas view holding the label's resizable shapes. It renders text shapes into bitmaps and
 * exports stored templates as a zipped folder of JSON and images. It draws the shapes, frame
 * images and selection handles, and holds the template's per-type limits.
 */
public class DrawTextViewBorder extends View {

    /**
     * RUNTIME retention is required so that getAnnotation in buildTemplateJson can see this
     * marker. It marks drawing state such as paints, bitmaps and handle points, as opposed to the
     * shape's data fields.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Exclude {
    }

    /**
     * Image IDs under which the three frame pieces are written to the image tables; the
     * initialFrameFrom methods match rows against these same strings when loading, so changing one
     * breaks reading labels saved with the old value.
     */
    public static final String CENTER_FRAME = "CENTER_FRAME";
    public static final String LEFT_FRAME = "LEFT_FRAME";
    public static final String RIGHT_FRAME = "RIGHT_FRAME";
    /**
     * Extra pixels added along the text direction for each ASCII or ideographic space in vertical
     * text, both in the scratch size estimates and while drawing.
     */
    public static final int SPACES_32_CHAR = 20;
    /**
     * Gap in pixels between consecutive glyphs of vertical text; the size estimates add it once
     * per character and the drawing loops add it around each glyph.
     */
    public static final int SPACE_Y_WORD = 15;
    /**
     * Gap between vertical lines; inferFontSize subtracts it once per line boundary and the
     * vertical crop offsets subtract it between lines.
     */
    public static final int SPACE_LINE_VERTICAL = 12;
    Rect cccccc = new Rect();
    /**
     * Index into shapeArray of the shape hidden by disableActiveShape, kept so enableActiveShape
     * can reselect it; -1 when nothing is pending.
     */
    int disabledItem = -1;
    /**
     * Delete icon drawn on the top-left handle of the active shape; rescaled to shapeDiameter
     * every time the diameter changes.
     */
    Bitmap closeBitmap;
    /**
     * Record currently being saved or loaded. The insert image methods read its ID inside their
     * transactions, so it must hold the new ID before the image tables are filled.
     */
    SavedFile savedFile;
    HistoryFile historyFile;

    /**
     * Static switch: when set and the dotted tape guide is off, the active shape draws a dashed
     * line through its own vertical middle.
     */
    public static boolean isElementLine = false;

    /**
     * Draw order and index space for every shape. currentShapeID, disabledItem and removeShapeAt
     * all refer to positions in this list, and the load methods replace it with the list parsed
     * from the template.
     */
    public ArrayList<ResizeableShapeClass> shapeArray = new ArrayList<>();

    /**
     * Translation applied to the canvas in onDraw before any shape is drawn; shape coordinates and
     * handles stay in untranslated space.
     */
    public Point offset = new Point(0, 0);

    /**
     * Index of the last added shape, or NO_SHAPEID after loading or removing a shape.
     */
    public int currentShapeID = -1;
    private final int NO_SHAPEID = -1;
    /**
     * Template being edited. The save methods copy shapeArray, the counters and the frame into it
     * right before building the JSON, so its fields are only current at save time.
     */
    public TemplateInfo templateInfo = new TemplateInfo();
    /**
     * Static switch that makes the active shape draw a dashed red line across the tape at its
     * center Y.
     */
    public static boolean isShowDottedLine = false;

    public CustomViewListener customViewListener;

    /**
     * Running counts of items per type on the label. addTextObj refuses new text once limitText
     * passes 9, removeShapeAt lowers the matching count, and getLimitToShow and setLimitToSaveDb
     * move the values to and from the template.
     */
    public int limitText;
    public int limitPictureCamera;
    public int limitPortrait;
    public int limitTimestamp;
    public int limitEmoji;
    public int limitBorder;

    /**
     * Smallest allowed shape size in pixels, set together with shapeDiameter by setDefaultDiameter
     * or setTouchAreaDiameter.
     */
    public float minShapeHeight;
    public float minShapeWidth;

    TextPaint biuContextPaint;
    /**
     * Cell sizes that checkContextMenu hit-tests from left to right: sizeCopy first, then sizeB,
     * sizeI and sizeU.
     */
    SizeManager sizeB;
    SizeManager sizeI;
    SizeManager sizeU;
    SizeManager sizeCopy;
    SizeManager sizeSUMCtxMenu;
    static String bMenu = "B";
    static String iMenu = "I";
    static String uMenu = "U";
    static String copyMenu;

    /**
     * Gap in pixels between a text shape's top edge and the bottom of the context menu row tested
     * by checkContextMenu.
     */
    static final int marginBottom = 30;

    /**
     * Diameter of the corner handles in pixels; GetTouchedBall also uses it as the half-width of
     * each handle's touch box.
     */
    public float shapeDiameter;
    public Paint testPaint;

    /**
     * Last constructed instance; initialize overwrites it each time a view is built.
     */
    public static DrawTextViewBorder shared;

    /**
     * 50 dp converted to pixels once when the class loads; paddingLeft is half of it.
     */
    static final int paddingLeftRightSum = (int) CustomTool.convertDpToPx(50);
    static final int paddingLeft = paddingLeftRightSum / 2;
    Paint whitePaint;
    //자소 Paint
    Paint centerPaint;
    /**
     * Dashed guide paints built in centerLinePaint: the red one marks the tape center, the teal
     * one the active shape's own middle.
     */
    Paint centerElementPaint;

    /**
     * Frame pieces. buildFrameBackground puts the left and right pieces at the ends and tiles the
     * center between them; the save methods store all three only when frameType is nonzero and
     * none is null.
     */
    public Bitmap leftFrameImg = null;
    public Bitmap centerFrameImg = null;
    public Bitmap rightFrameImg = null;
    /**
     * Asset names of the frame pieces; settingFrame strips any border/ prefix before writing them
     * into the template.
     */
    public String leftURL = "";
    public String centerURL = "";
    public String rightURL = "";
    /**
     * Frame kind, 0 meaning no frame; getFrameTypeFromBitmap derives it from the left piece's
     * pixel width.
     */
    public int frameType = 0;

    /**
     * Code constructor; every constructor ends in initialize, which loads the delete icon and
     * builds the paints.
     */
    public DrawTextViewBorder(Context context) {
        super(context);
        initialize();
    }

    /**
     * Appends an image shape, makes it current and redraws. Every existing shape is deactivated,
     * while the new shape keeps the default isActive of false. A SPACE shape stores textInObjInp
     * in a fresh TextInfo, which updateSpaceObj later writes to. Illustrations and SPACE shapes
     * never rotate; other types take the stored rotate preference. No counter is changed here.
     */
    public void addImageObj(TextOrImgEnum insertTextOrImage, Bitmap insertImg, int corner0X, int corner0Y, int width, int height, ObjTypeInAPP imageType, String textInObjInp, String imgIDDB) {
        ResizeableShapeClass newShape = new ResizeableShapeClass();

        newShape.currentTextOrImage = insertTextOrImage;
        newShape.currentTypeInApp = imageType;
        if (imageType == ObjTypeInAPP.SPACE && textInObjInp != null) {
            newShape.textInfo = new TextInfo();
            newShape.textInfo.text = textInObjInp;
        }
        newShape.insertImg = insertImg;
        newShape.insertImgLink = imgIDDB;
        newShape.cornerPoint0 = new Point(corner0X, corner0Y);
        newShape.cornerPoint0inDP = new PointF();
        newShape.size = new SizeManager(width, height);
        newShape.sizeInDp = new SizeManager(CustomTool.convertPxToDp(width), CustomTool.convertPxToDp(height));
        for (int i = 0; i < shapeArray.size(); i++) {
            shapeArray.get(i).isActive = false;
        }
        if (imageType == ObjTypeInAPP.ILLUSTRATION || imageType == ObjTypeInAPP.SPACE) {
            newShape.isImageRotate = false;
        } else {
            newShape.isImageRotate = CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate");
        }

        // Init builds paints and handles from cornerPoint0 and size, so both must be set before it
        // runs.
        newShape.Init();
        shapeArray.add(newShape);

        currentShapeID = shapeArray.size() - 1;
        invalidate();
    }

    // Trims the empty rows below the lowest non-transparent pixel.
    public static Bitmap cropBottomBitmap(Bitmap bitmap, boolean flag) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        DrawableBitmapContainer container = new DrawableBitmapContainer(bitmap);
        int bottom = 0;
        // For each column, scans upward from the last row and stops at the first non-zero pixel;
        // bottom ends as the lowest painted row across all columns.
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                if (container.getPixel(x, y) != 0) {
                    bottom = Math.max(bottom, y);
                    break;
                }
            }
        }
        Bitmap cropped;
        boolean failed;
        try {
            // Keeps one empty row below the lowest painted row, capped at the height. For example,
            // height 200 with bottom 120 keeps 122 rows.
            cropped = Bitmap.createBitmap(bitmap, 0, 0, width, Math.min(bottom + 2, height));
            failed = false;
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
            cropped = null;
        }
        // bottom stays 0 for a blank bitmap or one painted only in row 0; that case, like a failed
        // crop, falls back to a top-left square of side min(width, height). For example, 300x100
        // yields 100x100.
        if (bottom == 0 || failed) {
            int min = Math.min(width, height);
            cropped = Bitmap.createBitmap(bitmap, 0, 0, min, min);
        }
        return cropped;
    }

    // Trims the empty columns left of the leftmost non-transparent pixel.
    public static Bitmap cropLeftBitmap(Bitmap bitmap, boolean flag, int margin) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        DrawableBitmapContainer container = new DrawableBitmapContainer(bitmap);
        int left = width;
        // Scans each column top to bottom and keeps the smallest column index holding any non-zero
        // pixel; left stays width when the bitmap is blank.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (container.getPixel(x, y) != 0) {
                    left = Math.min(left, x);
                    break;
                }
            }
        }
        // For a blank bitmap cropWidth is 0, createBitmap throws, failed stays true and the square
        // fallback below is used.
        if (margin == 0) {
            boolean failed = true;
            // The window starts one column before the leftmost painted pixel and runs to the right
            // edge. For example, width 100 with left 10 starts at 9 and is 91 wide.
            int startX = left >= 1 ? left - 1 : left;
            int cropWidth = left < width ? width - startX : 0;
            Bitmap cropped;
            try {
                cropped = Bitmap.createBitmap(bitmap, startX, 0, cropWidth, height);
                failed = false;
            } catch (Exception e) {
                LogUtil.LogI("------------------ create bitmap fail");
                e.printStackTrace();
                cropped = null;
            }
            if (failed) {
                int min = Math.min(width, height);
                cropped = Bitmap.createBitmap(bitmap, 0, 0, min, min);
            }
            return cropped;
        }
        // A positive margin keeps that many columns left of the leftmost painted column. For
        // example, left 40 with margin 10 starts at column 30 and keeps width - 30 columns.
        return Bitmap.createBitmap(bitmap, left - margin, 0, width - left + margin, height);
    }

    // Trims the empty columns right of the rightmost non-transparent pixel.
    public static Bitmap cropRightBitmap(Bitmap bitmap, boolean flag, int margin) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        DrawableBitmapContainer container = new DrawableBitmapContainer(bitmap);
        int right = 0;
        // Keeps the largest painted column index; right stays 0 for a blank bitmap.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (container.getPixel(x, y) != 0) {
                    right = Math.max(right, x);
                    break;
                }
            }
        }
        if (margin == 0) {
            Bitmap cropped;
            boolean failed;
            try {
                // Keeps two empty columns right of the rightmost painted one, capped at the width.
                // For example, width 100 with right 50 keeps 53 columns.
                cropped = Bitmap.createBitmap(bitmap, 0, 0, Math.min(right + 3, width), height);
                failed = false;
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
                cropped = null;
            }
            // A blank bitmap or a failed crop returns the full bitmap area rather than the square
            // used by the other crops.
            return right == 0 || failed ? Bitmap.createBitmap(bitmap, 0, 0, width, height) : cropped;
        }
        // With a margin the kept width is right + margin, or the full width once right + 3 reaches
        // it. For example, width 100, right 50 and margin 8 keep 58 columns.
        return Bitmap.createBitmap(bitmap, 0, 0, right + 3 < width ? right + margin : width, height);
    }

    // Trims the empty rows above the topmost non-transparent pixel.
    public static Bitmap cropTopBitmap(Bitmap bitmap, boolean flag) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        DrawableBitmapContainer container = new DrawableBitmapContainer(bitmap);
        int top = height;
        // top stays height when no pixel is painted.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (container.getPixel(x, y) != 0) {
                    top = Math.min(top, y);
                    break;
                }
            }
        }
        int startY;
        // Keeps two empty rows above the topmost painted row when there is room. For example,
        // height 100 with top 30 gives startY 28 and cropHeight 72.
        if (top >= 2) {
            startY = top - 2;
        } else {
            startY = top;
        }
        int cropHeight = top < height ? height - startY : 0;
        // A blank bitmap has top equal to height, so cropHeight comes out 0 and is reset to the
        // full height here.
        if (cropHeight <= 0) {
            cropHeight = height;
        }
        // For a blank bitmap startY is height - 2 while cropHeight is height, so this check fails
        // and the full bitmap is returned; for painted bitmaps startY + cropHeight equals height
        // exactly.
        if (startY + cropHeight <= height) {
            return Bitmap.createBitmap(bitmap, 0, startY, width, cropHeight);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }

    /**
     * Numbers image shapes 0, 1, 2 in list order, writes each bitmap as a PNG row under that
     * number and stores the number in imgIdDB, so the JSON built afterwards points each shape at
     * its row. Each image shape needs a non-null insertImg. Frame pieces go under the fixed frame
     * IDs, only when a frame is set and all three pieces exist.
     */
    private void insertSavedImageObjectTable() {
        int imgIDDB = 0;
        for (ResizeableShapeClass i : shapeArray) {
            if (i.currentTextOrImage == TextOrImgEnum.IMAGE) {
                insertSavedFileImgToDB(i.insertImg, Integer.toString(imgIDDB));
                i.imgIdDB = Integer.toString(imgIDDB);
                imgIDDB++;
            }

        }
        if (frameType != 0 && leftFrameImg != null && rightFrameImg != null && centerFrameImg != null) {
            insertSavedFileImgToDB(leftFrameImg, LEFT_FRAME);
            insertSavedFileImgToDB(centerFrameImg, CENTER_FRAME);
            insertSavedFileImgToDB(rightFrameImg, RIGHT_FRAME);
        }
    }

    /**
     * Opens its own Realm and commits one transaction per image. savedImageID holds the owning
     * savedFile's ID, the key that exportSaved and loadSavedFileFromDB query on, so savedFile must
     * be set first.
     */
    private void insertSavedFileImgToDB(final Bitmap bmp, final String imageID) {
        try (Realm tepra = Realm.getDefaultInstance()) {
            tepra.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm tepra) {
                    SavedImageObject savedImageObj = new SavedImageObject();
                    savedImageObj.realmSet$savedImageID(savedFile.realmGet$savedFileID());
                    savedImageObj.realmSet$imageID(imageID);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    savedImageObj.realmSet$data(stream.toByteArray());
                    tepra.insert(savedImageObj);
                }
            });
        }
    }

    /**
     * Same numbering as insertSavedImageObjectTable, written to the history image table; the
     * numbers restart at 0 for every record.
     */
    private void insertHistoryImageObjectTable() {
        int imgIDDB = 0;
        for (ResizeableShapeClass i : shapeArray) {
            if (i.currentTextOrImage == TextOrImgEnum.IMAGE) {
                insertHistoryFileImgToDB(i.insertImg, Integer.toString(imgIDDB));
                i.imgIdDB = Integer.toString(imgIDDB);
                imgIDDB++;
            }
        }
        if (frameType != 0 && leftFrameImg != null && rightFrameImg != null && centerFrameImg != null) {
            insertHistoryFileImgToDB(leftFrameImg, LEFT_FRAME);
            insertHistoryFileImgToDB(centerFrameImg, CENTER_FRAME);
            insertHistoryFileImgToDB(rightFrameImg, RIGHT_FRAME);
        }
    }

    /**
     * Stores one PNG row keyed by historyFile's ID and imageID in its own transaction; historyFile
     * must already hold its new ID.
     */
    private void insertHistoryFileImgToDB(final Bitmap bmp, final String imageID) {
        try (Realm tepra = Realm.getDefaultInstance()) {
            tepra.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm tepra) {
                    HistoryImageObject historyImgObj = new HistoryImageObject();
                    historyImgObj.realmSet$historyFileID(historyFile.realmGet$historyFileID());
                    historyImgObj.realmSet$imageID(imageID);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    historyImgObj.realmSet$data(stream.toByteArray());

                    tepra.insert(historyImgObj);
                }
            });
        }
    }

    /**
     * Loads the delete icon, registers this view as shared, sizes the handles and builds the test,
     * guide and outline paints.
     */
    private void initialize() {
        closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.corner_delete);
        shared = this;

        // setDefaultDiameter rescales closeBitmap, so the icon has to be decoded before this call.
        setDefaultDiameter();
        closeBitmap = Bitmap.createScaledBitmap(closeBitmap, (int) shapeDiameter, (int) shapeDiameter, false);

        testPaint = new Paint();
        testPaint.setColor(Color.BLUE);
        testPaint.setStyle(Paint.Style.FILL);
        testPaint.setStrokeWidth(10);
        centerLinePaint();

        whitePaint = new Paint();
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setStrokeWidth(1);
        whitePaint.setColor(Color.WHITE);

    }

    /**
     * Returns one more than the largest numeric history ID, so an empty table yields "0" and IDs 3
     * and 7 yield "8". IDs are parsed as int, so a non-numeric ID throws NumberFormatException.
     */
    private String incrementHistoryID() {
        int incHistID = -1;
        try (Realm tepra = Realm.getDefaultInstance()) {
            RealmResults<HistoryFile> historyFiles = tepra.where(HistoryFile.class).findAll();
            Iterator<HistoryFile> iterator = historyFiles.iterator();
            while (iterator.hasNext()) {
                HistoryFile historyFile = iterator.next();
                int tmp = Integer.parseInt(historyFile.realmGet$historyFileID());
                if (tmp > incHistID)
                    incHistID = tmp;
            }
        }
        return Integer.toString(incHistID + 1);
    }

    /**
     * Serialises the template with Gson, skipping every field annotated Exclude, so paints,
     * bitmaps and handle points stay out of the JSON and must be rebuilt by Init after loading.
     * The strategy applies only to serialisation, so parsing JSON that holds such fields still
     * fills them.
     */
    private String buildTemplateJson(TemplateInfo temInfo) {
        ExclusionStrategy myStrategy = new ExclusionStrategy() {

            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getAnnotation(Exclude.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(myStrategy).create();
        return gson.toJson(temInfo);
    }

    /**
     * Clears the three frame bitmaps, then decodes each row whose image ID matches a frame
     * constant; numbered photo rows are ignored and a piece with no row stays null. frameType
     * comes from templateInfo, so the template must be parsed first.
     */
    private void initialFrameFromHistoryTable(RealmResults<HistoryImageObject> historyImage) {
        frameType = templateInfo.frame;
        leftFrameImg = null;
        centerFrameImg = null;
        rightFrameImg = null;
        Iterator<HistoryImageObject> iterator = historyImage.iterator();
        while (iterator.hasNext()) {
            HistoryImageObject i = iterator.next();
            switch (i.realmGet$imageID()) {
                case LEFT_FRAME:
                    leftFrameImg = BitmapFactory.decodeByteArray(i.realmGet$data(), 0, i.realmGet$data().length);
                    break;
                case RIGHT_FRAME:
                    rightFrameImg = BitmapFactory.decodeByteArray(i.realmGet$data(), 0, i.realmGet$data().length);
                    break;
                case CENTER_FRAME:
                    centerFrameImg = BitmapFactory.decodeByteArray(i.realmGet$data(), 0, i.realmGet$data().length);
                    break;
            }
        }
    }

    /**
     * Same as initialFrameFromHistoryTable for rows of the saved image table.
     */
    private void initialFrameFromSavedTable(RealmResults<SavedImageObject> savedImage) {
        frameType = templateInfo.frame;
        leftFrameImg = null;
        centerFrameImg = null;
        rightFrameImg = null;
        Iterator<SavedImageObject> iterator = savedImage.iterator();
        while (iterator.hasNext()) {
            SavedImageObject i = iterator.next();
            switch (i.realmGet$imageID()) {
                case LEFT_FRAME:
                    leftFrameImg = BitmapFactory.decodeByteArray(i.realmGet$data(), 0, i.realmGet$data().length);
                    break;
                case RIGHT_FRAME:
                    rightFrameImg = BitmapFactory.decodeByteArray(i.realmGet$data(), 0, i.realmGet$data().length);
                    break;
                case CENTER_FRAME:
                    centerFrameImg = BitmapFactory.decodeByteArray(i.realmGet$data(), 0, i.realmGet$data().length);
                    break;
            }
        }
    }

    /**
     * Same as initialFrameFromHistoryTable for an in-memory list of saved image rows.
     */
    private void initialFrameFromShare(ArrayList<SavedImageObject> savedImage) {
        frameType = templateInfo.frame;
        leftFrameImg = null;
        centerFrameImg = null;
        rightFrameImg = null;
        for (SavedImageObject i : savedImage) {
            switch (i.realmGet$imageID()) {
                case LEFT_FRAME:
                    leftFrameImg = BitmapFactory.decodeByteArray(i.realmGet$data(), 0, i.realmGet$data().length);
                    break;
                case RIGHT_FRAME:
                    rightFrameImg = BitmapFactory.decodeByteArray(i.realmGet$data(), 0, i.realmGet$data().length);
                    break;
                case CENTER_FRAME:
                    centerFrameImg = BitmapFactory.decodeByteArray(i.realmGet$data(), 0, i.realmGet$data().length);
                    break;
            }
        }
    }

    /**
     * Builds a history image row for the shape's bitmap under the file's ID and inserts it into
     * the caller's Realm; Realm requires the caller to be inside a transaction already.
     */
    static void importPrintedImage(HistoryFile file, String imageID, ResizeableShapeClass shape, Realm tepra) {
        HistoryImageObject historyImgObj = new HistoryImageObject();
        historyImgObj.realmSet$historyFileID(file.realmGet$historyFileID());
        historyImgObj.realmSet$imageID(imageID);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        shape.insertImg.compress(Bitmap.CompressFormat.PNG, 100, stream);
        historyImgObj.realmSet$data(stream.toByteArray());
        tepra.insert(historyImgObj);
    }

    // Inserts every object of the list inside the running transaction.
    static void insertPrintedObjects(ArrayList objectList, Realm tepra) {
        if (!tepra.isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        if (objectList == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        if (objectList.isEmpty()) {
            return;
        }
        tepra.insert(objectList);
    }

    /**
     * Saved-table counterpart of importPrintedImage; the caller supplies the Realm and the open
     * transaction.
     */
    static void importSavedImage(SavedFile file, String imageID, ResizeableShapeClass shape, Realm tepra) {
        SavedImageObject savedImageObj = new SavedImageObject();
        savedImageObj.realmSet$savedImageID(file.realmGet$savedFileID());
        savedImageObj.realmSet$imageID(imageID);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        shape.insertImg.compress(Bitmap.CompressFormat.PNG, 100, stream);
        savedImageObj.realmSet$data(stream.toByteArray());
        tepra.insert(savedImageObj);
    }

    // Inserts every object of the list inside the running transaction.
    static void insertSavedObjects(ArrayList objectList, Realm tepra) {
        if (!tepra.isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        if (objectList == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        if (objectList.isEmpty()) {
            return;
        }
        tepra.insert(objectList);
    }

    /**
     * Inserts the history record prepared by saveToHistoryFileDB into the caller's Realm and
     * transaction.
     */
    static void saveHistoryFile(DrawTextViewBorder border, Realm tepra) {
        tepra.insert(border.historyFile);
    }

    /**
     * Inserts the saved record prepared by saveToSavedFileDB into the caller's Realm and
     * transaction.
     */
    static void saveSavedFile(DrawTextViewBorder border, Realm tepra) {
        tepra.insert(border.savedFile);
    }

    /**
     * Builds a white RGB_565 strip WHITE_HEIGHT_PX tall: the left piece at x 0, the right piece
     * flush with the right edge, and the center piece tiled in between. The strip is the two end
     * pieces plus enough whole center tiles to reach widthPx, so it can come out wider than
     * widthPx. All three pieces must be non-null.
     */
    public Drawable buildFrameBackground(int widthPx) {
        // When the left piece's height differs from the strip height, all three pieces are
        // rescaled to it and replace the stored pieces, so later calls skip this step.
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
            // Rounds the tile count up. For example, end pieces 40 px each, center 30 px and
            // widthPx 210 leave 130 px, ceil(4.33) gives 5 tiles and a 230 px strip.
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
        // The same rect serves as source and destination, so the left piece is drawn at its own
        // size at the origin.
        combineCanvas.drawBitmap(leftFrameImg, desLeftRect, desLeftRect, null);

        Rect desRightRect = new Rect(0, 0, rightFrameImg.getWidth(), DefineClass.WHITE_HEIGHT_PX);
        Rect desRightRect2 = new Rect(right - rightFrameImg.getWidth(), 0, right, DefineClass.WHITE_HEIGHT_PX);
        combineCanvas.drawBitmap(rightFrameImg, desRightRect, desRightRect2, null);

        Rect srcRect = new Rect(0, 0, centerFrameImg.getWidth(), DefineClass.WHITE_HEIGHT_PX);

        // tile the center image after the left frame image
        int _left = desLeftRect.right;
        int _right = _left + centerFrameImg.getWidth();

        for (int i = 0; i < countLoopCenter; i++) {
            Rect rect = new Rect(_left, 0, _right, centerFrameImg.getHeight());

            combineCanvas.drawBitmap(centerFrameImg, srcRect, rect, null);
            _left += centerFrameImg.getWidth();
            _right += centerFrameImg.getWidth();
        }

        return new BitmapDrawable(getResources(), combineBmp);
    }

    /**
     * Moves the shape vertically so its middle sits on the tape's center line, keeping x, then
     * rebuilds the handles. For example, center Y 400 and height 100 put the top at 350; a null
     * shape is ignored.
     */
    public void centerAShape(ResizeableShapeClass r) {
        if (r == null) return;

        r.cornerPoint0.y = (int) (MoveViewTouchListener.CENTER_TAPE_WHITE_Y - r.size.getHeight() / 2f);
        r.initBall();
        invalidate();
    }

    /**
     * Dash pattern 15 px on and 5 px off with phase 10, 8 px wide; the two guide paints differ
     * only in color.
     */
    public void centerLinePaint() {
        centerPaint = new Paint();
        centerPaint.setPathEffect(new DashPathEffect(new float[]{15f, 5f}, 10f));
        centerPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setStrokeWidth(8f);
        centerPaint.setColor(Color.RED);

        centerElementPaint = new Paint();
        centerElementPaint.setPathEffect(new DashPathEffect(new float[]{15f, 5f}, 10f));
        centerElementPaint.setStyle(Paint.Style.STROKE);
        centerElementPaint.setStrokeWidth(8f);
        centerElementPaint.setColor(Color.rgb(123, 195, 192));
    }

    public void copyImgShape() {
    }

    /**
     * Appends the given shape as is: no counter, currentShapeID or selection is changed.
     */
    public void cloneAShape(ResizeableShapeClass r) {
        shapeArray.add(r);
        invalidate();
    }

    /**
     * Creates a text shape of one to three lines, makes it the only active shape and the current
     * one, and renders it at position. With isCopy the style, size, font, rotation and color come
     * from the active shape and the new shape keeps that shape's Y, so a shape must be active
     * then.
     */
    public void addTextObj(TextOrImgEnum typeImgOrText, String textG, int x, int y, ObjTypeInAPP currentTypeInApp, boolean isCopy) {
        // limitText counts texts already placed, so with 10 present the next one is refused with a
        // toast.
        if (limitText > 9) {
            CustomTool.showToast(getResources().getString(R.string.limit_text));
            return;
        }
        ResizeableShapeClass r = new ResizeableShapeClass();
        r.textInfo = new TextInfo();
        ArrayList<String> listLines = new ArrayList<String>();
        int lineCount = CustomTool.countLines(textG);
        // split drops trailing empty strings, so text ending in newlines yields fewer pieces than
        // countLines reports; the padding below restores them as empty lines. For example, "A\n\n"
        // splits to ["A"] and, if countLines gives 3, becomes ["A", "", ""].
        String[] lines = textG.split("\\r?\\n");
        // Returns before limitText is raised, so a text with no lines is never counted.
        if (lineCount == 0) return;
        limitText++;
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

        // The default font size depends only on line count, and lines are rejoined with \n, so
        // \r\n input is normalised. Only counts 1 to 3 set a size and text here.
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
        // Init creates a new textShapePaint, so the paint sized above is replaced; the renderers
        // apply fontSizePxNew again, and the typeface is set on the new paint below.
        r.Init();

        shapeArray.add(r);
        // A working font index below 0 keeps the default font index.
        int workingFont = DefineClass.WORKING_FONT;
        if (workingFont > -1) {
            r.textInfo.fontName = workingFont;
        }
        r.textShapePaint.setTypeface(CustomTool.getDefaultTypefaceNewSpec());
        Point position = new Point();
        // Style fields are copied from the active shape before resetAllActive clears its flag.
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

            position = new Point(x, activeShape.cornerPoint0.y);

            resetAllActive();

            r.isActive = true;
        } else {
            resetAllActive();

            r.isActive = true;

            position = new Point(x, y);
        }
        // The new shape is the last element, so its index is size - 1.
        currentShapeID = shapeArray.size() - 1;
        r.isCopy = isCopy;
        // Rotation picks the renderer; for a new shape position.y is the top of the tape band, for
        // a copy it is the final top.
        if (r.textInfo.rotate) {
            drawTextToBitmapVerticalShare(r, position);
        } else {
            drawTextToBitmapHoriShareNEW(r, position);
        }
        invalidate();
    }

    /**
     * Renders one line of vertical text: draws into a rotated scratch canvas, crops the result and
     * sizes the shape to it. The scratch bitmap is five times the estimated extent, or 100x100
     * when either estimate is zero, to leave room before cropping.
     */
    public void createImageFromText1LineVERTICAL(ResizeableShapeClass r, Point position) {
        r.maxLineOrder = 0;
        String text = r.textInfo.text;
        TextPaint textPaint = r.textShapePaint;
        int sumSpace = 0;
        char[] textChar = text.toCharArray();
        for (char c : textChar) {
            String temp = String.valueOf(c);
            if (temp.equals(" ") || temp.equals("　")) {
                sumSpace += SPACES_32_CHAR;
            }
        }
        int sumHeight = CustomTool.getSumHeightOfStringWithSpecialChar(text, textPaint);
        // Estimated length is the glyph heights plus one SPACE_Y_WORD per gap plus the space
        // allowance. For example, heights summing to 100 over 3 characters with no spaces give
        // 130, so the scratch bitmap is 650 wide.
        float realHeight = sumHeight + SPACE_Y_WORD * (text.length() - 1) + sumSpace;
        float realWidth2 = CustomTool.findMaxWidthOfInTextBound(text, textPaint);
        float areaBigHeight, areaBigWidth;
        areaBigHeight = realHeight * 5;
        areaBigWidth = realWidth2 * 5;
        if (areaBigHeight == 0 || areaBigWidth == 0) {
            areaBigHeight = areaBigWidth = 100;
        }
        // draw1Char1Line and drawBigger2Chars1Line take the glyph center from size.getHeight(), so
        // size must equal the scratch bitmap before drawing; its height is the bitmap's height.
        r.size.set(areaBigHeight, areaBigWidth);
        // create a temporary text bitmap and a canvas
        Bitmap tempBitmap = Bitmap.createBitmap((int) areaBigHeight, (int) areaBigWidth, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        tempCanvas.save();
        // After translate(0, H) and rotate(-90), with H the bitmap height, a drawing point (x, y)
        // lands at bitmap (y, H - x): glyphs stacked along y advance left to right, and x = H / 2
        // centers them vertically.
        tempCanvas.translate(0, areaBigWidth);
        tempCanvas.rotate(-90);
        Bitmap bitmapTmp = null;
        ArrayList<String> textGraphemes = new ArrayList<String>();
        // Splits into graphemes, each a non-mark code point with any following combining marks, so
        // a letter and its accents count as one character.
        Pattern ptn = Pattern.compile("\\P{M}\\p{M}*+");
        Matcher mchr = ptn.matcher(text);
        while (mchr.find()) {
            textGraphemes.add(mchr.group());
        }
        // A single grapheme takes the simpler one-character path.
        if (textGraphemes.size() == 1) {
            bitmapTmp = r.draw1Char1Line(tempCanvas, text, tempBitmap);
        } else {
            bitmapTmp = r.drawBigger2Chars1Line(tempCanvas, text, tempBitmap);
        }
        r.bitmapVer = bitmapTmp;
        tempCanvas.restore();
        // A null result leaves size at the scratch dimensions and skips positioning and handles.
        if (bitmapTmp == null) {
            return;
        }
        float bitmapTmpW = bitmapTmp.getWidth();
        float bitmapTmpH = bitmapTmp.getHeight();
        r.size.set(bitmapTmpW, bitmapTmpH);
        r.maxLineWidth = bitmapTmpW;
        // aspectRatio is always the longer side over the shorter, so it is at least 1;
        // updateFontSize uses it to derive the other side. For example, 300x100 gives 3.
        r.aspectRatio = bitmapTmpW > bitmapTmpH ? bitmapTmpW / bitmapTmpH : bitmapTmpH / bitmapTmpW;
        if (position != null && !r.isCopy) {
            int corner0X = position.x;
            // A new shape is centered in a band of WHITE_HEIGHT_PX starting at position.y. For
            // example, y 0, band 300 and bitmap height 100 give 150 - 50 = 100. A copy keeps
            // position.y as given.
            int corner0Y = position.y + DefineClass.WHITE_HEIGHT_PX / 2 - (int) (bitmapTmpH / 2);
            position = new Point(corner0X, corner0Y);
            r.cornerPoint0 = position;
        } else if (position != null) {
            int corner0X = position.x;
            int corner0Y = position.y;
            position = new Point(corner0X, corner0Y);
            r.cornerPoint0 = position;
        }
        r.initBall();
    }

    /**
     * Renders two lines of vertical text into one scratch bitmap. Below, line1 holds lines[0] and
     * line0 holds lines[1]. Its height is four times the two widest glyphs, with SP_TO_PX_22 for
     * an empty line, and its width five times the longest line estimate.
     */
    public void createImageFromText2LinesVERTICAL(ResizeableShapeClass r, Point position) {
        String text = r.textInfo.text;
        TextPaint textPaint = r.textShapePaint;
        String[] lines = text.split("\\r?\\n");
        ArrayList<String> listLines = new ArrayList<String>();
        int lineCount = CustomTool.countLines(text);
        // Pads with empty strings, as addTextObj does, so lines[1] exists even when the second
        // line is empty.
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
        areaBigHeight = ((tmp0Width == 0 ? DefineClass.SP_TO_PX_22 : tmp0Width)
                + (tmp1Width == 0 ? DefineClass.SP_TO_PX_22 : tmp1Width)) * 4;
        r.size.setHeight(areaBigHeight);
        //handle space
        int sumSpaceLine0 = 0, sumSpaceLine1 = 0;
        // The two-pass loop only picks which line's spaces to count; each space adds
        // SPACES_32_CHAR.
        for (int i = 1; i > -1; i--) {
            if (i == 1) {
                for (char c : tmp0) {
                    String temp = String.valueOf(c);
                    if (temp.equals(" ") || temp.equals("　")) {
                        sumSpaceLine0 += SPACES_32_CHAR;
                    }
                }
            }
            if (i == 0) {
                for (char c : tmp1) {
                    String temp = String.valueOf(c);
                    if (temp.equals(" ") || temp.equals("　")) {
                        sumSpaceLine1 += SPACES_32_CHAR;
                    }
                }
            }
        }
        int maxSpace = Math.max(sumSpaceLine0, sumSpaceLine1);

        int sumHeightLine0 = CustomTool.getSumHeightOfStringWithSpecialChar(line0, textPaint);
        int sumHeightLine1 = CustomTool.getSumHeightOfStringWithSpecialChar(line1, textPaint);

        int textLength = Math.max(line0.length(), line1.length());

        // Length estimate is the taller line's glyph heights, the larger space allowance and one
        // gap per character of the longer line. For example, heights 120 and 90, spaces 20 and 0,
        // and lengths 4 and 3 give 120 + 20 + 60 = 200, so the scratch width is 1000.
        int realHeightBaseOnMaxStr = Math.max(sumHeightLine0, sumHeightLine1) + maxSpace + textLength * SPACE_Y_WORD;
        float areaBigWidth;
        areaBigWidth = realHeightBaseOnMaxStr * 5;
        r.size.setWidth(areaBigWidth);
        // 0 when lines[0] has the larger summed height, else 1; ties pick 1.
        r.maxLineOrder = (sumHeightLine1 > sumHeightLine0 ? 0 : 1);

        // Here the bitmap is areaBigWidth wide and areaBigHeight tall, matching size, and the
        // canvas is rotated as in the one-line case.
        Bitmap tempBitmap = Bitmap.createBitmap((int) areaBigWidth, (int) areaBigHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        tempCanvas.save();
        tempCanvas.translate(0, areaBigHeight);
        tempCanvas.rotate(-90);

        Bitmap bitmapTmp = null;

        SizeManager sizeManager0 = new SizeManager();
        SizeManager sizeManager1 = new SizeManager();
        int maxHeightBaseMaxStr = Math.max(sumHeightLine0, sumHeightLine1);
        for (int i = 1; i > -1; i--) {
            bitmapTmp = r.drawMultiple2Lines(tempCanvas, i, lines[i], tempBitmap, sizeManager0, sizeManager1, maxHeightBaseMaxStr, lines);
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
        if (position != null && !r.isCopy) {
            int corner0X = position.x;
            int corner0Y = position.y + DefineClass.WHITE_HEIGHT_PX / 2 - (int) (bitmapTmpH / 2);
            position = new Point(corner0X, corner0Y);
            r.cornerPoint0 = position;
        } else if (position != null) {
            int corner0X = position.x;
            int corner0Y = position.y;
            position = new Point(corner0X, corner0Y);
            r.cornerPoint0 = position;
        }
        r.initBall();
    }

    public void createImageFromText3LinesVERTICAL(ResizeableShapeClass r, Point position) {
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
                        sumSpaceLine2 += SPACES_32_CHAR;
                    }
                }
            }
            if (i == 1) {
                for (char c : tmp1) {
                    String temp = String.valueOf(c);
                    if (temp.equals(" ") || temp.equals("　")) {
                        sumSpaceLine1 += SPACES_32_CHAR;
                    }
                }
            }
            if (i == 0) {
                for (char c : tmp0) {
                    String temp = String.valueOf(c);
                    if (temp.equals(" ") || temp.equals("　")) {
                        sumSpaceLine0 += SPACES_32_CHAR;
                    }
                }
            }
        }
        int maxSpace = Math.max(sumSpaceLine2, Math.max(sumSpaceLine1, sumSpaceLine0));

        int sumHeightLine2 = CustomTool.getSumHeightOfStringWithSpecialChar(line2, textPaint);
        int sumHeightLine1 = CustomTool.getSumHeightOfStringWithSpecialChar(line1, textPaint);
        int sumHeightLine0 = CustomTool.getSumHeightOfStringWithSpecialChar(line0, textPaint);

        int textMaxLength = CustomTool.findMaxOf3Nums(line0.length(), line1.length(), line2.length());

        int realHeightBaseOnMaxStr = CustomTool.findMaxOf3Nums(sumHeightLine2, sumHeightLine1, sumHeightLine0) + maxSpace + textMaxLength * SPACE_Y_WORD;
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

        for (int i = 2; i > -1; i--) {
            // spacing is the tallest line's summed height divided by the longest line's character
            // count, an average glyph height. For example, 300 over 5 characters gives 60.
            bitmapTmp = r.drawMultiple3Lines(tempCanvas, i, lines[i], tempBitmap, sizeManager0, sizeManager1, sizeManager2, maxSumHeight / CustomTool.findMaxOf3Nums(line0.length(), line1.length(), line2.length()));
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
        if (position != null && !r.isCopy) {
            int corner0X = position.x;
            int corner0Y = position.y + DefineClass.WHITE_HEIGHT_PX / 2 - (int) (bitmapTmpH / 2);
            position = new Point(corner0X, corner0Y);
            r.cornerPoint0 = position;
        } else if (position != null) {
            int corner0X = position.x;
            int corner0Y = position.y;
            position = new Point(corner0X, corner0Y);
            r.cornerPoint0 = position;
        }
        r.initBall();
    }

    /**
     * True when an active shape is text; active images are ignored.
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

    /**
     * Shifts every shape and its four handles left by x. Handles are moved in place instead of
     * rebuilt, so each shape's ball must already hold four points.
     */
    public void decreaseXOfShape(int x) {
        for (ResizeableShapeClass item : shapeArray) {
            item.cornerPoint0.x -= x;
            for (int j = 0; j < 4; j++) {
                item.ball.get(j).x -= x;
            }
        }
        invalidate();
    }

    /**
     * Deactivates the first active shape and remembers its index for enableActiveShape. The index
     * is positional, so adding or removing shapes in between changes which shape comes back.
     */
    public void disableActiveShape() {
        if (hasShapeSelected()) {
            for (ResizeableShapeClass item : shapeArray) {
                if (item.isActive) {
                    disabledItem = shapeArray.indexOf(item);
                    item.isActive = false;
                    invalidate();
                    break;
                }
            }
        }
    }

    /**
     * Restores the remembered shape only when nothing else is selected, then forgets the index.
     */
    public void enableActiveShape() {
        if (!hasShapeSelected() && disabledItem > -1) {
            shapeArray.get(disabledItem).isActive = true;
            disabledItem = -1;
            invalidate();
        }
    }

    /**
     * Renders horizontal text: lays it out with StaticLayout, draws into a padded bitmap, crops
     * the empty edges and sizes the shape to the crop. The right crop is skipped when
     * CustomTool.checkSpaceInTail is true and the left crop when checkSpaceInHead is true.
     */
    public void drawTextToBitmapHoriShareNEW(ResizeableShapeClass item, Point mPaddingShare) {
        // draw
        Rect bounds = new Rect();

        // Color, font, underline and size are reapplied from the shape's fields before measuring,
        // so any style change takes effect through this call alone.
        setTextColor(item);
        String shareText = item.textInfo.text;
        item.setTextPaintFontFamily();

        item.textShapePaint.setUnderlineText(item.textInfo.underline);

        item.setTextSizeFromTextInfo();

        Boolean isJustNumber = (CommonUtils.isJustNumber(shareText));

        String dummyText = CommonUtils.getDummyText(shareText, item.textShapePaint);

        item.textShapePaint.getTextBounds(dummyText, 0, dummyText.length(), bounds);
        item.textShapePaint.setTextAlign(Paint.Align.LEFT);

        // Layout width is the measured width of CommonUtils.getDummyText's result rather than of
        // the text itself.
        int width = (int) item.textShapePaint.measureText(dummyText);
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(shareText, 0, shareText.length(), item.textShapePaint,
                width).setIncludePad(false);
        // Align 0 is normal, 1 centered and 2 opposite; any other value keeps the builder's
        // default.
        switch (item.textInfo.align) {
            case 0:
                builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
                break;
            case 1:
                builder.setAlignment(Layout.Alignment.ALIGN_CENTER);
                break;
            case 2:
                builder.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                break;
        }
        StaticLayout staticLayout = builder.build();
        // Width gets 30 px of padding, none for digit-only text, and is scaled by 1.2 unless
        // checkSpaceInTail is true. For example, layout width 200 gives 1.2 x 230 = 276 px, or 230
        // px with the tail check true; height gets 30 px.
        int extraTopBottom = 30;
        int extraLeftRight = 30;
        
        int text_width = staticLayout.getWidth();
        int text_height = staticLayout.getHeight();
        int bitmapW;
        int bitmapH;
        bitmapW = (int) ((CustomTool.checkSpaceInTail(shareText) ? 1 : 1.2f) * (text_width + (isJustNumber ? 0 : extraLeftRight)));
        bitmapH = text_height + extraTopBottom;

        Bitmap bitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        float ratioWidthTail = CustomTool.checkSpaceInTail(shareText) ? 1 : 1.2f;
        // Shifts the layout right by the scaled 30 px and down by 10 px, leaving room around it
        // before cropping.
        canvas.translate(extraLeftRight*ratioWidthTail, extraTopBottom/3.0f);
        staticLayout.draw(canvas);

        Bitmap cropedBitmap = bitmap;
        boolean isInvertLine = item.isWhiteTextColor;
        // Top is always cropped; the bottom is cropped only for text that is not digits only.
        cropedBitmap =  cropTopBitmap(cropedBitmap, isInvertLine);
        if (!isJustNumber) {
            cropedBitmap =  cropBottomBitmap(cropedBitmap, isInvertLine);
        }
        //tail
        if (!CustomTool.checkSpaceInTail(shareText)) {
            cropedBitmap =  cropRightBitmap(cropedBitmap, isInvertLine, 0);
        }
        //head
        if (!CustomTool.checkSpaceInHead(shareText)) {
            cropedBitmap =  cropLeftBitmap(cropedBitmap, isInvertLine, 0);
        }
        bitmap = cropedBitmap;

        int newWith = bitmap.getWidth();
        int newHeight = bitmap.getHeight();

        // maxLineWidth and size take the cropped pixel size, so the text is shown at its rendered
        // size until the box is resized.
        item.maxLineWidth = newWith;
        item.size.setWidth(newWith);
        item.size.setHeight(newHeight);

        if (newWith > newHeight) {
            item.aspectRatio = (newWith / (float) newHeight);
        } else {
            item.aspectRatio = (newHeight / (float) newWith);
        }

        // Position
        if (mPaddingShare != null && !item.isCopy) {
            int xPosition = mPaddingShare.x;
            int yPosition = mPaddingShare.y + DefineClass.WHITE_HEIGHT_PX / 2 - newHeight / 2;
            item.cornerPoint0 = new Point(xPosition, yPosition);
        } else if (mPaddingShare != null && item.isCopy) {
            int xPosition = mPaddingShare.x;
            int yPosition = mPaddingShare.y;
            item.cornerPoint0 = new Point(xPosition, yPosition);
        }

        // The handles depend only on corner and size, so they can be built before the bitmap is
        // stored.
        item.initBall();
        item.bitmapHori = bitmap;
    }

    /**
     * Dispatches on linesInShape to the one-, two- or three-line renderer; other counts render
     * nothing. Underline is turned off for vertical drawing and turned back on afterwards only
     * when the text info asks for it.
     */
    public void drawTextToBitmapVerticalShare(ResizeableShapeClass item, Point mPaddingShare) {
        setTextColor(item);
        item.textShapePaint.setUnderlineText(false);
        item.setTextPaintFontFamily();
        switch (item.linesInShape) {
            case 1:
                createImageFromText1LineVERTICAL(item, mPaddingShare);
                break;
            case 2:
                createImageFromText2LinesVERTICAL(item, mPaddingShare);
                break;
            case 3:
                createImageFromText3LinesVERTICAL(item, mPaddingShare);
                break;
        }
        if (item.textInfo.underline) {
            item.textShapePaint.setUnderlineText(true);
        }
    }

    /**
     * Smallest left edge among shapes whose boxes intersect current_area, or -1 when none do;
     * Rect.intersects needs a real overlap, so touching edges do not count.
     */
    public int find_X_Most_Left_Shape(Rect current_area) {
        int x = -1;
        for (int i = 0; i < shapeArray.size(); i++) {
            ResizeableShapeClass rsc = shapeArray.get(i);

            Rect rsc_area = new Rect(rsc.cornerPoint0.x, rsc.cornerPoint0.y, rsc.cornerPoint0.x+(int) rsc.size.getWidth(), rsc.cornerPoint0.y + (int) rsc.size.getHeight());
            if (Rect.intersects(current_area, rsc_area)) {
                if (x == -1) {
                    x = rsc_area.left;
                } else {
                    if (rsc_area.left < x) {
                        x = rsc_area.left;
                    }
                }
            }
        }
        return x;

    }

    /**
     * Returns a rect from the left edge of the first intersecting shape in list order, which need
     * not be the leftmost, to the largest intersecting right edge, with top from undo_rect and
     * bottom fixed at 10. At least one shape must intersect undo_rect.
     */
    public Rect gerPerfectRect(Rect undo_rect) {
        int right = -1;
        int first = -1;
        for (int i = 0; i < shapeArray.size(); i++) {
            ResizeableShapeClass rsc = shapeArray.get(i);
            Rect rsc_area = new Rect(rsc.cornerPoint0.x, rsc.cornerPoint0.y, rsc.cornerPoint0.x+(int) rsc.size.getWidth(), rsc.cornerPoint0.y + (int) rsc.size.getHeight());
            if (Rect.intersects(undo_rect, rsc_area)) {
                if (first == -1) {
                    first = i;
                }
                if (right < rsc_area.right) {
                    right = rsc_area.right;
                }
            }
        }
        int left = shapeArray.get(first).cornerPoint0.x;
        int y = undo_rect.top;

        Rect result = new Rect(left, y, right, 10);
        return result;
    }

    /**
     * First active shape in list order, or null. The editing methods below dereference its result,
     * so they need a selected shape.
     */
    public ResizeableShapeClass getActiveShape() {
        for (ResizeableShapeClass item : shapeArray) {
            if (item.isActive) {
                return item;
            }
        }
        return null;
    }

    /**
     * Index of the first active shape, or -1.
     */
    public int getActiveShapeByID() {
        for (int i = 0; i < shapeArray.size(); i++) {
            ResizeableShapeClass item = shapeArray.get(i);
            if (item.isActive) return i;
        }
        return -1;
    }

    /**
     * Returns the live list, so changes made by the caller affect the view directly.
     */
    public ArrayList<ResizeableShapeClass> getAllShape() {
        return shapeArray;
    }

    /**
     * Rebuilds file_path from scratch, so everything already there is deleted. file_path is joined
     * to "lorletia" with no separator, so it must end with one. Each HistoryFile becomes
     * lorletia/data<N>/ holding thumbnail.jpg, image<M>.png files and data.json, and the whole
     * lorletia folder is then zipped to lorletia.sumikko inside file_path. IO errors are printed and
     * the loop goes on.
     */
    public void exportHistory(Point mPaddingShare, ArrayList<HistoryFile> data_realms, String file_path) {
        File dataFile = new File(file_path);
        if (dataFile.exists()) {
            CommonUtils.deleteRecursive(dataFile);
        }
        dataFile.mkdir();
        File dataFileLorletia = new File(file_path + "lorletia");
        dataFileLorletia.mkdir();
        int data_index = 0;
        for (HistoryFile item_realm: data_realms) {
            File dataFileData = new File(file_path + "lorletia/" + "data" + data_index);
            dataFileData.mkdir();

            Gson gson = new Gson();
            String json = item_realm.realmGet$jsonData();
            // Each record's JSON is parsed back into a TemplateInfo; Exclude fields were never
            // written, so these shapes carry no bitmaps or paints.
            TemplateInfo templateInfo = gson.fromJson(json, TemplateInfo.class);

            ArrayList<ResizeableShapeClass> item_array = templateInfo.template;

            // images
            Realm images_db = Realm.getDefaultInstance();
            RealmQuery<HistoryImageObject> images_query = images_db.where(HistoryImageObject.class);
            images_query.equalTo("historyFileID", item_realm.realmGet$historyFileID());
            RealmResults<HistoryImageObject> images_realm = images_query.findAll();

            ExportTemplateShare share = new ExportTemplateShare();
            share.items = new ArrayList<>();
            share.tapewidth = templateInfo.tapewidth;
            share.os = "android";
            share.ver = "2";
            // fixedMode is 0 in free-length mode; otherwise it is the full tape area width
            // converted with CustomTool.convertPxToDpToMm and truncated to int.
            if (templateInfo.tapeMode == 0) {
                share.fixedMode = 0;
            } else {
                share.fixedMode = (int) CustomTool.convertPxToDpToMm(templateInfo.fullTapeAreaWidth);
            }
            int image_index = 0;
            Bitmap bitmap_thumb = BitmapFactory.decodeByteArray(item_realm.realmGet$thumbnailData(), 0, item_realm.realmGet$thumbnailData().length);
            try {
                CommonUtils.saveJpeg(bitmap_thumb, file_path + "lorletia/" + dataFileData.getName() + "/" + "thumbnail" + ".jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Frame URLs are exported only when a left URL is set.
            if (templateInfo.leftURL != null && templateInfo.leftURL.length() > 0) {
                share.frameLeft = templateInfo.leftURL;
                share.frameCenter = templateInfo.centerURL;
                share.frameRight = templateInfo.rightURL;
            }

            for (ResizeableShapeClass item: item_array) {
                if (item.currentTextOrImage == TextOrImgEnum.TEXT) {
                    TextShape text = new TextShape();
                    // Positions and sizes are exported as fractions of WHITE_HEIGHT_PX, measured
                    // from mPaddingShare. For example, x 500, padding x 100 and height 200 give
                    // 2.0.
                    text.x = (double) (item.cornerPoint0.x - mPaddingShare.x) / DefineClass.WHITE_HEIGHT_PX;
                    text.y = (double) (item.cornerPoint0.y - mPaddingShare.y) / DefineClass.WHITE_HEIGHT_PX;
                    text.w = item.size.getWidth() / (double) DefineClass.WHITE_HEIGHT_PX;
                    text.h = item.size.getHeight() / (double) DefineClass.WHITE_HEIGHT_PX;

                    text.text = item.textInfo.text;
                    text.rotation = item.textInfo.rotate == true ? 1 : 0;
                    text.fontName = DefineClass.FONT_DATA_ARR.get(item.textInfo.fontName).filename;
                    text.fontStyle = item.textInfo.textStyle;
                    text.underline = item.textInfo.underline == true ? 1 : 0;
                    text.align = item.textInfo.align;
                    text.isWhite = item.isWhiteTextColor == true ? 1 : 0;
                    text.isActive = item.isActive ? 1 : 0;
                    share.items.add(text);
                } else {
                    ImgShape img = new ImgShape();
                    img.rotation = item.isImageRotate == true ? 1 : 0;
                    img.isActive = item.isActive ? 1 : 0;
                    img.x = (float) (item.cornerPoint0.x - mPaddingShare.x) / DefineClass.WHITE_HEIGHT_PX;
                    img.y = (float) (item.cornerPoint0.y - mPaddingShare.y) / DefineClass.WHITE_HEIGHT_PX;
                    img.w = item.size.getWidth() / DefineClass.WHITE_HEIGHT_PX;
                    img.h = item.size.getHeight() / DefineClass.WHITE_HEIGHT_PX;
                    Bitmap bitmap = null;
                    // Emoji and illustrations export their asset path with kind 0; portraits,
                    // camera pictures and timestamps export a PNG named by a counter that rises
                    // only for those types; other types export no path.
                    switch (item.currentTypeInApp) {
                        case EMOJI:
                        case ILLUSTRATION:
                            img.path = item.insertImgLink;
                            img.kind = 0;
                            img.emojiGroup = CateData.getIndexEmojiCate(img.path);
                            break;
                        case PORTRAIT:
                        case PICTURE_CAMERA:
                        case TIMESTAMP:
                            try {
                            Iterator<HistoryImageObject> iterator = images_realm.iterator();
                            while (iterator.hasNext()) {
                                HistoryImageObject photoRealm = iterator.next();
                                String imageId = photoRealm.realmGet$imageID();
                                // imgIdDB is matched against the row image IDs, the per-record
                                // numbers written by insertHistoryImageObjectTable.
                                if (imageId != null && imageId.equals(item.imgIdDB)) {
                                    byte[] photoData = photoRealm.realmGet$data();
                                    if (photoData != null && photoData.length > 0) {
                                        bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
                                        break;
                                    }
                                }
                            }
                                String image_file_name = "image" + image_index + ".png";
                            CommonUtils.savePng(bitmap, file_path + "lorletia/" + dataFileData.getName() + "/" + image_file_name);
                                img.path = image_file_name;
                                // getTypeToShare gives 1 for timestamps, 2 for camera pictures and
                                // 3 for portraits.
                                img.kind = getTypeToShare(item);
                                image_index++;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    share.items.add(img);
                }
            }
            images_db.close();
            // Save
            Gson gson_data = new Gson();
            String jsonData = gson_data.toJson(share);
            // data.json sits beside the thumbnail and images in each data folder; getBytes uses
            // the platform default charset.
            File file = new File(file_path + "lorletia/" + dataFileData.getName(), "data.json");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(jsonData.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            data_index++;
        }

        try {
            // The archive is written next to the lorletia folder inside file_path, after every data
            // folder has been written.
            ZipManager.zipFolder(file_path + "lorletia", file_path + "lorletia.sumikko");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same export as exportHistory, reading saved records and the saved image rows whose
     * savedImageID holds the owning file's ID.
     */
    public void exportSaved(Point mPaddingShare, ArrayList<SavedFile> data_realms, String file_path) {
        File dataFile = new File(file_path);
        if (dataFile.exists()) {
            CommonUtils.deleteRecursive(dataFile);
        }
        dataFile.mkdir();
        File dataFileLorletia = new File(file_path + "lorletia");
        dataFileLorletia.mkdir();
        int data_index = 0;
        for (SavedFile item_realm: data_realms) {
            File dataFileData = new File(file_path + "lorletia/" + "data" + data_index);
            dataFileData.mkdir();

            Gson gson = new Gson();
            String json = item_realm.realmGet$jsonData();
            TemplateInfo templateInfo = gson.fromJson(json, TemplateInfo.class);

            ArrayList<ResizeableShapeClass> item_array = templateInfo.template;

            // images
            Realm images_db = Realm.getDefaultInstance();
            RealmQuery<SavedImageObject> images_query = images_db.where(SavedImageObject.class);
            images_query.equalTo("savedImageID", item_realm.realmGet$savedFileID());
            RealmResults<SavedImageObject> images_realm = images_query.findAll();

            ExportTemplateShare share = new ExportTemplateShare();
            share.items = new ArrayList<>();
            share.tapewidth = templateInfo.tapewidth;
            share.os = "android";
            share.ver = "2";
            if (templateInfo.tapeMode == 0) {
                share.fixedMode = 0;
            } else {
                share.fixedMode = (int) CustomTool.convertPxToDpToMm(templateInfo.fullTapeAreaWidth);
            }
            int image_index = 0;
            Bitmap bitmap_thumb = BitmapFactory.decodeByteArray(item_realm.realmGet$thumbnailData(), 0, item_realm.realmGet$thumbnailData().length);
            try {
                CommonUtils.saveJpeg(bitmap_thumb, file_path + "lorletia/" + dataFileData.getName() + "/" + "thumbnail" + ".jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (templateInfo.leftURL != null && templateInfo.leftURL.length() > 0) {
                share.frameLeft = templateInfo.leftURL;
                share.frameCenter = templateInfo.centerURL;
                share.frameRight = templateInfo.rightURL;
            }

            for (ResizeableShapeClass item: item_array) {
                if (item.currentTextOrImage == TextOrImgEnum.TEXT) {
                    TextShape text = new TextShape();
                    text.x = (double) (item.cornerPoint0.x - mPaddingShare.x) / DefineClass.WHITE_HEIGHT_PX;
                    text.y = (double) (item.cornerPoint0.y - mPaddingShare.y) / DefineClass.WHITE_HEIGHT_PX;
                    text.w = item.size.getWidth() / (double) DefineClass.WHITE_HEIGHT_PX;
                    text.h = item.size.getHeight() / (double) DefineClass.WHITE_HEIGHT_PX;

                    text.text = item.textInfo.text;
                    text.rotation = item.textInfo.rotate == true ? 1 : 0;
                    text.fontName = DefineClass.FONT_DATA_ARR.get(item.textInfo.fontName).filename;
                    text.fontStyle = item.textInfo.textStyle;
                    text.underline = item.textInfo.underline == true ? 1 : 0;
                    text.align = item.textInfo.align;
                    text.isWhite = item.isWhiteTextColor == true ? 1 : 0;
                    text.isActive = item.isActive ? 1 : 0;
                    share.items.add(text);
                } else {
                    ImgShape img = new ImgShape();
                    img.rotation = item.isImageRotate == true ? 1 : 0;
                    img.isActive = item.isActive ? 1 : 0;
                    img.x = (float) (item.cornerPoint0.x - mPaddingShare.x) / DefineClass.WHITE_HEIGHT_PX;
                    img.y = (float) (item.cornerPoint0.y - mPaddingShare.y) / DefineClass.WHITE_HEIGHT_PX;
                    img.w = item.size.getWidth() / DefineClass.WHITE_HEIGHT_PX;
                    img.h = item.size.getHeight() / DefineClass.WHITE_HEIGHT_PX;
                    Bitmap bitmap = null;
                    switch (item.currentTypeInApp) {
                        case EMOJI:
                        case ILLUSTRATION:
                            img.path = item.insertImgLink;
                            img.kind = 0;
                            img.emojiGroup = CateData.getIndexEmojiCate(img.path);
                            break;
                        case PORTRAIT:
                        case PICTURE_CAMERA:
                        case TIMESTAMP:
                            try {
                                Iterator<SavedImageObject> iterator = images_realm.iterator();
                                while (iterator.hasNext()) {
                                    SavedImageObject photoRealm = iterator.next();
                                    String imageId = photoRealm.realmGet$imageID();
                                    if (imageId != null && imageId.equals(item.imgIdDB)) {
                                        byte[] photoData = photoRealm.realmGet$data();
                                        if (photoData != null && photoData.length > 0) {
                                            bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
                                            break;
                                        }
                                    }
                                }
                                String image_file_name = "image" + image_index + ".png";
                                CommonUtils.savePng(bitmap, file_path + "lorletia/" + dataFileData.getName() + "/" + image_file_name);
                                img.path = image_file_name;
                                img.kind = getTypeToShare(item);
                                image_index++;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    share.items.add(img);
                }
            }
            images_db.close();
            // Save
            Gson gson_data = new Gson();
            String jsonData = gson_data.toJson(share);
            File file = new File(file_path + "lorletia/" + dataFileData.getName(), "data.json");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(jsonData.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            data_index++;
        }

        try {
            ZipManager.zipFolder(file_path + "lorletia", file_path + "lorletia.sumikko");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the left frame piece's pixel width to a frame kind: 36 gives 1, 128 gives 2, 256 gives
     * 3 and any other width 0.
     */
    public int getFrameTypeFromBitmap(Bitmap frameBitmap) {
        int type;
        switch (frameBitmap.getWidth()) {
            case 128:
                type = 2;
                break;
            case 36:
                type = 1;
                break;
            case 256:
                type = 3;
                break;
            default:
                type = 0;
                break;
        }
        return type;
    }

    /**
     * Largest right edge of any shape measured from rectIn.left, or -1 with no shapes; unlike the
     * methods below, shapes outside rectIn count too.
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

    public ResizeableShapeClass getLastShapeInTape() {
        final int size = shapeArray.size();
        return size > 0 ? shapeArray.get((size - 1)) : null;
    }

    /**
     * Copies the template's stored counts into the live counters, so a loaded label goes on
     * counting from what it held.
     */
    public void getLimitToShow() {
        limitEmoji = templateInfo.templateLimitEmoji;
        limitPortrait = templateInfo.templateLimitPortrait;
        limitPictureCamera = templateInfo.templateLimitPictureCamera;
        limitBorder = templateInfo.templateLimitBorder;
        limitTimestamp = templateInfo.templateLimitTimestamp;
        limitText = templateInfo.templateLimitText;
    }
    /**
     * Returns the x shift that centers the group of shapes intersecting rectIn inside rectIn. The
     * group runs from the leftmost intersecting left edge to the largest right edge. For example,
     * rectIn 0 to 1000 and a group from 100 to 500 give 0 + (500 - 200) - 100 = 200. At least one
     * shape must intersect rectIn.
     */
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
        final int offsetX = shapeArray.get(startIndex).cornerPoint0.x;
        Rect rectFarToLeft = new Rect(offsetX, rectIn.top, end, 10);
        return rectIn.left + ((int) ((rectIn.width() / 2.0f) - (rectFarToLeft.width() / 2.0f))) - offsetX;
    }
    /**
     * How far the rightmost shape reaches past rectIn.right; when no shape passes it, the result
     * is -1 - rectIn.right.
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
     * Largest right edge among shapes intersecting rectIn, measured from rectIn.left; -1 when none
     * intersect.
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
     * Same computation as getRightLastShapeToLeftWhite.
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
     * Rotation of the active shape: text reads textInfo.rotate, an image treats a null
     * isImageRotate as false, and no selection gives false.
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
     * An empty filename gives the platform sans serif; custom fonts load from the font asset
     * folder, others from the system font directory.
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
     * Kind codes written to exported image items; on import, kinds 1 to 3 all come back as
     * portraits and 0 as emoji.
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
        // Every entry in the folder counts as one record, and folders are then read as data0 to
        // dataN-1 by index, not by the listed names.
        List<String> orderFileKit = new ArrayList<>(Arrays.asList(f.list()));
        int maxSaved = 100;
        // Imports all or nothing. Example: with 95 files already printed and 6 entries, 5 < 6, so
        // nothing is written and 0 is returned.
        if ((maxSaved - DatabaseUtility.countHistoryFile()) >= orderFileKit.size()) {
            ArrayList<HistoryFile> historyFileArrayList = new ArrayList<>();
            // IDs start one past the current maximum and rise as k falls. For example, with 3
            // folders and first ID 10, data2 gets ID 10 and data0 gets 12.
            long historyid = Long.parseLong(incrementHistoryID());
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
                    // an unreadable data.json fails the import with null, as the callers read it
                    return null;
                }

                Gson gson = new Gson();
                ImportTemplateShare itemsInfo = gson.fromJson(jsonString, ImportTemplateShare.class);
                templateInfo.tapewidth = itemsInfo.tapewidth;
                // Full tape width is the tape width in WHITE_HEIGHT_PX units plus the head and
                // tail allowance. For example, tapewidth 2.5 at height 200 gives 500 +
                // HEAD_AND_TAIL_TOTAL_PX.
                templateInfo.fullTapeAreaWidth = (int) (templateInfo.tapewidth * DefineClass.WHITE_HEIGHT_PX) + DefineClass.HEAD_AND_TAIL_TOTAL_PX;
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
                    int cornerX = (int) (itemClassInterface.x * DefineClass.WHITE_HEIGHT_PX + startPoint.x);
                    int cornerY = (int) (itemClassInterface.y * DefineClass.WHITE_HEIGHT_PX + startPoint.y);
                    shape.cornerPoint0.set(cornerX, cornerY);
                    //size
                    double width = itemClassInterface.w * DefineClass.WHITE_HEIGHT_PX;
                    double height = itemClassInterface.h * DefineClass.WHITE_HEIGHT_PX;
                    shape.size.set((float) width, (float) height);
                    shape.isActive = itemClassInterface.isActive == 1;
                    // A non-empty text marks a text item; anything else becomes an image shape.
                    if (itemClassInterface.text != null && !itemClassInterface.text.equals("")) {
                        shape.textInfo = new TextInfo();
                        shape.textInfo.text = itemClassInterface.text;
                        // An unknown font file name maps to index 0.
                        shape.textInfo.fontName = Math.max(inferFontFileName(itemClassInterface.fontName), 0);
                        shape.textInfo.rotate = itemClassInterface.rotation == 1;
                        shape.linesInShape = CustomTool.countLines(shape.textInfo.text);
                        shape.textInfo.align = itemClassInterface.align;
                        shape.isWhiteTextColor = itemClassInterface.isWhite == 1;
                        shape.textInfo.underline = itemClassInterface.underline == 1;
                        shape.textInfo.textStyle = itemClassInterface.fontStyle;
                        // Init must run after textInfo and linesInShape are set, since it sizes
                        // the paint from them; the default size is then only the starting point
                        // for inferFontSize.
                        shape.Init();
                        shape.textInfo.fontSizePxNew = shape.getDefaultFont();
                        shape.currentTextOrImage = TextOrImgEnum.TEXT;
                        shape.currentTypeInApp = ObjTypeInAPP.TEXT;
                        Typeface typeface = Typeface.create(getTypeByFileName(DefineClass.FONT_DATA_ARR.get(shape.textInfo.fontName)), shape.textInfo.textStyle);
                        shape.textShapePaint.setTypeface(typeface);
                        // inferFontSize scales the size by the ratio of the stored box to the
                        // measured text, so the text refills the imported box.
                        float fontSize = inferFontSize(shape, shape.textInfo.text);
                        shape.textInfo.fontSizePxNew = fontSize;
                        shape.textShapePaint.setTextSize(fontSize);
                    } else {
                        shape.Init();
                        shape.currentTextOrImage = TextOrImgEnum.IMAGE;
                        shape.isImageRotate = itemClassInterface.rotation == 1;
                        switch (itemClassInterface.kind) {
                            case 0:// emoji
                                shape.insertImgLink = itemClassInterface.path;
                                // Rewrites the path with two fixed substitutions before loading
                                // the asset.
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
                                // isInsideFolder requires the resolved image path to lie inside
                                // this record's folder; otherwise insertImg is left null.
                                shape.insertImg = isInsideFolder(new File(imageFolder), new File(imagePath))
                                        ? BitmapFactory.decodeFile(imagePath) : null;
                                String imgid = String.valueOf(numImage);
                                try (Realm realm = Realm.getDefaultInstance()) {
                                    // Each photo is written in its own transaction under the
                                    // running image number; imgIdDB takes the same number so the
                                    // record's JSON points at that row.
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
            try (Realm realm = Realm.getDefaultInstance()) {
                // All records are inserted in one transaction after every folder has been read.
                realm.executeTransaction(new ListTransaction(historyFileArrayList, 0));
            }
            return 1;
        } else {
            LogUtil.LogI("max " + maxSaved);
            return 0;
        }
    }

    /**
     * Same import as importPrintedTAB into saved records, checked against the saved-file count,
     * and it also restores the tape mode and fixed length.
     */
    public Integer importSavedTAB(Point pointDraw, String fileKitPath) {
        String path = fileKitPath + "lorletia";
        File f = new File(path);
        List<String> orderFileKit = new ArrayList<>(Arrays.asList(f.list()));
        int maxSaved = 100;
        // The saved import checks free room against the count of saved files and the same
        // limit of 100.
        if ((maxSaved - DatabaseUtility.countSavedFiles()) >= orderFileKit.size()) {
            SavedFile savedFile;
            ArrayList<SavedFile> savedFileArrayList = new ArrayList<>();
            // The starting ID comes from the listener, which must be set.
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
                    // an unreadable data.json fails the import with null, as the callers read it
                    return null;
                }

                Gson gson = new Gson();
                ImportTemplateShare itemsInfo = gson.fromJson(jsonString, ImportTemplateShare.class);
                templateInfo.tapewidth = itemsInfo.tapewidth;
                // a fixed mode of 30 or more means a fixed tape length in mm
                if (itemsInfo.fixedMode >= 30) {
                    templateInfo.tapeMode = 1;
                    // The stored length is raised by one mm before conversion. For example,
                    // fixedMode 50 becomes 51 mm.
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
                        float fontSize = inferFontSize(shape, shape.textInfo.text);
                        shape.textInfo.fontSizePxNew = fontSize;
                        shape.textShapePaint.setTextSize(fontSize);
                    } else {
                        shape.Init();
                        shape.currentTextOrImage = TextOrImgEnum.IMAGE;
                        shape.isImageRotate = itemClassInterface.rotation == 1;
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
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(new ListTransaction(savedFileArrayList, 1));
            }
            return 1;
        } else {
            LogUtil.LogI("max " + maxSaved);
            return 0;
        }
    }

    /**
     * Shifts every shape and its four handles right by dx, the mirror of decreaseXOfShape.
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
     * Compares canonical paths, which resolve dot segments and symbolic links, and requires the
     * folder path plus a separator as prefix, so a sibling sharing a prefix does not match. For
     * example, a file in /a/data1x is not inside /a/data1. IO errors return false.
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

// <editor-fold defaultstate="collapsed" desc="Increase size and tranlate input shape">

    public void increaseXOfShapeInWhiteArea(Rect objRectContain, int width_next){
        // Shifts right by width_next every shape that intersects objRectContain and starts at or
        // beyond the active shape's right edge, moving its handles too. A shape must be selected.
        ResizeableShapeClass activeShape = getActiveShape();
        // check white area to move
        Rect objActiveRect = new Rect(activeShape.cornerPoint0.x, activeShape.cornerPoint0.y,
                activeShape.cornerPoint0.x + (int)activeShape.size.getWidth(), activeShape.cornerPoint0.y + (int)activeShape.size.getHeight());
        // Translate all shape contains
        for (ResizeableShapeClass objShape : shapeArray) {
            Rect objCurRect = new Rect(objShape.cornerPoint0.x, objShape.cornerPoint0.y,
                    objShape.cornerPoint0.x + (int)objShape.size.getWidth(), objShape.cornerPoint0.y + (int)objShape.size.getHeight());
            if( Rect.intersects(objRectContain, objCurRect)  && objCurRect.left >= objActiveRect.right){
                // contains left or right
                objShape.cornerPoint0.x += width_next;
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
        // Index of the font whose filename equals loadedPath, or -1; the import and template
        // loaders clamp -1 to 0.
        int arrSize = DefineClass.FONT_DATA_ARR.size();
        for (int i = 0; i < arrSize; i++) {
            if (DefineClass.FONT_DATA_ARR.get(i).filename.equals(loadedPath))
                return i;
        }
        return -1;
    }

    public float inferFontSize(ResizeableShapeClass shape, String text) {
        // Scales the current font size by how well the text fits the stored box. Vertical text
        // compares each line's share of the box height, after removing the line gaps, with
        // CustomTool.findMaxWidthStringCouple; horizontal text compares the box width with the
        // text width. For example, size 40, box width 300 and text width 200 give 60.
        float fontsize = shape.textInfo.fontSizePxNew;
        shape.textShapePaint.setTextSize(fontsize);
        float testSize = 0;
        if (shape.textInfo.rotate) {
            testSize = CustomTool.findMaxWidthStringCouple(text, shape.textShapePaint);
            // For example, a box 300 high with two lines gives (300 - 12) / 2 = 144 per line.
            float mWidth = (shape.size.getHeight() - (shape.linesInShape - 1) * SPACE_LINE_VERTICAL) / (float) (shape.linesInShape);
            float ratio = mWidth / testSize;
            fontsize *= ratio;
        } else {
            String fix_text = CommonUtils.getDummyText(text, shape.textShapePaint);
            float objTextSizeBefore = CustomTool.getTextBoundWidthOfString(fix_text, shape.textShapePaint);
            //need to use the second method because there are (space) at tail.
            float objTextSize = CustomTool.checkSpaceInHeadAndTail(fix_text) ?
                    shape.textShapePaint.measureText(fix_text) : objTextSizeBefore;
            testSize = objTextSize;
            float ratio = shape.size.getWidth() / testSize;
            fontsize *= ratio;
        }
        return fontsize;
    }

    public TextPaint initDefaultTextPaint() {
        // Black, filled, left-aligned, anti-aliased paint with the default typeface; no text size
        // is set.
        TextPaint paint = new TextPaint();
        paint.setTypeface(CustomTool.getDefaultTypefaceNewSpec());
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        return paint;
    }

    public void loadHistoryFileFromDB(String historyID) {
        // Replaces the label with a history record: parses its JSON into templateInfo and
        // shapeArray, restores counters and font sizes, rebuilds each shape, reloads image bitmaps
        // and re-renders text. Print settings are reset before the lookup, so an unknown ID still
        // resets them while leaving the shapes alone. customViewListener must be set.
        MoveViewTouchListener.justLoadedFile = true;
        customViewListener.resetPrintSetting();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmQuery<HistoryFile> query = realm.where(HistoryFile.class);
            query.equalTo("historyFileID", historyID);
            historyFile = query.findFirst();
        }

        if (historyFile == null)
            return;
        Gson gson = new Gson();
        templateInfo = gson.fromJson(historyFile.realmGet$jsonData(), TemplateInfo.class);
        shapeArray = templateInfo.template;

        getLimitToShow();
        // Runs before Init so shapes whose JSON lacks a positive fontSizePxNew get one.
        supportOldDesignFontSize();

        currentShapeID = NO_SHAPEID;

        try (Realm rlm = Realm.getDefaultInstance()) {
            RealmQuery<HistoryImageObject> queryImage = rlm.where(HistoryImageObject.class);
            queryImage.equalTo("historyFileID", historyFile.realmGet$historyFileID());
            RealmResults<HistoryImageObject> historyImageObjects = queryImage.findAll();
            for (ResizeableShapeClass item : shapeArray) {
                // Init rebuilds everything Exclude kept out of the JSON; fixParent binds the shape
                // to this view through the enclosing-instance field, which drawing and hit-testing
                // read for shapeDiameter and closeBitmap.
                item.Init();
                item.fixParent(this);
                if (item.currentTextOrImage == TextOrImgEnum.IMAGE) {
                    // A shape with an asset link reloads from assets; otherwise imgIdDB is matched
                    // against the record's image rows.
                    if (item.insertImgLink != null && item.insertImgLink.length() > 0) {
                        item.insertImg = CustomTool.loadBitmapFromAssets(item.insertImgLink);
                    } else {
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
                    // setUnderline flips the paint's underline flag and stores the new state in
                    // textInfo.underline.
                    if (item.textInfo.underline)
                        item.setUnderline();

                    // A null position keeps the stored corner while the bitmap and size are
                    // rebuilt.
                    if (item.textInfo.rotate) drawTextToBitmapVerticalShare(item, null);
                    else drawTextToBitmapHoriShareNEW(item, null);

                }
            }

            // Frames named by asset URL are reloaded from border assets, with the type derived
            // from the left piece; otherwise frame pieces stored as image rows are used with the
            // stored frame type.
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
        // Clears the working font so text added later keeps the default font index.
        DefineClass.WORKING_FONT = -1;

        MoveViewTouchListener.justLoadedFile = true;
        customViewListener.resetPrintSetting();

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<SavedFile> query = realm.where(SavedFile.class);
        query.equalTo("savedFileID", savedId);
        savedFile = query.findFirst();

        if (savedFile == null) {
            realm.close();
            return;
        }

        Gson gson = new Gson();
        templateInfo = gson.fromJson(savedFile.realmGet$jsonData(), TemplateInfo.class);
        shapeArray = templateInfo.template;

        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "tapemode", templateInfo.tapeMode);
        // The tape mode and the tape length in mm are also written to shared preferences.
        final int tapeWidthMm = (int) CustomTool.convertPxToDpToMm(templateInfo.fullTapeAreaWidth);
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "mm", tapeWidthMm);

        getLimitToShow();
        supportOldDesignFontSize();

        currentShapeID = NO_SHAPEID;

        RealmQuery<SavedImageObject> queryImage = realm.where(SavedImageObject.class);
        queryImage.equalTo("savedImageID", savedFile.realmGet$savedFileID());
        RealmResults<SavedImageObject> savedImageObject = queryImage.findAll();

        for (ResizeableShapeClass item : shapeArray) {
            item.Init();
            item.fixParent(this);
            if (item.currentTextOrImage == TextOrImgEnum.IMAGE) {
                if (item.insertImgLink != null && item.insertImgLink.length() > 0) {
                    item.insertImg = CustomTool.loadBitmapFromAssets(item.insertImgLink);
                    // An asset that fails to load is replaced by a blank transparent
                    // WHITE_HEIGHT_PX square, so drawing still has a bitmap.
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
        realm.close();

        invalidate();
    }

    public void loadShareFile(SavedFile savedFile) {
        // Loads a record's JSON without any database access: image shapes are initialised but get
        // no bitmap here, and the frame is left as it was.
        customViewListener.resetPrintSetting();

        Gson gson = new Gson();
        templateInfo = gson.fromJson(savedFile.realmGet$jsonData(), TemplateInfo.class);
        shapeArray = templateInfo.template;

        getLimitToShow();
        supportOldDesignFontSize();

        currentShapeID = NO_SHAPEID;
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
        // Appends the shapes of the bundled template tpl<id>.json, placed from point, then applies
        // its frame when one is named. shapeArray is not cleared and templateInfo is updated in
        // place. Image items are loaded only for kind 0.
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
        templateInfo.tapewidth = template.tapewidth;
        templateInfo.leftURL = template.frameLeft;
        templateInfo.centerURL = template.frameCenter;
        templateInfo.rightURL = template.frameRight;
        templateInfo.fullTapeAreaWidth = (int) (templateInfo.tapewidth * DefineClass.WHITE_HEIGHT_PX) + DefineClass.HEAD_AND_TAIL_TOTAL_PX;

        for (ImportItemClass item : template.items) {
            ResizeableShapeClass shape = new ResizeableShapeClass();

            shape.cornerPoint0 = new Point();
            shape.size = new SizeManager();
            shape.cornerPoint0.set(point.x + (int) (DefineClass.WHITE_HEIGHT_PX * item.x), point.y + (int) (DefineClass.WHITE_HEIGHT_PX * item.y));
            final double width = DefineClass.WHITE_HEIGHT_PX * item.w;
            final double height = DefineClass.WHITE_HEIGHT_PX * item.h;
            shape.size.set((float) width, (float) height);
            shape.isActive = item.isActive == 1;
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
                shape.Init();
                shape.textInfo.fontSizePxNew = shape.getDefaultFont();
                shape.currentTextOrImage = TextOrImgEnum.TEXT;
                shape.currentTypeInApp = ObjTypeInAPP.TEXT;
                Typeface myTypeface = Typeface.create(getTypeByFileName(DefineClass.FONT_DATA_ARR.get(shape.textInfo.fontName)), shape.textInfo.textStyle);
                shape.textShapePaint.setTypeface(myTypeface);

                float mFontSize = inferFontSize(shape, shape.textInfo.text);
                shape.textInfo.fontSizePxNew = mFontSize;
                shape.textShapePaint.setTextSize(mFontSize);

                if (shape.textInfo.underline)
                    shape.setUnderline();
                // Rendering follows the stored rotation; a null position keeps the placed corner.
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
                    shape.insertImgLink = item.path.replace("emoji/plans/new", "emoji/new/new").replace("Food", "food");
                    shape.currentTypeInApp = ObjTypeInAPP.EMOJI;
                    shape.insertImg = CustomTool.loadBitmapFromAssets(shape.insertImgLink);
                }
            }
            shapeArray.add(shape);
        }
        currentShapeID = NO_SHAPEID;

        if(templateInfo.leftURL != null && templateInfo.leftURL.length() > 0) {
            leftURL = templateInfo.leftURL;
            centerURL = templateInfo.centerURL;
            rightURL = templateInfo.rightURL;
            // setFrameBitmap recycles the previous pieces before storing the new ones.
            setFrameURL(leftURL, centerURL, rightURL);
            setFrameBitmap(CustomTool.loadBitmapFromAssets("border/" + leftURL),
                    CustomTool.loadBitmapFromAssets("border/" + centerURL),
                    CustomTool.loadBitmapFromAssets("border/" + rightURL));
            frameType = getFrameTypeFromBitmap(leftFrameImg);
        }

        invalidate();
    }

    public void saveToHistoryFileDB(String filename, String description, Bitmap shot, int slot) {
        // Writes the label as a new history record: syncs the template, assigns the next ID,
        // stores image rows, builds the JSON, then inserts the record in one transaction. Image
        // rows are committed before the record.
        templateInfo.template = shapeArray;

        setLimitToSaveDb();
        settingFrame();

        //set DB
        historyFile = new HistoryFile();
        historyFile.realmSet$historyFileID(incrementHistoryID());

        // Must run after the ID is set and before buildTemplateJson: the rows use historyFile's
        // ID, and the JSON needs the imgIdDB values assigned here.
        insertHistoryImageObjectTable();

        historyFile.realmSet$tapeName(filename);
        historyFile.realmSet$description(description);
        historyFile.realmSet$updatedDate(new Date());

        //set data thumbnailData
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The thumbnail is stored as PNG, which ignores the quality argument.
        shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        historyFile.realmSet$thumbnailData(byteArray);
        historyFile.realmSet$viewIndex(slot);

        String hybridFileJson = buildTemplateJson(templateInfo);
        historyFile.realmSet$jsonData(hybridFileJson);

        try (Realm rlm = Realm.getDefaultInstance()) {
            rlm.executeTransaction(new DrawTextViewBorderTransaction(this, 0));
        }
    }

    public void saveToSavedFileDB(String filename, String description, Bitmap shot, int slot) {
        // Same as saveToHistoryFileDB for saved records; it also stores the tape mode read from
        // shared preferences in the JSON.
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

        templateInfo.tapeMode = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "tapemode");
        String hybridFileJson = buildTemplateJson(templateInfo);
        savedFile.realmSet$jsonData(hybridFileJson);

        try (Realm rlm = Realm.getDefaultInstance()) {
            rlm.executeTransaction(new DrawTextViewBorderTransaction(this, 1));
        }
    }

// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Display">

    @Override
    public void onDraw(Canvas canvas) {
        // Draws shapes in list order, so later shapes paint over earlier ones, all shifted by
        // offset; save and restore keep the shift out of the caller's canvas state.
        canvas.save();
        canvas.translate(this.offset.x, this.offset.y);

        int size = this.shapeArray.size();
        for (int i = 0; i < size; i++) {
            this.shapeArray.get(i).drawCacShape(canvas);
        }
        canvas.restore();
    }

    public void removeAllShape() {
        // Clears the shapes but not the counters, currentShapeID or frame.
        this.shapeArray.clear();
        this.invalidate();
    }

    public void removeShapeAt(int arID) {
        // Lowers the counter for the shape's type before removing it, then clears currentShapeID.
        // Types without a case, such as SPACE, change no counter.
        final ObjTypeInAPP objTypeInApp = shapeArray.get(arID).currentTypeInApp;
        switch (objTypeInApp){
            case TEXT:
                limitText--;
                break;
            case ILLUSTRATION:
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
                // addTextObj counted a timestamp text as a text too
                if (shapeArray.get(arID).currentTextOrImage == TextOrImgEnum.TEXT) {
                    limitText--;
                }
                limitTimestamp--;
                break;
            case PICTURE_CAMERA:
                limitPictureCamera--;
                break;
        }

        this.shapeArray.remove(arID);
        currentShapeID = NO_SHAPEID;
        this.invalidate();
    }

    public void resetAllLimit() {
        // Zeroes every counter; the template's stored counts change only at the next
        // setLimitToSaveDb.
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
        // Needs an active shape; images are left unchanged.
        ResizeableShapeClass objShape = getActiveShape();
        if (objShape.currentTextOrImage == TextOrImgEnum.TEXT) {
            objShape.saveFontSizeFromShapeSize();
        }

    }

// </editor-fold>

	////////////////////////////////////////////////////////////// Public shape size class **
	public class ResizeableShapeClass implements Cloneable {

		////////////////////////////////////////////////////////////// Fields **
		@Exclude
		Rect textBounds, textBoundsForLine;
		/**
		 * Paint for this shape's text; every Init call replaces it, so settings made before Init
		 * are lost.
		 */
		@Exclude
		public TextPaint textShapePaint;
		/**
		 * Paints for images, handles, the outline, the white-on-black fill and the delete icon,
		 * all rebuilt by Init.
		 */
		@Exclude
		Paint imgShapePaint, contextContextPaint, ballPaint, activeWhiteBlack, closeImgPaint, activeBorderPaint;
		/**
		 * Four handle points in the order top-left, bottom-left, top-right, bottom-right; index 0
		 * is drawn as the delete icon.
		 */
		@Exclude
		ArrayList<Point> ball = new ArrayList<Point>();

		public PointF cornerPoint0inDP;//센터에서 graph 사이즈 (dp)
		public String insertImgLink;// 吹き出しで使うinsertImgのlink情報
		public String imgIdDB;//「吹き出し」のID
		public float aspectRatio = 1f;
		/**
		 * Rendered text for horizontal and vertical layout; drawCacShape picks one by
		 * textInfo.rotate and draws nothing, not even the outline, when it is null.
		 */
		@Exclude
		public Bitmap bitmapHori, bitmapVer;
		// Indicate the order of lines for line that have max width text
		public int maxLineOrder;
		public TextOrImgEnum currentTextOrImage;
		public TextInfo textInfo;
		public Point cornerPoint0;// Y、Xの値は画面の0点からの位置
		@Exclude
		public Bitmap insertImg;

		public float maxLineWidth;
		public ObjTypeInAPP currentTypeInApp;

		/**
		 * Glyph height carried between steps while drawing a vertical line; reset at the start of
		 * each line and read by the backward special-character helpers.
		 */
		int preHeight;
		/**
		 * Selection flag; more than one shape can be true, and lookups take the first.
		 */
		public boolean isActive;

		public SizeManager size;//センターから自分のスクリーン上のHeight和Width
		public SizeManager sizeInDp;//センターから自分のDP上のHeight和Width

		public Boolean isImageRotate;// 画像を回転されたか

		@Exclude
		int ballAndLinecolor;

		/**
		 * Text is drawn white over a black filled box when set.
		 */
		public boolean isWhiteTextColor;

		// 吹き出しの行数
		public int linesInShape = 1;

		/**
		 * isCopy makes the renderers keep the given Y instead of centering in the tape band.
		 */
		@Exclude
		boolean isCopy, underlineTemp;

		// 内部INNERクラスにparentが NULLになる場合を防止する
		private void fixParent(DrawTextViewBorder border) {
			try {
				// Reflection errors are printed and the shape keeps its current enclosing
				// instance.
				Field field = ResizeableShapeClass.class.getDeclaredField("this$0");
				field.setAccessible(true);
				field.set(this, border);						
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Rebuilds every transient member: handles, paints and text bounds. With a positive
		 * fontSize1LineSP, fontSizePxNew is recomputed from fontSizeSpNew when positive, else from
		 * the SP size for linesInShape; otherwise the paint gets the default for linesInShape.
		 * cornerPoint0 and size must be set, since initBall reads them.
		 */
		public void Init() {

			ball = new ArrayList<Point>();

			ballAndLinecolor = Color.rgb(146, 187, 85);
			activeBorderPaint = new Paint();
			activeBorderPaint.setStyle(Paint.Style.STROKE);
			activeBorderPaint.setStrokeWidth(5);
			activeBorderPaint.setColor(ballAndLinecolor);
			
			activeWhiteBlack = new Paint();
			activeWhiteBlack.setStyle(Paint.Style.FILL);
			activeWhiteBlack.setColor(Color.BLACK);

			ballPaint = new Paint();
			ballPaint.setColor(ballAndLinecolor);
			ballPaint.setStrokeWidth(10);
			ballPaint.setAntiAlias(true);// 滑らかに
			ballPaint.setStyle(Paint.Style.FILL);// 内側を書く

			textShapePaint = new TextPaint();
			textShapePaint.setTypeface(CustomTool.getDefaultTypefaceNewSpec());
			textShapePaint.setColor(Color.BLACK);
			textShapePaint.setStyle(Paint.Style.FILL);// 内側を書く
			textShapePaint.setTextAlign(Paint.Align.CENTER);
			textShapePaint.setAntiAlias(true);// 滑らかに
			textBounds = new Rect();
			textBoundsForLine = new Rect();
			
			if(textInfo!=null && textInfo.fontSize1LineSP > 0){
				textShapePaint.setUnderlineText(textInfo.underline);
				if(textInfo.fontSizeSpNew >0){
					textInfo.fontSizePxNew = CustomTool.convertSpToPx(textInfo.fontSizeSpNew);
				}else{
					float fs1 = CustomTool.convertSpToPx(textInfo.fontSize1LineSP);
					float fs2 = CustomTool.convertSpToPx(textInfo.fontSize2LinesSP);
					float fs3 = CustomTool.convertSpToPx(textInfo.fontSize3LinesSP);

					switch (linesInShape) {
					case 1:
						textInfo.fontSizePxNew = fs1;
						break;
					case 2:
						textInfo.fontSizePxNew = fs2;
						break;
					case 3:
						textInfo.fontSizePxNew = fs3;
						break;
					}
				}
				textShapePaint.setTextSize(textInfo.fontSizePxNew);
			}else{// 初めてデータをセット
				switch (linesInShape) {
					case 1:
						textShapePaint.setTextSize(DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1);
						break;
					case 2:
						textShapePaint.setTextSize(DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_2);
						break;
					case 3:
						textShapePaint.setTextSize(DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_3);
						break;
				}
			}			
			
			imgShapePaint = new Paint();
			imgShapePaint.setAntiAlias(true);
			closeImgPaint = new Paint();
			closeImgPaint.setAntiAlias(true);
			contextContextPaint = new Paint();
			contextContextPaint.setAntiAlias(true);
			contextContextPaint.setColor(Color.BLACK);
			initBall();
		}
		
		/** 선택된 텍스트 모양에 이미지를 적용하고 다시 그림 */
		private void drawImageShape(Canvas canvas) {
			switch (currentTypeInApp) {
			case EMOJI:
			case PORTRAIT:
			case PICTURE_CAMERA:
			case TIMESTAMP:
			case ILLUSTRATION:
				// A rotated image is drawn after translating to the bottom-left corner and
				// rotating -90, into a box with width and height swapped, so it fills the shape's
				// box. For example, a 100x300 shape draws the bitmap into 300x100 before rotation.
				if (isImageRotate != null && isImageRotate) {
					canvas.save();
					canvas.translate(cornerPoint0.x, cornerPoint0.y+ size.getHeight());
					canvas.rotate(-90);
					Rect rect0 = new Rect(0, 0, insertImg.getWidth(), insertImg.getHeight());
					Rect rect1 = new Rect(0, 0, (int)(size.getHeight()), (int)(size.getWidth()));
					canvas.drawBitmap(insertImg, rect0, rect1, imgShapePaint);
					canvas.restore();
					break;				
				}
				drawImg(canvas,cornerPoint0.x,cornerPoint0.y);
				break;
			// Other types draw the bitmap stretched to the box without rotation.
			default:
				drawImg(canvas,cornerPoint0.x,cornerPoint0.y);
				
				break;
			}
		}
		/**
		 * Stretches the whole bitmap into the box at (x, y) of the shape's size; insertImg must be
		 * non-null.
		 */
		private void drawImg(Canvas canvas,int x, int y){
			Rect rect0 = new Rect(0, 0, insertImg.getWidth(), insertImg.getHeight());
			Rect rect1 = new Rect(x, y, (int)(size.getWidth() + x),(int)(size.getHeight() + y));
			canvas.drawBitmap(insertImg, rect0, rect1, imgShapePaint);
		}
		/** 활성화된 박스에 둘레선과 동그라미를 그려줌 */
		private void drawActiveBorder(Canvas canvas) {
			if (isActive) {
				canvas.drawRect(cornerPoint0.x, cornerPoint0.y, cornerPoint0.x + size.getWidth(), cornerPoint0.y + size.getHeight(), activeBorderPaint);

				int size = ball.size();
				for (int i = 0; i < size; i++) {
					Point p = ball.get(i);
					// Handle 0 shows the delete icon centred on the top-left corner; the others
					// are filled circles of shapeDiameter.
					if (i != 0) {
						canvas.drawCircle(p.x, p.y, shapeDiameter/2, ballPaint);
					} else { // Delete shape ball
						canvas.drawBitmap(closeBitmap, cornerPoint0.x - shapeDiameter/2, cornerPoint0.y - shapeDiameter/2, closeImgPaint);
					}
				}	
				
				// 가운데 회전 점선을 그려준다
				if (DrawTextViewBorder.isShowDottedLine) {
					float yPos = MoveViewTouchListener.CENTER_TAPE_WHITE_Y;
						// The guide runs from x 0 to 15000 px at the tape's center Y and is drawn
						// only by the active shape.
						canvas.drawLine(0, yPos, 15000f, yPos,
								centerPaint);	
				}
				// The element line marks this shape's middle and shows only while the tape guide
				// is off.
				if(DrawTextViewBorder.isElementLine && DrawTextViewBorder.isShowDottedLine == false){
					float yPos = cornerPoint0.y+ this.size.getHeight()/2;
						canvas.drawLine(0, yPos, 15000f, yPos,
								centerElementPaint);
				}			
			}
		}
		/**
		 * 터치한 좌표가 동그라미 안에 있는지를 판정 비어있으면 (-1)를 리턴
		 * 
		 * @param touched 터치한 좌표
		 * @return 동그라미의 번호
		 */
		public int GetTouchedBall(Point touched) {

			for (int j = 0, size = this.ball.size(); j < size; j++) {
				Point ball = this.ball.get(j);

				// The hit box reaches shapeDiameter on each side of a handle, twice the drawn
				// radius, with exclusive bounds; handles are tried in list order, so the lower
				// index wins where boxes overlap. For example, diameter 50 and handle (100, 100)
				// accept 51 to 149 on both axes.
				if (touched.x > ball.x - shapeDiameter && touched.x < ball.x + shapeDiameter) {
					if (touched.y > ball.y - shapeDiameter && touched.y < ball.y + shapeDiameter) {
						return j;
					}
				}
			}

			return -1;
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		/**
		 * Draws a text shape's rendered bitmap stretched to its box, or an image shape, then the
		 * outline and handles when active.
		 */
		public void drawCacShape(Canvas canvas) {
			switch (currentTextOrImage) {
			case TEXT:
				// The black box goes down first so the white text lands on top.
				if (isWhiteTextColor) {	//白抜き
					canvas.drawRect(cornerPoint0.x, cornerPoint0.y, cornerPoint0.x + size.getWidth(), cornerPoint0.y + size.getHeight(), activeWhiteBlack);
				}
				if (!textInfo.rotate) {
					if (bitmapHori != null) {
						canvas.drawBitmap(bitmapHori, new Rect(0, 0, bitmapHori.getWidth(), bitmapHori.getHeight()), new Rect(cornerPoint0.x, cornerPoint0.y, cornerPoint0.x + (int)size.getWidth(), cornerPoint0.y + (int)size.getHeight()), imgShapePaint);
						break;
					}
				} else {
					if (bitmapVer != null) {
						canvas.drawBitmap(bitmapVer, new Rect(0, 0, bitmapVer.getWidth(), bitmapVer.getHeight()), new Rect(cornerPoint0.x, cornerPoint0.y, cornerPoint0.x + (int)size.getWidth(), cornerPoint0.y + (int)size.getHeight()), imgShapePaint);
						break;
					}
				}
				//描画するbitmapがない場合は枠も描かない
				return;

			case IMAGE:
				drawImageShape(canvas);
				break;
			}

			drawActiveBorder(canvas);
		}//drawCacShape
		
		//テキストのコンテキストメニュー判断
 		public int checkContextMenu(Point pAtEvent) {
 			// Hit-tests a row of four cells above the shape, sized by sizeCopy, sizeB, sizeI and
 			// sizeU: returns 1 to 4 from left to right, else 0. The row spans from sizeCopy.height
 			// above the top edge to marginBottom above it, with exclusive bounds.
 			if (cornerPoint0.y - sizeCopy.height < pAtEvent.y && pAtEvent.y < cornerPoint0.y - marginBottom) {
 				if (cornerPoint0.x < pAtEvent.x && pAtEvent.x < cornerPoint0.x + sizeCopy.width) {
 					return 1;
 				}
 				if (cornerPoint0.x + sizeCopy.width < pAtEvent.x && pAtEvent.x < cornerPoint0.x + sizeCopy.width + sizeB.width) {
 					return 2;
 				}
 				if (cornerPoint0.x + sizeCopy.width + sizeB.width < pAtEvent.x && pAtEvent.x < cornerPoint0.x + sizeCopy.width + sizeB.width + sizeI.width) {
 					return 3;
 				}
 				if (cornerPoint0.x + sizeCopy.width + sizeB.width + sizeI.width < pAtEvent.x && pAtEvent.x < cornerPoint0.x + sizeCopy.width + sizeB.width + sizeI.width +sizeU.width) {
 					return 4;
 				}
 			}
 			return 0;
 		}

		//タッチ位置が図形の矩形内か判断
		public Boolean checkTouchInRect(Point pAtEvent) {
			// Points on an edge count as outside.
			if (cornerPoint0.x < pAtEvent.x && pAtEvent.x < cornerPoint0.x + size.getWidth()
					&& cornerPoint0.y < pAtEvent.y && pAtEvent.y < cornerPoint0.y + size.getHeight()) {
				return true;
			}
			return false;
		}

		/**
		 * Draws one grapheme centred at x = half the shape height, or through drawSpecial1Line
		 * when it is listed in VERTICAL_SPECIAL_ARR, then crops all four sides.
		 */
		public Bitmap draw1Char1Line(Canvas canvas, String str, Bitmap tmpBmpTextUndrawn) {
			//テキスト１列
			textShapePaint.setTextAlign(Align.CENTER);
			setTextSizeFromTextInfo();
			CustomTool.findMaxWidthOfInTextBound(str, textShapePaint);
			textShapePaint.getTextBounds(str, 0, str.length(), textBounds);
			float textPosX = size.getHeight() / 2.0f;
			// height minus bottom equals minus bounds.top, so the baseline places the glyph's top
			// at y 0.
			float textPosY = textBounds.height() - textBounds.bottom;
			
			if (Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(str)) {
				drawSpecial1Line(canvas, str, 0);
			} else {
				canvas.drawText(str, textPosX, textPosY, textShapePaint);
			}
			
			tmpBmpTextUndrawn = cropTopBitmap(tmpBmpTextUndrawn, isWhiteTextColor);
			tmpBmpTextUndrawn = cropBottomBitmap(tmpBmpTextUndrawn, isWhiteTextColor);
			tmpBmpTextUndrawn = cropLeftBitmap(tmpBmpTextUndrawn, isWhiteTextColor, 0);
			tmpBmpTextUndrawn = cropRightBitmap(tmpBmpTextUndrawn, isWhiteTextColor, 0);

			return tmpBmpTextUndrawn;
		} ///draw1Char1Line

		/**
		 * Draws one vertical line of two or more graphemes, one step per adjacent pair. Exactly
		 * two consecutive digits are drawn together as one unit; longer digit runs are drawn one
		 * grapheme at a time. Listed special characters go through drawSpecial1Line and spaces add
		 * SPACES_32_CHAR. The sides are cropped with margins from CustomTool.checkSpaceLeft and
		 * checkSpaceRight.
		 */
		public Bitmap drawBigger2Chars1Line(Canvas canvas, String str,
				Bitmap tmpBmpTextUndrawn) {
			float addWidth = 20;
			if (textInfo.textStyle != Typeface.ITALIC && textInfo.textStyle != Typeface.BOLD_ITALIC) {
				addWidth = 10;
			}
			//テキスト２文字以上１列
			textShapePaint.setTextAlign(Align.CENTER);
			setTextSizeFromTextInfo();

			//1文字ずつに分解。濁点付きに分解
			ArrayList<String> arrayListChars = new ArrayList<String>();
			Pattern ptn= Pattern.compile("\\P{M}\\p{M}*+");
			Matcher mchr = ptn.matcher(str);
			while (mchr.find()) {
				arrayListChars.add(mchr.group());
			}
			int charCounts = arrayListChars.size();

			//0~n-1の2文字セット
			boolean[] isDakuon = new boolean[charCounts-1];
			String[] dakutenArr = new String[charCounts-1];
			for(int i = 0; i < charCounts-1; i++) {
				dakutenArr[i] = arrayListChars.get(i) + arrayListChars.get(i+1);
				isDakuon[i] = TextUtils.isDigitsOnly(dakutenArr[i]);
			}

			int maxWidth = CustomTool.findMaxWidthOfInTextBound(str, textShapePaint);
			maxWidth += addWidth;
			if (maxWidth == 0) {
				maxWidth = 100;
			}
			// Each glyph is centred at x = half the shape height; y starts at the first glyph's
			// height above its baseline.
			float startX = this.size.getHeight() / 2.0f, startY = CustomTool.getTextBoundHeightWithoutBottom(arrayListChars.get(0), textShapePaint);
			float positionX = startX;
			float positionY = startY;
			String eachChar = null;
			boolean isSkipi = false;

			// Pair i covers graphemes i and i + 1. When a pair is drawn as one unit, isSkipi is
			// set and continue skips the reset at the loop end, so the next step skips the pair's
			// second grapheme.
			for (int i = 0; i < charCounts-1; i++) {
				if (isDakuon[i]) {
					// Exactly two graphemes that are both digits: drawn together and the loop
					// ends.
					if (charCounts == 2) {
						eachChar = dakutenArr[i];
						textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
						canvas.drawText(eachChar, positionX, positionY, textShapePaint);
						maxWidth = Math.max(maxWidth, CustomTool.getTextBoundWidthOfString(eachChar, textShapePaint));
						break;
					}
					else if (i == 0) {	//先頭2文字
						if (!isDakuon[i+1]) {
							eachChar = dakutenArr[i];
							textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
							canvas.drawText(eachChar, positionX, positionY, textShapePaint);
							positionY += textBounds.bottom;
							maxWidth = Math.max(maxWidth, CustomTool.getTextBoundWidthOfString(eachChar, textShapePaint));
							isSkipi = true;
							continue;
						}
						eachChar = dakutenArr[i].substring(0, 1);
						textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
						canvas.drawText(eachChar, positionX, positionY, textShapePaint);
						positionY += textBounds.bottom;
					}
					else if (i == charCounts - 2) {	//最後のindex
						if (!isDakuon[i-1]) {
							eachChar = dakutenArr[i];
							textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
							positionY += textBounds.height() - textBounds.bottom + SPACE_Y_WORD;
							canvas.drawText(eachChar, positionX, positionY, textShapePaint);
							positionY += textBounds.bottom;
							maxWidth = Math.max(maxWidth, CustomTool.getTextBoundWidthOfString(eachChar, textShapePaint));
							isSkipi = true;
							continue;
						}
						//最終文字の濁点つき
						String currentDakuonChar, nextDakuonChar;
						ArrayList<String> DakuonCharList = new ArrayList<String>();
						Pattern ptn1 = Pattern.compile("\\P{M}\\p{M}*+");
						Matcher mchr1 = ptn1.matcher(dakutenArr[i]);
						while (mchr1.find()) {
							DakuonCharList.add(mchr1.group());
						}
						currentDakuonChar = DakuonCharList.get(0);
						textShapePaint.getTextBounds(currentDakuonChar, 0, currentDakuonChar.length(), textBounds);
						positionY += textBounds.height() - textBounds.bottom + SPACE_Y_WORD;
						canvas.drawText(currentDakuonChar, positionX, positionY, textShapePaint);
						positionY += textBounds.bottom;
						nextDakuonChar = DakuonCharList.get(1);
						textShapePaint.getTextBounds(nextDakuonChar, 0, nextDakuonChar.length(), textBounds);
						positionY += textBounds.height() - textBounds.bottom + SPACE_Y_WORD;
						canvas.drawText(nextDakuonChar, positionX, positionY, textShapePaint);
						positionY += textBounds.bottom;
					} else {
						// A middle digit pair is joined only when neither neighbouring pair is
						// digits only; otherwise only its first grapheme is drawn here.
						if (!isDakuon[i-1] && isDakuon[i] && !isDakuon[i+1]) {
							eachChar = dakutenArr[i];
							textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
							positionY += textBounds.height() - textBounds.bottom + SPACE_Y_WORD;
							canvas.drawText(eachChar, positionX, positionY, textShapePaint);
							positionY += textBounds.bottom;
							maxWidth = Math.max(maxWidth, CustomTool.getTextBoundWidthOfString(eachChar, textShapePaint));
							isSkipi = true;
							continue;
						}
						ArrayList<String> myList = new ArrayList<String>();
						Pattern ptn1= Pattern.compile("\\P{M}\\p{M}*+");
						Matcher mchr1 = ptn1.matcher(dakutenArr[i]);
						while (mchr1.find()) {
							myList.add(mchr1.group());
						}
						eachChar = myList.get(0);
						textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
						positionY += textBounds.height() - textBounds.bottom + SPACE_Y_WORD;
						canvas.drawText(eachChar, positionX, positionY, textShapePaint);
						positionY += textBounds.bottom;
					}
				} else {
					//次の文字と結合しない文字
					if (i == charCounts-2) {	//最後のindex
						if (isSkipi && isDakuon[i-1]) {	//前の2文字が結合済みだったら最終文字のみ
							String lastChar;
							lastChar = arrayListChars.get(i+1);
							if ((Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(lastChar))) {
								positionY = drawSpecial1Line(canvas, lastChar, positionY);
								isSkipi = false;
								continue;
							}
							textShapePaint.getTextBounds(lastChar, 0, lastChar.length(), textBounds);
							//最終文字
							positionY += textBounds.height() - textBounds.bottom + SPACE_Y_WORD;
							canvas.drawText(lastChar, positionX, positionY, textShapePaint);
							positionY += textBounds.bottom;
						} else {
							ArrayList<String> myList = new ArrayList<String>();
							Pattern ptn1= Pattern.compile("\\P{M}\\p{M}*+");
							Matcher mchr1 = ptn1.matcher(dakutenArr[i]);
							while (mchr1.find()) {
								myList.add(mchr1.group());
							}
							eachChar = myList.get(0);
							if ((Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(eachChar))) {
								positionY = drawSpecial1Line(canvas, eachChar, positionY);
							} else {
								textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
								positionY += textBounds.height() - textBounds.bottom + SPACE_Y_WORD;
								canvas.drawText(eachChar, positionX, positionY, textShapePaint);
								positionY += textBounds.bottom;
							}
							//最後の文字も描画
							if ((Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(arrayListChars.get(i+1)))) {
								positionY = drawSpecial1Line(canvas, arrayListChars.get(i+1), positionY);
								continue;
							}
							eachChar = arrayListChars.get(i+1);
							textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
							positionY += textBounds.height() - textBounds.bottom + SPACE_Y_WORD;
							canvas.drawText(eachChar, positionX, positionY, textShapePaint);
							positionY += textBounds.bottom;
						}
					} else {
						// Grapheme i was already drawn as the second half of a joined pair.
						if (isSkipi && isDakuon[i-1]) {
							isSkipi = false;
							continue;
						}
						eachChar = arrayListChars.get(i);
						if ((Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(eachChar))) {
							positionY = drawSpecial1Line(canvas, eachChar, positionY);
							continue;
						}
						textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
						// The first grapheme keeps the starting baseline; later ones move down by
						// their height above the baseline plus SPACE_Y_WORD, after the previous
						// glyph's descent.
						if (i != 0) {
							positionY += textBounds.height() - textBounds.bottom + SPACE_Y_WORD;	//次文字から上は15加える
						}
						if (eachChar.equals(" ") || eachChar.equals("　")) {
							positionY += SPACES_32_CHAR;
						}
						canvas.drawText(eachChar, positionX, positionY, textShapePaint);
						positionY += textBounds.bottom;
					}
				}//inner if
				isSkipi = false;
			}//for

			tmpBmpTextUndrawn = cropTopBitmap(tmpBmpTextUndrawn, isWhiteTextColor);
			tmpBmpTextUndrawn = cropBottomBitmap(tmpBmpTextUndrawn, isWhiteTextColor);

			// The counts are used as crop margins, keeping that many blank columns beside the
			// text.
			int spaceBeforeChars = CustomTool.checkSpaceLeft(str);
			if (spaceBeforeChars > 0) {
				tmpBmpTextUndrawn = cropLeftBitmap(tmpBmpTextUndrawn, isWhiteTextColor, spaceBeforeChars);
			} else {
				tmpBmpTextUndrawn = cropLeftBitmap(tmpBmpTextUndrawn, isWhiteTextColor, 0);
			}
			int spaceAfterChars = CustomTool.checkSpaceRight(str);
			if (spaceAfterChars > 0) {
				tmpBmpTextUndrawn = cropRightBitmap(tmpBmpTextUndrawn, isWhiteTextColor, spaceAfterChars);
			} else {
				tmpBmpTextUndrawn = cropRightBitmap(tmpBmpTextUndrawn, isWhiteTextColor, 0);
			}
			return tmpBmpTextUndrawn;
		}//drawBigger2Chars1Line
		
		//各行の左右位置ずれ補正して引数の文字で２行描画。Align対応
		public Bitmap drawMultiple2Lines(Canvas canvas, 
											int currentIndex, 
											String paramSubString, 
											Bitmap tmpBmpTextUndrawn,
											SizeManager sizeU,
											SizeManager sizeL,
											int maxHeightOfLine0n, 
											String[] twoTextArr) {
			//テキスト全角英数字で２列
			textShapePaint.setTextAlign(Align.CENTER);
			//1文字ずつ濁点つき・濁点なし列挙。濁点付きに分解
			ArrayList<String> arrayListChars = new ArrayList<String>();
			Pattern ptn= Pattern.compile("\\P{M}\\p{M}*+");
			Matcher mchr= ptn.matcher(paramSubString);
			while (mchr.find()) {
				arrayListChars.add(mchr.group());
			}
			int charCounts = arrayListChars.size();
			textShapePaint.getTextBounds(paramSubString, 0, paramSubString.length(), textBoundsForLine);
			setTextSizeFromTextInfo();
			int maxWidthByLine = getMaxWidthInTextEvenEmpty(paramSubString);
			// setRealHeightOfLine keeps the larger of the stored and new values.
			setRealHeightOfLine(currentIndex, maxWidthByLine, sizeU, sizeL);
			float startX = getXPos2LinesVER(currentIndex, sizeU, sizeL);
			// Line length is one SPACE_Y_WORD per gap plus the summed glyph heights. For example,
			// 4 graphemes totalling 200 give 245.
			float totalLength = Math.abs(charCounts-1) * SPACE_Y_WORD + CustomTool.getSumHeightOfStringWithSpecialChar(paramSubString, textShapePaint);
			float realWidthByLine = getRealWidthByLine(currentIndex, sizeU, sizeL) + totalLength;
			setRealWidthOfLine(currentIndex, realWidthByLine, sizeU, sizeL);
			String eachChar = null;
			float firstCharHeight;
			// An empty line has no first grapheme, so 15 stands in for its height.
			if (charCounts > 0) {
				firstCharHeight = Math.max(maxHeightOfLine0n, CustomTool.getTextBoundHeightWithoutBottom(arrayListChars.get(0), textShapePaint));
			} else {
				firstCharHeight = 15;
			}
			float startY = 0;
			// Align 0 starts at the first glyph's height; 1 puts the line's middle at half the
			// shape width; 2 starts near the far end and draws backwards.
			switch (textInfo.align) {
			case 0:
				startY = firstCharHeight;
				break;
			case 1:	//中央揃え
				boolean isLongerLine = (twoTextArr[0].length() > twoTextArr[1].length() && currentIndex == 0)
						|| (twoTextArr[0].length() <= twoTextArr[1].length() && currentIndex == 1);
				// An empty line has no first element and draws nothing; 15 stands in as above.
				float firstCharBaseline = charCounts > 0 ? CustomTool.getTextBoundHeightWithoutBottom(arrayListChars.get(0), textShapePaint) : 15;
				// For example, width 1000, line length 245 and baseline 40 on the longer line give
				// 500 - 122.5 + 20 = 397.5.
				startY = (this.size.getWidth() / 2.0f) - (realWidthByLine / 2.0f) + (isLongerLine ? firstCharBaseline / 2.0f : firstCharBaseline);
				break;
			case 2:	//右揃え
				startY = this.size.getWidth() - maxHeightOfLine0n + firstCharHeight;
				break;
			}

			preHeight = 0;
			// Each glyph adds SPACE_Y_WORD after drawing and again before the next, so neighbours
			// sit 30 px apart beyond their heights.
			if (textInfo.align != 2) {
				for (int i = 0; i < charCounts; i++) {
					eachChar = arrayListChars.get(i);//2文字目以降も上から書いていく
					if ((Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(eachChar))) {//VER_SPECIALの時
						startY = drawSpecial2Lines(canvas, eachChar, currentIndex, startY, sizeU, sizeL);
					} else {
						textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
						// preHeight tracks the tallest glyph so far in this line.
						if (preHeight == 0 || preHeight < textBounds.height()) {
							preHeight = textBounds.height();
						}
						if (i != 0) {
							startY += Math.max(preHeight, textBounds.height()) - textBounds.bottom + SPACE_Y_WORD;
						}
						if (eachChar.trim().isEmpty()) {
							startY += SPACES_32_CHAR;
						}
						canvas.drawText(eachChar, startX, startY, textShapePaint);
						startY += SPACE_Y_WORD;//次の文字も15プラス
					}
				}//innerfor
			} else {
				//右揃えは最後の文字から上へ書いていく
				boolean isPrevSpecial = false;
				// Draws from the last grapheme backwards, moving each baseline up by the gap;
				// after a special character the gap also covers its width, held in preHeight.
				for (int i = charCounts - 1; i >= 0; i--) {
					eachChar = arrayListChars.get(i);
					if ((Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(eachChar))) {//VER_SPECIALの時
						textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
						float positionY = startY - (i != charCounts - 1
								? textBounds.height() - textBounds.bottom + 30
								: textBounds.height() - textBounds.bottom + 55);
						if (eachChar.trim().isEmpty()) {
							positionY -= SPACES_32_CHAR;
						}
						float endY = drawSpecial2Lines2(canvas, eachChar, currentIndex, positionY - SPACE_Y_WORD, sizeU, sizeL);
						preHeight = textBounds.width();
						startY = endY - SPACE_Y_WORD;
						isPrevSpecial = true;
					} else {
						textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
						float gap;
						if (i == charCounts - 2 && isPrevSpecial) {
							gap = preHeight - textBounds.bottom + SPACE_Y_WORD;
						} else if (i != charCounts - 2 && isPrevSpecial) {
							gap = textBounds.height() + preHeight - textBounds.bottom + SPACE_Y_WORD;
						} else {
							gap = Math.max(preHeight, textBounds.height()) - textBounds.bottom + SPACE_Y_WORD;
						}
						float positionY = startY - gap;
						if (eachChar.trim().isEmpty()) {
							positionY -= SPACES_32_CHAR;
						}
						canvas.drawText(eachChar, startX, positionY, textShapePaint);
						preHeight = textBounds.height();
						startY = positionY - SPACE_Y_WORD;
						isPrevSpecial = false;
					}
				}
			}
			//クロップ
			sizeU.getHeight();
			sizeL.getHeight();
			getYCrop2LinesVER(sizeU, sizeL);
			// Returns null when the longest measured line length is not positive.
			if (!(getCropAreaVER(sizeU, sizeL) > 0)) {
				tmpBmpTextUndrawn = null;
			} else {
				// An empty line skips cropping and returns the scratch bitmap whole; the bottom is
				// kept when the whole text is empty.
				if (charCounts > 0) {
					// 高さをトリミングしたい場合
					tmpBmpTextUndrawn = cropTopBitmap(tmpBmpTextUndrawn, isWhiteTextColor);
					//テキストが空の場合は下では切らない
					if (!TextUtils.isEmpty(textInfo.text)) {
						tmpBmpTextUndrawn = cropBottomBitmap(tmpBmpTextUndrawn, isWhiteTextColor);
					}
					tmpBmpTextUndrawn = cropLeftBitmap(tmpBmpTextUndrawn, isWhiteTextColor, 0);
					tmpBmpTextUndrawn = cropRightBitmap(tmpBmpTextUndrawn, isWhiteTextColor, 0);
				}
			}
			return tmpBmpTextUndrawn;
		}//drawMultiple2Lines

		/**
		 * Returns the width of sizes[line], or 0 when line is out of range; the helpers below
		 * address a line the same way.
		 */
		public float getRealWidthByLine(int line, SizeManager... sizes) {
			for (int i = 0, sizesLength = sizes.length; i < sizesLength; i++) {
				SizeManager s = sizes[i];
				if (line == i) {
					return s.getWidth();
				}
			}
			
			return 0;
		}
		
		public void setRealWidthOfLine(int line, float newWidth, SizeManager... sizes) {
			for (int i = 0, sizesLength = sizes.length; i < sizesLength; i++) {
				SizeManager s = sizes[i];
				if (line == i) {
					s.setWidth(newWidth);
				}
			}
		}
		
		public void minusRealWidthOfLine(int line, float newWidth, SizeManager... sizes) {
			for (int i = 0, sizesLength = sizes.length; i < sizesLength; i++) {
				SizeManager s = sizes[i];
				if (line == i) {
					s.setWidth(s.getWidth() - newWidth);
				}
			}
		}
		
		/**
		 * Height only grows, since the larger of stored and new is kept.
		 */
		public void setRealHeightOfLine(int line, float newHeight, SizeManager... sizes) {
			for (int i = 0, sizesLength = sizes.length; i < sizesLength; i++) {
				SizeManager s = sizes[i];
				if (line == i) {
					s.setHeight(Math.max(s.getHeight(), newHeight));
				}
			}
		}
		
		// x position of a vertical text line when the shape holds 2 lines
		public float getXPos2LinesVER(int line, SizeManager s1, SizeManager s2) {
			float startX = 0;
			
			if (line == 1) {
				startX += (float) (size.getHeight() * 0.5) - size.getHeight() * 0.2f;
			}
			else {
				startX += (float) ((size.getHeight() + 50) * 0.5);
			}
			
			return startX;
		}
		
		// x position of a vertical text line when the shape holds 3 lines
		public float getXPos3LinesVER(int line, SizeManager s1, SizeManager s2, SizeManager s3) {
			float startX = 0;
			
			if (line == 2) {
				startX += (float) (size.getHeight() * 0.5) - size.getHeight() * 0.1f;
			}
			else if (line == 1) {
				startX += (float) (size.getHeight() * 0.5);
			}
			else {
				startX += (float) (size.getHeight() * 0.5) + size.getHeight() * 0.1f;
			}
			
			return startX;
		}
		
		//crop vertical
		
		public int getXRightCropVER(SizeManager... sizes) {
			// Shape width minus the longest line length.
			float max = 0;
			for (SizeManager s : sizes) {
				max = Math.max(max, s.getWidth());
			}
			
			return (int) (size.getWidth() - max);
		}
		
		/**
		 * Left offset that centres the longest line in the shape width. For example, width 1000
		 * and longest 400 give 300.
		 */
		public int getXCenterCropVER(SizeManager... sizes) {
			float max = 0;
			for (SizeManager s : sizes) {
				max = Math.max(max, s.getWidth());
			}
			
			return (int) (size.getWidth() / 2 - max / 2);
		}
		
		public int getYCrop2LinesVER(SizeManager s1, SizeManager s2) {
			// For example, height 400 with line heights 60 and 80 gives 300 - 40 - 12 - 60 - 2 =
			// 186.
			return (int) (size.getHeight() * 0.75f - s2.getHeight() / 2 - SPACE_LINE_VERTICAL - s1.getHeight()) - 2;
		}
		
		public int getYCrop3LinesVER(SizeManager s1, SizeManager s2, SizeManager s3) {
			return (int) (size.getHeight() * 0.8333333f - s3.getHeight() / 2 - SPACE_LINE_VERTICAL - s2.getHeight() - SPACE_LINE_VERTICAL - s1.getHeight());
		}
		
		public int getCropAreaVER(SizeManager... sizes) {
			// Longest line length truncated to int; 0 means no line was measured.
			float result = 0.f;
			for (SizeManager s : sizes) {
				result = Math.max(result, s.getWidth());
			}
			
			return (int) result;
		}
		
	////////////////////////////////////////////////////////////// Custom functions **
		
		public Bitmap drawMultiple3Lines(Canvas canvas, int line, String text, Bitmap croppedBM, SizeManager s1, SizeManager s2, SizeManager s3, int spacing) {
			
			textShapePaint.setTextAlign(Paint.Align.CENTER);
			// read by char
			ArrayList<String> strArr = new ArrayList<>();
			Pattern ptn = Pattern.compile("\\P{M}\\p{M}*+");
			Matcher matcher = ptn.matcher(text);
			while (matcher.find()) {
				strArr.add(matcher.group());
			}
			
			int lenghtStrArr = strArr.size();
			
			// Draw and measure
			float xTextPos, yTextPos = 0;
			String lastStr;
			textShapePaint.getTextBounds(text, 0, text.length(), textBoundsForLine);
			// reapply the font size stored in the text info
			setTextSizeFromTextInfo();
			setRealHeightOfLine(line, getMaxWidthInTextEvenEmpty(text), s1, s2, s3);
			
			xTextPos = getXPos3LinesVER(line, s1, s2, s3);
			
			// total length of the line, with 15px between chars
			int defaultMinTotalHeight = Math.abs(lenghtStrArr - 1) * SPACE_Y_WORD;
			float totalHeightOfStr = CustomTool.getSumHeightOfStringWithSpecialChar(text, textShapePaint) + defaultMinTotalHeight;
			totalHeightOfStr += getRealWidthByLine(line, s1, s2, s3);
			
			setRealWidthOfLine(line, totalHeightOfStr, s1, s2, s3);
			
			//get first word
			float firstWord = lenghtStrArr > 0 ? Math.max(spacing, CustomTool.getTextBoundHeightWithoutBottom(strArr.get(0), textShapePaint)) : 15;
			switch (textInfo.align) {
				case 0:
					yTextPos = 0; // default
					yTextPos += firstWord;
					break;
				case 1:
					yTextPos = 0; // default
					yTextPos += firstWord;
					// For example, width 1000, length 300 and first glyph 40 start at 40 + 350 =
					// 390.
					yTextPos += size.getWidth() / 2 - totalHeightOfStr / 2;
					break;
				case 2:
					yTextPos = 0; // default
					yTextPos += firstWord;
					yTextPos += size.getWidth() - spacing;
					break;
			}
			
			// right alignment draws from the last char backwards
			preHeight = 0;
			if (textInfo.align != 2) {
				for (int i = 0; i < lenghtStrArr; i++) {
					lastStr = strArr.get(i);
					List<String> listStringVerticalSpecial = Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR);
					
					// if meet with special char (<space> if need)
					if (listStringVerticalSpecial.contains(lastStr)) {
						yTextPos = drawSpecial3Lines(canvas, lastStr, line, yTextPos, s1, s2, s3);
					}
					else {
						textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
						// preHeight is set to this glyph's own height first, so the Math.max below
						// always equals that height.
						preHeight = textBounds.height(); // for last string
						
						// Each glyph adds SPACE_Y_WORD before and after, as in drawMultiple2Lines.
						if (i != 0) {
							yTextPos += (float) (Math.max(preHeight, textBounds.height()) - textBounds.bottom + SPACE_Y_WORD);
						}
						
						// compensate for space char
						if (lastStr.trim().isEmpty()) {
							yTextPos += SPACES_32_CHAR;
						}
						
						canvas.drawText(lastStr, xTextPos, yTextPos, textShapePaint);
						yTextPos += SPACE_Y_WORD;
					}
				}
			}
			else {
				boolean meetSpecialLastTime = false;
				for (int i = lenghtStrArr - 1; i >= 0; i--) {
					lastStr = strArr.get(i);
					List<String> listStringVerticalSpecial = Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR);
					
					// if meet with special char (<space> if need)
					if (listStringVerticalSpecial.contains(lastStr)) {
						textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
						// Walking backwards, a special character reserves 55 px beyond its height
						// at the last position and 30 px elsewhere.
						yTextPos += -(i != lenghtStrArr - 1 ? (textBounds.height() - textBounds.bottom + 30) : (textBounds.height() - textBounds.bottom + 55));
						
						// compensate for space char
						if (lastStr.trim().isEmpty()) {
							yTextPos -= SPACES_32_CHAR;
						}
						
						yTextPos -= SPACE_Y_WORD;
						yTextPos = drawSpecial3Lines2(canvas, lastStr, line, yTextPos, i == lenghtStrArr - 1, s1, s2, s3);
						
						preHeight = textBounds.width();
						yTextPos -= SPACE_Y_WORD;
						meetSpecialLastTime = true;
					}
					else {
						textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
						
						float minusYTextPOs;
						// The gap depends on whether a special character was drawn just before.
						if (i == lenghtStrArr - 2 && meetSpecialLastTime) {
							minusYTextPOs = textBounds.height() - textBounds.bottom;
						}
						else {
							minusYTextPOs = i != lenghtStrArr - 1 && meetSpecialLastTime
									? textBounds.height() + preHeight - textBounds.bottom + SPACE_Y_WORD
									: Math.max(preHeight, textBounds.height()) - textBounds.bottom;
						}
						yTextPos += -(minusYTextPOs);
						
						// compensate for space char
						if (lastStr.trim().isEmpty()) {
							yTextPos -= SPACES_32_CHAR;
						}
						
						canvas.drawText(lastStr, xTextPos, yTextPos, textShapePaint);
						preHeight = textBounds.height(); // for last string
						
						yTextPos -= SPACE_Y_WORD;
						meetSpecialLastTime = false;
					}
				}
			}
			
			// Crop
			int cropArea = getCropAreaVER(s1, s2, s3);
			boolean isWhite = this.isWhiteTextColor;
			// A positive crop area crops the shared scratch bitmap like the two-line case;
			// otherwise null is returned.
			if (cropArea > 0) {
				if (lenghtStrArr > 0) {
					croppedBM = DrawTextViewBorder.cropTopBitmap(croppedBM, isWhite);
					if (!TextUtils.isEmpty(textInfo.text)) {
						croppedBM = DrawTextViewBorder.cropBottomBitmap(croppedBM, isWhite);
					}
					croppedBM = DrawTextViewBorder.cropLeftBitmap(croppedBM, isWhite, 0);
					croppedBM = DrawTextViewBorder.cropRightBitmap(croppedBM, isWhite, 0);
				}
			}
			else {
				return null;
			}
			
			return croppedBM;
		}
		
		/**
		 * Draws a listed special character turned 90 degrees against the other glyphs. After
		 * rotate(90) the canvas is back on the bitmap's axes shifted down by the bitmap height H,
		 * so (x, y) lands at bitmap (x, H + y); the incoming position along the line becomes x.
		 * Returns the position after the character's advance, with alignment and rotation
		 * restored.
		 */
		public float drawSpecial3Lines(Canvas canvas, String lastStr, int line, float yTextPos, SizeManager... sizes) {
			canvas.rotate(90F);
			textShapePaint.setTextAlign(Paint.Align.LEFT);
			textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
			float xTextPos = yTextPos;
			
			switch (line) {
				case 2:
					yTextPos = -(float) (size.getHeight() * 0.5) + size.getHeight() * 0.13f;
					break;
				case 1:
					yTextPos = -(float) (size.getHeight() * 0.5) + size.getHeight() * 0.03f;
					break;
				case 0:
					yTextPos = -(float) (size.getHeight() * 0.5) - size.getHeight() * 0.07f;
					break;
				default:
					yTextPos = 0;
					break;
			}
			
			canvas.drawText(lastStr, xTextPos, yTextPos, textShapePaint);
			float widthOfChar = textShapePaint.measureText(lastStr);
			
			xTextPos = xTextPos + widthOfChar; // For next
			textShapePaint.setTextAlign(Paint.Align.CENTER);
			canvas.rotate(-90F);
			
			return xTextPos;
		}
		
		/**
		 * Backward variant for align 2: the character is drawn back by preHeight, or by half of it
		 * when it is the line's last character.
		 */
		public float drawSpecial3Lines2(Canvas canvas, String lastStr, int line, float yTextPos, boolean lastStringExist, SizeManager... sizes) {
			canvas.rotate(90F);
			textShapePaint.setTextAlign(Paint.Align.LEFT);
			textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
			float xTextPos = yTextPos;
			
			switch (line) {
				case 2:
					yTextPos = -(float) (size.getHeight() * 0.5) + size.getHeight() * 0.13f;
					break;
				case 1:
					yTextPos = -(float) (size.getHeight() * 0.5) + size.getHeight() * 0.03f;
					break;
				case 0:
					yTextPos = -(float) (size.getHeight() * 0.5) - size.getHeight() * 0.07f;
					break;
				default:
					yTextPos = 0;
					break;
			}
			
			// draw backward
			canvas.drawText(lastStr, xTextPos - (lastStringExist ? (float) preHeight / 2.0f : preHeight), yTextPos, textShapePaint);
			float widthOfChar = textShapePaint.measureText(lastStr);
			
			xTextPos = xTextPos + widthOfChar; // For next
			textShapePaint.setTextAlign(Paint.Align.CENTER);
			canvas.rotate(-90F);
			
			return xTextPos;
		}
		
		public float drawSpecial2Lines(Canvas canvas, String lastStr, int line, float xTextPos, SizeManager... sizes) {
			canvas.rotate(90F);
			textShapePaint.setTextAlign(Paint.Align.LEFT);
			textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
			if (line == 1) {
				float yTextPos = -(float) (size.getHeight() * 0.5) + size.getHeight() * 0.25f;
				canvas.drawText(lastStr, xTextPos, yTextPos, textShapePaint);
			}
			else {
				float yTextPos = -(float) ((size.getHeight() + 50) * 0.5) + size.getHeight() * 0.05f;
				canvas.drawText(lastStr, xTextPos, yTextPos, textShapePaint);
			}
			
			float widthOfChar = textShapePaint.measureText(lastStr);
			xTextPos = xTextPos + widthOfChar;
			textShapePaint.setTextAlign(Paint.Align.CENTER);
			canvas.rotate(-90F);
			
			return xTextPos;
		}
		
		/**
		 * Backward variant of drawSpecial2Lines: the character is drawn back by preHeight.
		 */
		public float drawSpecial2Lines2(Canvas canvas, String lastStr, int line, float xTextPos, SizeManager... sizes) {
			canvas.rotate(90F);
			textShapePaint.setTextAlign(Paint.Align.LEFT);
			textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
			if (line == 1) {
				float yTextPos = -(float) (size.getHeight() * 0.5) + size.getHeight() * 0.25f;
				canvas.drawText(lastStr, xTextPos - preHeight, yTextPos, textShapePaint);
				Log.d("TAG", "drawMultiple2Lines: lastStr " + lastStr + "xTextPos" + xTextPos + " yTextPos " + yTextPos);
			}
			else {
				float yTextPos = -(float) ((size.getHeight() + 50) * 0.5) + size.getHeight() * 0.05f;
				canvas.drawText(lastStr, xTextPos - preHeight, yTextPos, textShapePaint);
				Log.d("TAG", "drawMultiple2Lines: lastStr " + lastStr + "xTextPos" + xTextPos + " yTextPos " + yTextPos);
			}
			
			float widthOfChar = textShapePaint.measureText(lastStr);
			xTextPos = xTextPos + widthOfChar;
			textShapePaint.setTextAlign(Paint.Align.CENTER);
			canvas.rotate(-90F);
			
			return xTextPos;
		}
		
		// draws a special char of a single vertical line, rotated by 90 degrees
		public float drawSpecial1Line(Canvas canvas, String lastStr, float xTextPos) {
			canvas.rotate(90F);
			
			textShapePaint.setTextAlign(Paint.Align.LEFT);
			// The listed dash, dot, arrow and tilde marks are centred on the line's middle row and
			// advance by their width plus SPACE_Y_WORD; any other special advances only by its
			// bounds height.
			switch (lastStr) {
				case "‥":
				case "…":
				case "−":
				case "・":
				case "ー":
				case "←":
				case "→":
				case "～":
				case "〜":
				case "＝":
					textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
					canvas.drawText(lastStr, xTextPos, -(float) (size.getHeight() / 2 - textBounds.height() / 2.0f + textBounds.bottom), textShapePaint);
					float widthOfChar = textShapePaint.measureText(lastStr);
					xTextPos = xTextPos + (widthOfChar + SPACE_Y_WORD); // For next
					break;
				default:
					textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
					canvas.drawText(lastStr, xTextPos, -(float) (size.getHeight() / 2 - textBounds.height() / 2.0f + 12), textShapePaint);
					xTextPos = xTextPos + textBounds.height();
					break;
			}
			
			textShapePaint.setTextAlign(Paint.Align.CENTER);
			canvas.rotate(-90F);
			
			return xTextPos;
		}
		
		/**
		 * Rebuilds the four handles from the corner and size; it must follow any change to either,
		 * as hit-testing and drawing read ball directly. For example, corner (10, 20) and size
		 * 100x50 give (10, 20), (10, 70), (110, 20) and (110, 70).
		 */
		public void initBall() {
			int x = cornerPoint0.x;
			int y = cornerPoint0.y;
			
			Point P0 = new Point(); // left top
			P0.x = x;
			P0.y = y;
			
			Point P1 = new Point(); // left bottom
			P1.x = x;
			P1.y = (int) size.getHeight() + y;
			
			Point P2 = new Point(); // right top
			P2.x = (int) size.getWidth() + x;
			P2.y = y;
			
			Point P3 = new Point(); // right bottom
			P3.x = x + (int) size.getWidth();
			P3.y = y + (int) size.getHeight();
			
			ball.clear();
			ball.add(P0);
			ball.add(P1);
			ball.add(P2);
			ball.add(P3);
		}
		
		/**
		 * Compound assignment narrows to int, so fractions are dropped: x 10 with offset 0.7 stays
		 * 10.
		 */
		public void setOffset(float offsetX, float offsetY) {
			this.cornerPoint0.x += offsetX;
			this.cornerPoint0.y += offsetY;
			
			initBall();
		}
		
		public SizeManager getSize() {
			return size;
		}
		
		public void setSize(SizeManager size) {
			this.size = size;
		}
		
		public float getTextSizeTextInfo() {
			return this.textInfo.fontSizePxNew;
		}
		
		/**
		 * Applies the shape's font with textInfo.textStyle; a null font leaves the paint
		 * unchanged.
		 */
		public void setTextPaintFontFamily() {
			Typeface fontTypeFaceTmp = getTypefaceOfShape();
			if (fontTypeFaceTmp == null)
				return;
			
			Typeface fontTypeFace = Typeface.create(fontTypeFaceTmp, textInfo.textStyle);
			textShapePaint.setTypeface(fontTypeFace);
		}
		
		/**
		 * setBoldItalic
		 *
		 * @param isBold
		 **/
		public void setBoldItalic(boolean isBold) {
			// toggle bold: +1 to set, -1 to clear
			if (isBold) {
				// textStyle uses the Typeface bit values, bold 1 and italic 2; after applying, it
				// is read back from the created typeface so it matches the style that typeface
				// reports.
				textInfo.textStyle += (textShapePaint.getTypeface().isBold() ? -1 : 1);
			}
			else { // toggle italic: +2 to set, -2 to clear
				textInfo.textStyle += (textShapePaint.getTypeface().isItalic() ? -2 : 2);
			}
			
			//update to set text paint
			setTextPaintFontFamily();
			// set text style for text info style
			textInfo.textStyle = textShapePaint.getTypeface().getStyle();
		}
		
		/**
		 * setUnderLine
		 *
		 **/
		public void setUnderline() {
			// Flips the paint's underline and mirrors the new state into textInfo.
			textShapePaint.setUnderlineText(!textShapePaint.isUnderlineText());
			textInfo.underline = textShapePaint.isUnderlineText();
		}
		
		/**
		 * Returns the widest line and stores its index in maxLineOrder; ties keep the earlier
		 * line.
		 */
		public String findMaxLine() {
			String[] lines = textInfo.text.split("\\r?\\n");
			int posIndex = 0;
			float maxWidthText = 0;
			Paint paint = textShapePaint;
			String string = this.textInfo.text;
			String[] lines1 = string.split("\\r?\\n");
			int countLine = lines1.length;
			Rect bounds = new Rect();
			for (int i = 0; i < countLine; i++) {
				paint.getTextBounds(lines1[i], 0, lines1[i].length(), bounds);
				// checkSpaceInHeadAndTail picks whether a line is compared by advance width or by bound width.
				if (CustomTool.checkSpaceInHeadAndTail(lines1[i])) {
					if (paint.measureText(lines1[i]) > maxWidthText) {
						maxWidthText = paint.measureText(lines1[i]);
						posIndex = i;
					}
				}
				else {
					if (bounds.width() > maxWidthText) {
						maxWidthText = bounds.width();
						posIndex = i;
					}
				}
			}
			
			this.maxLineOrder = posIndex;
			
			return lines[posIndex];
		}
		
		// widest char bound in the text, 50 when there is none
		public int getMaxWidthInTextEvenEmpty(String text) {
			int defaultMaxWidth = CustomTool.findMaxWidthOfInTextBound(text, textShapePaint);
			if (defaultMaxWidth > 0) {
				return defaultMaxWidth;
			}
			return 50;
		}
		
		/**
		 * saveFontSizeFromShapeSize
		 * get Size of text is matched with shape size and save auto after
		 **/
		public void saveFontSizeFromShapeSize() {
			String[] lines = textInfo.text.split("\\r?\\n");
			float fontSizePx;
			
			// Fits to the box width using line maxLineOrder, which must be a valid index into the
			// split text.
			if (textInfo.rotate) {
				fontSizePx = CustomTool.getFitTextSizeVertical(textShapePaint, size.getWidth(), lines[maxLineOrder]);
			}
			else {
				fontSizePx = CustomTool.getFitTextSizeHorizontal(textShapePaint, size.getWidth(), lines[maxLineOrder]);
			}
			
			// Sizes outside MIN_TEXT_SIZE_PX to MAX_TEXT_SIZE_PX are discarded and the old size
			// stays.
			if (fontSizePx < DefineClass.MIN_TEXT_SIZE_PX) {
				return;
			}
			else if (fontSizePx > DefineClass.MAX_TEXT_SIZE_PX) {
				return;
			}
			
			saveTextSizeTextInfo(fontSizePx);
			setTextSizeFromTextInfo();
		}
		
		// save font size auto to text size
		public void saveTextSizeTextInfo(float textSize) {
			textInfo.fontSizePxNew = textSize;
		}
		
		/**
		 * setTextSize
		 **/
		public void setTextSizeFromTextInfo() {
			textShapePaint.setTextSize(textInfo.fontSizePxNew);
		}
		
		// font of shape
		public Typeface getTypefaceOfShape() {
			// fall back to the first font when the index is out of range
			if (textInfo.fontName < 0 || textInfo.fontName >= DefineClass.FONT_DATA_ARR.size()) {
				textInfo.fontName = 0;
			}
			
			// For language codes 0, 2 and 3 every index, including 0, loads the listed font file;
			// other languages use the platform sans serif with the shape's style for index 0.
			switch (CustomTool.getLang()) {
				case 0:
				case 2:
				case 3: {
					FontData fontDataNow = DefineClass.FONT_DATA_ARR.get(textInfo.fontName);
					Typeface typeFaceTmp;
					if (fontDataNow.isCustomFont) {
						typeFaceTmp = Typeface.createFromAsset(CustomTool.getDefaultContext().getAssets(), "font/" + fontDataNow.filename);
					}
					else {
						typeFaceTmp = Typeface.createFromFile("/system/fonts/" + fontDataNow.filename);
					}
					return typeFaceTmp;
				}
			}
			
			//lang support other
			int fontIndex = textInfo.fontName;
			if (fontIndex == 0) {
				return Typeface.create(Typeface.SANS_SERIF, textInfo.textStyle);
			}
			else {
				FontData fontDataNow = DefineClass.FONT_DATA_ARR.get(fontIndex);
				Typeface typeFaceTmp;
				if (fontDataNow.isCustomFont) {
					typeFaceTmp = Typeface.createFromAsset(CustomTool.getDefaultContext().getAssets(), "font/" + fontDataNow.filename);
				}
				else {
					typeFaceTmp = Typeface.createFromFile("/system/fonts/" + fontDataNow.filename);
				}
				return typeFaceTmp;
			}
		}
		
		/**
		 * Line counts outside 1 to 3 fall back to the one-line default.
		 */
		public float getDefaultFont() {
			switch (linesInShape) {
				case 1:
					return DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1;
				case 2:
					return DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_2;
				case 3:
					return DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_3;
				default:
					return DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1;
			}
		}
} //class ResizeableShapeClass
	
	/**
	 * Below 500 px of screen width the handle is 5% of the width and the minimum shape 10%; up to
	 * 800 px they are 23 and 46; wider screens get 50 and 100. For example, 480 px gives 24 and
	 * 48. closeBitmap must already be loaded.
	 */
	public void setDefaultDiameter() {
		if (DefineClass.SCREEN_WIDTH < 500) {
			shapeDiameter = DefineClass.SCREEN_WIDTH * 0.05f;
			minShapeWidth = DefineClass.SCREEN_WIDTH * 0.1f;
			
		}
		else if (DefineClass.SCREEN_WIDTH <= 800) {
			shapeDiameter = 23;
			minShapeWidth = 46;
		}
		else {
			shapeDiameter = 50;
			minShapeWidth = 100;
		}
		minShapeHeight = minShapeWidth;

		closeBitmap = Bitmap.createScaledBitmap(closeBitmap, (int) shapeDiameter, (int) shapeDiameter, false);
	}
	
	// フレームを適用
		public void setFrameBitmap(Bitmap leftFrame, Bitmap centerFrame, Bitmap rightFrame) {
			if (leftFrameImg != null) {
				leftFrameImg.recycle();
				leftFrameImg = null;
			}
			if (centerFrameImg != null) {
				centerFrameImg.recycle();
				centerFrameImg = null;
			}
			if (rightFrameImg != null) {
				rightFrameImg.recycle();
				rightFrameImg = null;
			}

			leftFrameImg = leftFrame;
			centerFrameImg = centerFrame;
			rightFrameImg = rightFrame;
		}

		public void setFrameURL(String left, String center, String right) {
			leftURL = left;
			centerURL = center;
			rightURL = right;
		}
		
		/**
		 * Inverse of getLimitToShow: writes the live counters into the template before it is
		 * serialised.
		 */
		public void setLimitToSaveDb(){
			templateInfo.templateLimitEmoji = limitEmoji;
			templateInfo.templateLimitPortrait = limitPortrait;
			templateInfo.templateLimitPictureCamera = limitPictureCamera;
			templateInfo.templateLimitBorder = limitBorder;
			templateInfo.templateLimitTimestamp = limitTimestamp;
			templateInfo.templateLimitText = limitText;
		}
		/** 텍스트모양에 색깔을 칠함 */
		public void setTextColor(ResizeableShapeClass rsc) {
			if (rsc.isWhiteTextColor) {
				rsc.textShapePaint.setColor(Color.WHITE);
			} else {
				rsc.textShapePaint.setColor(Color.BLACK);
			}
		}
		
		/**
		 * The minimum shape size becomes twice the diameter, and closeBitmap is rescaled from its
		 * current scaled bitmap.
		 */
		public void setTouchAreaDiameter(int diameterPx){
			shapeDiameter = diameterPx;
			minShapeWidth = minShapeHeight = diameterPx * 2;
			closeBitmap = Bitmap.createScaledBitmap(closeBitmap, (int) shapeDiameter, (int) shapeDiameter, false);
			this.invalidate();
		}
		
		// 縦書き<->横書き
		public void setVerticalToShape(boolean isVer) {
			ResizeableShapeClass currentActiveShape = getActiveShape();
			if (currentActiveShape.currentTextOrImage == TextOrImgEnum.TEXT) {
				currentActiveShape.textInfo.rotate = isVer;	
				if(isVer){//Rotate : (1)横 → 縦
					drawTextToBitmapVerticalShare(currentActiveShape, null);					
				}else{//Rotate : (2)縦 → 横				
					drawTextToBitmapHoriShareNEW(currentActiveShape, null);					
				} 
			
			} else {
				float tempWidth = currentActiveShape.size.width;// 回転後の幅
				currentActiveShape.size.width = currentActiveShape.size.height;
				currentActiveShape.size.height = tempWidth;
				currentActiveShape.isImageRotate = isVer;
				currentActiveShape.initBall();
			}
			this.invalidate();

		}

		/**
		 * Writes the frame type and URLs into the template; the URLs stay empty when no left URL
		 * is set, and leftURL must be non-null.
		 */
		public void settingFrame() {
			templateInfo.frame = frameType;
			templateInfo.leftURL = "";
			templateInfo.centerURL = "";
			templateInfo.rightURL = "";
			if (leftURL.length() > 0) {
				templateInfo.leftURL = leftURL.replace("border/", "");
				templateInfo.centerURL = centerURL.replace("border/", "");
				templateInfo.rightURL = rightURL.replace("border/", "");
			}
		}

		// 이전 디자인 지원 --글씨 크기조정
		public void supportOldDesignFontSize() {
			for (ResizeableShapeClass rsc : shapeArray) {
				if (rsc.currentTextOrImage == TextOrImgEnum.TEXT && rsc.textInfo != null) {
					// Only shapes without a positive fontSizePxNew are filled, from the stored
					// per-line-count pixel size or SP_TO_PX_22 when that is zero.
					if (!(rsc.textInfo.fontSizePxNew > 0)) {
						// 既存ファイルを開く場合
						float fs1;
						float fs2;
						float fs3;
						if (rsc.textInfo.fontSize1Line > 0) {
							fs1 = rsc.textInfo.fontSize1Line;
						} else {
							fs1 = DefineClass.SP_TO_PX_22;
						}
						if (rsc.textInfo.fontSize2Lines > 0) {
							fs2 = rsc.textInfo.fontSize2Lines;
						} else {
							fs2 = DefineClass.SP_TO_PX_22;
						}
						if (rsc.textInfo.fontSize3Lines > 0) {
							fs3 = rsc.textInfo.fontSize3Lines;
						} else {
							fs3 = DefineClass.SP_TO_PX_22;
						}
						switch (rsc.linesInShape) {
						case 1:

							rsc.textInfo.fontSizePxNew = fs1;

							break;
						case 2:

							rsc.textInfo.fontSizePxNew = fs2;
							break;
						case 3:

							rsc.textInfo.fontSizePxNew = fs3;
							break;
						}

					}
				}

			}
		}
		
		/**
		 * Values other than 0 and 1 become 2, then the active shape is re-rendered in its current
		 * direction.
		 */
		public void updateAlign(int alignId) {
			ResizeableShapeClass shape = getActiveShape();
			if (alignId == 0) {
				shape.textInfo.align = 0;	
			} else if (alignId == 1) {
				shape.textInfo.align = 1;
			} else {
				shape.textInfo.align = 2;
			}
		
			if(shape.textInfo.rotate){
				drawTextToBitmapVerticalShare(shape, null); 				
			}else{				
				drawTextToBitmapHoriShareNEW(shape, null);
			}			
			this.invalidate();
		}
		
		/**
		 * Applies bold, italic or underline to the active shape and re-renders it in its current
		 * direction.
		 */
		public void updateDrawDecor(TextDecor.TextDecorEnum id) {
			ResizeableShapeClass currentActiveShape = getActiveShape();
			switch (id) {
			case BOLD:
				currentActiveShape.setBoldItalic(true);
				break;

			case ITALIC:
				currentActiveShape.setBoldItalic(false);
				break;

			case UNDERLINE:
				currentActiveShape.setUnderline();
				break;

			default:
				LogUtil.LogI("Default...");
				break;
			}
			if(currentActiveShape.textInfo.rotate){
				drawTextToBitmapVerticalShare(currentActiveShape, null); 				
			}else{				
				drawTextToBitmapHoriShareNEW(currentActiveShape, null);
			}			
			this.invalidate();
		}
		
		/**
		 * fontCase is an index into FONT_DATA_ARR; getTypefaceOfShape resets an out-of-range index
		 * to 0.
		 */
		public void updateFontFamily(int fontCase) {
			ResizeableShapeClass currentActiveShape = getActiveShape();
			currentActiveShape.textInfo.fontName = fontCase;
			currentActiveShape.setTextPaintFontFamily();
			
			if(currentActiveShape.textInfo.rotate){
				drawTextToBitmapVerticalShare(currentActiveShape, null); 				
			}else{				
				drawTextToBitmapHoriShareNEW(currentActiveShape, null);
			}
			this.invalidate();
		}
		// updateFontSize : 글자크기 바꾸면서 해당 객체에 바꾸는 순간 새로 그려줌
		public float updateFontSize(float changeFontSizePx, boolean isPlus) {
			ResizeableShapeClass currentActiveShape = getActiveShape();
			float oldFontPx = currentActiveShape.getTextSizeTextInfo();
			float preSize = changeFontSizePx + oldFontPx;
			currentActiveShape.saveTextSizeTextInfo(preSize);
			currentActiveShape.setTextSizeFromTextInfo();
			float newFontPx = currentActiveShape.getTextSizeTextInfo();
			float width = CustomTool.getFitTextWidth(currentActiveShape.size, newFontPx, oldFontPx);
			float height;
			if (currentActiveShape.size.getWidth() > currentActiveShape.size.getHeight()) {
				height = width / currentActiveShape.aspectRatio;
			} else {
				height = width * currentActiveShape.aspectRatio;
			}
			currentActiveShape.size.set(width, height);
			currentActiveShape.initBall();
			
			this.invalidate();
			return preSize;
		}
		
		/**
		 * Resizes the active shape to the bitmap's pixel size and stores pictureUrl in its
		 * TextInfo, which must exist, as addImageObj creates it for SPACE shapes.
		 */
		public void updateSpaceObj(Bitmap spaceObj, String pictureUrl) {
			ResizeableShapeClass shape = getActiveShape();
			shape.size.setWidth(spaceObj.getWidth());
			shape.size.setHeight (spaceObj.getHeight());
			shape.insertImg = spaceObj;
			shape.textInfo.text = pictureUrl;
			shape.initBall();
			this.invalidate();
		}
	
		/**
		 * Applies the same line padding and rejoining as addTextObj to the active shape, then
		 * re-renders it at its stored font size; a text with no lines leaves the shape unchanged.
		 */
		public void updateTextObj(String text) {
			ResizeableShapeClass currentShape = getActiveShape();

			ArrayList<String> tempArray = new ArrayList<String>();
			int lineNumber = CustomTool.countLines(text);
			String lineTexts[] = text.split("\\r?\\n");
			if (lineNumber == 0) {
				// 行がない
				return;
			} else if (lineTexts.length < lineNumber) {
				// 足りない行を空文字で補う
				for (int i = 0; i < lineNumber; i++) {
					if (i < lineTexts.length) {
						tempArray.add(lineTexts[i]);
					} else {
						tempArray.add("");
					}
				}
				lineTexts = tempArray.toArray(new String[0]);
			}
			currentShape.linesInShape = lineNumber;
			Paint textPaint = currentShape.textShapePaint;
			
			StringBuilder stringBuilder = new StringBuilder();
			textPaint.setTextSize(currentShape.textInfo.fontSizePxNew);
			switch (lineNumber) {
			case 3:
				stringBuilder.append(lineTexts[0]).append("\n").append(lineTexts[1]).append("\n").append(lineTexts[2]);
				break;
			case 2:
				stringBuilder.append(lineTexts[0]).append("\n").append(lineTexts[1]);
				break;
			case 1:
				stringBuilder.append(lineTexts[0]);
				break;
			}

			currentShape.textInfo.text = stringBuilder.toString();
			currentShape.initBall();

			if(currentShape.textInfo.rotate){//縦
				drawTextToBitmapVerticalShare(currentShape, null);				
			}else{//横
				drawTextToBitmapHoriShareNEW(currentShape, null); 
			}			
			this.invalidate();
		}
	
	/**
	 * 선택한 object에 worB변동사항 생김
	 */
	public void updateWhiteBlack() {
		// Re-renders the active shape so setTextColor picks up a changed isWhiteTextColor.
		ResizeableShapeClass currentActiveShape = getActiveShape();
		
		if(currentActiveShape.textInfo.rotate){
			drawTextToBitmapVerticalShare(currentActiveShape, null); 				
		}else{				
			drawTextToBitmapHoriShareNEW(currentActiveShape, null);
		} 
		this.invalidate();
	}

	/**
	 * Layout inflation constructors; like the code constructor, both end in initialize.
	 */
	public DrawTextViewBorder(Context _context, AttributeSet _attrs, int _defStyle) {
		super(_context, _attrs, _defStyle);

		initialize();
	}

	public DrawTextViewBorder(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
		initialize();
	}

}
