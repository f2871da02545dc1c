package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import io.realm.internal.r_2;
import io.realm.o0_2;
import io.realm.q_2;
import io.realm.v_2;
import io.realm.w_2;

import java.io.ByteArrayOutputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.SizeManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryImageObject;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedImageObject;
import jp.co.lorletia.TEPRALiteSumikkogurashi.template.TemplateInfo;
import jp.co.lorletia.TEPRALiteSumikkogurashi.template.TextInfo;

public class DrawTextViewBorder extends View {

    /**
     * RUNTIME retention is required so that getAnnotation in buildTemplateJson can see this
     * marker.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Exclude {
    }

    /**
     * These strings are the image IDs used both to write the frame bitmaps and to find them again
     * when loading.
     */
    public static final String CENTER_FRAME = "CENTER_FRAME";
    public static final String LEFT_FRAME = "LEFT_FRAME";
    public static final String RIGHT_FRAME = "RIGHT_FRAME";
    public static final int SPACES_32_CHAR = 20;
    public static final int SPACE_Y_WORD = 15;
    public static final int SPACE_LINE_VERTICAL = 12;
    Rect cccccc = new Rect();
    int disabledItem = -1;
    Bitmap closeBitmap;
    SavedFile savedFile;
    HistoryFile historyFile;

    public static boolean isElementLine = false;

    public ArrayList<ResizeableShapeClass> shapeArray = new ArrayList<>();

    public Point offset = new Point(0, 0);

    public int currentShapeID = -1;
    /**
     * -1 marks that no shape is selected. It matches the initial currentShapeID.
     */
    private final int NO_SHAPEID = -1;
    public TemplateInfo templateInfo = new TemplateInfo();
    public static boolean isShowDottedLine = false;

    public CustomViewListener customViewListener;

    public int limitText;
    public int limitPictureCamera;
    public int limitPortrait;
    public int limitTimestamp;
    public int limitEmoji;
    public int limitBorder;

    public float minShapeHeight;
    public float minShapeWidth;

    TextPaint biuContextPaint;
    SizeManager sizeB;
    SizeManager sizeI;
    SizeManager sizeU;
    SizeManager sizeCopy;
    SizeManager sizeSUMCtxMenu;
    static String bMenu = "B";
    static String iMenu = "I";
    static String uMenu = "U";
    static String copyMenu;

    static final int marginBottom = 30;

    public float shapeDiameter;
    public Paint testPaint;

    public static DrawTextViewBorder shared;

    static final int paddingLeftRightSum = (int) CustomTool.convertDpToPx(50);
    /**
     * Half of the 50 dp total horizontal padding.
     */
    static final int paddingLeft = paddingLeftRightSum / 2;
    Paint whitePaint;
    Paint centerPaint;
    Paint centerElementPaint;

    public Bitmap leftFrameImg = null;
    public Bitmap centerFrameImg = null;
    public Bitmap rightFrameImg = null;
    public String leftURL = "";
    public String centerURL = "";
    public String rightURL = "";
    public int frameType = 0;

    public DrawTextViewBorder(Context context) {
        super(context);
        initialize();
    }

    public void addImageObj(TextOrImgEnum insertTextOrImage, Bitmap insertImg, int corner0X, int corner0Y, int width, int height, ObjTypeInAPP imageType, String textInObjInp, String imgIDDB) {
        ResizeableShapeClass newShape = new ResizeableShapeClass();

        newShape.currentTextOrImage = insertTextOrImage;
        newShape.currentTypeInApp = imageType;
        // Only SPACE objects carry text, and only when text is given.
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
        // Only the newly added shape stays active.
        for (int i = 0; i < shapeArray.size(); i++) {
            shapeArray.get(i).isActive = false;
        }
        // Illustrations and spaces never rotate. Other types follow the "rotate" preference.
        if (imageType == ObjTypeInAPP.ILLUSTRATION || imageType == ObjTypeInAPP.SPACE) {
            newShape.isImageRotate = false;
        } else {
            newShape.isImageRotate = CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate");
        }

        // Init runs before the shape is added, so it sees the fields set above.
        newShape.Init();
        shapeArray.add(newShape);

        // The new shape is always last, so it becomes the selected one.
        currentShapeID = shapeArray.size() - 1;
        invalidate();
    }

