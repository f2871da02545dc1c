package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentManager;
import io.realm.Realm;

import textutil.TextMeasureUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.EmojiWrapperFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.FrameWrapperFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.PictureFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.PortraitWrapperFrag;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.TextDecorWrapperFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.SizeManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALiteSumikkogurashi.service.BluetoothLowEnergyService;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.KeyboardProvider;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.MoveViewTouchListener;
import org.opencv.android.OpenCVLoader;

public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji, CustomFragmentListener, View.OnClickListener, MoveViewTouchListener.MoveTouchListener, NumberPicker.OnValueChangeListener, KeyboardProvider.KeyboardObserver, CustomViewListener,
        SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {
    public static boolean isReset400mm = false;
    public static String[] storage_permissions;
    public static String[] storage_permissions2;
    public static String[] storage_permissions_33;
    public static String[] storage_permissions_33_2;
    boolean canAccessToPhotoLibrary;
    static int wrapper1Padding;
    boolean isMenuBtnClose;
    TextView countLabel;
    private final Context context = this;
    private FragmentManager mFragmentManager = getSupportFragmentManager();

    boolean isAddText = false, isLocationEnabled = false;
    ConstraintLayout splashScreen;
    ConstraintLayout rootViewTopScreen;
    ConstraintLayout rootViewRelativeLayout;
    FrameWrapperFragment frameWrapperFragment;
    PortraitWrapperFrag portraitWrapperFrag;
    PictureFragment pictureFragment;
    EmojiWrapperFragment emojiWrapperFragment;
    TextDecorWrapperFragment textDecorWrapperFragment;

    SizeManager frameLimitSize;
    int currentCatename, currentViewIndex;
    int LEFT_FRAME_TYPE_1;
    int LEFT_FRAME_TYPE_2;
    int LEFT_FRAME_TYPE_3;
    public static Dialog progress_spinner = null;
    public BluetoothAdapter mBluetoothAdapterObj = null;
    BluetoothLowEnergyService bluetoothLowEnergyService = null;
    boolean isNeedBluetooth = true;
    ProgressBar progressBarPrint = null;
    ProgressDialog progressBarBle = null;
    int willSendBytesCount = 0;
    int sentBytesCount = 0;

    boolean isClickPrint = true;
    boolean isCancelPrint;
    long timeTap;
    int tapeCopyCounter = 1;
    public boolean doubleBackToExitPressedOnce = false;
    byte countAlertGPS = 0;
    AlertDialog alertGPS;
    InAppBroadcastReceiver amethystReceiver;
    boolean firstTouch = false;
    SizeManager sizeBandau = new SizeManager();
    private static final int ANDROID_12_REQUEST_PERMISSIONS = 222;
    private static final String[] ANDROID_12_BLE_PERMISSIONS;
    private Handler handler = new Handler();
    private boolean runnableStarted;
    /**
     * Packet countdown read and decremented by the timer runnable below.
     */
    int sentPack = 6;
    // Sends the remaining packets to the printer while the timer keeps running
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (runnableStarted) {
                LogUtil.LogI("..........");
                // Sends at most one packet per tick and counts sentPack down. Starting from 6,
                // that allows six sends before the cancel and stop branches can match.
                if (sentPack > 0 && isNextSend) {
                    LogUtil.LogI("sentPack: " + sentPack);
                    sendDataToFW();
                    sentPack--;
                } else if (sentPack == 0 && isCancelPrint) {
                    isNextSend = false;
                    sendDataToPeripheral("0xF0 0x5D 0x01");
                    stopTimer();
                    LogUtil.LogI("Cancel print in timer");
                    return;
                } else if (sentPack == 0 && !isNextSend) {
                    stopTimer();
                    LogUtil.LogI("else 1 in timer");
                } else if (sentPack > 0) {
                    LogUtil.LogI("busy else 2 in timer");
                }
                startTimer();
            }
        }
    };
    final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The first bound service object is kept on rebinding. The binder must be a
            // BluetoothLowEnergyService.BleBinder, or the cast throws.
            if (bluetoothLowEnergyService == null) {
                bluetoothLowEnergyService = ((BluetoothLowEnergyService.BleBinder) binder).getServiceObj();
            }
            // Scanning starts each time the service connects, including reconnects.
            scanAndConnectBle(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.LogI("matt kn");
        }
    };
    private long mLastClickTime = 0L;
    int folder = 0;
    int dem = 0;
    float sumTimes = 0;
    float receivTimes = 0;
    int tapeCopy;
    byte[] forMultiTimes;
    byte[] lastDataToSend;
    /**
     * Only temp4 gets an 18-byte array here; temp2 and temp3 start as null.
     */
    byte[] temp2, temp3, temp4 = new byte[18];
    boolean isLastSendData;
    private String imageFilePath = "";
    boolean isNextSend = true;
    float oldDeviceKeyboardHeight;
    float motoPreviewX;
    float motoPreviewY;

    static {
        // This runs once, when the class is initialised. A failed OpenCV load is only logged and
        // does not stop the activity from loading.
        if (!OpenCVLoader.initDebug()) {
            LogUtil.LogI("Fail opencv");
        }
        ANDROID_12_BLE_PERMISSIONS = new String[]{
                android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_CONNECT
        };
        storage_permissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA
        };
        storage_permissions2 = new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA
        };
        // The _33 sets ask for no storage permissions: only camera, plus fine location in the
        // second set.
        storage_permissions_33 = new String[]{
                android.Manifest.permission.CAMERA
        };
        storage_permissions_33_2 = new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.CAMERA
        };
    }

    WebView m_webView_licence_sumi;
    private View m_title_view;
    View headTape, tailTape, whiteTape;
    Point originalWhiteTapePos;
    FrameLayout wrapper0;
    ConstraintLayout wrapper1;
    TextView lbl1;
    TextView selectingText;
    TextView ruler;
    View grayBg;
    Button underlineBtn;
    Button italicBtn;
    Button boldBtn;
    LinearLayoutCompat ctxBIU;
    ImageView horizolBtn;
    ImageView verBtn;
    Button copyBtn, copyBtn2;
    Button export_template;
    EditText mainEditText, mainEditText2, descdev, tapenamedev;
    SeekBar zoomInOut;
    ImageView print_start_btn, edittext_btn, resetLabel;
    LinearLayout printCancelBtn;
    LinearLayout save1, save2, share_ios;
    RelativeLayout groupETAndBtn, groupETAndBtn2;
    ConstraintLayout touchArea, textInputBLock;
    ConstraintLayout print_popup_wrapper, dev_popup_wrapper;
    RelativeLayout previewAreaWrapper, back_dim_layout;
    TextView printStatusLabel, turnOnPls;
    ImageView printIconID;
    View print_status_icon;
    NumberPicker number_picker_cate_template;
    NumberPicker number_picker_cate_template_2;

    Guideline dottedLine2, dottedLine3;
    Group tapToNewGroup;
    private DrawTextViewBorder drawShapeView;
    private KeyboardProvider keyboardProvider;
    MoveViewTouchListener moveViewTouchListener;
    Realm realm;
    public static Bitmap SHARE_BACKGROUND_IMG;

    private void addSpaceBitmap(int sizeCmX10, String spaceColor) {
        // Width is sizeCmX10 * 80 px. For example, 5 gives a 400 px wide blank bitmap, and height
        // is always WHITE_HEIGHT_PX. A width of 0 or less makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(sizeCmX10 * 80, DefineClass.WHITE_HEIGHT_PX, Bitmap.Config.ARGB_8888);
        // The bitmap is built before the limit check. When it does not fit, nothing is added, and
        // a toast appears only in auto mode.
        if (isAddableNew(bitmap.getWidth())) {
            clearSelectingText();
            int locationX = getLocationX();
            int locationY = originalWhiteTapePos.y + (int) whiteTape.getY();
            drawShapeView.addImageObj(TextOrImgEnum.IMAGE, bitmap, locationX, locationY, bitmap.getWidth(), DefineClass.WHITE_HEIGHT_PX,
                    ObjTypeInAPP.SPACE,
                    spaceColor,
                    "");

            int widthTape = DefineClass.WHITE_HEIGHT_PX;

            int shapeCount = drawShapeView.shapeArray.size();
            // addImageObj appends, so the new shape is always the last entry of shapeArray.
            DrawTextViewBorder.ResizeableShapeClass rsc = drawShapeView.shapeArray.get(shapeCount - 1);
            int newShapeIdx = drawShapeView.shapeArray.size() - 1;

            moveViewTouchListener.activeNewShape(newShapeIdx);
            updateUIAfterSelect(rsc);

            updateWrapper1TapeWidth(widthTape, false);
            lockRotateImg(ObjTypeInAPP.SPACE);
            scrollToLastOfTape();
            updateRuler();
        } else {
            if (isAutoMode()) {
                CustomTool.showToast(getString(R.string.litmit_msg));
            }
        }

    }

    private void addImgToTape(Bitmap bitmap,
                              boolean isFixedEmojiImg,
                              ObjTypeInAPP objTypeInAPP
            , String path,
                              SizeManager fixedImgSize) {

        int prefLocationX = getLocationX();
        // Unlike blank spaces, an image over the limit is still added, placed at
        // getLocationXWithoutLimit(). Auto mode also raises isReset400mm.
        if (!isAddableNew(bitmap.getWidth())) {
            if (isAutoMode()) {
                CustomTool.showToast(getString(R.string.litmit_msg));
                isReset400mm = true;
            } else {
                CustomTool.showLongToast(getString(R.string.litmit_msg_fixmode_title) + " " + getString(R.string.litmit_msg_fixmode));
            }
            prefLocationX = getLocationXWithoutLimit();
        }

        // Counters are checked before they are incremented, so each counted type allows 10 objects
        // (counter 0 to 9 passes, 10 is rejected). Types not listed here are not limited.
        switch (objTypeInAPP) {
            case EMOJI:
            case ILLUSTRATION:
                // Emoji and illustration share the limitEmoji counter.
                if (CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "dev")) {
                    // developer mode allows many more objects and does not count them
                    if (drawShapeView.limitEmoji > 2000) {
                        CustomTool.showToast(getResources().getString(R.string.limit_obj_emoji));
                        return;
                    }
                } else {
                    if (drawShapeView.limitEmoji > 9) {
                        CustomTool.showToast(getResources().getString(R.string.limit_obj_emoji));
                        return;
                    } else {
                        drawShapeView.limitEmoji++;
                    }
                }
                break;
            case PORTRAIT:
                if (drawShapeView.limitPortrait > 9) {
                    CustomTool.showToast(getResources().getString(R.string.limit_obj_portrait));
                    return;
                } else {
                    drawShapeView.limitPortrait++;
                }
                break;
            case PICTURE_CAMERA:
                if (drawShapeView.limitPictureCamera > 9) {
                    CustomTool.showToast(getResources().getString(R.string.limit_obj_pict));
                    return;
                } else {
                    drawShapeView.limitPictureCamera++;
                }
                break;
        }

        // Selection is cleared only after the limit checks, so a rejected add leaves the current
        // selection as it was.
        clearSelectingText();

        int locationX = prefLocationX;
        int locationY = originalWhiteTapePos.y + (int) whiteTape.getY();

        int widthTape = DefineClass.WHITE_HEIGHT_PX;

        // Images that are not fixed are always placed as a WHITE_HEIGHT_PX square, whatever the
        // bitmap size.
        if (!isFixedEmojiImg) {
            drawShapeView.addImageObj(TextOrImgEnum.IMAGE, bitmap, locationX, locationY, DefineClass.WHITE_HEIGHT_PX, DefineClass.WHITE_HEIGHT_PX,
                    objTypeInAPP,
                    null,
                    path);
        } else {
            if (fixedImgSize == null) {
                Bitmap fixedEmojiIconBmp = CustomTool.scaleBitmap(bitmap, 0, DefineClass.WHITE_HEIGHT_PX);
                drawShapeView.addImageObj(TextOrImgEnum.IMAGE,
                        fixedEmojiIconBmp,
                        locationX, locationY,
                        fixedEmojiIconBmp.getWidth(),
                        fixedEmojiIconBmp.getHeight(),
                        objTypeInAPP,
                        null,
                        path);

                // The scaled bitmap's width, not the source width, is how much the tape grows.
                widthTape = fixedEmojiIconBmp.getWidth();
            } else {
                drawShapeView.addImageObj(TextOrImgEnum.IMAGE,
                        bitmap, locationX, locationY,
                        (int) fixedImgSize.width,
                        (int) fixedImgSize.height,
                        objTypeInAPP,
                        null,
                        path);

                // A given fixedImgSize overrides the bitmap's own dimensions for both placement
                // and tape growth.
                widthTape = (int) fixedImgSize.width;
            }
        }

        int shapeCount = drawShapeView.shapeArray.size();
        DrawTextViewBorder.ResizeableShapeClass rsc = drawShapeView.shapeArray.get(shapeCount - 1);
        int newShapeIdx = drawShapeView.shapeArray.size() - 1;

        moveViewTouchListener.activeNewShape(newShapeIdx);
        updateUIAfterSelect(rsc);

        //update tape length
        widthTape = drawShapeView.shapeArray.size() <= 1 ? DefineClass.MIN_TAPE_LENGHT_PX : widthTape;
        // When this is the only shape, the tape is set to MIN_TAPE_LENGHT_PX instead of the object
        // width.
        updateWrapper1TapeWidth(widthTape, false);
        lockRotateImg(objTypeInAPP);
        scrollToLastOfTape();
        updateRuler();
    }

    private void addTextToTape(String text, ObjTypeInAPP objTypeInAPP, boolean isFromDline) {
        // Width is measured on the text returned by getMeasureText with the default paint, not on
        // the raw text.
        String measureText = TextMeasureUtil.getMeasureText(text, drawShapeView.initDefaultTextPaint());

        float textWidth = CustomTool.getStringWidth(measureText);

        int locationXNeedToAdd = getLocationX();
        // Text over the limit is still added, at getLocationXWithoutLimit(), as with images.
        if (!isAddableNew(textWidth)) {
            if (isAutoMode()) {
                CustomTool.showToast(getString(R.string.litmit_msg));
                isReset400mm = true;
            } else {
                CustomTool.showLongToast(getString(R.string.litmit_msg_fixmode_title) + getString(R.string.litmit_msg_fixmode));
            }
            locationXNeedToAdd = getLocationXWithoutLimit();
        }

        float tapeRelativeY = whiteTape.getY();
        int locationY = (int) (originalWhiteTapePos.y + tapeRelativeY);

        drawShapeView.addTextObj(TextOrImgEnum.TEXT,
                text,
                locationXNeedToAdd,
                locationY, objTypeInAPP, isFromDline);

        int shapeCount = drawShapeView.shapeArray.size();
        DrawTextViewBorder.ResizeableShapeClass rsc = drawShapeView.shapeArray.get(shapeCount - 1);
        int index = drawShapeView.shapeArray.size() - 1;

        moveViewTouchListener.activeNewShape(index);
        updateUIAfterSelect(rsc);
        //update tape length
        DrawTextViewBorder.ResizeableShapeClass currentShape = drawShapeView.getActiveShape();

        // The tape never shrinks below MIN_TAPE_LENGHT_PX, even for very short text.
        int widthTape = (int) Math.max(currentShape.maxLineWidth, DefineClass.MIN_TAPE_LENGHT_PX);
        updateWrapper1TapeWidth(widthTape, false);
        updateRotateButton();
        updateRuler();
        // Posting with a 1 ms delay runs action 9 after this method and the current UI work
        // return.
        new Handler().postDelayed(new MainActionRunnable(this, 9), 1);
    }


    private void buildAlertMessageNoGps() {
        // Counts how many times the GPS prompt has been shown.
        countAlertGPS++;
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogTheme);
        builder.setMessage(getString(R.string.gps_pls));
        // The dialog can only be closed with one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(
                R.string.gps_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        builder.setNegativeButton(
                R.string.gps_no,
                (dialog, id) -> alertNoGps(dialog, id));
        alertGPS = builder.create();
        alertGPS.show();
    }


    /**
     * mBluetoothAdapterObj must be set before this call. The result is the state at call time; the
     * enable request's outcome arrives later under request code 11, so this returns false even if
     * the user then turns Bluetooth on.
     */
    private boolean confirmAndroidBluetoothStatus() {
        final BluetoothAdapter bluetoothAdapter = mBluetoothAdapterObj;
        boolean isBluetoothOn = bluetoothAdapter.isEnabled();

        if (!isBluetoothOn) {
            final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 11);
        }

        setBluetoothOfDevice(isBluetoothOn);

        return isBluetoothOn;
    }

    private File createImageFile() throws IOException {
        // createTempFile adds a unique part after this prefix, so two photos taken in the same
        // second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir =
                getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The path is kept so the caller can find the file after the camera app writes to it.
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Returns null when the uri cannot be opened. Decoding is bounded by the 500 and 1000
     * arguments.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap bmp = CustomTool.getResizedBitmapFromDescriptor(500, 1000, fileDescriptor);
        try {
            parcelFileDescriptor.close();
            return bmp;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any exception while clearing the cache is logged and swallowed, so callers never see a
     * failure.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, because a directory can only be removed once it is empty. It stops at
     * the first entry that fails, leaving the rest in place. Returns false for null or for a path
     * that is neither a file nor a directory.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

}
