package jp.co.lorletia.TEPRALiteSumikkogurashi.app;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.CateThumbnail;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.FontData;

/**
 * Constants and run-time settings of the app. Sizes are screen pixels unless the name says
 * otherwise.
 */
public class DefineClass {

    // BLE: printer service FFF0, notify characteristic FFF1, write characteristic FFF2, and the
    // descriptor that turns FFF1 notifications on.
    public static final UUID UUID_FFF0_CHARACTERISTIC = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FFF1_CHARACTERISTIC = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_FFF2_CHARACTERISTIC = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    // Advertised printer names accepted by the scan. Developer mode widens the list.
    public static String[] TEPRA_NAMES = {"LR30SG"};
    // Prefix of every 16-byte print data packet.
    public static final byte[] TRANSFER_DATA_CMD = {(byte) 0xF0, (byte) 0x5C};
    public static String FW_VER = "x";
    public static StringBuilder LOGS = new StringBuilder();

    public static boolean DEV = false;
    public static boolean ALLOW_SNAP = false;
    public static boolean NEED_RESTART = false;
    public static float CACHE_FACTOR = 1.0f;
    // 1 = template screens opened from the file manager, 2 = from the home toolbar
    public static int WHERE_FROM_FRAGMENT = 0;
    // font index for new text, -1 = none picked
    public static int WORKING_FONT = -1;

    public static final int SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static final int SCREEN_HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static final int titleBarHeight = Resources.getSystem().getDimensionPixelSize(
            Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
    public static final int TEXT_INPUT_HEIGHT = (int) CustomTool.convertDpToPx(50);

    public static final float ONE_DP_TO_PX = CustomTool.convertDpToPx(1);
    public static final float ONE_MM_TO_PX = CustomTool.convertMmToDpToPx(1);
    public static final float SP_TO_PX_22 = CustomTool.convertSpToPx(22);

    // Default text sizes for 1, 2 and 3 lines, set by MainActivity.initDefine.
    public static float DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1;
    public static float DEFAULT_FONT_SIZE_FOR_MULTI_LINE_2;
    public static float DEFAULT_FONT_SIZE_FOR_MULTI_LINE_3;
    public static final float MIN_TEXT_SIZE_PX = CustomTool.convertSpToPx(10);
    public static final float MAX_TEXT_SIZE_PX = CustomTool.convertSpToPx(200);

    // The white band of the tape is printed as the printer's 64 dots.
    public static final int WHITE_HEIGHT_PX = (int) CustomTool.convertDpToPx(64);
    public static final int MIN_LENGHT_MM = 10;
    // Head and tail pieces on each side of the white tape.
    public static final int HEAD_SPACE_PX = (int) CustomTool.convertMmToDpToPx(5);
    public static final int HEAD_AND_TAIL_TOTAL_PX = HEAD_SPACE_PX * 2;
    // White tape of the shortest label, which is MIN_LENGHT_MM + 20 mm with head and tail.
    public static final int MIN_TAPE_LENGHT_PX = (int) CustomTool.convertMmToDpToPx(MIN_LENGHT_MM + 20) - HEAD_AND_TAIL_TOTAL_PX;
    // Longest label in auto mode (400 mm).
    public static final int MAX_PX = (int) CustomTool.convertMmToDpToPx(400);
    public static final float MIN_TAPE_PRINT = MIN_TAPE_LENGHT_PX;
    public static final int SPACE_FROM_LEFT_LABEL = (int) CustomTool.convertMmToDpToPx(2);

    // Folders of the backed-up, received and exported ".sumikko" files, each ending with "/". Set
    // by RealmApplication.
    public static String ROOT_BACKUP_PATH;
    public static String ROOT_BACKUP_PATH2;
    public static String ROOT_RECEIVED_PATH;
    public static String ROOT_SEND_PATH;

    // Font list indexed by TextInfo.fontName. Entry 0 is the default sans serif, bundled so that the
    // languages that load every index from this list (ja, zh) find it too.
    public static final ArrayList<FontData> FONT_DATA_ARR = new ArrayList<>(Arrays.asList(new FontData("DejaVuSans.ttf", "Default", true)));

    // Characters drawn turned by 90 degrees in vertical text.
    public static final String[] VERTICAL_SPECIAL_ARR = {"‥", "…", "−", "・", "ー", "←", "→", "～", "〜", "＝"};

    // Template sections of folders 1 to 3: header names, and ids matching TemplateNew.section.
    public static final String[] folderName1 = {"Naming"};
    public static final String[] folderName2 = {"Arrangement"};
    public static final String[] folderName3 = {"Gift"};
    public static final List<CateThumbnail> section1 = Arrays.asList(new CateThumbnail(1, ""));
    public static final List<CateThumbnail> section2 = Arrays.asList(new CateThumbnail(2, ""));
    public static final List<CateThumbnail> section3 = Arrays.asList(new CateThumbnail(3, ""));
    // values of the developer view-index picker
    public static final String[] viewIndex = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

    // Portrait parts as fractions of the canvas. Pairs: {x1, y1, x2, y2} for eyes, eyelashes,
    // eyebrows and ears; single parts: {x, y} for nose and mouth. Sizes are {w, h} in the same
    // order.
    public static final float[][] PORTRAIT_COORDINATE_TWO_PARTS = {
            {0.35f, 0.45f, 0.65f, 0.45f},
            {0.35f, 0.4f, 0.65f, 0.4f},
            {0.35f, 0.33f, 0.65f, 0.33f},
            {0.12f, 0.5f, 0.88f, 0.5f}};
    public static final float[][] PORTRAIT_COORDINATE_ONE_PART = {
            {0.5f, 0.56f},
            {0.5f, 0.7f}};
    public static final float[][] PORTRAIT_SIZE_TWO_PART = {
            {0.15f, 0.15f},
            {0.15f, 0.08f},
            {0.15f, 0.06f},
            {0.15f, 0.2f}};
    public static final float[][] PORTRAIT_SIZE_ONE_PART = {
            {0.1f, 0.08f},
            {0.2f, 0.1f}};

    // Thumbnails wider than 2000 px are shrunk to 2000 px wide, keeping their proportions.
    public static Bitmap scaleDownBmp(Bitmap bmp) {
        if (bmp.getWidth() <= 2000) {
            return bmp;
        }
        return Bitmap.createScaledBitmap(bmp, 2000, bmp.getHeight() * 2000 / bmp.getWidth(), true);
    }
}