    // Trims the empty rows below the lowest non-transparent pixel.
    public static Bitmap cropBottomBitmap(Bitmap bitmap, boolean flag) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        DrawableBitmapContainer container = new DrawableBitmapContainer(bitmap);
        int bottom = 0;
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                if (container.getPixel(x, y) != 0) {
                    // Scans each column from the bottom up and keeps the lowest painted row found
                    // in any column. A fully transparent bitmap leaves bottom at 0.
                    bottom = Math.max(bottom, y);
                    break;
                }
            }
        }
        Bitmap cropped;
        boolean failed;
        try {
            // Keeps rows 0 to bottom+1, clamped to the height. For example, height 100 with the
            // lowest painted row at 40 keeps 42 rows.
            cropped = Bitmap.createBitmap(bitmap, 0, 0, width, Math.min(bottom + 2, height));
            failed = false;
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
            cropped = null;
        }
        // Falls back to the top-left square of side min(width, height) when nothing below row 0 is
        // painted or the crop threw.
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
        // Starting at width means a fully transparent bitmap gives cropWidth 0. createBitmap
        // rejects a zero width, so the catch then leads to the square fallback.
        int left = width;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (container.getPixel(x, y) != 0) {
                    left = Math.min(left, x);
                    break;
                }
            }
        }
        if (margin == 0) {
            boolean failed = true;
            // The window starts one column before the leftmost painted pixel and is width - left
            // wide. For example, width 100 with left 10 starts at 9 and is 90 wide.
            int startX = left >= 1 ? left - 1 : left;
            int cropWidth = width - left;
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
        // The caller must pass margin <= left. A negative start makes createBitmap throw, and
        // nothing here catches it.
        return Bitmap.createBitmap(bitmap, left - margin, 0, width - left, height);
    }

    // Trims the empty columns right of the rightmost non-transparent pixel.
    public static Bitmap cropRightBitmap(Bitmap bitmap, boolean flag, int margin) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        DrawableBitmapContainer container = new DrawableBitmapContainer(bitmap);
        int right = 0;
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
                // Keeps columns 0 to right+2, clamped to the width. For example, width 100 with
                // right 50 keeps 53 columns.
                cropped = Bitmap.createBitmap(bitmap, 0, 0, Math.min(right + 3, width), height);
                failed = false;
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
                cropped = null;
            }
            // Unlike the other crops, this fallback returns a full-size copy, not a square.
            return right == 0 || failed ? Bitmap.createBitmap(bitmap, 0, 0, width, height) : cropped;
        }
        // With a margin the kept width is right + margin, so the caller must keep right + margin
        // <= width or createBitmap throws.
        return Bitmap.createBitmap(bitmap, 0, 0, right + 3 < width ? right + margin : width, height);
    }

    // Trims the empty rows above the topmost non-transparent pixel.
    public static Bitmap cropTopBitmap(Bitmap bitmap, boolean flag) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        DrawableBitmapContainer container = new DrawableBitmapContainer(bitmap);
        int top = height;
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
        // height 100 with top 30 gives startY 28 and cropHeight 70.
        if (top >= 2) {
            startY = top - 2;
        } else {
            startY = top;
        }
        int cropHeight = height - top;
        // Only a fully transparent bitmap reaches here, because then top equals height.
        if (cropHeight <= 0) {
            cropHeight = height;
        }
        // This check fails only in the transparent case, where startY is height-2. A full copy is
        // returned then.
        if (startY + cropHeight <= height) {
            return Bitmap.createBitmap(bitmap, 0, startY, width, cropHeight);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }

    private void insertSavedImageObjectTable() {
        int imgIDDB = 0;
        for (ResizeableShapeClass i : shapeArray) {
            if (i.currentTextOrImage == TextOrImgEnum.IMAGE) {
                // Image shapes get IDs "0", "1", … in shapeArray order. The same ID is stored on
                // the shape so the shape and its row can be matched later.
                insertSavedFileImgToDB(i.insertImg, Integer.toString(imgIDDB));
                i.imgIdDB = Integer.toString(imgIDDB);
                imgIDDB++;
            }

        }
        // Frame bitmaps are written only when a frame is set and all three exist. They are keyed
        // by the fixed IDs that the initialFrameFrom… methods match on.
        if (frameType != 0 && leftFrameImg != null && rightFrameImg != null && centerFrameImg != null) {
            insertSavedFileImgToDB(leftFrameImg, LEFT_FRAME);
            insertSavedFileImgToDB(centerFrameImg, CENTER_FRAME);
            insertSavedFileImgToDB(rightFrameImg, RIGHT_FRAME);
        }
    }

    private void insertSavedFileImgToDB(final Bitmap bmp, final String imageID) {
        try (w_2 tepra = w_2.l()) {
            tepra.k(new v_2() {
                @Override
                public void execute(w_2 tepra) {
                    SavedImageObject savedImageObj = new SavedImageObject();
                    // savedFile must already be set. Its file ID goes into savedImageID and links
                    // this image row to the file.
                    savedImageObj.realmSet$savedImageID(savedFile.realmGet$savedFileID());
                    savedImageObj.realmSet$imageID(imageID);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    savedImageObj.realmSet$data(stream.toByteArray());
                    tepra.n(savedImageObj);
                }
            });
        }
    }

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

    private void insertHistoryFileImgToDB(final Bitmap bmp, final String imageID) {
        try (w_2 tepra = w_2.l()) {
            tepra.k(new v_2() {
                @Override
                public void execute(w_2 tepra) {
                    HistoryImageObject historyImgObj = new HistoryImageObject();
                    // historyFile must already be set before any history image is written.
                    historyImgObj.realmSet$historyFileID(historyFile.realmGet$historyFileID());
                    historyImgObj.realmSet$imageID(imageID);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    historyImgObj.realmSet$data(stream.toByteArray());

                    tepra.n(historyImgObj);
                }
            });
        }
    }

    private void initialize() {
        closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.corner_delete);
        // The static reference always points at the most recently constructed view.
        shared = this;

        // The diameter must be set before scaling closeBitmap, and it must be at least 1 px, since
        // createScaledBitmap rejects a zero size.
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
        whitePaint.setColor(Color.rgb(255, 255, 255));

    }

    private String incrementHistoryID() {
        int incHistID = -1;
        try (w_2 tepra = w_2.l()) {
            o0_2 historyFiles = tepra.o(HistoryFile.class).c();
            r_2 iterator = new q_2(historyFiles);
            while (iterator.hasNext()) {
                HistoryFile historyFile = (HistoryFile) iterator.next();
                // IDs are stored as decimal strings. A non-numeric ID makes parseInt throw
                // NumberFormatException.
                int tmp = Integer.parseInt(historyFile.realmGet$historyFileID());
                if (tmp > incHistID)
                    incHistID = tmp;
            }
        }
        // The new ID is the highest existing ID plus one, so an empty table yields "0".
        return Integer.toString(incHistID + 1);
    }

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
        // @Exclude fields are skipped only when writing JSON. Reading is not affected.
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(myStrategy).create();
        return gson.toJson(temInfo);
    }

    private void initialFrameFromHistoryTable(o0_2 historyImage) {
        // templateInfo must be loaded before this call, because the frame type comes from it.
        frameType = templateInfo.frame;
        // All three frames are cleared first so frames of a previously loaded file do not carry
        // over.
        leftFrameImg = null;
        centerFrameImg = null;
        rightFrameImg = null;
        r_2 iterator = new q_2(historyImage);
        while (iterator.hasNext()) {
            HistoryImageObject i = (HistoryImageObject) iterator.next();
            // Rows with shape-image IDs such as "0" match no case and are ignored. A null imageID
            // makes the switch throw NullPointerException.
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

    private void initialFrameFromSavedTable(o0_2 savedImage) {
        frameType = templateInfo.frame;
        leftFrameImg = null;
        centerFrameImg = null;
        rightFrameImg = null;
        r_2 iterator = new q_2(savedImage);
        while (iterator.hasNext()) {
            SavedImageObject i = (SavedImageObject) iterator.next();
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

    private static void insertPrintedImageObject(HistoryFile file, String imageID, ResizeableShapeClass shape, w_2 tepra) {
        HistoryImageObject historyImgObj = new HistoryImageObject();
        historyImgObj.realmSet$historyFileID(file.realmGet$historyFileID());
        historyImgObj.realmSet$imageID(imageID);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        shape.insertImg.compress(Bitmap.CompressFormat.PNG, 100, stream);
        historyImgObj.realmSet$data(stream.toByteArray());
        tepra.n(historyImgObj);
    }

    // Inserts every object of the list inside the running transaction.
    private static void insertPrintedObjects(ArrayList objectList, w_2 tepra) {
        tepra.b();
        if (!tepra.e.isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        // The null check runs only after the transaction check passes.
        if (objectList == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        // An empty list is a no-op.
        if (objectList.isEmpty()) {
            return;
        }
        tepra.c.f.j(tepra, objectList);
    }

    private static void insertSavedImageObject(SavedFile file, String imageID, ResizeableShapeClass shape, w_2 tepra) {
        SavedImageObject savedImageObj = new SavedImageObject();
        savedImageObj.realmSet$savedImageID(file.realmGet$savedFileID());
        savedImageObj.realmSet$imageID(imageID);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        shape.insertImg.compress(Bitmap.CompressFormat.PNG, 100, stream);
        savedImageObj.realmSet$data(stream.toByteArray());
        tepra.n(savedImageObj);
    }

    // Inserts every object of the list inside the running transaction.
    private static void insertSavedObjects(ArrayList resizeObjsFromDB, w_2 tepra) {
        tepra.b();
        if (!tepra.e.isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        if (resizeObjsFromDB == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        if (resizeObjsFromDB.isEmpty()) {
            return;
        }
        tepra.c.f.j(tepra, resizeObjsFromDB);
    }

    private void insertHistoryFile(w_2 tepra) {
        tepra.n(historyFile);
    }

    private void insertSavedFile(w_2 tepra) {
        tepra.n(savedFile);
    }
}
