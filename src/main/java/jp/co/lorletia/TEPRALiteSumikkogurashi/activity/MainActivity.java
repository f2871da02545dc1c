/*
 * Runs a label editor: text, image, space and timestamp shapes sit on a white tape strip inside a
 * preview that can be panned and zoomed. After each edit the wrapper width is recomputed from
 * where the shapes end, and the ruler refresh is posted. A print renders the strip into 64-row,
 * 1-bit column data and streams it over Bluetooth Low Energy in 16-byte packets. Printer replies
 * arrive as broadcasts; mainSequence reads them and starts or stops a 20 ms send timer. Saved,
 * printed and shared labels travel as zip archives through AsyncTask subclasses that post their
 * real work back to the main thread.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import utils.CommonUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.lorletia.TEPRALiteSumikkogurashi.BuildConfig;
import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.RealmApplication;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.BleStatusEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.PictureResultEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.RefreshFileEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.ScanBleEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.CopyrightFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.EmojiWrapperFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.FileManagerFrag;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.FrameWrapperFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.ManualFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.MenuFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.PictureFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.PortraitWrapperFrag;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.PrintSettingFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.QAFrag;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.TemplateFolderFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.TemplateItemFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.TextDecorWrapperFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.TimestampFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.childfragment.FontsListFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.DatabaseUtility;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.FileType;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.RealmImporter;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.SizeManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextDecor;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TransactionTime;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ZipManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.CateData;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.ExportTransfer;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.FontData;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.ImportFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.RawTapeObj;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.TemplateNew;
import jp.co.lorletia.TEPRALiteSumikkogurashi.service.BluetoothLowEnergyService;
import jp.co.lorletia.TEPRALiteSumikkogurashi.template.TemplateInfo;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.KeyboardProvider;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.MoveViewTouchListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.ProgressDialogManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.SingleTonAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.OpenCVLoader;

/**
 * Main editing screen. It handles printer replies, picture results, tape dragging and back
 * navigation across its fragments.
 * A single onClick serves every tappable view and dispatches on the view id; most cases open a
 * fragment over rootViewRelativeLayout and push it on the back stack.
 * The screen acts as the callback target for its fragments, views, pickers, seek bars,
 * keyboard observer and service, so most methods here are called from those components rather than
 * from this class.
 */
public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji, CustomFragmentListener, View.OnClickListener, MoveViewTouchListener.MoveTouchListener, NumberPicker.OnValueChangeListener, KeyboardProvider.KeyboardObserver, CustomViewListener,
        SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {
    /**
     * Static, so the value is shared by every instance and outlives this activity. The limit
     * handlers set it and updateRulerText reads it. When set,
     * updateWrapper1TapeWidth uses a fixed width instead of the content width.
     */
    public static boolean isReset400mm = false;
    /**
     * Permission sets filled in the static initializer. permissions() and permissions2() pick the
     * _33 variants from API 33 on, which ask for no storage access, and the second of those asks
     * for fine location only.
     */
    public static String[] storage_permissions;
    public static String[] storage_permissions2;
    public static String[] storage_permissions_33;
    public static String[] storage_permissions_33_2;
    /**
     * Set by requestMultiplePermissions and by the 114 permission result. checkPermissionToSave
     * returns it straight after requesting, so while a prompt is still open that call returns
     * false.
     */
    boolean canAccessToPhotoLibrary;
    //KHAI BAO BIEN
    static int wrapper1Padding;
    /**
     * True while the menu fragment is open and the menu button shows its close icon. Each path
     * that closes the menu sets it back to false and restores the open icon.
     */
    boolean isMenuBtnClose;
    TextView countLabel;
    /**
     * This activity as a Context, for the inner task and dialog classes, where this would mean the
     * inner object.
     */
    private final Context context = this;
    /**
     * Read while the activity object is built. Every transaction and back-stack pop in this class
     * goes through this one manager.
     */
    private FragmentManager mFragmentManager = getSupportFragmentManager();

    /**
     * isAddText chooses, when input is confirmed, between adding a new shape and updating the
     * selected one. isLocationEnabled gates printing and is set by the GPS check and by the 115
     * permission result.
     */
    boolean isAddText = false, isLocationEnabled = false;
    ConstraintLayout splashScreen;
    ConstraintLayout rootViewTopScreen;
    /**
     * Every overlay fragment is added to this container, and setupToolGroupBtn rewrites the
     * tool-icon constraints of this layout.
     */
    ConstraintLayout rootViewRelativeLayout;
    /**
     * Cached panels, so a later tap shows the same instance rather than adding another. The
     * share-import dialog nulls the emoji and frame entries after removing the visible fragments.
     */
    FrameWrapperFragment frameWrapperFragment;
    PortraitWrapperFrag portraitWrapperFrag;
    PictureFragment pictureFragment;
    EmojiWrapperFragment emojiWrapperFragment;
    TextDecorWrapperFragment textDecorWrapperFragment;

    /**
     * Preview size captured in initUI. moveWhiteTape uses it to bound vertical panning.
     */
    SizeManager frameLimitSize;
    /**
     * Picker selections from the developer popup. currentViewIndex + 1 is stored as the view index
     * when a label is saved from that popup.
     */
    int currentCatename, currentViewIndex;
    /**
     * Left-frame widths in px for frame types 1 to 3, set in initUI from the tape height.
     * setNewFrame and updateWrapper1TapeWidth add or remove them, often twice, once for each end
     * of the tape.
     */
    int LEFT_FRAME_TYPE_1; //huchou ngan
    int LEFT_FRAME_TYPE_2; //huchou vua
    int LEFT_FRAME_TYPE_3; //huchou dai
    /**
     * Shared loading spinner. onCreate creates it, resetData shows it, and dismissProgressSpinner
     * closes it.
     */
    public static Dialog progress_spinner = null;
    /**
     * Null until initBluetoothAdapter runs. confirmAndroidBluetoothStatus reads it directly, so
     * that runs only after check_normal_permission has looked the adapter up.
     */
    public BluetoothAdapter mBluetoothAdapterObj = null;
    /**
     * Set on the first service connection and then kept. The print path calls it directly, so
     * printing needs the service to be bound.
     */
    BluetoothLowEnergyService bluetoothLowEnergyService = null;
    /**
     * Result of bindService. It makes initBleService bind only once.
     */
    private boolean isBleServiceBound;
    /**
     * Cleared when the device has no adapter or the user refuses to turn Bluetooth on. While it is
     * false, granted permissions do not lead to the GPS and Bluetooth checks.
     */
    boolean isNeedBluetooth = true;
    ProgressBar progressBarPrint = null;
    ProgressDialog progressBarBle = null;
    /**
     * Total print bytes and the bytes already handed to the service. sendDataToFW moves
     * sentBytesCount on by at most 16 per call and ends the transfer once it reaches the total.
     */
    int willSendBytesCount = 0;
    int sentBytesCount = 0;

    /**
     * Cleared by the cancel button. While it is false, the print button only shows a cancelling
     * toast.
     */
    boolean isClickPrint = true;
    /**
     * Set by the cancel button and cleared when the printer reports READY. While it is set, 5C and
     * 5D replies are ignored and the timer sends the stop command once no packets are left in its
     * allowance.
     */
    boolean isCancelPrint;
    long timeTap;
    /**
     * 1-based number of the copy being printed, shown as counter/total in countLabel.
     */
    int tapeCopyCounter = 1;
    /**
     * True for two seconds after a first back press on the top screen. A second press inside that
     * window finishes the activity.
     */
    public boolean doubleBackToExitPressedOnce = false;
    /**
     * Number of GPS alerts built. onResume dismisses the latest one once more than one has been
     * built.
     */
    byte countAlertGPS = 0;
    AlertDialog alertGPS;
    /**
     * Registered in onStart and unregistered in onStop, so printer replies are handled only while
     * the activity is started.
     */
    InAppBroadcastReceiver amethystReceiver;
    boolean firstTouch = false;
    /**
     * Initial tape size. initUI sets its width to the minimum tape length plus head and tail. The
     * horizontal centring and the check for scrolling to the tape end both compare against it.
     */
    SizeManager sizeBandau = new SizeManager();
    private static final int ANDROID_12_REQUEST_PERMISSIONS = 222;
    private static final String[] ANDROID_12_BLE_PERMISSIONS;
    /**
     * Handler created with the activity on the main thread; it runs the send timer.
     */
    private Handler handler = new Handler();
    /**
     * Checked at the start of each timer run. stopTimer clears it and removes pending posts, so a
     * run that was already queued returns without rescheduling.
     */
    private boolean runnableStarted;
    /**
     * Packets the timer may still send before it waits for another printer reply. READY, data
     * acknowledgements and status replies reset it to 6.
     */
    int sentPack = 6;
    // Sends the remaining packets to the printer while the timer keeps running
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example: after READY, sentPack is 6 and isNextSend is true, so six packets go out 20
            // ms apart. The timer then keeps ticking without sending until a 5C or 5E reply sets
            // the count back to 6.
            if (runnableStarted) {
                LogUtil.LogI("..........");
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
                // Reposts the runnable 20 ms later. Only the cancel branch returns before reaching
                // this.
                startTimer();
            }
        }
    };
    /**
     * Binding callback. It stores the service on the first connection and starts a scan with
     * isScanNow false.
     */
    final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Kept if already set, so a later connection keeps the first service object.
            if (bluetoothLowEnergyService == null) {
                bluetoothLowEnergyService = ((BluetoothLowEnergyService.BleBinder) binder).getServiceObj();
            }
            scanAndConnectBle(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.LogI("matt kn");
        }
    };
    /**
     * Time of the last accepted click, for the 500 ms debounce in onClick.
     */
    private long mLastClickTime = 0L;
    /**
     * Index of the checked folder radio button, 0 to 2, which picks the category names shown in
     * the first picker.
     */
    int folder = 0;
    /**
     * Number of packets written in the current transfer. Reset whenever a transfer or a repeat
     * copy starts.
     */
    int dem = 0;
    /**
     * Total and sent amounts in 16-byte packet units; their ratio drives the progress bar.
     */
    float sumTimes = 0;
    float receivTimes = 0;
    /**
     * Copies still to print. It is read from the copy preference when print data is ready and
     * decremented after each finished copy.
     */
    int tapeCopy;
    /**
     * The packed print data, kept so initDataToSendMultiTape can resend it for further copies.
     */
    byte[] forMultiTimes;
    // Print data and sending progress
    byte[] lastDataToSend;
    /**
     * Scratch buffers for one packet: the data slice, the slice with the transfer command in
     * front, and the 18-byte frame it is copied into.
     */
    byte[] temp2, temp3, temp4 = new byte[18];
    /**************************************
     * Handle Print to Peripheral.
     ***************************************/
    boolean isLastSendData;
    /**
     * Path of the camera output file made by createImageFile. It is read back when the camera
     * result (113) arrives.
     */
    private String imageFilePath = "";
    /**
     * True when the printer allows the next packet. Printer replies and sendDataToFW switch it.
     */
    boolean isNextSend = true;
    /**
     * Y position remembered the first time the reported keyboard height is unusable. Once set, the
     * input bar is placed there on every later opening.
     */
    float oldDeviceKeyboardHeight;
    float motoPreviewX;
    float motoPreviewY;

    static {
        // Loads the OpenCV native code once, when the class loads. A failure is only logged and
        // does not stop start-up.
        if (!OpenCVLoader.initDebug()) {
            LogUtil.LogI("Fail opencv");
        }
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions from Android 12 (API 31).
        // onCreate requests them before the other sets.
        ANDROID_12_BLE_PERMISSIONS = new String[]{
                android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_CONNECT
        };
        // Set for photos below API 33. takePhotoCheck looks at its camera and write-storage
        // entries, and the 114 result reads only its first entry.
        storage_permissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA
        };
        // Start-up set below API 33: location, which Bluetooth scanning uses on these versions,
        // plus storage and camera.
        storage_permissions2 = new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA
        };
        // From API 33 no storage permission is requested; only the camera.
        storage_permissions_33 = new String[]{
                android.Manifest.permission.CAMERA
        };
        storage_permissions_33_2 = new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.CAMERA
        };
    }

    /*************************
     * UI
     **************************/
    WebView m_webView_licence_sumi;
    /**
     * Title area. Fragments that take a title height get 90% of its height.
     */
    private View m_title_view;
    /**
     * Head and tail pieces sit on either side of whiteTape inside wrapper1, each HEAD_SPACE_PX
     * wide (see setAgainHeadTailWidthSpace).
     */
    View headTape, tailTape, whiteTape;
    /**
     * Unpanned origin of the white tape: wrapper0's margins plus the head width, set in
     * marginLeftPreviewAndWrapper0. New shapes are placed relative to it.
     */
    Point originalWhiteTapePos;
    /**
     * Outer holder. Panning the tape means shifting its layout margins.
     */
    FrameLayout wrapper0;
    /**
     * Holder of head, white tape and tail. Its width is the tape length shown and is set by
     * updateWrapper1TapeWidth.
     */
    ConstraintLayout wrapper1;
    TextView lbl1;
    TextView selectingText;
    /**
     * Shows the tape length as "<n>mm". getRuler parses the number back, so every writer must keep
     * that form.
     */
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
    /**
     * Zoom seek bar from 0 to 100; 50 gives scale 1.
     */
    SeekBar zoomInOut;
    /**
     * status of tool icons
     */
    ImageView print_start_btn, edittext_btn, resetLabel;
    LinearLayout printCancelBtn;
    LinearLayout save1, save2, share_ios;
    RelativeLayout groupETAndBtn, groupETAndBtn2;
    ConstraintLayout touchArea, textInputBLock;
    /**
     * print_popup_wrapper is the print progress overlay, visible while connecting or printing.
     * dev_popup_wrapper is the developer save popup.
     */
    ConstraintLayout print_popup_wrapper, dev_popup_wrapper;
    // Define UI
    RelativeLayout previewAreaWrapper, back_dim_layout;
    TextView printStatusLabel, turnOnPls;
    ImageView printIconID;
    View print_status_icon;
    NumberPicker number_picker_cate_template;
    NumberPicker number_picker_cate_template_2;

    Guideline dottedLine2, dottedLine3;
    /**
     * Hint shown while no text or space shape is selected.
     */
    Group tapToNewGroup;
    /**
     * Drawing view that owns the shapes, the pan offset, the frame settings and the template info
     * written on save.
     */
    private DrawTextViewBorder drawShapeView;
    private KeyboardProvider keyboardProvider;
    /**
     * Touch handler on the preview that selects and moves shapes.
     */
    MoveViewTouchListener moveViewTouchListener;
    /**
     * Realm instance opened in onCreate and closed in onDestroy.
     */
    Realm realm;
    public static Bitmap SHARE_BACKGROUND_IMG;

    /**
     * Adds a blank space shape 80 px wide per unit of sizeCmX10. For example, 3 gives a
     * transparent 240 x WHITE_HEIGHT_PX bitmap placed after the last shape on the white tape.
     */
    private void addSpaceBitmap(int sizeCmX10, String spaceColor) {
        Bitmap bitmap = Bitmap.createBitmap(sizeCmX10 * 80, DefineClass.WHITE_HEIGHT_PX, Bitmap.Config.ARGB_8888);
        // Checked against the limit first. If it does not fit, nothing is added, and only auto
        // mode shows the limit toast.
        if (isAddableNew(bitmap.getWidth())) {
            clearSelectingText();
            int locationX = getLocationX();
            // Y is the tape origin plus the white tape's current offset inside its parent.
            int locationY = originalWhiteTapePos.y + (int) whiteTape.getY();
            drawShapeView.addImageObj(TextOrImgEnum.IMAGE, bitmap, locationX, locationY, bitmap.getWidth(), DefineClass.WHITE_HEIGHT_PX,
                    ObjTypeInAPP.SPACE,
                    spaceColor,
                    "");

            int widthTape = DefineClass.WHITE_HEIGHT_PX;

            int shapeCount = drawShapeView.shapeArray.size();
            // addImageObj appends, so the last element is the new shape. It is made active and the
            // toolbar is updated for it.
            DrawTextViewBorder.ResizeableShapeClass rsc = drawShapeView.shapeArray.get(shapeCount - 1);
            int newShapeIdx = drawShapeView.shapeArray.size() - 1;

            moveViewTouchListener.activeNewShape(newShapeIdx);
            updateUIAfterSelect(rsc);

            // The shape's width is not passed. updateWrapper1TapeWidth measures the shapes itself,
            // with WHITE_HEIGHT_PX as the minimum length.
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

    /**
     * Adds an image shape after the last shape. If it does not fit, it is still added, but after
     * every shape, not only those on the white tape, and auto mode pins the tape at 400 mm.
     * Per-type counters allow 10 emojis or illustrations, 10 portraits and 10 camera pictures. In
     * developer mode the emoji count is not incremented and the cap is 2000. Reaching a cap
     * returns before anything is added; other types have no cap.
     */
    private void addImgToTape(Bitmap bitmap,
                              boolean isFixedEmojiImg,
                              ObjTypeInAPP objTypeInAPP
            , String path,
                              SizeManager fixedImgSize) {

        int prefLocationX = getLocationX();
        if (!isAddableNew(bitmap.getWidth())) {
            if (isAutoMode()) {
                CustomTool.showToast(getString(R.string.litmit_msg));
                isReset400mm = true;
            } else {
                CustomTool.showLongToast(getString(R.string.litmit_msg_fixmode_title) + " " + getString(R.string.litmit_msg_fixmode));
            }
            prefLocationX = getLocationXWithoutLimit();
        }

        switch (objTypeInAPP) {
            case EMOJI:
            case ILLUSTRATION:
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

        clearSelectingText();

        int locationX = prefLocationX;
        int locationY = originalWhiteTapePos.y + (int) whiteTape.getY();

        int widthTape = DefineClass.WHITE_HEIGHT_PX;

        // Non-fixed images are drawn as a square the height of the tape. Fixed ones keep their
        // proportions: scaled to the tape height, or sized exactly to fixedImgSize when a shape is
        // copied.
        if (!isFixedEmojiImg) {
            drawShapeView.addImageObj(TextOrImgEnum.IMAGE, bitmap, locationX, locationY, DefineClass.WHITE_HEIGHT_PX, DefineClass.WHITE_HEIGHT_PX,
                    objTypeInAPP,
                    null,
                    path);
        } else {
            if (fixedImgSize == null) {
                // The scaled width then becomes the minimum tape width passed on below.
                Bitmap fixedEmojiIconBmp = CustomTool.scaleBitmap(bitmap, 0, DefineClass.WHITE_HEIGHT_PX);
                drawShapeView.addImageObj(TextOrImgEnum.IMAGE,
                        fixedEmojiIconBmp,
                        locationX, locationY,
                        fixedEmojiIconBmp.getWidth(),
                        fixedEmojiIconBmp.getHeight(),
                        objTypeInAPP,
                        null,
                        path);

                widthTape = fixedEmojiIconBmp.getWidth();
            } else {
                drawShapeView.addImageObj(TextOrImgEnum.IMAGE,
                        bitmap, locationX, locationY,
                        (int) fixedImgSize.width,
                        (int) fixedImgSize.height,
                        objTypeInAPP,
                        null,
                        path);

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
        updateWrapper1TapeWidth(widthTape, false);
        lockRotateImg(objTypeInAPP);
        scrollToLastOfTape();
        updateRuler();
    }

    /**
     * Measures the text with the default paint, after CommonUtils.getDummyText substitution, to
     * check the limit. It then adds the text after the last shape, selects it, and grows the tape
     * to the widest line, but to no less than the minimum. Text over the limit is still added,
     * placed after every shape. isFromDline is passed on unchanged; onCopy passes true.
     */
    private void addTextToTape(String text, ObjTypeInAPP objTypeInAPP, boolean isFromDline) {
        String measureText = CommonUtils.getDummyText(text, drawShapeView.initDefaultTextPaint());

        float textWidth = CustomTool.getStringWidth(measureText);

        int locationXNeedToAdd = getLocationX();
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

        int widthTape = (int) Math.max(currentShape.maxLineWidth, DefineClass.MIN_TAPE_LENGHT_PX);
        updateWrapper1TapeWidth(widthTape, false);
        updateRotateButton();
        updateRuler();
        // Posts MainActionRunnable action 9 to run 1 ms later, after this call has returned.
        new Handler().postDelayed(new MainActionRunnable(this, 9), 1);
    }


    /**
     * Counts each alert so onResume can dismiss it. The dialog cannot be cancelled: the positive
     * button opens the location settings and the negative one only closes it.
     */
    private void buildAlertMessageNoGps() {
        countAlertGPS++;
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogTheme);
        builder.setMessage(getString(R.string.gps_pls));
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

    static void alertNoGps(DialogInterface dialog, int id) {
        dialog.dismiss();
    }


    /**
     * Returns whether Bluetooth is on now. If it is off, the system is asked to turn it on
     * (request 11) and false is returned; onActivityResult binds the service if the user agrees.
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

    /**
     * Creates an empty JPEG in the app's external pictures folder. createTempFile puts a random
     * part between prefix and suffix, so two calls in the same second still get different files.
     * The path is kept for the camera result.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir =
                getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Decodes through a file descriptor, with size limits 500 and 1000, for picked items that have
     * no file path. Returns null if the Uri cannot be opened or the descriptor does not close.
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

    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first. It stops and returns false at the first child that cannot be removed,
     * leaving the rest in place. A null or missing path returns false.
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

    public static String[] permissions() {
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storage_permissions_33;
        } else {
            p = storage_permissions;
        }
        return p;
    }

    public static String[] permissions2() {
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storage_permissions_33_2;
        } else {
            p = storage_permissions2;
        }
        return p;
    }

    private boolean isAndroid_S_Or_Above() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * a is how far the tape reaches past its initial width. When positive, the tape is moved left
     * by that amount plus 2 mm. Example: wrapper1 1200 px wide and an initial width of 800 px give
     * a = 400, so the move is -400 px minus 2 mm.
     */
    void scrollToLastOfTapeAction() {

        int a = wrapper1.getWidth() - (int) sizeBandau.getWidth();
        if (a > 0) {
            a = -a - (int) DefineClass.ONE_MM_TO_PX * 2;
        }
        moveWhiteTape(new Point(a, 0));
    }

    // Called by the listener and runnable classes of this package
    public static void invokeScrollToLastOfTape(MainActivity instance) {
        instance.scrollToLastOfTape();
    }

    /**
     * Static entry that adds a timestamp text, for classes that hold only an instance reference.
     */
    public static void addTimestampText(MainActivity instance, String stampText) {
        instance.addTextToTape(stampText, ObjTypeInAPP.TIMESTAMP, false);
    }

    /**
     * Stores the tape area width, and the tape width in multiples of the tape height, in the
     * template info before saving, so a reload can rebuild the length. The name is the current
     * time and the view index is 1.
     */
    public static void saveLabelOnConfirm(MainActivity instance, DialogInterface dialog, int id) {
        instance.drawShapeView.templateInfo.fullTapeAreaWidth = instance.wrapper1.getWidth();
        instance.drawShapeView.templateInfo.tapewidth = (double) instance.whiteTape.getWidth() / DefineClass.WHITE_HEIGHT_PX;
        instance.drawShapeView.saveToSavedFileDB("file " + Calendar.getInstance().getTime(), "", instance.genThumbnail(), 1);
    }

    // Saves the label under the popup's tape name, description and view index.
    public static void saveLabelFromDevPopup(MainActivity instance, View view) {
        // Same width bookkeeping as saveLabelOnConfirm, done before the save.
        instance.drawShapeView.templateInfo.fullTapeAreaWidth = instance.wrapper1.getWidth();
        instance.drawShapeView.templateInfo.tapewidth = (double) instance.whiteTape.getWidth() / DefineClass.WHITE_HEIGHT_PX;
        instance.drawShapeView.saveToSavedFileDB(instance.tapenamedev.getText().toString(), instance.descdev.getText().toString(), instance.genThumbnail(), instance.currentViewIndex + 1);
        instance.dev_popup_wrapper.setVisibility(View.GONE);
    }

    static void dismissProgressSpinner() {
        progress_spinner.dismiss();
    }

    /**
     * Cancel action of the scanning popup: stops the scan and clears the scanning state.
     */
    void stopScanFromPopup(DialogInterface dialog, int id) {
        dialog.dismiss();
        bluetoothLowEnergyService.stopScanBle();
        setScanningStat(false);
    }

    /**
     * After a shape is removed in auto mode, the 400 mm pin stays only while the tape is still at
     * or past MAX_PX. Width and ruler are then recomputed either way. Fixed mode leaves the tape
     * as it is.
     */
    private void limitTapeOnRemoveShape() {
        if (isAutoMode()) {
            if (wrapper1.getWidth() >= DefineClass.MAX_PX) {
                isReset400mm = true;
                CustomTool.showToast(getString(R.string.litmit_msg));
            } else {
                isReset400mm = false;
            }
            updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
            updateRuler();
            clearSelectingText();

        }
    }

    /**
     * Ruler value in mm. Auto mode shows the wrapper width rounded down, but at least 30; a pinned
     * tape shows 400; fixed mode shows the stored length. Example: 25.7 mm shows 30mm and 123.9 mm
     * shows 123mm.
     */
    void updateRulerText() {
        int value;
        if (isAutoMode() && !isReset400mm) {
            value = Math.max((int) Math.floor(CustomTool.convertPxToDpToMm(wrapper1.getWidth())), 30);
        } else if (isAutoMode() && isReset400mm) {
            value = 400;
        } else {
            value = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "mm");
        }
        ruler.setText(value + "mm");
    }

    public static void invokeLimitTapeOnResizeRelease(MainActivity instance) {
        instance.limitTapeOnResizeRelease();
    }

    public static void invokeLimitTapeOnMoveRelease(MainActivity instance) {
        instance.limitTapeOnMoveRelease();
    }

    public static void invokeLimitTapeOnRemoveShape(MainActivity instance) {
        instance.limitTapeOnRemoveShape();
    }

    private void scrollToLastOfTape() {
        // Runs only in auto mode, once the tape is longer than its initial width; otherwise the
        // view stays where it is.
        if (isAutoMode() && wrapper1.getWidth() > (int) sizeBandau.getWidth()) {
            // bring the offset back to zero, then scroll to the tape end on the next frame
            if (drawShapeView.offset.x <= 0) {
                // Both checks read the updated offset, so after the first one runs the second is
                // false. Together they move x back to zero without invalidating the view.
                moveWhiteTapeNoInvalidate(new Point(Math.abs(drawShapeView.offset.x), 0));
            }
            if (drawShapeView.offset.x > 0) {
                moveWhiteTapeNoInvalidate(new Point(-drawShapeView.offset.x, 0));
            }
            new Handler().postDelayed(new MainActionRunnable(this, 7), 1L);
        }
    }

    private static void cancelSettingsDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Opens this app's details page in system settings (request 101), where denied permissions can
     * be granted.
     */
    void openAppSettings(DialogInterface dialog, int id) {
        dialog.cancel();
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    public static void invokeSettingsDialogCancel(DialogInterface dialog, int id) {
        cancelSettingsDialog(dialog, id);
    }

    /**
     * Unlike removal, the width is recomputed only when the limit is reached. Below the limit only
     * the pin is cleared.
     */
    private void limitTapeOnMoveRelease() {
        if (isAutoMode()) {
            if (wrapper1.getWidth() >= DefineClass.MAX_PX) {
                isReset400mm = true;
                updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
                updateRuler();
                CustomTool.showToast(getString(R.string.litmit_msg));
                clearSelectingText();
            } else {
                isReset400mm = false;
            }
        }
    }

    /**
     * Same as the move release, followed by storing font sizes derived from the resized shapes.
     */
    private void limitTapeOnResizeRelease() {
        if (isAutoMode()) {
            if (wrapper1.getWidth() >= DefineClass.MAX_PX) {
                isReset400mm = true;
                updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
                updateRuler();
                CustomTool.showToast(getString(R.string.litmit_msg));
                clearSelectingText();
            } else {
                isReset400mm = false;
            }
        }
        drawShapeView.saveFontSizeByShapeSize();
    }

    /**
     * Records that the policy was accepted; onCreate shows the policy only while this flag is
     * false.
     */
    static void acceptPolicy(DialogInterface dialog, int id) {
        dialog.dismiss();
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "chinese_policy", true);
    }


    /**
     * Replaces the selected shape's content with a new space bitmap, 80 px per space. The whole
     * new width counts as added width. If it does not fit, the limit toast shows in either mode
     * and the old content stays.
     */
    private void updateSpaceBitmap(int numberOfSpace, String initSpace) {
        Bitmap bitmap = Bitmap.createBitmap(numberOfSpace * 80, DefineClass.WHITE_HEIGHT_PX, Bitmap.Config.ARGB_8888);
        if (!isAddableNew(bitmap.getWidth())) {
            CustomTool.showToast(getString(R.string.litmit_msg));
            return;
        }
        DrawTextViewBorder.ResizeableShapeClass shape = drawShapeView.getActiveShape();
        shape.currentTextOrImage = TextOrImgEnum.IMAGE;
        shape.currentTypeInApp = ObjTypeInAPP.SPACE;
        drawShapeView.updateSpaceObj(bitmap, initSpace);
        updateWrapper1TapeWidth(bitmap.getWidth(), false);
        updateRotateButton();
        updateRuler();
    }

    /**
     * Returns early when the text is unchanged. The limit check uses only the width change between
     * the old and new text. An edit over the limit is still applied; auto mode only warns with a
     * toast.
     */
    private void updateTextToTape(String text) {
        DrawTextViewBorder.ResizeableShapeClass shape = drawShapeView.getActiveShape();
        if (text.equals(shape.textInfo.text)) return;
        String newText = CommonUtils.getDummyText(text, shape.textShapePaint);
        String before = CommonUtils.getDummyText(shape.textInfo.text, shape.textShapePaint);
        boolean isOK = isAddableNew(CustomTool.getStringWidth(newText) - CustomTool.getStringWidth(before));
        if (!isOK) {
            if (isAutoMode())
                CustomTool.showToast(getString(R.string.litmit_msg));
        }


        shape.currentTextOrImage = TextOrImgEnum.TEXT;
        shape.currentTypeInApp = ObjTypeInAPP.TEXT;
        drawShapeView.updateTextObj(text);
        updateWrapper1TapeWidth((int) (Math.max(shape.maxLineWidth, DefineClass.MIN_TAPE_LENGHT_PX)), false);
        updateRotateButton();
        updateRuler();
        scrollToLastOfTape();
    }

    /**
     * Requests the photo permissions (request 114) when any is missing. The flag stays false until
     * the result arrives.
     */
    private void requestMultiplePermissions() {
        if (takePhotoCheck()) {
            ActivityCompat.requestPermissions(this, permissions(), 114);
            canAccessToPhotoLibrary = false;
        } else {
            canAccessToPhotoLibrary = true;
        }
    }

    @Override
    public boolean checkPermissionToSave() {
        requestMultiplePermissions();
        return canAccessToPhotoLibrary;
    }

    /**
     * Shared blank flag that tells other screens whether the tape has any shape.
     */
    private void setTapeStatusBlank() {
        if (drawShapeView.getAllShape().size() == 0) {
            RealmApplication.TAPE_IS_BLANK = true;
        } else {
            RealmApplication.TAPE_IS_BLANK = false;
        }
    }

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setNegativeButton(R.string.cancel, new StaticDialogListener(3));
        builder.setPositiveButton("OK", new MainActivityDialogListener(this, 1));
        builder.create().show();

    }

    /**
     * Recentres the view: pans back to offset (0, 0) and sets zoom to scale 1, seek position 50.
     */
    @Override
    public void backPosition() {
        scrollToHeadOfTape();
        previewAreaWrapper.setScaleX(1f);
        previewAreaWrapper.setScaleY(1f);
        zoomInOut.setProgress(50);
    }

    /**
     * Home button. It closes the visible panel with the same per-fragment rules as onBackPressed,
     * also pops menu pages above it, then shows the top screen.
     */
    public void backToFirstActivity() {
        setTapeStatusBlank();
        Fragment visibleFragment = getVisibleFragment();
        Fragment topFragment = getTopFragment();
        if (visibleFragment instanceof FontsListFragment) {
            removeAFragment();
        } else if (visibleFragment instanceof PortraitWrapperFrag) {
            // Menu pages still on the stack are popped before the panel is hidden.
            removeDoubleFromFragment(topFragment);
            hideAPortraitFragment();
        } else if (visibleFragment instanceof FrameWrapperFragment
                || visibleFragment instanceof EmojiWrapperFragment
                || visibleFragment instanceof TextDecorWrapperFragment) {
            hideDimBg();
            onBackPressed();
        } else if (visibleFragment instanceof PictureFragment) {
            removeDoubleFromFragment(topFragment);
            hideAPictureFragment();
        } else if (visibleFragment instanceof TimestampFragment) {
            removeDoubleFromFragment(topFragment);
            removeAFragment();
        } else if (visibleFragment instanceof MenuFragment) {
            // A menu page sits above the menu's own entry, so two pops close both.
            if (topFragment instanceof CopyrightFragment || topFragment instanceof QAFrag) {
                removeAFragment();
                removeAFragment();
            } else if (topFragment instanceof FileManagerFrag || topFragment instanceof PrintSettingFragment
                    || topFragment instanceof ManualFragment) {
                removeAFragment();
                removeAFragment();
            } else {
                removeAFragment();
            }
            if (isMenuBtnClose) {
                isMenuBtnClose = false;
                menuBtn.setImageResource(R.drawable.home_menu_open);
            }
        }
        showTopScreen(true);
    }

    public void cannotFoundMenuFrag() {
        MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentByTag("MenuFragmentStr");
        if (menuFragment != null) {
            menuFragment.updateFragment();
        }
    }

    @Override
    public void changeFontTv(int fontIndex) {
        drawShapeView.updateFontFamily(fontIndex);
        updateBoldItalicUI();
        updateRuler();
    }

    /**
     * For country code JOR it switches to the second input group and points mainEditText at its
     * field, so every later text read uses that field.
     */
    public void checkAndConfigArabic() {
        if (CustomTool.getISO3Country().equals("JOR")) {
            groupETAndBtn.setVisibility(View.GONE);
            groupETAndBtn2.setVisibility(View.VISIBLE);
            mainEditText = mainEditText2;
        }
    }

    public void checkAndDeleteRedundantImg() {
        // Each of the four "lorletia" folders is passed to CommonUtils.deleteRecursive only when it exists.
        File backupDir = new File(DefineClass.ROOT_BACKUP_PATH + "lorletia");
        File backupDir2 = new File(DefineClass.ROOT_BACKUP_PATH2 + "lorletia");
        File receivedDir = new File(DefineClass.ROOT_RECEIVED_PATH + "lorletia");
        File sendDir = new File(DefineClass.ROOT_SEND_PATH + "lorletia");
        if (backupDir.exists()) {
            CommonUtils.deleteRecursive(backupDir);
        }
        if (backupDir2.exists()) {
            CommonUtils.deleteRecursive(backupDir2);
        }
        if (receivedDir.exists()) {
            CommonUtils.deleteRecursive(receivedDir);
        }
        if (sendDir.exists()) {
            CommonUtils.deleteRecursive(sendDir);
        }
    }

    /**
     * Moves by the negated offset, which brings both offsets back to zero. Example: an offset of
     * (-300, 40) gives a move of (300, -40).
     */
    private void scrollToHeadOfTape() {
        int offset_left = 0;
        int offset_top = 0;
        if (drawShapeView.offset.x <= 0) {
            offset_left = Math.abs(drawShapeView.offset.x);
        }
        if (drawShapeView.offset.y <= 0) {
            offset_top = Math.abs(drawShapeView.offset.y);
        }

        if (drawShapeView.offset.x > 0) {
            offset_left = -drawShapeView.offset.x;
        }
        if (drawShapeView.offset.y > 0) {
            offset_top = -drawShapeView.offset.y;
        }
        moveWhiteTape(new Point(offset_left, offset_top));
    }

    /**
     * Centres wrapper0 horizontally on the initial tape width plus 1 mm, and vertically on
     * wrapper1's height, then records the white tape origin just past the head. Example: a 1000 px
     * preview and an 800 px initial width give a left margin of 1 mm plus 100 px. The preview's
     * layout width must already hold its measured size (initUI).
     */
    private void marginLeftPreviewAndWrapper0() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewAreaWrapper.getLayoutParams();
        int width = layoutParams.width;
        int hight = layoutParams.height;
        RelativeLayout.LayoutParams wrap0LayoutParams = (RelativeLayout.LayoutParams) wrapper0.getLayoutParams();
        FrameLayout.LayoutParams wrap1LayoutParams = (FrameLayout.LayoutParams) wrapper1.getLayoutParams();
        wrap0LayoutParams.leftMargin = (int) (DefineClass.ONE_MM_TO_PX + ((width - sizeBandau.getWidth()) / 2.0f));
        wrap0LayoutParams.topMargin = (hight - wrap1LayoutParams.height) / 2;
        wrapper0.setLayoutParams(wrap0LayoutParams);
        originalWhiteTapePos = new Point(wrap0LayoutParams.leftMargin + DefineClass.HEAD_SPACE_PX, wrap0LayoutParams.topMargin);
    }

    /**
     * Clears shapes, counters, zoom, pan offset, frame, selection text and the rotate buttons. The
     * tape width is left to the caller.
     */
    private void resetPreviewArea() {
        drawShapeView.resetAllLimit();
        drawShapeView.removeAllShape();
        previewAreaWrapper.setScaleX(1f);
        previewAreaWrapper.setScaleY(1f);
        moveViewTouchListener.reset();
        drawShapeView.offset = new Point(0, 0);
        removeFrameFromTape();
        selectingText.setText("");
        zoomInOut.setProgress(50);
        resetTheRotateBtnStatUI();
    }

    /**
     * White tape rectangle from the unpanned origin, with the tape's current y inside its parent.
     * The shape extent is measured against it.
     */
    private Rect newWhiteRect() {
        int left = originalWhiteTapePos.x;
        int top = originalWhiteTapePos.y + (int) whiteTape.getY();
        int right = originalWhiteTapePos.x + whiteTape.getWidth();
        int bottom = originalWhiteTapePos.y + (int) whiteTape.getY() + DefineClass.WHITE_HEIGHT_PX;
        return new Rect(left, top, right, bottom);
    }

    /**
     * Right edge of the shapes on the white tape, measured from its left edge; -1 when it has none.
     */
    private int getWhiteHasShapes() {
        return drawShapeView.getRightLastShapeToLeftWhite(newWhiteRect());
    }

    private int getSpaceFromOriginalX(int x) {
        return x - originalWhiteTapePos.x;
    }

    /**
     * Like newWhiteRect, but with y at the origin, ignoring the tape's own offset. Used when a
     * template is measured.
     */
    private Rect getRectFromOriginal() {
        return new Rect(originalWhiteTapePos.x, originalWhiteTapePos.y, originalWhiteTapePos.x + whiteTape.getWidth(), originalWhiteTapePos.y + DefineClass.WHITE_HEIGHT_PX);
    }

    /**
     * Returns false when the device has no Bluetooth adapter.
     */
    private boolean initBluetoothAdapter() {
        mBluetoothAdapterObj = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        return mBluetoothAdapterObj != null;
    }

    private void initBleService() {
        // Bound once: each further bind connects again and restarts the scan without its retry
        // popup.
        if (!isBleServiceBound) {
            isBleServiceBound = bindService(new Intent(this, BluetoothLowEnergyService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Does nothing until the service is bound. Then it passes the adapter to the service, starts
     * the scan with isScanNow as given, and marks scanning.
     */
    private void scanAndConnectBle(boolean isScanNow) {
        if (bluetoothLowEnergyService != null) {
            bluetoothLowEnergyService.initializeBle(mBluetoothAdapterObj);
            bluetoothLowEnergyService.scanAndConnectBleRightNow(isScanNow);
            setScanningStat(true);
        }
    }

    /**
     * If a print was asked for while disconnected, it starts now and the waiting flag is cleared.
     */
    void onScanBleConnected() {
        connectedBLEStyle();
        print_status_icon.setBackground(ContextCompat.getDrawable(this, R.drawable.print_circle_connected));
        if (getWaitingToPrint()) {
            prepareToPrint();
            setWaitingToPrint(false);
        }
    }

    /**
     * Start of the connection chain. With Bluetooth wanted but no adapter, it stops and turns
     * Bluetooth off for later. Otherwise Dexter requests permissions2(); when everything is
     * granted and Bluetooth is wanted, the GPS check leads on to the Bluetooth check and the
     * service binding. Rationale prompts are always continued.
     */
    public void check_normal_permission() {
        if (isNeedBluetooth && !initBluetoothAdapter()) {
            isNeedBluetooth = false;
            return;
        }
        Dexter.withContext(this)
                .withPermissions(permissions2())
                .withListener(new MultiplePermissionsListener() {

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            LogUtil.LogI("Da cho phep tat ca");
                            if (isNeedBluetooth) {
                                statusCheckLocationService();
                            }
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // navigate user to app settings
                            showSettingsDialog();
                            // Denied permissions are only logged; the settings dialog above gives
                            // the way to grant them.
                            List<PermissionDeniedResponse> deniedResponses = report.getDeniedPermissionResponses();
                            for (PermissionDeniedResponse deniedResponse : deniedResponses) {
                                LogUtil.LogI("bi tu choi: " + deniedResponse.getPermissionName());
                            }
                        }
                    }
                }).check();
    }

    /**
     * The picked item comes back as request 112 in onActivityResult.
     */
    @Override
    public void choosePhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 112);
    }

    /**
     * Resets print settings to auto mode, the default length and 1 copy. It clears shapes and
     * frame, restores the minimum tape length, shows the new-text hint and sets zoom back to 1.
     */
    public void clearAndNew() {
        DefineClass.WORKING_FONT = -1;
        resetPrintSetting();
        resetPreviewArea();
        if (isAutoMode()) {
            isReset400mm = false;
            updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
            // The integer sum is taken before the string is joined: if the minimum were 10, the
            // ruler would read "30mm".
            ruler.setText(DefineClass.MIN_LENGHT_MM + 20 + "mm");
        } else {
            setTapeLengthDefaultFixed();
        }
        marginLeftPreviewAndWrapper0();
        RealmApplication.TAPE_IS_BLANK = true;
        selectingText.setText("");
        selectingText.setVisibility(View.GONE);
        tapToNewGroup.setVisibility(View.VISIBLE);

        // Reset the frame and its images
        drawShapeView.frameType = 0;
        drawShapeView.leftURL = "";
        drawShapeView.centerURL = "";
        drawShapeView.rightURL = "";
        TemplateInfo templateInfo = drawShapeView.templateInfo;
        templateInfo.leftURL = "";
        templateInfo.centerURL = "";
        templateInfo.rightURL = "";
        zoomInOut.setProgress(50);
    }

    public void clearSelectingText() {
        selectingText.setText("");
    }

    /**
     * X just past the right edge of every shape, including shapes off the white tape, and at least
     * SPACE_FROM_LEFT_LABEL past the origin. Example: origin 100 and shapes ending at 350 and 420
     * give 420 when that beats the padding.
     */
    public int getLocationXWithoutLimit() {
        int xLimit = originalWhiteTapePos.x + DefineClass.SPACE_FROM_LEFT_LABEL;
        if (drawShapeView.getAllShape().size() >= 1) {
            for (DrawTextViewBorder.ResizeableShapeClass s : drawShapeView.shapeArray) {
                xLimit = Math.max(xLimit, (int) (s.cornerPoint0.x + s.getSize().width));
            }
        }
        return xLimit;
    }

    /**
     * Like getLocationXWithoutLimit, but only shapes on the white tape count.
     */
    public int getLocationX() {
        // getWhiteHasShapes returns -1 for an empty tape, so the max then gives the left padding.
        return originalWhiteTapePos.x + Math.max(getWhiteHasShapes(), DefineClass.SPACE_FROM_LEFT_LABEL);
    }

    /**
     * Whether addedWidthPx more content fits: under MAX_PX (400 mm) in auto mode, within the set
     * tape length in fixed mode.
     */
    private boolean isAddableNew(float addedWidthPx) {
        // Auto mode example: a 2000 px wrapper plus 300 px fits only if 2300 is below MAX_PX.
        // Fixed mode compares the next x offset plus the added width with the white tape width, so
        // an exact fit is allowed.
        if (isAutoMode()) {
            return wrapper1.getWidth() + addedWidthPx < DefineClass.MAX_PX;
        }
        return getLocationX() - originalWhiteTapePos.x + addedWidthPx <= whiteTape.getWidth();
    }

    @Override
    public void clickRestore() {
        // Restores when either backup archive exists. The task unzips and imports whichever are
        // present.
        String eBack = DefineClass.ROOT_BACKUP_PATH + "lorletia.sumikko";
        File backupFile1 = new File(eBack);
        String eBack2 = DefineClass.ROOT_BACKUP_PATH2 + "lorletia.sumikko";
        File backupFile2 = new File(eBack2);
        if (backupFile1.exists() || backupFile2.exists()) {
            ImportFile task = new ImportFile(null, null, "all");
            new LoadHeavyRestoreAsync(this).execute(task);
        } else {
            CustomTool.showToast(getString(R.string.no_data));
        }
    }

    @Override
    public void clickBackupAll() {
        // Backs up only when there is at least one saved or printed file.
        if (DatabaseUtility.countSavedFiles() == 0 && DatabaseUtility.countHistoryFile() == 0) {
            CustomTool.showToast(getResources().getString(R.string.no_data_backup));
        } else {
            ExportTransfer task = new ExportTransfer(null, null, true);
            new ExportHeavyAsync(true).execute(task);
        }
    }

    @Override
    public void clickCopyright() {
        // Menu pages use one string as both tag and back-stack name; getTopFragment depends on
        // that to find them.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        CopyrightFragment aFragment = CopyrightFragment.newInstance();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.add(R.id.rootViewRelativeLayout, aFragment, "CopyrightFragment");
        fragmentTransaction.addToBackStack("CopyrightFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void clickManual() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        ManualFragment aFragment = ManualFragment.newInstance();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
        fragmentTransaction.add(R.id.rootViewRelativeLayout, aFragment, "ManualFragment");
        fragmentTransaction.addToBackStack("ManualFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void clickQA() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        QAFrag aFragment = QAFrag.newInstance();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.add(R.id.rootViewRelativeLayout, aFragment, "QAFrag");
        fragmentTransaction.addToBackStack("QAFrag");
        fragmentTransaction.commit();
    }

    @Override
    public void clickSaveFile() {
        // Marks the file list as opened from the menu. onClick uses 3 for the top screen and 2 for
        // templates, and closing templates shows the top screen again only for 2.
        DefineClass.WHERE_FROM_FRAGMENT = 1;
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        FileManagerFrag aFragment = FileManagerFrag.newInstance();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
        fragmentTransaction.add(R.id.rootViewRelativeLayout, aFragment, "FilesWrapperFragment");
        fragmentTransaction.addToBackStack("FilesWrapperFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void clickSetting() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        PrintSettingFragment aFragment = PrintSettingFragment.newInstance();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
        fragmentTransaction.add(R.id.rootViewRelativeLayout, aFragment, "PrintSettingFragment");
        fragmentTransaction.addToBackStack("PrintSettingFragment");
        fragmentTransaction.commit();
    }

    @Override
    public float clickPlus() {
        // Steps the font size up by a fixed 3.0555553. Width and ruler are refreshed because the
        // text may have grown.
        float fontSize = drawShapeView.updateFontSize(3.0555553f, true);
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
        return fontSize;
    }

    @Override
    public float clickMinus() {
        float fontSize = drawShapeView.updateFontSize(-3.0555553f, false);
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
        return fontSize;
    }

    @Override
    public float clickWhiteBlack(boolean isWhiteText) {
        // Sets white or black text on the active shape; the return value is always 0.
        drawShapeView.getActiveShape().isWhiteTextColor = isWhiteText;
        drawShapeView.updateWhiteBlack();
        return 0;
    }

    @Override
    public void clickTextUnderline() {
        // Underline is ignored for rotated text.
        if (drawShapeView.getActiveShape().textInfo.rotate) {
            return;
        }
        drawShapeView.updateDrawDecor(TextDecor.TextDecorEnum.UNDERLINE);
        updateUnderline();
    }

    @Override
    public void clickTextBold() {
        drawShapeView.updateDrawDecor(TextDecor.TextDecorEnum.BOLD);
        updateBoldItalicUI();
    }

    @Override
    public void clickTextItalic() {
        drawShapeView.updateDrawDecor(TextDecor.TextDecorEnum.ITALIC);
        updateBoldItalicUI();
    }

    @Override
    public void closeItemTemplateFragment() {
        // Closes menu pages, then pops two entries: the template item list and the folder list
        // under it.
        removeDoubleFromFragment(getTopFragment());

        if (DefineClass.WHERE_FROM_FRAGMENT == 2) {
            showTopScreen(true);
        }
        mFragmentManager.popBackStack();
        mFragmentManager.popBackStack();
    }

    public void closeKeyboard() {
        textInputBLock.setVisibility(View.INVISIBLE);
        // Hides the input block and the soft keyboard of the whole window.
        InputMethodManager methodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        methodManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    @Override
    public void closeTemplate() {
        // Same as closeItemTemplateFragment, but with one pop, for the folder list alone.
        removeDoubleFromFragment(getTopFragment());

        if (DefineClass.WHERE_FROM_FRAGMENT == 2) {
            showTopScreen(true);
        }
        mFragmentManager.popBackStack();
    }

    public void connectedBLEStyle() {
        setBLEConnected(true);
        setScanningStat(false);
        updateIndicatorMenuFrag();
        print_status_icon.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.print_circle_connected));
    }

    public void disconnectedBLEStyle() {
        // Also stops the send timer, so a transfer in progress stops sending.
        stopTimer();
        setBLEConnected(false);
        setScanningStat(false);
        updateIndicatorMenuFrag();
        print_status_icon.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.print_circle));
    }

    @Override
    public void hideAPictureFragment() {
        // Hidden rather than removed, so the next tap on the tool shows the same instance.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.hide(pictureFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void hideAPortraitFragment() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
        fragmentTransaction.hide(portraitWrapperFrag);
        fragmentTransaction.commit();

    }

    @Override
    public void closeAllFragmentEvent() {
        hideDimBg();

        // Pops the whole back stack, including the first entry.
        mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void closeFragmentEvent() {
        hideDimBg();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean getBleStatus() {
        return getBLEConnected();
    }

    @Override
    public int getCurrentFontFamily() {
        // -1 when no shape is active.
        if (drawShapeView.getActiveShape() != null) {
            return drawShapeView.getActiveShape().textInfo.fontName;
        }
        return -1;
    }

    @Override
    public boolean getScanStatus() {
        return getScanningStat();
    }

    @Override
    public String getStringBe() {
        return "goooood";
    }

    /**
     * Picks a cache factor from total RAM in MiB: from 6.0 under 1000 MiB down to 1.0 above 4000
     * MiB, smaller for more memory. Example: 3072 MiB falls in 3000 to 3500 and gives 3.5.
     */
    public void getMemorySizeHumanized() {
        // Get amount of RAM:
        ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        double totalMemory = memInfo.totalMem / (1024.0 * 1024.0);
        if (totalMemory < 1000) {
            DefineClass.CACHE_FACTOR = 6.0f;
        } else if (totalMemory >= 1000 && totalMemory <= 1500) {
            DefineClass.CACHE_FACTOR = 5.5f;
        } else if (totalMemory > 1500 && totalMemory <= 2000) {
            DefineClass.CACHE_FACTOR = 5.3f;
        } else if (totalMemory > 2000 && totalMemory <= 2500) {
            DefineClass.CACHE_FACTOR = 5.0f;
        } else if (totalMemory > 2500 && totalMemory <= 3000) {
            DefineClass.CACHE_FACTOR = 4.9f;
        } else if (totalMemory > 3000 && totalMemory <= 3500) {
            DefineClass.CACHE_FACTOR = 3.5f;
        } else if (totalMemory > 3500 && totalMemory <= 4000) {
            DefineClass.CACHE_FACTOR = 2.0f;
        } else {
            DefineClass.CACHE_FACTOR = 1.0f;
        }
    }

    public double getLabelInMM() {
        return CustomTool.convertPxToDpToMm(wrapper1.getWidth());
    }

    /**
     * Tape origin with the tape's current y. Imports and template loads place shapes relative to
     * it.
     */
    public Point getOriginalXY() {
        return new Point(originalWhiteTapePos.x, originalWhiteTapePos.y + (int) whiteTape.getY());
    }

    /**
     * Returns the fragment named by the last back-stack entry. This works because every
     * transaction here uses the same string for tag and entry name. Null on an empty stack.
     */
    public Fragment getTopFragment() {
        int indexCount = mFragmentManager.getBackStackEntryCount();
        indexCount--;
        if (indexCount >= 0) {
            String tag = mFragmentManager.getBackStackEntryAt(indexCount).getName();
            return mFragmentManager.findFragmentByTag(tag);
        } else {
            return null;
        }
    }

    /**
     * Returns the first visible fragment in the manager's list order, which is not necessarily the
     * one drawn on top.
     */
    public Fragment getVisibleFragment() {
        List fragmentList = mFragmentManager.getFragments();
        if (fragmentList.size() > 0) {
            for (Object fragment : fragmentList) {
                if (fragment == null || !((Fragment) fragment).isVisible()) {
                    continue;
                }
                return(Fragment) fragment;
            }
        }
        return null;
    }

    public Fragment getFontListFragmentIfVisible() {
        List fragmentList = mFragmentManager.getFragments();
        if (fragmentList.size() > 0) {
            for (Object fragment : fragmentList) {
                if (fragment == null || !((Fragment) fragment).isVisible()) {
                    continue;
                }
                if (fragment instanceof FontsListFragment) {
                    return(Fragment) fragment;
                }
            }
        }
        return null;
    }

    public void hideAllCtxMenu() {
        copyBtn.setVisibility(View.INVISIBLE);
        ctxBIU.setVisibility(View.INVISIBLE);
    }

    public void hideDimBg() {
        LogUtil.LogI("HIDE DIM");
        // Skipped when the dim layer is fully transparent.
        if (back_dim_layout.getAlpha() != 0) {
            Animation animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            back_dim_layout.startAnimation(animationFadeOut);
            back_dim_layout.setVisibility(View.GONE);
        }
    }

    public void hideProgressbarBle() {
        if (progressBarBle != null) {
            progressBarBle.dismiss();
        }
    }

    @Override
    public Point getOriginalWhiteTapePos() {
        return originalWhiteTapePos;
    }

    @Override
    public boolean getMenuBtnStat() {
        return isMenuBtnClose;
    }

    @Override
    public int getRuler() {
        // Parses the ruler back to millimetres; depends on every writer using the "<n>mm" form.
        return Integer.parseInt(ruler.getText().toString().replace("mm", ""));
    }

    /**
     * Receives the packed print data. It resets the transfer counters, trims history when it is at
     * its maximum, captures a thumbnail of the white tape for printed history, and sends the
     * print-start command. Example: 1024 bytes give sumTimes of 64 packets.
     */
    public void genDoneImgData(byte[] bytes) {
        tapeCopy = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "copy");
        byte[] bytes2 = new byte[bytes.length];
        lastDataToSend = bytes;
        // Kept separately so repeat copies restart from the same data.
        forMultiTimes = bytes;
        sentBytesCount = 0;
        dem = 0;
        willSendBytesCount = bytes.length;
        sumTimes = willSendBytesCount / 16.0f;

        if (DatabaseUtility.isMaxHistoryFile()) {
            DatabaseUtility.deleteOldHistoryFile();
        }

        // The capture starts 2 dp plus the head width past wrapper0, spans the white tape's width
        // and is one tape height tall.
        int pointXWhiteTapeStartX = (int) wrapper0.getX();
        int pointYWhiteTapeStartX = (int) wrapper0.getY();
        int paddingCaptureScreen = (int) CustomTool.convertDpToPx(2);

        if (drawShapeView.frameType > 0) {
            paddingCaptureScreen = (int) CustomTool.convertDpToPx(2);
        }

        RawTapeObj data = new RawTapeObj(
                previewAreaWrapper,
                new Rect(pointXWhiteTapeStartX + paddingCaptureScreen + DefineClass.HEAD_SPACE_PX,
                        pointYWhiteTapeStartX + (int) whiteTape.getY(),
                        (int) (whiteTape.getWidth() + wrapper0.getX()) + paddingCaptureScreen + DefineClass.HEAD_SPACE_PX,
                        pointYWhiteTapeStartX + (int) whiteTape.getY() + DefineClass.WHITE_HEIGHT_PX
                )
        );
        GenerateThumbnailAsync task = new GenerateThumbnailAsync(this);
        task.execute(data);

        printTape();
    }

    /**
     * Saves the thumbnail as a printed-history entry, with the current time in its name.
     */
    public void genDoneThumbImg(Bitmap bitmap) {
        drawShapeView.templateInfo.fullTapeAreaWidth = wrapper1.getWidth();
        drawShapeView.saveToHistoryFileDB("印刷 " + Calendar.getInstance().getTime(), "Print", bitmap, 1);
    }

    /**
     * Draws the preview into a white bitmap clipped to the white tape by translating the canvas.
     * The active selection is hidden for the draw and shown again afterwards.
     */
    public Bitmap genThumbnail() {
        // disable active shape
        drawShapeView.disableActiveShape();

        int pointXWhiteTapeStartX = (int) wrapper0.getX();
        int pointYWhiteTapeStartX = (int) wrapper0.getY();
        int paddingCaptureScreen = (int) CustomTool.convertDpToPx(2);
        Rect rect = new Rect(pointXWhiteTapeStartX + (int) whiteTape.getX(),
                pointYWhiteTapeStartX + (int) whiteTape.getY(),
                (int) (whiteTape.getWidth() + wrapper0.getX()) + paddingCaptureScreen + DefineClass.HEAD_SPACE_PX,
                pointYWhiteTapeStartX + whiteTape.getTop() + DefineClass.WHITE_HEIGHT_PX);
        // View to take a screenshot of
        View v = previewAreaWrapper;
        Bitmap bmp = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        canvas.translate(-rect.left, -rect.top);
        v.draw(canvas);

        // enable active shape
        drawShapeView.enableActiveShape();

        return bmp;
    }

    @Override
    public String incrementSavedID() {

        // Returns one more than the highest saved-file ID, or "0" when there are none. Every
        // stored ID must parse as an int.
        RealmResults<SavedFile> reList = realm.where(SavedFile.class).findAll();
        int temp = -1;
        for (SavedFile item : reList
        ) {
            int toId = Integer.parseInt(item.realmGet$savedFileID());
            temp = Math.max(temp, toId);
        }

        return Integer.toString(++temp);
    }

    /**
     * Restores the kept data and counters for the next copy; the start command is sent separately.
     */
    public void initDataToSendMultiTape() {

        this.lastDataToSend = forMultiTimes;
        willSendBytesCount = 0;
        sentBytesCount = 0;
        dem = 0;
        willSendBytesCount = lastDataToSend.length;
    }

    /**
     * Runs on the background thread of InitDataAsync. It loads the snap and developer flags and
     * computes the multi-line font sizes. On every start it resets copies to 1, rotation off, auto
     * mode and a length of minimum plus 20 mm. clockCheck defaults to true and a dateFormat of 0
     * becomes 1.
     */
    public void initDefine() {
        DefineClass.ALLOW_SNAP = CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch");

        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "copy", 1);
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate", false);
        DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1 = CustomTool.convertSpToPx(63);
        DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_2 = CustomTool.convertSpToPx(30);
        DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_3 = CustomTool.convertSpToPx(22);
        DefineClass.DEV = CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "dev");

        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "clockCheck", CustomSharedPreference.getBooleanSharedPreferenceTrue(CustomTool.getDefaultContext(), "clockCheck"));

        if (CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat") == 0) {
            CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat", 1);
        } else {
            CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat", CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat"));
        }
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "tapemode", 0);
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "mm", DefineClass.MIN_LENGHT_MM + 20);
    }

    /**
     * Developer save popup. Its close, save and export buttons go to MainActivityClickListener
     * actions 0 to 2, and both pickers report to onValueChange.
     */
    public void initDev() {
        tapenamedev = findViewById(R.id.tapenamedev);
        descdev = findViewById(R.id.descdev);
        number_picker_cate_template = findViewById(R.id.number_picker_cate_template);
        number_picker_cate_template_2 = findViewById(R.id.number_picker_cate_template_2);
        save1 = findViewById(R.id.save1);
        save2 = findViewById(R.id.save2);
        share_ios = findViewById(R.id.export_ios);
        export_template = findViewById(R.id.export_template);
        dev_popup_wrapper = findViewById(R.id.dev_popup_wrapper);
        findViewById(R.id.close_cancel).setOnClickListener(new  MainActivityClickListener(this,0));
        save1.setOnClickListener(new  MainActivityClickListener(this,1));
        export_template.setOnClickListener(new  MainActivityClickListener(this,2));
        initNumberPicker(number_picker_cate_template, DefineClass.folderName1);
        initNumberPicker(number_picker_cate_template_2, DefineClass.viewIndex);
        number_picker_cate_template.setOnValueChangedListener(this);
        number_picker_cate_template_2.setOnValueChangedListener(this);
        ((RadioGroup) findViewById(R.id.folderRadio)).setOnCheckedChangeListener((group, i) -> onFolderRadioChanged(group, i));
    }

    private void initNumberPicker(NumberPicker picker, String[] values) {
        // The old displayed values are cleared first, so the new range is never checked against an
        // older, possibly shorter array; then the new array is set.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
    }

    // folder 0 to 2 picks the category names of template folder 1 to 3
    private void onFolderRadioChanged(RadioGroup group, int checkedId) {
        folder = group.indexOfChild(group.findViewById(checkedId));
        initNumberPicker(number_picker_cate_template, folder == 0 ? DefineClass.folderName1 : folder == 1 ? DefineClass.folderName2 : DefineClass.folderName3);
    }

    @Override
    public void insertImgFromPict(Bitmap pic) {
        // In vertical mode the new picture is turned and centred, then action 8 runs 5 ms later.
        addImgToTape(pic, true, ObjTypeInAPP.PICTURE_CAMERA, "", null);
        hideAPictureFragment();
        if (CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate")) {
            drawShapeView.setVerticalToShape(true);
            drawShapeView.centerAShape(drawShapeView.getActiveShape());
            new Handler().postDelayed(new MainActionRunnable(this, 8), 5);
        }

    }

    @Override
    public void insertImgTxtFromTimestamp(Bitmap pic, String textStamp, boolean isStamp) {
        // Four cases. No stamp and no text just closes the panel. Stamp and text add the stamp
        // image and, 50 ms later, the text as a second shape. Stamp alone adds the image; text
        // alone adds the text. Each call counts as one of at most 10 timestamp additions.
        if (!isStamp && textStamp.length() == 0) {
            removeAFragment();
        } else if (drawShapeView.limitTimestamp < 10) {
            drawShapeView.limitTimestamp++;
            if (isStamp && textStamp.length() >= 1) {
                addImgToTape(pic, true, ObjTypeInAPP.TIMESTAMP, "", null);
                new Handler().postDelayed(new MainActivityArgRunnable(this, textStamp, 2), 50);
            } else if (isStamp && textStamp.length() == 0) {
                addImgToTape(pic, true, ObjTypeInAPP.TIMESTAMP, "", null);
            } else if (!isStamp && textStamp.length() >= 1) {
                addTextToTape(textStamp, ObjTypeInAPP.TIMESTAMP, false);
            }

            removeAFragment();
        } else {
            CustomTool.showToast(getResources().getString(R.string.limit_obj_timestamp));
            removeAFragment();
        }
    }

    @Override
    public void insertPortraitImg(Bitmap pic) {
        // The panel is hidden first, then the portrait is added with its proportions kept.
        hideAPortraitFragment();
        addImgToTape(pic, true, ObjTypeInAPP.PORTRAIT, "", null);
    }

    public boolean isAutoMode() {
        // tapemode 0 is automatic length; any other value is a fixed length from the "mm"
        // preference. Read from preferences on every call.
        return CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "tapemode") == 0;

    }

    @Override
    public boolean isHasFrame() {
        return drawShapeView.frameType>0;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void listeningAndInit() {
        // Finds the views and wires this activity as click, touch, seek and view listener. Sizes
        // are not known yet, so the size-dependent set-up is posted to run after layout.
        drawShapeView = findViewById(R.id.subDrawView);
        //tape lite lable and meter count
        rootViewRelativeLayout = findViewById(R.id.rootViewRelativeLayout);
        print_popup_wrapper = findViewById(R.id.print_popup_wrapper);
        printStatusLabel = findViewById(R.id.printStatusLabel);
        m_title_view = findViewById(R.id.title_area);
        lbl1 = findViewById(R.id.label1);
        progressBarPrint = findViewById(R.id.progressBarPrint);
        printCancelBtn = findViewById(R.id.printCancelBtn);
        printCancelBtn.setOnClickListener(this);
        turnOnPls = findViewById(R.id.turnOnPls);
        turnOnPls.setOnClickListener(this);
        countLabel = findViewById(R.id.countLabel);

        previewAreaWrapper = findViewById(R.id.previewAreaWrapper);
        motoPreviewX = previewAreaWrapper.getX();
        motoPreviewY = previewAreaWrapper.getY();

        moveViewTouchListener = new MoveViewTouchListener(previewAreaWrapper, this);
        previewAreaWrapper.setOnTouchListener(moveViewTouchListener);

        drawShapeView.customViewListener = this;

        groupETAndBtn = findViewById(R.id.groupETAndBtn);
        groupETAndBtn2 = findViewById(R.id.groupETAndBtn2);


        // group on above the keyboard
        mainEditText = findViewById(R.id.mainEditText);
        mainEditText2 = findViewById(R.id.mainEditText2);

        wrapper1 = findViewById(R.id.wrapper1);
        wrapper0 = findViewById(R.id.wrapper0);
        wrapper1Padding = (int) CustomTool.convertDpToPx(10);

        whiteTape = findViewById(R.id.whiteTape);
        back_dim_layout = findViewById(R.id.bac_dim_layout);
        grayBg = findViewById(R.id.grayBg);
        grayBg.setOnClickListener(this);
        printIconID = findViewById(R.id.toolIconID8);
        print_status_icon = findViewById(R.id.print_status_icon);

        edittext_btn = findViewById(R.id.edittext_btn);
        edittext_btn.setOnClickListener(this);

        tapToNewGroup = findViewById(R.id.tapToNewGroup);
        selectingText = findViewById(R.id.selectingText);

        ruler = findViewById(R.id.ruler);

        splashScreen = findViewById(R.id.splashScreen);

        findViewById(R.id.toolIconID1).setOnClickListener(this);
        findViewById(R.id.toolIconID2).setOnClickListener(this);
        findViewById(R.id.toolIconID3).setOnClickListener(this);
        findViewById(R.id.toolIconID4).setOnClickListener(this);
        findViewById(R.id.toolIconID5).setOnClickListener(this);

        horizolBtn = findViewById(R.id.horizolBtn);
        horizolBtn.setOnClickListener(this);
        verBtn = findViewById(R.id.verBtn);
        verBtn.setOnClickListener(this);
        menuBtn = findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(this);
        print_start_btn = findViewById(R.id.toolIconID8);
        print_start_btn.setOnClickListener(this);
        findViewById(R.id.toolIconID7).setOnClickListener(this);
        findViewById(R.id.toolIconID6).setOnClickListener(this);
        findViewById(R.id.toolIconID9).setOnClickListener(this);
        homeBackBtn = findViewById(R.id.homeBackImg);
        homeBackBtn.setOnClickListener(this);
        findViewById(R.id.confirm_input).setOnClickListener(this);
        findViewById(R.id.confirm_input2).setOnClickListener(this);
        findViewById(R.id.bigTouchArea).setOnClickListener(this);

        textInputBLock = findViewById(R.id.textInputBLock);

        keyboardProvider = new KeyboardProvider(this);

        // Posted to the root view, so initUI runs after the first layout pass.
        rootViewRelativeLayout.post(new MainActionRunnable(this,3));

        dottedLine2 = findViewById(R.id.dottedLine2);

        headTape = findViewById(R.id.headTape);
        tailTape = findViewById(R.id.tailTape);

        dottedLine3 = findViewById(R.id.dottedLine3);
        zoomInOut = findViewById(R.id.zoomInOut);
        zoomInOut.setOnSeekBarChangeListener(this);
        resetLabel = findViewById(R.id.resetLabel);
        resetLabel.setOnClickListener(this);

        rootViewTopScreen = findViewById(R.id.rootViewTopScreen);

        findViewById(R.id.imageView7).setOnClickListener(this);
        findViewById(R.id.imageView8).setOnClickListener(this);
        findViewById(R.id.imageView9).setOnClickListener(this);
        findViewById(R.id.newView1).setOnClickListener(this);
        findViewById(R.id.tapAreaTemplate).setOnClickListener(this);
        findViewById(R.id.tapAreaSaved).setOnClickListener(this);
        findViewById(R.id.textView11).setOnClickListener(this);
        findViewById(R.id.textView12).setOnClickListener(this);

        findViewById(R.id.imageView10).setOnClickListener(this);
        findViewById(R.id.textView13).setOnClickListener(this);
        findViewById(R.id.textView14).setOnClickListener(this);
        findViewById(R.id.imageView11).setOnClickListener(this);
        findViewById(R.id.textView9).setOnClickListener(this);

        findViewById(R.id.textView15).setOnClickListener(this);
        findViewById(R.id.imageView12).setOnClickListener(this);

        touchArea = findViewById(R.id.touchArea);
        ctxBIU = findViewById(R.id.ctxBIU);
        copyBtn = findViewById(R.id.copyBtn);
        copyBtn2 = findViewById(R.id.copyBtn2);
        copyBtn.setOnClickListener(this);
        copyBtn2.setOnClickListener(this);
        boldBtn = findViewById(R.id.boldBtn);
        boldBtn.setOnClickListener(this);
        italicBtn = findViewById(R.id.italicBtn);
        italicBtn.setOnClickListener(this);
        underlineBtn = findViewById(R.id.underlineBtn);
        underlineBtn.setOnClickListener(this);


        // The text strip takes every touch that reaches it (see onTouchAreaTouched).
        touchArea.setOnTouchListener((view, motionEvent) -> onTouchAreaTouched(view, motionEvent));
    }


    // The text strip keeps touches that no child takes.
    private boolean onTouchAreaTouched(View view, MotionEvent motionEvent) {
        return true;
    }

    // The touch listener needs the shape list of the inflated drawing view before the first touch.
    private void initOnLoadedListener() {
        moveViewTouchListener.reset();
    }

    /**
     * Start-up step that needs the laid-out views (MainActionRunnable 3, posted from
     * listeningAndInit): sizes, frame widths, tool buttons, the empty tape and the keyboard watcher.
     */
    void initUI() {
        // Locks the preview's layout params to its measured size; marginLeftPreviewAndWrapper0
        // reads them.
        ViewGroup.LayoutParams previewParams = previewAreaWrapper.getLayoutParams();
        previewParams.width = previewAreaWrapper.getWidth();
        previewParams.height = previewAreaWrapper.getHeight();
        frameLimitSize = new SizeManager(previewParams.width, previewParams.height);
        sizeBandau.setWidth(DefineClass.MIN_TAPE_LENGHT_PX + DefineClass.HEAD_AND_TAIL_TOTAL_PX);
        // Left frame images are 36, 128 and 256 px wide and 256 px high; frames are scaled to the
        // tape height.
        LEFT_FRAME_TYPE_1 = 36 * DefineClass.WHITE_HEIGHT_PX / 256;
        LEFT_FRAME_TYPE_2 = 128 * DefineClass.WHITE_HEIGHT_PX / 256;
        LEFT_FRAME_TYPE_3 = DefineClass.WHITE_HEIGHT_PX;
        setupToolGroupBtn();
        setAgainHeadTailWidthSpace();
        marginLeftPreviewAndWrapper0();
        // Vertical centre line of the white tape for the touch listener, taken once the origin is
        // known.
        MoveViewTouchListener.CENTER_TAPE_WHITE_Y = getOriginalXY().y + DefineClass.WHITE_HEIGHT_PX / 2f;
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
        // Keyboard watching starts only after layout, once the views it moves have positions.
        keyboardProvider.start();
    }

    @Override
    public void loadCommonFile(String key, boolean isSave, FileType fileType) {
        // Closes the file and template pages: two pops, then both template entries by name. The
        // label is saved first if asked, then the preview is cleared and the chosen file loaded.
        // Saved and history files get back their stored tape area width at once; a template is
        // laid out by the drawing view from the tape origin.
        mFragmentManager.popBackStack();
        mFragmentManager.popBackStack();
        mFragmentManager.popBackStack("TemplateFolderFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mFragmentManager.popBackStack("TemplateItemFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showTopScreen(false);
        isMenuBtnClose = false;
        menuBtn.setImageResource(R.drawable.home_menu_open);
        if (isSave) {
            drawShapeView.templateInfo.fullTapeAreaWidth = wrapper1.getWidth();
            drawShapeView.templateInfo.tapewidth = (double) whiteTape.getWidth() / DefineClass.WHITE_HEIGHT_PX;
            drawShapeView.saveToSavedFileDB("file " + Calendar.getInstance().getTime(), "", genThumbnail(),1);
        }
        resetPreviewArea();
        marginLeftPreviewAndWrapper0();
        switch (fileType) {
            case SAVE:
                drawShapeView.loadSavedFileFromDB(key);
                moveViewTouchListener.reset();

                wrapper1.setLayoutParams(new FrameLayout.LayoutParams(drawShapeView.templateInfo.fullTapeAreaWidth, wrapper1.getHeight()));
                // Auto mode (tapemode 0) defers to runnable 4 after 100 ms so the loaded shapes
                // lay out first. Manual mode updates the ruler at once.
                if (CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "tapemode") == 0) {
                    new Handler().postDelayed(new MainActionRunnable(this, 4), 100);
                } else {
                    updateRuler();
                }
                break;
            case HISTORY:
                drawShapeView.loadHistoryFileFromDB(key);
                moveViewTouchListener.reset();
                wrapper1.setLayoutParams(new FrameLayout.LayoutParams(drawShapeView.templateInfo.fullTapeAreaWidth, wrapper1.getHeight()));

                new Handler().postDelayed(new MainActionRunnable(this, 0), 100);
                break;
            case TEMPLATE:
                drawShapeView.loadTemplateNEW(getOriginalXY(), key);
                moveViewTouchListener.reset();

                new Handler().postDelayed(new MainActionRunnable(this, 1), 100);
                break;
        }
    }


    public void initSystemFont() {
        // Adds each file in /system/fonts that Typeface can load. The shown name drops .ttf, .otf
        // or .ttc and turns hyphens into spaces, e.g. "Sample-Bold.ttf" becomes "Sample Bold".
        // Files that fail to load are skipped.
        File file = new File("/system/fonts");
        File[] listFile = file.listFiles();
        Typeface t;
        for (File each : listFile
        ) {
            String eachName = each.getName().
                    replace(".ttf", "").
                    replace(".otf", "").
                    replace(".ttc", "").
                    replace("-", " ");

            try {
                t = Typeface.createFromFile("/system/fonts/" + each.getName());
                if (t != null) {
                    DefineClass.FONT_DATA_ARR.add(new FontData(each.getName(), eachName, false));
                }
            } catch (RuntimeException e) {
                LogUtil.LogI("Unable to create font: ");
            }
        }
    }

    // Fonts bundled under assets/font/
    private void initJPFont(boolean isCustomFont) {
        DefineClass.FONT_DATA_ARR.add(new FontData("DejaVuSerif.ttf", "DejaVu Serif", isCustomFont));
    }

    private void initCNFont() {
        DefineClass.FONT_DATA_ARR.add(new FontData("DejaVuSansMono.ttf", "DejaVu Sans Mono", true));
    }

    @Override
    public void lockRotateImg(ObjTypeInAPP obj) {
        // Illustrations and spaces cannot rotate, so the rotate buttons go back to horizontal.
        switch (obj) {
            case ILLUSTRATION:
            case SPACE:
                resetTheRotateBtnStatUI();
                break;
        }
    }

    /**
     * Handles one printer reply, broadcast by the service as space-separated hex text such as "F1
     * 5B 00". Only replies starting with F1 are handled; the second field picks the case. The
     * later fields set the send flags, the packet allowance and the timer, and decide whether the
     * transfer goes on, the next copy starts, or printing ends.
     */
    public void mainSequence(Intent intent) {
        String action = intent.getStringExtra("BROADCAST_DATA_HEADER");
        if (action.equals("tepra.receive")) {
            String read_data = intent.getStringExtra("READ_DATA_CONTENT");
            LogUtil.LogI("<----------------------------------------------------");
            LogUtil.LogI(read_data);

            // Split on whitespace. Case 5A reads up to field 9, so its reply must carry all of
            // those fields.
            String[] dataF1Valid = read_data.split("\\s+");

            if (dataF1Valid[0].equals("F1")) {
                String dataType = dataF1Valid[1];
                int mainVersion;
                int subVersion;
                switch (dataType) {
                    case "5A":  //get firmware
                        mainVersion = CustomTool.convertStringHexToInt(dataF1Valid[2]);
                        subVersion = CustomTool.convertStringHexToInt(dataF1Valid[3]);
                        int serialVersion = CustomTool.convertStringHexToInt(dataF1Valid[4]);
                        // remaining bytes are decoded but not used
                        CustomTool.convertStringHexToASCII(dataF1Valid[5]);
                        CustomTool.convertStringHexToASCII(dataF1Valid[6]);
                        CustomTool.convertStringHexToASCII(dataF1Valid[7]);
                        CustomTool.convertStringHexToASCII(dataF1Valid[8]);
                        CustomTool.convertStringHexToASCII(dataF1Valid[9]);
                        // Shown in the menu as "FW: main.sub.serial", e.g. "FW: 1.2.3".
                        DefineClass.FW_VER = "FW: " + mainVersion + "." + subVersion + "." + serialVersion;
                        LogUtil.LogI("fw: " + DefineClass.FW_VER);
                        break;
                    case "5B":
                        switch (dataF1Valid[2]) {
                            // READY starts the timer with a fresh allowance of 6 packets and
                            // clears any cancel.
                            case "00": //READY
                                isNextSend = true;
                                sentPack = 6;
                                isCancelPrint = false;
                                startTimer();
                                break;
                            case "01": //BUSY
                                isNextSend = false;
                                LogUtil.LogI("Printer busy");
                                // A busy printer is polled with the F0 5E command, whose reply
                                // comes back as 5E.
                                sendDataToPeripheral("0xF0 0x5E");
                                break;
                            case "12":
                                LogUtil.LogI("Low battery");
                                CustomTool.showLongToast("Low battery");
                                break;
                            case "22":
                                LogUtil.LogI("heat hot error");
                                CustomTool.showLongToast("Heat hot error");
                                break;
                        }
                        break;
                    case "5C": //DATA RECEIVED
                        // During a cancel, acknowledgements are ignored, so the allowance stays
                        // spent and the timer sends the stop command.
                        if (isCancelPrint) {
                            break;
                        }
                        // 00 02 stops the transfer; any other 00 reply allows six more packets.
                        if (dataF1Valid[2].equals("00")) {
                            if (dataF1Valid[3].equals("02")) {
                                LogUtil.LogI("Printer error");
                                isNextSend = false;
                                stopTimer();
                            } else {
                                isNextSend = true;
                                sentPack = 6;
                            }
                        } else if (dataF1Valid[2].equals("01")) {
                            if (dataF1Valid[3].equals("01")) { //printer busy
                                isNextSend = false;
                                LogUtil.LogI("Printer busy");
                                sendDataToPeripheral("0xF0 0x5E");
                            } else {
                                isNextSend = false;
                                stopTimer();
                                LogUtil.LogI("Printer error or cancel in F1 5C");
                            }
                        }
                        break;
                    case "5D":
                        if (isCancelPrint) {
                            break;
                        }
                        // After 5D no more data is sent; the status is queried instead.
                        isNextSend = false;
                        sendDataToPeripheral("0xF0 0x5E");
                        break;
                    case "5E": //print status
                        // 00, or 01 followed by 00, means sending may go on. If all bytes are out
                        // the copy has ended; otherwise sending resumes with six packets.
                        if (dataF1Valid[2].equals("00")
                                || (dataF1Valid[2].equals("01") && dataF1Valid[3].equals("00"))) {
                            LogUtil.LogI("------------" + sentBytesCount + "---" + willSendBytesCount);
                            if (sentBytesCount >= willSendBytesCount) {
                                LogUtil.LogI("SENT DONE");
                                stopTimer();
                                isNextSend = false;

                                // Only 00 00, the idle state, finishes a copy. Any other state
                                // keeps polling the status.
                                if (dataF1Valid[2].equals("00") && dataF1Valid[3].equals("00")) {
                                    LogUtil.LogI("PRINTER IS IDLE");
                                    // Example with 3 copies: after the first, tapeCopy drops to 2,
                                    // the label shows 2/3 and the same data is sent again after a
                                    // new start command. Once tapeCopy is 1, or a cancel is set,
                                    // the popup closes and the screen may sleep again.
                                    if (tapeCopy >= 2 && !isCancelPrint) {
                                        tapeCopy--;
                                        tapeCopyCounter++;

                                        isLastSendData = false;
                                        sentPack = 6;
                                        isNextSend = false;
                                        progressBarPrint.setProgress(0);
                                        initDataToSendMultiTape();
                                        sendDataToPeripheral("0xF0 0x5B " + CustomTool.prepareDensityToprint() + " 0x06");
                                        String countStr = tapeCopyCounter + "/" + CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "copy");
                                        countLabel.setText(countStr);

                                    } else {
                                        print_popup_wrapper.setVisibility(View.GONE);
                                        drawShapeView.enableActiveShape();
                                        printStatusLabel.setText(R.string.connectingStatus);
                                        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    }
                                } else {
                                    sendDataToPeripheral("0xF0 0x5E");
                                }
                            } else {
                                isNextSend = true;
                                sentPack = 6;
                            }
                        } else if (dataF1Valid[2].equals("01") && dataF1Valid[3].equals("01")) {
                            isNextSend = false;
                            sendDataToPeripheral("0xF0 0x5E");
                        } else if (dataF1Valid[2].equals("12")) { //battery low
                            LogUtil.LogI("battery");
                            isNextSend = false;
                            print_popup_wrapper.setVisibility(View.GONE);
                            drawShapeView.enableActiveShape();
                            showPrinterInfoPopup(R.string.low_battery);
                            stopTimer();
                        } else if (dataF1Valid[2].equals("22")) { //heat hot status
                            stopTimer();
                            LogUtil.LogI("Heat hot error");
                            isNextSend = false;
                            print_popup_wrapper.setVisibility(View.GONE);
                            drawShapeView.enableActiveShape();
                            showPrinterInfoPopup(R.string.heat_hot);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void moveWhiteTape(Point point) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) wrapper0.getLayoutParams();
        boolean needStop = false;
        if (drawShapeView.offset.y + point.y < -(frameLimitSize.getWidth() / 2f) || drawShapeView.offset.y + point.y > (frameLimitSize.getHeight() / 2f)) {
            needStop = true;
        }
        param.leftMargin += point.x;
        if (!needStop) {
            param.topMargin += point.y;
        }
        drawShapeView.offset.x += point.x;
        if (!needStop) {
            drawShapeView.offset.y += point.y;
        }

        wrapper0.requestLayout();
        drawShapeView.invalidate();
    }

    /**
     * Same as moveWhiteTape but without requesting layout or a redraw, so several moves can be
     * followed by one refresh.
     */
    public void moveWhiteTapeNoInvalidate(Point point) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) wrapper0.getLayoutParams();
        boolean needStop = false;
        if (drawShapeView.offset.y + point.y < -(frameLimitSize.getWidth() / 2f) || drawShapeView.offset.y + point.y > (frameLimitSize.getHeight() / 2f)) {
            needStop = true;
        }
        param.leftMargin += point.x;
        if (!needStop) {
            param.topMargin += point.y;
        }
        drawShapeView.offset.x += point.x;
        if (!needStop) {
            drawShapeView.offset.y += point.y;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.LogI("onActivityResult requestCode: " + requestCode);
        // Passed to the superclass first, so fragments that started requests also get their
        // results.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED) {
            LogUtil.LogI("onActivityResult quit");
        }

        // request to enable Bluetooth
        if (requestCode == 11) {
            // Agreeing binds the service, which starts scanning once connected. Refusing turns
            // Bluetooth use off until the next check.
            if (resultCode == RESULT_OK) {
                isNeedBluetooth = true;
                setBluetoothOfDevice(true);
                initBleService();
            } else if (resultCode == RESULT_CANCELED) {
                isNeedBluetooth = false;
                setBluetoothOfDevice(false);
            }
        }

        // image picked from the gallery
        if (requestCode == 112) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                Bitmap bitmap = null;
                // The DATA column gives a file path for items that have one, and those are resized
                // straight from the path.
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(Objects.requireNonNull(uri), projection, null, null, null);
                String imagePath = null;
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getColumnIndex(projection[0]) >= 0) {
                        imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                    }
                    cursor.close();
                }

                // The path is null when the picked item has no file path, no row or no DATA
                // column, so the bitmap is decoded from the Uri instead.
                if (imagePath == null) {
                    bitmap = getBitmapFromUri(uri);
                } else {
                    bitmap = CustomTool.getResizedBitmap(500, 1000, imagePath);
                }

                // Posted on the event bus for the picture panel; the flag is false here and true
                // for the camera result.
                EventBus.getDefault().post(new PictureResultEvent(bitmap, false));
            }
        } else if (requestCode == 113) {
            // photo taken with the camera
            if (resultCode == RESULT_OK) {
                File file = new File(imageFilePath);
                try {
                    Uri uri = Uri.fromFile(file);
                    Bitmap rawImage = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);

                    // Camera images are turned by their EXIF orientation before use; e.g. an
                    // orientation tagged as 90 degrees gives a bitmap turned 90 degrees.
                    ExifInterface exif = new ExifInterface(uri.getPath());
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int rotation = CustomTool.exifToDegrees(orientation);
                    LogUtil.LogI("int rotation: " + rotation);

                    Matrix matrix = new Matrix();
                    if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                        matrix.preRotate(rotation);
                    }
                    rawImage = Bitmap.createBitmap(rawImage, 0, 0, rawImage.getWidth(), rawImage.getHeight(), matrix, true);

                    EventBus.getDefault().post(new PictureResultEvent(rawImage, true));
                    //clean the saved file
                    if (file.delete()) {
                        LogUtil.LogI("deleted");
                    } else {
                        LogUtil.LogI("can not delete");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onAlignText(int align) {
        DrawTextViewBorder.ResizeableShapeClass shape = drawShapeView.getActiveShape();
        if (shape != null && CustomTool.countLines(shape.textInfo.text) > 1) {
            drawShapeView.updateAlign(align);
            updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment visibleFragment = getVisibleFragment();
        if (visibleFragment instanceof TemplateFolderFragment || visibleFragment instanceof TemplateItemFragment) {
            //allow press
        } else if (visibleFragment instanceof FileManagerFrag) {
            //allow press
        } else if (visibleFragment instanceof FontsListFragment) {
            removeAFragment();
            return;
        } else if (visibleFragment instanceof PortraitWrapperFrag) {
            hideAPortraitFragment();
            return;
        } else if (visibleFragment instanceof EmojiWrapperFragment) {
            hideDimBg();
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.hide(emojiWrapperFragment);
            fragmentTransaction.commit();
            LogUtil.LogI("HIDE EMOJI FRAGMENT");
            return;
        } else if (visibleFragment instanceof FrameWrapperFragment) {
            hideDimBg();
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.hide(frameWrapperFragment);
            fragmentTransaction.commit();
            return;
        } else if (visibleFragment instanceof TextDecorWrapperFragment) {
            Fragment fontListFragmentIfVisible = getFontListFragmentIfVisible();
            if (fontListFragmentIfVisible != null) {
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.remove(fontListFragmentIfVisible);
                fragmentTransaction.commit();
            } else {
                hideDimBg();
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.remove(textDecorWrapperFragment);
                fragmentTransaction.commit();
            }
            LogUtil.LogI("HIDE TEXT FRAGMENT");
            return;
        } else if (visibleFragment instanceof PictureFragment) {
            //Hide picture fragment
            hideAPictureFragment();
            return;
        } else if (visibleFragment instanceof TimestampFragment) {
            removeAFragment();
            return;
        } else if (visibleFragment instanceof MenuFragment) {
            Fragment fragmentTop = getTopFragment();
            if (fragmentTop instanceof CopyrightFragment) {
                CopyrightFragment fg = (CopyrightFragment) getSupportFragmentManager().findFragmentByTag("CopyrightFragment");

                if (null != fg && !fg.updateCheckGrIsVisible()) {
                    removeAFragment();
                    return;
                }
                return;
            } else if (fragmentTop instanceof FileManagerFrag || fragmentTop instanceof ManualFragment || fragmentTop instanceof QAFrag) {
                removeAFragment();
                return;
            } else if (fragmentTop instanceof PrintSettingFragment) {
                removeAFragment();
                return;
            } else {
                removeAFragment();

                if (isMenuBtnClose) {
                    isMenuBtnClose = false;
                    menuBtn.setImageResource(R.drawable.home_menu_open);
                }
                return;
            }
        } else {
            if ((getVisibleFragment() == null) && rootViewTopScreen.getVisibility() == View.VISIBLE) {
                if (doubleBackToExitPressedOnce) {
                    // Finished rather than popped, so back stack entries left by closed panels
                    // don't keep the app open.
                    finish();
                    DefineClass.NEED_RESTART = false;
                    return;
                }

                this.doubleBackToExitPressedOnce = true;
                CustomTool.showToast(getString(R.string.exiit));

                // Ends the double-press window 2 s later.
                new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
                return;
            } else if (getVisibleFragment() == null) {
                showTopScreen(true);
            }
            return;
        }

        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleStatusEvent(BleStatusEvent event) {
        event.getStatus();
    }

    @Override
    public void onBold() {
        clickTextBold();
    }

    @Override
    public void onClick(View view) {

        // ignore clicks that follow the previous one within 500 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        } else {
            mLastClickTime = SystemClock.elapsedRealtime();
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        switch (view.getId()) {
            // Entries of the saved-files list, opened from the top screen (origin 3) with a white
            // status bar.
            case R.id.textView9:
            case R.id.imageView12:
            case R.id.textView15:
            case R.id.imageView9:
            case R.id.tapAreaSaved:

                DefineClass.WHERE_FROM_FRAGMENT = 3;
                FragmentTransaction transaction1 = mFragmentManager.beginTransaction();
                transaction1.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                transaction1.add(R.id.rootViewRelativeLayout, FileManagerFrag.newInstance(), "FilesWrapperFragment");
                transaction1.addToBackStack("FilesWrapperFragment");
                transaction1.commit();
                getWindow().setStatusBarColor(getColor(R.color.white));

                break;
            // Template entries open the folder list with origin 2, so closing it shows the top
            // screen again.
            case R.id.tapAreaTemplate: //template
            case R.id.textView13:
            case R.id.textView14:
            case R.id.imageView8:
            case R.id.imageView11:
                DefineClass.WHERE_FROM_FRAGMENT = 2;
                FragmentTransaction transaction11 = mFragmentManager.beginTransaction();
                transaction11.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                transaction11.add(R.id.rootViewRelativeLayout, TemplateFolderFragment.newInstance(), "TemplateFolderFragment");
                transaction11.addToBackStack("TemplateFolderFragment");
                transaction11.commit();
                break;

            case R.id.toolIconID1: // emoji
                // Reuses the cached emoji panel when it exists; otherwise creates one with 90% of
                // the title height and pushes it on the back stack.
                showDimBg();
                if (emojiWrapperFragment != null) {
                    LogUtil.LogI("SHOW EMOJI, ==reuse");
                    transaction.show(emojiWrapperFragment);
                    transaction.commit();
                } else {
                    LogUtil.LogI("SHOW EMOJI, NEW");

                    emojiWrapperFragment = EmojiWrapperFragment.newInstance();
                    emojiWrapperFragment.setTitleHeight((int) (m_title_view.getHeight() / 10.0 * 9.0));
                    transaction.add(R.id.rootViewRelativeLayout, emojiWrapperFragment, "emojiWrapperFragment");
                    transaction.addToBackStack("emojiWrapperFragment");
                    transaction.commit();
                }

                break;

            case R.id.toolIconID2: //frame
                showDimBg();
                // The frame panel is given the current left frame image before it is shown or
                // added.
                if (frameWrapperFragment != null) {
                    frameWrapperFragment.active_border(drawShapeView.leftURL);
                    transaction.show(frameWrapperFragment);
                    transaction.commit();
                } else {

                    frameWrapperFragment = FrameWrapperFragment.newInstance(this);
                    frameWrapperFragment.setTitleHeight((int) (m_title_view.getHeight() / 10.0 * 9.0));
                    frameWrapperFragment.active_border(drawShapeView.leftURL);
                    transaction.add(R.id.rootViewRelativeLayout, frameWrapperFragment, "FrameWrapperFragment");
                    transaction.addToBackStack("FrameWrapperFragment");
                    transaction.commit();
                }
                break;

            case R.id.toolIconID3://PictureFragment
                // Looked up by tag; onCreate set pictureFragment from the same tag, so after
                // recreation both point at the same panel.
                PictureFragment mPictureFragment = (PictureFragment) this.mFragmentManager.findFragmentByTag("PictureFragment");

                if (mPictureFragment == null) {
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                    pictureFragment = PictureFragment.newInstance();
                    transaction.add(R.id.rootViewRelativeLayout, pictureFragment, "PictureFragment");
                    transaction.addToBackStack("PictureFragment");
                    transaction.commit();
                } else {
                    LogUtil.LogI("PictureFragment da ton tai");
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                    transaction.show(pictureFragment);
                    transaction.commit();
                }

                break;
            case R.id.toolIconID4: //portrait
                // Looked up by tag to choose between showing the cached panel and adding a new
                // one; onCreate fills the field from the same tag.
                PortraitWrapperFrag mPortraitwrapperFrag = (PortraitWrapperFrag) this.mFragmentManager.findFragmentByTag("PortraitWrapperFrag");
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                if (mPortraitwrapperFrag != null) {
                    transaction.show(portraitWrapperFrag);
                    transaction.commit();

                } else {
                    portraitWrapperFrag = PortraitWrapperFrag.newInstance();
                    transaction.add(R.id.rootViewRelativeLayout, portraitWrapperFrag, "PortraitWrapperFrag");
                    transaction.addToBackStack("PortraitWrapperFrag");
                    transaction.commit();

                }
                break;
            case R.id.toolIconID5://time stamp
                LogUtil.LogI("dpi " + DefineClass.CACHE_FACTOR);
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                transaction.add(R.id.rootViewRelativeLayout,
                        TimestampFragment.newInstance(), "TimestampFragment");
                transaction.addToBackStack("TimestampFragment");
                transaction.commit();
                break;
            case R.id.toolIconID6:  //template
                // Records whether the tape is blank before the template list opens.
                setTapeStatusBlank();
                DefineClass.WHERE_FROM_FRAGMENT = 2;
                FragmentTransaction transaction2 = mFragmentManager.beginTransaction();
                transaction2.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                transaction2.add(R.id.rootViewRelativeLayout,
                        TemplateFolderFragment.newInstance(), "TemplateFolderFragment");
                transaction2.addToBackStack("TemplateFolderFragment");
                transaction2.commit();
                break;
            case R.id.toolIconID7: // reset
                // Asks before clearing; the positive button goes to MainActivityDialogListener
                // action 2 and the negative one to StaticDialogListener 4.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                builder.setTitle(R.string.confirm);
                builder.setMessage(R.string.clear_and_new);
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.cancel, new StaticDialogListener(4));
                builder.setPositiveButton(R.string.clear_text_ok, new MainActivityDialogListener(this, 2));
                builder.create().show();
                break;
            case R.id.toolIconID8: // print
                // Refreshes the ruler, then refuses while a cancel is pending, with no shapes, or
                // on an emulator. With location and Bluetooth ready and a connection, printing
                // starts. Without a connection, the popup asks for the printer to be switched on,
                // printing waits for the scan's connect callback, and a scan starts unless one is
                // running. Otherwise the location and Bluetooth checks run again.
                updateRuler();
                if (!isClickPrint) {
                    CustomTool.showToast(getResources().getString(R.string.canceling));
                    return;
                }
                // no data print alert
                if (drawShapeView.getAllShape().size() < 1) {
                    SingleTonAlertDialog.getInstance().
                            AlertDialogWithBtn(this, getResources().getString(R.string.no_data_print), getString(R.string.no_data_print_ok), true);
                    return;
                }
                // simulator: no supported printing
                if (RealmApplication.IS_SIMULATOR) {
                    CustomTool.showToast("No supported printing for this Android Simulators");
                    return;
                }

                printStatusLabel.setText(R.string.connectingStatus);
                if (isLocationEnabled && getBluetoothOfDevice()) {

                    if (getBLEConnected()) {
                        prepareToPrint();
                    } else {
                        if (getScanningStat()) {// already scanning
                            setScanFromHome(true);
                            progressBarPrint.setProgress(0);
                            print_popup_wrapper.setVisibility(View.VISIBLE);
                            turnOnPls.setVisibility(View.VISIBLE);
                            setWaitingToPrint(true);
                            // A scan is already running, so the service is told to show its retry
                            // popup when the scan ends, instead of a new scan starting.
                            bluetoothLowEnergyService.isShowRetryPopup = true;
                        } else {// not connected and not scanning
                            setScanFromHome(true);
                            progressBarPrint.setProgress(0);
                            print_popup_wrapper.setVisibility(View.VISIBLE);
                            turnOnPls.setVisibility(View.VISIBLE);
                            setWaitingToPrint(true);
                            scanAndConnectBle(true);
                        }
                    }
                } else {// location or bluetooth off
                    statusCheckLocationService();
                }
                break;
            case R.id.toolIconID9: // SAVE button
                // Developer mode always opens the developer save popup, skipping the empty and
                // maximum checks.
                if (DefineClass.DEV) {
                    dev_popup_wrapper.setVisibility(View.VISIBLE);
                    break;
                }
                if (drawShapeView.getAllShape().size() < 1) {
                    SingleTonAlertDialog.getInstance().
                            AlertDialogWithBtn(this, getResources().getString(R.string.no_data_save), getString(R.string.no_data_save_ok),
                                    true);
                    return;
                }
                if (DatabaseUtility.isMaxSavedFile()) {
                    SingleTonAlertDialog.getInstance().
                            AlertDialogWithBtn(this, getString(R.string.max_saved), getString(R.string.max_saved_ok),
                                    true);
                    return;
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                    builder1.setTitle(R.string.confirm);
                    builder1.setMessage(R.string.save_msg);
                    builder1.setCancelable(false);
                    builder1.setNegativeButton(R.string.cancel, new StaticDialogListener(5));
                    // The positive button saves through MainActivityDialogListener action 3.
                    builder1.setPositiveButton(getString(R.string.save_msg_ok), new MainActivityDialogListener(this, 3));
                    builder1.create().show();
                }
                break;
            case R.id.grayBg:
                closeKeyboard();
                break;
            case R.id.confirm_input2:
            case R.id.confirm_input:
                // Confirms the typed input. Empty input only closes the keyboard. Input made only
                // of blanks becomes a space shape sized by the number of blanks. Anything else
                // adds a new text or updates the selected one, as isAddText says.
                String contentTemp = String.valueOf(mainEditText.getText());
                if (contentTemp.trim().length() == 0 && contentTemp.length() == 0) {
                    closeKeyboard();
                    return;
                }
                // input made only of spaces is added as a space bitmap
                boolean isFullSpace = false;
                int spaceLetterNum = 0;
                if (contentTemp.trim().length() == 0) {
                    isFullSpace = true;
                    spaceLetterNum = contentTemp.length();
                } else {
                    // When containsSpaceOnlyJp returns the full length, every character is a blank
                    // of that kind. Line breaks are taken off the count.
                    if (CustomTool.containsSpaceOnlyJp(contentTemp) == contentTemp.length()) {
                        isFullSpace = true;
                        spaceLetterNum = CustomTool.containsSpaceOnlyJp(contentTemp) - CustomTool.countNewLineOnlyJp(contentTemp);
                    }
                }
                selectingText.setText(contentTemp);
                selectingText.setVisibility(View.VISIBLE);
                if (!isFullSpace) {
                    //TEXT
                    if (isAddText) {
                        addTextToTape(contentTemp, ObjTypeInAPP.TEXT, false);
                    } else {
                        updateTextToTape(contentTemp);
                    }
                } else {
                    //SPACE
                    if (isAddText) {
                        addSpaceBitmap(spaceLetterNum, contentTemp);
                    } else {
                        updateSpaceBitmap(spaceLetterNum, contentTemp);
                    }
                }
                closeKeyboard();
                break;

            case R.id.printCancelBtn:
                // Cancelling lets the screen sleep, hides the popup and sets the cancel flag. The
                // timer sends the stop command once its allowance is spent. New prints are refused
                // while isClickPrint is false, and action 10 is posted for 4 s later.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                CustomTool.showToast(getResources().getString(R.string.cancel_print_msg));
                print_popup_wrapper.setVisibility(View.GONE);
                progressBarPrint.setProgress(0);
                isCancelPrint = true;
                setWaitingToPrint(false);
                isClickPrint = false;
                new Handler().postDelayed(new MainActionRunnable(this, 10), 4000);
                break;
            case R.id.homeBackImg:
                backToFirstActivity();
                break;
            case R.id.boldBtn:
                LogUtil.LogI("boldBtn");
                onBold();
                break;
            case R.id.copyBtn:
            case R.id.copyBtn2:
                LogUtil.LogI("copyBtn");
                onCopy(drawShapeView.getActiveShape());
                break;
            case R.id.edittext_btn:
                // Opens the text panel only for a selected text, with its alignment. Spaces cannot
                // be edited here, and other selections just show a hint.
                if (drawShapeView.getActiveShape() != null &&
                        drawShapeView.getActiveShape().currentTypeInApp == ObjTypeInAPP.SPACE) {
                    CustomTool.showToast(getString(R.string.no_edit_space));
                    return;
                }
                if (drawShapeView.anyTextIsSelecting()) {
                    showDimBg();
                    transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, 0, 0);

                    textDecorWrapperFragment = TextDecorWrapperFragment.
                            newInstance(drawShapeView.getActiveShape().textInfo.align);
                    textDecorWrapperFragment.setTitleHeight((int) (m_title_view.getHeight() / 10.0 * 9.0));
                    LogUtil.LogI("SHOW TEXT FRAGMENT");
                    transaction.add(R.id.rootViewRelativeLayout, textDecorWrapperFragment, "TextDecorWrapperFragment");
                    transaction.addToBackStack("TextDecorWrapperFragment");
                    transaction.commit();
                } else {

                    showMsgTheBtnAndRotate();
                }
                break;
            case R.id.italicBtn:
                LogUtil.LogI("italicBtn");
                onItalic();
                break;
            case R.id.underlineBtn:
                LogUtil.LogI("underlineBtn");
                onUnderline();
                break;
            case R.id.bigTouchArea:
                // Opens the keyboard. A selected space or text is edited in place (isAddText
                // false) with the cursor at the end; otherwise a new text is started.
                if (drawShapeView.getActiveShape() != null &&
                        drawShapeView.getActiveShape().currentTypeInApp == ObjTypeInAPP.SPACE) {
                    mainEditText.setText(drawShapeView.getActiveShape().textInfo.text);
                    mainEditText.setSelection(mainEditText.getText().length());
                    showKeyboard(mainEditText);
                    isAddText = false;
                    return;
                }
                if (drawShapeView.anyTextIsSelecting()) {
                    mainEditText.setText(selectingText.getText());
                    mainEditText.setSelection(mainEditText.getText().length());
                    showKeyboard(mainEditText);
                    isAddText = false;
                } else {
                    mainEditText.getText().clear();
                    isAddText = true;
                    showKeyboard(mainEditText);
                }

                break;
            case R.id.menu_btn:
                // Toggles the menu. Closing first pops a menu page that sits above the menu, then
                // the menu itself.
                setTapeStatusBlank();
                if (isMenuBtnClose) {
                    isMenuBtnClose = false;
                    menuBtn.setImageResource(R.drawable.home_menu_open);
                    Fragment mFragmentLast = this.getVisibleFragment();
                    Fragment mFragmentTop = getTopFragment();
                    if (!((mFragmentLast instanceof MenuFragment) && (mFragmentTop instanceof MenuFragment))
                            && (mFragmentTop instanceof FileManagerFrag
                            || mFragmentTop instanceof PrintSettingFragment
                            || mFragmentTop instanceof ManualFragment
                            || mFragmentTop instanceof CopyrightFragment
                            || mFragmentTop instanceof QAFrag)) {
                        removeAFragment();
                    }
                    removeAFragment();
                    if (isMenuBtnClose) {
                        isMenuBtnClose = false;
                        menuBtn.setImageResource(R.drawable.home_menu_open);
                    }
                    break;
                }

                isMenuBtnClose = true;
                menuBtn.setImageResource(R.drawable.home_menu_close);

                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                transaction.add(R.id.rootViewRelativeLayout, MenuFragment.newInstance(), "MenuFragmentStr");
                transaction.addToBackStack("MenuFragmentStr");
                transaction.commit();
                break;

            case R.id.resetLabel:
                backPosition();
                break;

            case R.id.verBtn:
                // A selected horizontal shape that may rotate is turned vertical, and action 12
                // runs 5 ms later. Rotated shapes, illustrations and spaces return early.
                // Otherwise the vertical button lights and the rotate preference turns on;
                // insertImgFromPict reads that preference for new pictures.
                if (drawShapeView.hasShapeSelected()) {
                    DrawTextViewBorder.ResizeableShapeClass item = drawShapeView.getActiveShape();
                    if (drawShapeView.getRotateOfShape()) return;
                    // no rotation for an illustration
                    if (item.currentTypeInApp == ObjTypeInAPP.ILLUSTRATION) {
                        CustomTool.showToast(getString(R.string.no_rotate_illus));
                        return;
                    }
                    if (item.currentTypeInApp == ObjTypeInAPP.SPACE) {
                        return;
                    }
                    turnOnVerticalStat();
                    drawShapeView.setVerticalToShape(true);
                    new Handler().postDelayed(new MainActionRunnable(this, 12), 5);
                }

                turnOnVerticalStat();
                CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate", true);
                break;
            case R.id.horizolBtn:
                // Mirror of the vertical case: only a rotated shape is turned back, then action 11
                // runs. The preference is cleared and the horizontal button lights.
                if (drawShapeView.hasShapeSelected()) {
                    if (!drawShapeView.getRotateOfShape()) return;
                    // no rotation for an illustration
                    if (drawShapeView.getActiveShape().currentTypeInApp == ObjTypeInAPP.ILLUSTRATION) {
                        CustomTool.showToast(getString(R.string.no_rotate_illus));
                        return;
                    }
                    if (drawShapeView.getActiveShape().currentTypeInApp == ObjTypeInAPP.SPACE) {
                        return;
                    }
                    drawShapeView.setVerticalToShape(false);
                    new Handler().postDelayed(new MainActionRunnable(this, 11), 5);
                }
                CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate", false);
                turnOnHorizolStat();
                break;
            case R.id.newView1:
            // Entries that hide the top screen and show the editor.
            case R.id.imageView10:
            case R.id.imageView7:
            case R.id.textView11:
            case R.id.textView12:
                showTopScreen(false);
                break;
        }

        hideAllCtxMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
        keyboardProvider.close();
        if(bluetoothLowEnergyService != null) {
            bluetoothLowEnergyService.stopScanBle();
            unbindService(serviceConnection);
        }
        if(DefineClass.NEED_RESTART){
            //relaunch
            CustomTool.triggerRebirth(MainActivity.this, MainActivity.class);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        closeKeyboard();
        // The observer is removed, so keyboard changes are not delivered while paused.
        keyboardProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The remembered connected flag is checked against the service's own connection state, and
        // the indicator follows the service.
        if (getBLEConnected()) {
            if (bluetoothLowEnergyService != null && !bluetoothLowEnergyService.isConnected) {
                disconnectedBLEStyle();
                print_status_icon.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.print_circle));
            }
            if (bluetoothLowEnergyService != null && bluetoothLowEnergyService.isConnected) {
                connectedBLEStyle();
            }
        } else {
            disconnectedBLEStyle();
        }
        keyboardProvider.setKeyboardHeightObserver(this);
        closeKeyboard();
        // Dismisses the GPS alert when more than one has been built.
        if (countAlertGPS > 1) {
            alertGPS.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver on each start, matched by the unregister in onStop.
        amethystReceiver = new InAppBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction("jp.co.lorletia.le.DATA_AVAILABLE");
        // Exported: the service sends DATA_AVAILABLE as an implicit broadcast (no setPackage).
        ContextCompat.registerReceiver(this, amethystReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void onStop() {
        if (amethystReceiver != null) {
            unregisterReceiver(amethystReceiver);
        }
        super.onStop();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        // Order of start-up: restore panel fields, inflate, spinner, Realm, cache factor,
        // first-run or upgrade data reset, view wiring, input group, removal of leftover transfer
        // folders, touch listener, bundled data import, background init, share import, delayed
        // action 16, policy dialog and the permission chain.
        super.onCreate(savedInstanceState);
        // A recreated activity gets back the photo and face panels it had, so the fields that
        // show and hide them point at those.
        pictureFragment = (PictureFragment) mFragmentManager.findFragmentByTag("PictureFragment");
        portraitWrapperFrag = (PortraitWrapperFrag) mFragmentManager.findFragmentByTag("PortraitWrapperFrag");
        setContentView(R.layout.activity_main);

        progress_spinner = CustomTool.LoadingSpinner(this);
        realm = Realm.getDefaultInstance();
        getMemorySizeHumanized();
        // First run: if templates already exist, the bundled data is imported again. A newer
        // version code later triggers the same reset.
        if (CustomSharedPreference.getFirstRun(CustomTool.getDefaultContext(), "firstRun")) {
            if(DatabaseUtility.countTemplate() > 0) {
                resetData();
            }
            CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "firstRun", false);
            CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch", true);
            DefineClass.ALLOW_SNAP = true;

            CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "current_ver_code", BuildConfig.VERSION_CODE);
        } else {
            DefineClass.ALLOW_SNAP = CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch");
            if (BuildConfig.VERSION_CODE > CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "current_ver_code")) {
                //resetdata
                resetData();
                CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch", true);
                DefineClass.ALLOW_SNAP = true;
            }
        }

        listeningAndInit();
        checkAndConfigArabic();
        checkAndDeleteRedundantImg();
        initOnLoadedListener();
        // Imports bundled emoji, parts, images, frames and templates when they are not marked
        // installed and fewer than 66 templates exist.
        if (!CustomSharedPreference.getBooleanSharedPreference(this, "DBinstalled") && realm.where(TemplateNew.class).findAll().size() < 66) {
            Resources res = getResources();
            RealmImporter.importEmojiFromJson(res);
            RealmImporter.importPartFromJson(res);
            RealmImporter.importImageFromJson(res);
            RealmImporter.importFrameFromJson(res);
            RealmImporter.importTemplateFromJsonNEW(res);

            CustomSharedPreference.setBooleanSharedPreference(this, "DBinstalled", true);
        }
        // Define and font setup run off the main thread.
        new InitDataAsync().execute();
        //--------------------
        Intent currentIntent = getIntent();
        // Any launch intent whose action is not MAIN is treated as shared content and imported
        // into the received-files path. A null action is ignored. It starts after the post-layout
        // step (runnable 3), which sets the tape origin the import places shapes from.
        if (currentIntent.getAction() != null) {
            if (!currentIntent.getAction().equals(Intent.ACTION_MAIN)) {
                rootViewRelativeLayout.post(() -> new LoadHeavySharingAsync(this).execute(
                        new ImportFile(currentIntent, DefineClass.ROOT_RECEIVED_PATH, "share")));
            }
        }
        //------------------
        new Handler().postDelayed(new MainActionRunnable(this, 16), 1200);

        if(!CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "chinese_policy")){
            policyConfirm();
        }

        //---------------------------for Android 12---------------------------- ---------------------------- ----------------------------
        if (isAndroid_S_Or_Above() && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, ANDROID_12_BLE_PERMISSIONS, ANDROID_12_REQUEST_PERMISSIONS);
            LogUtil.LogI("chua co quyen Android 12");
        } else {
            check_normal_permission();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Shares that arrive while the activity exists are imported here, as in onCreate but
        // without waiting for layout.
        if(getBLEConnected()) print_status_icon.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.print_circle_connected));
        LogUtil.LogI("sharetest da vao onNewIntent----------------------" + intent.getAction());
        if (intent.getAction() != null) {
            if (!intent.getAction().equals(Intent.ACTION_MAIN)) {
                new LoadHeavySharingAsync(this).execute(
                        new ImportFile(intent, DefineClass.ROOT_RECEIVED_PATH, "share"));
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanBleEvent(ScanBleEvent event) {
        super.onScanBleEvent(event);
        setScanningStat(event.isScan());
        // A failed scan that ended with the retry flag closes the print popup and shows a timeout
        // dialog. The wording depends on whether the scan was started from the home screen or from
        // the menu.
        if (event.isRetryPopup() && !event.isScan() && !event.isSuccess()) {
            print_status_icon.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.print_circle));
            print_popup_wrapper.setVisibility(View.GONE);
            if (getIsScanFromHome()) {
                SingleTonAlertDialog.getInstance().AlertDialogWithBtn(this,
                        getString(R.string.info_timeout), getString(R.string.home_print_timeout_ok), false);
            } else {
                SingleTonAlertDialog.getInstance().AlertDialogWithBtn(this,
                        getString(R.string.info_timeout_menu), getString(R.string.menu_print_timeout_ok), false);
            }
        }
        // After a successful scan, a delayed UI action is posted, and a command is sent 200 ms
        // later.
        if (event.isSuccess()) {
            new Handler().postDelayed(new MainActionRunnable(this, 6), 1500);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Requests the firmware reply, handled as case 5A in mainSequence.
                    sendDataToPeripheral("0xF0 0x5A");
                }
            }, 200);
        } else {
            // On failure, the connected flag is cleared and the open menu updates its indicator.
            setBLEConnected(false);
            cannotFoundMenuFrag();
        }
        setScanningStat(false);
    }

    @Override
    public void policyConfirm() {
        // Shows the policy page, from a string resource, in a WebView dialog with a centred bold
        // black title and one positive button in red.
        m_webView_licence_sumi = new WebView(this);
        m_webView_licence_sumi.loadUrl(getString(R.string.lic_sumi));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup parent = (ViewGroup) m_webView_licence_sumi.getParent();
        if (parent != null) {
            parent.removeView(m_webView_licence_sumi);
            m_webView_licence_sumi.scrollTo(0, 0);
        }
        TextView title = new TextView(context);
        title.setText("\u5229\u7528\u898f\u7d04");
        title.setPadding(20, 30, 20, 30);
        title.setTextSize(18f);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        builder.setView(m_webView_licence_sumi);
        builder.setCustomTitle(title);
        builder.setPositiveButton("\u540c\u610f", new StaticDialogListener(6));
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.rgb(255, 0, 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // 114 is the photo request; only the first result is read, which is the camera from API 33
        // on and write storage below. 115 is location; granting it continues with the Bluetooth
        // check and binding. The Android 12 request continues whatever the outcome.
        switch (requestCode) {
            case 114:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    canAccessToPhotoLibrary = true;
                }else{
                    canAccessToPhotoLibrary = false;
                }
                break;
            case 115:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.LogI("Location enabled");
                    isLocationEnabled = true;
                    if(confirmAndroidBluetoothStatus()) initBleService();
                } else {
                    isLocationEnabled = false;
                    LogUtil.LogI("Location disabled");
                }
                break;
            case ANDROID_12_REQUEST_PERMISSIONS:
                LogUtil.LogI("ANDROID_12_REQUEST_PERMISSIONS OK");
                check_normal_permission();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItalic() {
        clickTextItalic();
    }

    @Override
    public void onUnderline() {
        clickTextUnderline();
    }

    @Override
    public void onCopy(final DrawTextViewBorder.ResizeableShapeClass rw) {
        // Copies by adding a new shape after the last one. Images keep their bitmap, type, asset
        // link and size. Text copies only the text, as plain TEXT with isFromDline true.
        if (rw.currentTextOrImage == TextOrImgEnum.IMAGE) {
            addImgToTape(rw.insertImg, true, rw.currentTypeInApp, rw.insertImgLink, rw.size);
        } else {
            addTextToTape(rw.textInfo.text, ObjTypeInAPP.TEXT, true);
        }
    }

    @Override
    public void onResizeRelease() {
        // Clears the 400 mm pin so the width is measured from the shapes again. Action 2 runs 20
        // ms later.
        isReset400mm = false;
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
        new Handler().postDelayed(new MainActionRunnable(this, 2), 20);
    }

    @Override
    public void onMoveRelease() {
        // Same as the resize release, with action 14 posted instead.
        isReset400mm = false;
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
        new Handler().postDelayed(new MainActionRunnable(this, 14), 20);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps seek progress linearly onto a uniform preview scale: progress 0 gives 0.4, progress
        // 50 gives 1 (as recentre sets) and progress 100 gives 1.6, with X and Y always kept equal.
        float scaleVal = progress * 0.012f + 0.4f;
        previewAreaWrapper.setScaleX(scaleVal);
        previewAreaWrapper.setScaleY(scaleVal);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Stores the picked index of whichever picker changed.
        if (picker == number_picker_cate_template) {
            currentCatename = picker.getValue();
        }
        if (picker == number_picker_cate_template_2) {
            currentViewIndex = picker.getValue();
        }
    }


    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Places the input bar above the keyboard. A height of 0 hides the input block. A negative
        // height, or one under a third of the screen, is treated as unusable: the bar goes to a
        // fixed guideline, which is then reused from then on. Otherwise y = screen height minus
        // keyboard, title bar and input height, e.g. 2000 - 800 - 60 - 140 = 1000.
        if (height == 0) {
            textInputBLock.setVisibility(View.INVISIBLE);
        } else {
            if (oldDeviceKeyboardHeight > 0) {
                groupETAndBtn.setY(oldDeviceKeyboardHeight);
            } else {
                if (height < 0 || height < DefineClass.SCREEN_HEIGHT / 3) {
                    Guideline g = findViewById(R.id.top_guideline1);
                    groupETAndBtn.setY(g.getY());
                    oldDeviceKeyboardHeight = g.getY();
                    if (CustomTool.getISO3Country().equals("JOR")) groupETAndBtn2.setY(g.getY());
                } else {
                    groupETAndBtn.setY(DefineClass.SCREEN_HEIGHT - height - DefineClass.titleBarHeight - DefineClass.TEXT_INPUT_HEIGHT);
                    if (CustomTool.getISO3Country().equals("JOR")) {
                        groupETAndBtn2.setY(DefineClass.SCREEN_HEIGHT - height - DefineClass.titleBarHeight - DefineClass.TEXT_INPUT_HEIGHT);
                    }
                }
            }
        }
    }


    @Override
    public void openFragment(final int cateId, final String typeName) {
        // Mở Fragment
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
        fragmentTransaction.add(R.id.rootViewRelativeLayout,
                TemplateItemFragment.newInstance(cateId, typeName), "TemplateItemFragment");
        fragmentTransaction.addToBackStack("TemplateItemFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void removeAFragment() {
        // Pops one entry asynchronously; calls in a row each pop one more once they run.
        mFragmentManager.popBackStack();
    }

    @Override
    public void onTapNewEmojiEvent(String drawableId, int category) {
        // The category at index 18 inserts an illustration and the one at 19 an emoji, both
        // keeping their proportions. Every other category inserts a square emoji.
        if(category == CateData.EMOJI_CATEGORY[18]){
            addImgToTape(CustomTool.loadBitmapFromAssets(drawableId), true, ObjTypeInAPP.ILLUSTRATION, drawableId, null);
        } else if(category == CateData.EMOJI_CATEGORY[19]){
            addImgToTape(CustomTool.loadBitmapFromAssets(drawableId), true, ObjTypeInAPP.EMOJI, drawableId, null);
        } else {
            addImgToTape(CustomTool.loadBitmapFromAssets(drawableId), false, ObjTypeInAPP.EMOJI, drawableId, null);
        }
    }

    public void prepareToPrint() {
        // Keeps the screen on, shows the progress popup and hides the selection. It then captures
        // the white tape area, from past the head to 2 dp beyond the right end, and converts it on
        // a background task; genDoneImgData continues with the result.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        print_popup_wrapper.setVisibility(View.VISIBLE);
        turnOnPls.setVisibility(View.GONE);
        progressBarPrint.setProgress(0);
        DefineClass.LOGS = new StringBuilder();
        drawShapeView.disableActiveShape();

        int padding_px = (int) CustomTool.convertDpToPx(2);

        int left_x = (int) (whiteTape.getX() + (int) wrapper0.getX());
        int top_y = (int) wrapper0.getY() + (int) whiteTape.getY();

        int right_x = (int) (wrapper0.getX() + whiteTape.getWidth()) + DefineClass.HEAD_SPACE_PX + padding_px;
        int bot_y = (int) (wrapper0.getY() + DefineClass.WHITE_HEIGHT_PX + whiteTape.getTop());
        Rect location = new Rect(left_x, top_y, right_x, bot_y);

        new GenerateImgToPrintAsync(MainActivity.this).execute(new RawTapeObj(previewAreaWrapper, location));
    }

    public void printTape() {
        // Shows copy 1 of tapeCopy, at least 1, then sends the print-start command with the
        // density from settings. Sending stays off until READY arrives.
        printStatusLabel.setText(R.string.printingStatus);
        String tapeCopyCounterStr = "1/";
        tapeCopyCounter = 1;
        tapeCopyCounterStr += (tapeCopy > 0) ? tapeCopy : 1;
        countLabel.setText(tapeCopyCounterStr);

        sendDataToPeripheral("0xF0 0x5B " + CustomTool.prepareDensityToprint() + " 0x06");
        sentPack = 6;
        isNextSend = false;
        isLastSendData = false;
        setWaitingToPrint(false);
    }

    /**
     * Closes menu pages: one pop for the menu alone, two for a page plus the menu. The menu button
     * always shows its open icon afterwards.
     */
    public void removeDoubleFromFragment(Fragment fm) {
        if (fm instanceof MenuFragment) {
            removeAFragment();
        } else if (fm instanceof CopyrightFragment) {
            removeAFragment();
            removeAFragment();
        } else if (fm instanceof FileManagerFrag) {
            removeAFragment();
            removeAFragment();
        } else if (fm instanceof PrintSettingFragment) {
            removeAFragment();
            removeAFragment();
        } else if (fm instanceof ManualFragment) {
            removeAFragment();
            removeAFragment();
        }
        isMenuBtnClose = false;
        menuBtn.setImageResource(R.drawable.home_menu_open);
    }

    @Override
    public void removeFrameFromTape() {
        // Clears every frame setting and bitmap, whitens the tape and recomputes its width.
        drawShapeView.frameType = 0;
        drawShapeView.leftURL = "";
        drawShapeView.centerURL = "";
        drawShapeView.rightURL = "";
        drawShapeView.setFrameBitmap(null, null, null);
        whiteTape.setBackgroundColor(getResources().getColor(R.color.white));
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
    }

    @Override
    public void removeShapeCallback(int index) {
        // Removes the shape, clears the selection UI and recomputes width and ruler; action 5 runs
        // 20 ms later.
        isReset400mm = false;
        drawShapeView.removeShapeAt(index);
        updateUIAfterSelect(null);
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
        new Handler().postDelayed(new MainActionRunnable(this, 5), 20);
    }

    public void resetData() {
        // Shows the spinner, clears the cache and the bundled parts, emojis, templates and images,
        // then imports all five sets again. It stores the current version code and posts
        // MainActivityRunnable.
        progress_spinner.show();
        MainActivity.deleteCache(this);
        DatabaseUtility.deletePartEmojiTemplateIMG();
        Resources result = getResources();
        RealmImporter.importEmojiFromJson(result);
        RealmImporter.importPartFromJson(result);
        RealmImporter.importImageFromJson(result);
        RealmImporter.importTemplateFromJsonNEW(result);
        RealmImporter.importFrameFromJson(result);
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "current_ver_code", BuildConfig.VERSION_CODE);
        new Handler().postDelayed(new MainActivityRunnable(), 0);
    }

    @Override
    public void resetPrintSetting() {
        // Back to auto mode, the default length of minimum plus 20 mm, and 1 copy.
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "tapemode", 0);
        int minLenCut = DefineClass.MIN_LENGHT_MM;
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "mm", minLenCut + 20);
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "copy", 1);
    }

    public void resetTheRotateBtnStatUI() {
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate", false);
        horizolBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.horizontal_));
        verBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.vertical_off_));
    }

    @Override
    public boolean scanBleForFragment() {
        check_normal_permission();
        setScanFromHome(false);
        boolean isBLEOpened = false;
        if (getBluetoothOfDevice()) {
            isBLEOpened = true;
            scanAndConnectBle(true);
        }
        return isBLEOpened;
    }

    public void scanningPopup() {
        progressBarBle = new ProgressDialog(this);
        progressBarBle.setCancelable(false);
        progressBarBle.setMessage(MainActivity.this.getString(R.string.scanconnect));
        progressBarBle.setProgressStyle(ProgressDialog.STYLE_SPINNER);//use a circle progressdialog
        progressBarBle.setIndeterminate(true);
        // The cancel button is handled by MainActivityDialogListener action 4.
        progressBarBle.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new MainActivityDialogListener(this, 4));
        progressBarBle.show();
    }

    public void sendDataToFW() {
        // Sends one packet: up to 16 data bytes after TRANSFER_DATA_CMD, copied into a new
        // zero-filled 18-byte frame. After the last data packet, the next call sends the
        // end-of-data command once and shows 100%. Example: 40 bytes go out as 16, 16 and 8, then
        // the end command.
        if (sentBytesCount >= willSendBytesCount) {
            if (!isLastSendData) {
                isLastSendData = true;
                stopTimer();
                sendDataToPeripheral("0xF0 0x5D 0x00");
                progressBarPrint.setProgress(100);
            }
        } else {
            temp2 = null;
            temp3 = null;
            temp4 = new byte[18];
            receivTimes = sentBytesCount / (float) 16;
            // Example: 48 of 160 bytes sent is 3 of 10 packets, so 30%.
            progressBarPrint.setProgress((int) Math.round(receivTimes / sumTimes * 100));
            if ((willSendBytesCount - sentBytesCount) <= 16) {
                temp2 = Arrays.copyOfRange(lastDataToSend, sentBytesCount, willSendBytesCount);
                sentBytesCount = willSendBytesCount;
                temp3 = CustomTool.join2Arrays(DefineClass.TRANSFER_DATA_CMD, temp2);
                System.arraycopy(temp3, 0, temp4, 0, temp3.length);
                boolean result = false;
                // Retries until the GATT write is accepted or the link drops. This blocks the
                // calling thread while the service keeps refusing, and isNextSend stays false
                // throughout.
                while (!result && bluetoothLowEnergyService.isConnected) {
                    isNextSend = false;
                    result = bluetoothLowEnergyService.sendDataToGatt(temp4);
                }
                stopTimer();
                dem++;
                isNextSend = true;
            } else {
                temp2 = Arrays.copyOfRange(lastDataToSend, sentBytesCount, sentBytesCount + 16);
                sentBytesCount = sentBytesCount + 16;
                temp3 = CustomTool.join2Arrays(DefineClass.TRANSFER_DATA_CMD, temp2);
                System.arraycopy(temp3, 0, temp4, 0, temp3.length);
                boolean result = false;
                while (!result && bluetoothLowEnergyService.isConnected) {
                    isNextSend = false;
                    result = bluetoothLowEnergyService.sendDataToGatt(temp4);
                }
                isNextSend = true;
                dem++;
            }
        }
    }

    public void sendDataToPeripheral(String inputStr) {
        // Commands are written as space-separated hex text and converted to bytes. Unlike data
        // packets, each is a single write with no retry.
        byte[] output = CustomTool.ConvertStringToCommand(inputStr);
        bluetoothLowEnergyService.sendDataToGatt(output);
    }

    public void setAgainHeadTailWidthSpace() {
        // Pins the head and tail pieces to the two ends of the white tape, between the dotted
        // guides, each HEAD_SPACE_PX wide.
        ConstraintSet set = new ConstraintSet();
        set.clone(wrapper1);
        set.connect(headTape.getId(), ConstraintSet.TOP, dottedLine2.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(headTape.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(headTape.getId(), ConstraintSet.END, whiteTape.getId(), ConstraintSet.START, 0);
        set.connect(headTape.getId(), ConstraintSet.BOTTOM, dottedLine3.getId(), ConstraintSet.TOP, 0);
        set.constrainWidth(headTape.getId(), DefineClass.HEAD_SPACE_PX);

        set.connect(tailTape.getId(), ConstraintSet.TOP, dottedLine2.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(tailTape.getId(), ConstraintSet.START, whiteTape.getId(), ConstraintSet.END, 0);
        set.connect(tailTape.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        set.connect(tailTape.getId(), ConstraintSet.BOTTOM, dottedLine3.getId(), ConstraintSet.TOP, 0);
        set.constrainWidth(tailTape.getId(), DefineClass.HEAD_SPACE_PX);
        set.applyTo(wrapper1);
    }

    @Override
    public void setNewFrame(String leftURL, String centerURL, String rightURL, boolean isNoneFrame) {

        // Applies a frame built from three asset images. The type comes from the left image's
        // width: 36 px gives 1, 128 gives 2, 256 gives 3. Changing type adjusts the tape width by
        // the left-frame difference at both ends, and shifts shapes right by what getOffsetChanges
        // reports for the framed area. The wrapper then takes the background width plus head and
        // tail.
        Drawable frameBackground = null;

        // No frame: everything is cleared. If there are shapes, they are shifted left until the
        // leftmost sits SPACE_FROM_LEFT_LABEL from the origin, and the tape ends just past the
        // last one.
        if (isNoneFrame) {
            drawShapeView.frameType = 0;
            drawShapeView.leftURL = "";
            drawShapeView.centerURL = "";
            drawShapeView.rightURL = "";
            drawShapeView.setFrameBitmap(null, null, null);
            whiteTape.setBackground(null);
            whiteTape.setBackgroundColor(getResources().getColor(R.color.white, null));
            int finalWidth;
            if (getWhiteHasShapes() == -1) {
                finalWidth = DefineClass.HEAD_AND_TAIL_TOTAL_PX + DefineClass.MIN_TAPE_LENGHT_PX;
            } else {
                int xShi = getSpaceFromOriginalX(drawShapeView.find_X_Most_Left_Shape(newWhiteRect())) - DefineClass.SPACE_FROM_LEFT_LABEL;
                drawShapeView.decreaseXOfShape(xShi);
                finalWidth = DefineClass.HEAD_AND_TAIL_TOTAL_PX + getWhiteHasShapes() + DefineClass.SPACE_FROM_LEFT_LABEL;
            }
            wrapper1.setLayoutParams(new FrameLayout.LayoutParams(finalWidth, wrapper1.getHeight()));
            updateRuler();
            onMoveRelease();
            return;
        }

        //add frame to tape
        Bitmap bitmapLeft, bitmapCenter, bitmapRight;

        bitmapLeft = CustomTool.loadBitmapFromAssets(leftURL);
        bitmapCenter = CustomTool.loadBitmapFromAssets(centerURL);
        bitmapRight = CustomTool.loadBitmapFromAssets(rightURL);

        // If any of the three images is missing, the call returns with only the toast.
        if (bitmapLeft == null || bitmapCenter == null || bitmapRight == null) {
            CustomTool.showToast(getResources().getString(R.string.not_found_frame));
            return;
        }

        Bitmap scaledLeft = CustomTool.scaleToFitHeight(bitmapLeft, DefineClass.WHITE_HEIGHT_PX);
        Bitmap scaledCenter = CustomTool.scaleToFitHeight(bitmapCenter, DefineClass.WHITE_HEIGHT_PX);
        Bitmap scaledRight = CustomTool.scaleToFitHeight(bitmapRight, DefineClass.WHITE_HEIGHT_PX);
        drawShapeView.setFrameURL(leftURL, centerURL, rightURL);
        int currentWidthFrameOnWhiteTape = whiteTape.getWidth();
        int numberOfExistedShape = getWhiteHasShapes();
        int currentFrameType = drawShapeView.frameType;
        // the frame type is picked from the width of the unscaled left bitmap
        int newConfigWidth = bitmapLeft.getWidth();
        drawShapeView.setFrameBitmap(scaledLeft, scaledCenter, scaledRight);
        if (newConfigWidth == 36) {
            drawShapeView.frameType = 1;
            switch (currentFrameType) {
                case 0: //chua add frame
                    if (numberOfExistedShape >= 0) {
                        // getWhiteHasShapes is -1 for an empty tape, so >= 0 means there are
                        // shapes; from no frame such a tape gains 1 mm.
                        currentWidthFrameOnWhiteTape = (int) (CustomTool.convertMmToDpToPx(1.0F) + currentWidthFrameOnWhiteTape);
                    }
                    break;
                case 2: //dang la type 2 -- can tru di (huchou2 - huchou1)
                    // Example with a tape height of 256 px: types 2 and 1 have left widths of 128
                    // and 36, so the tape shrinks by (128 - 36) * 2 = 184 px.
                    currentWidthFrameOnWhiteTape = currentWidthFrameOnWhiteTape - (LEFT_FRAME_TYPE_2 - LEFT_FRAME_TYPE_1) * 2;
                    break;
                case 3: //dang la type 3 -- can tru di (huchou3 - huchou1)
                    if (numberOfExistedShape >= 0) {
                        currentWidthFrameOnWhiteTape = currentWidthFrameOnWhiteTape - (LEFT_FRAME_TYPE_3 - LEFT_FRAME_TYPE_1) * 2;
                    }
                    break;
            }
            switch (currentFrameType) {
                case 1:
                    frameBackground = drawShapeView.buildFrameBackground(currentWidthFrameOnWhiteTape);
                    break;
                case 0:
                case 2:
                case 3:
                    if (numberOfExistedShape >= 0) {
                        frameBackground = drawShapeView.buildFrameBackground(currentWidthFrameOnWhiteTape);
                        // The new background's width marks the framed area, and shapes are moved
                        // right by the shift getOffsetChanges returns for it.
                        int finalFrameWidth1 = frameBackground.getIntrinsicWidth();
                        Rect whiteTapeRect = new Rect(originalWhiteTapePos.x, originalWhiteTapePos.y + (int) whiteTape.getY(), originalWhiteTapePos.x + finalFrameWidth1, originalWhiteTapePos.y + (int) whiteTape.getY() + DefineClass.WHITE_HEIGHT_PX);
                        int xShift = drawShapeView.getOffsetChanges(whiteTapeRect);
                        drawShapeView.increaseXOfShape(xShift);
                    } else {
                        frameBackground = drawShapeView.buildFrameBackground(currentWidthFrameOnWhiteTape);
                    }
                    break;
            }
        }
        if (newConfigWidth == 128) {
            drawShapeView.frameType = 2;
            switch (currentFrameType) {
                case 3: //cu la 3 --> them vao (huchou2 - huchou3)
                    currentWidthFrameOnWhiteTape = currentWidthFrameOnWhiteTape - (LEFT_FRAME_TYPE_3 - LEFT_FRAME_TYPE_2) * 2;
                    break;
            }
            switch (currentFrameType) {
                case 0:
                case 1:
                    if (numberOfExistedShape >= 0) {
                        int dynamicLeftFrameSize = LEFT_FRAME_TYPE_2;
                        // The background length is two left frames plus the shape extent, or three
                        // left frames when the shapes end before one left frame.
                        if (getWhiteHasShapes() < LEFT_FRAME_TYPE_2) {
                            dynamicLeftFrameSize = LEFT_FRAME_TYPE_2 * 2 + LEFT_FRAME_TYPE_2;
                        } else {
                            dynamicLeftFrameSize = LEFT_FRAME_TYPE_2 * 2 + getWhiteHasShapes();
                        }
                        frameBackground = drawShapeView.buildFrameBackground(dynamicLeftFrameSize);
                        int finalFrameWidth1 = frameBackground.getIntrinsicWidth();
                        Rect whiteTapeRect = new Rect(originalWhiteTapePos.x, originalWhiteTapePos.y + (int) whiteTape.getY(), originalWhiteTapePos.x + finalFrameWidth1, originalWhiteTapePos.y + (int) whiteTape.getY() + DefineClass.WHITE_HEIGHT_PX);
                        int xShift = drawShapeView.getOffsetChanges(whiteTapeRect);
                        drawShapeView.increaseXOfShape(xShift);
                    }
                    if (numberOfExistedShape < 0) {
                        // Empty tape: the minimum length plus two left frames.
                        currentWidthFrameOnWhiteTape = LEFT_FRAME_TYPE_2 * 2 + DefineClass.MIN_TAPE_LENGHT_PX;
                        frameBackground = drawShapeView.buildFrameBackground(currentWidthFrameOnWhiteTape);
                    }
                    break;
                case 2:
                    frameBackground = drawShapeView.buildFrameBackground(currentWidthFrameOnWhiteTape);
                    break;
                case 3:
                    if (numberOfExistedShape >= 0) {
                        currentWidthFrameOnWhiteTape = drawShapeView.buildFrameBackground(currentWidthFrameOnWhiteTape).getIntrinsicWidth();
                        Rect whiteTapeRect = new Rect(originalWhiteTapePos.x, originalWhiteTapePos.y + (int) whiteTape.getY(), originalWhiteTapePos.x + currentWidthFrameOnWhiteTape, originalWhiteTapePos.y + (int) whiteTape.getY() + DefineClass.WHITE_HEIGHT_PX);
                        int xShift = drawShapeView.getOffsetChanges(whiteTapeRect);
                        drawShapeView.increaseXOfShape(xShift);
                    }
                    frameBackground = drawShapeView.buildFrameBackground(currentWidthFrameOnWhiteTape);
                    break;
            }
        }
        if (newConfigWidth == 256) {
            drawShapeView.frameType = 3;
            switch (currentFrameType) {
                case 0:
                case 1:
                case 2:
                    if (numberOfExistedShape >= 0) {
                        int dynamic = LEFT_FRAME_TYPE_3;
                        if (getWhiteHasShapes() < LEFT_FRAME_TYPE_3) {
                            dynamic = LEFT_FRAME_TYPE_3 * 2 + LEFT_FRAME_TYPE_3;
                        } else {
                            dynamic = LEFT_FRAME_TYPE_3 * 2 + getWhiteHasShapes();
                        }
                        frameBackground = drawShapeView.buildFrameBackground(dynamic);
                        int finalFrameWidth1 = frameBackground.getIntrinsicWidth();
                        Rect whiteTapeRect = new Rect(originalWhiteTapePos.x, originalWhiteTapePos.y + (int) whiteTape.getY(), originalWhiteTapePos.x + finalFrameWidth1, originalWhiteTapePos.y + (int) whiteTape.getY() + DefineClass.WHITE_HEIGHT_PX);
                        int xShift = drawShapeView.getOffsetChanges(whiteTapeRect);
                        drawShapeView.increaseXOfShape(xShift);
                    }
                    if (numberOfExistedShape < 0) {
                        currentWidthFrameOnWhiteTape = DefineClass.MIN_TAPE_LENGHT_PX + LEFT_FRAME_TYPE_3 * 2;
                        frameBackground = drawShapeView.buildFrameBackground(currentWidthFrameOnWhiteTape);
                    }
                    break;
                case 3:
                    frameBackground = drawShapeView.buildFrameBackground(currentWidthFrameOnWhiteTape);
                    break;
            }
        }
        // The wrapper takes the background's own width plus head and tail; the ruler and the
        // release handling then run.
        int finalFrameWidth = frameBackground.getIntrinsicWidth();
        int finalWidth = finalFrameWidth + DefineClass.HEAD_AND_TAIL_TOTAL_PX;
        wrapper1.setLayoutParams(new FrameLayout.LayoutParams(finalWidth, wrapper1.getHeight()));
        whiteTape.setBackground(frameBackground);
        updateRuler();
        onMoveRelease();
    }

    @Override
    public void setTapeLenght() {
        // Auto mode measures against the origin rectangle, as used for templates; fixed mode takes
        // the stored length.
        if (isAutoMode()) {
            updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, true);
            updateRuler();
        } else {
            setTapeLengthDefaultFixed();
        }
    }

    public void setTapeLengthDefaultFixed() {
        // Fixed length: the wrapper is the stored mm converted to px plus 1 mm, and the ruler
        // shows the stored value.
        int tapLengthMM = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "mm");
        int widthOfTapeMM = (int) CustomTool.convertMmToDpToPx(tapLengthMM);
        int finalWidth = widthOfTapeMM + (int) DefineClass.ONE_MM_TO_PX;
        wrapper1.setLayoutParams(new FrameLayout.LayoutParams(finalWidth, wrapper1.getHeight()));
        String label = tapLengthMM + "mm";
        ruler.setText(label);
    }

    public void setupToolGroupBtn() {
        // Sizes and spaces the two icon rows by screen width. Below 1800 px the first five icons
        // are about 14% of the width with 4% gaps, and the last four 14.6% with 6.9% gaps. From
        // 1800 px up, all are 9% with 8% gaps. Example: 1080 px gives 151 px icons with 43 px
        // gaps, and 158 px icons with 74 px gaps.
        final ImageView toolIconID1 = findViewById(R.id.toolIconID1);
        final ImageView toolIconID2 = findViewById(R.id.toolIconID2);
        final ImageView toolIconID3 = findViewById(R.id.toolIconID3);
        final ImageView toolIconID4 = findViewById(R.id.toolIconID4);
        final ImageView toolIconID5 = findViewById(R.id.toolIconID5);
        final ImageView toolIconID6 = findViewById(R.id.toolIconID6);
        final ImageView toolIconID7 = findViewById(R.id.toolIconID7);
        final ImageView toolIconID8 = findViewById(R.id.toolIconID8);
        final ImageView toolIconID9 = findViewById(R.id.toolIconID9);

        int whParams1 = (int)((DefineClass.SCREEN_WIDTH < 1800) ? (DefineClass.SCREEN_WIDTH * 0.14043614f) : (DefineClass.SCREEN_WIDTH * 0.09f));
        int rightMarginParams1 = (int)((DefineClass.SCREEN_WIDTH < 1800) ? (DefineClass.SCREEN_WIDTH * 0.04f) : (DefineClass.SCREEN_WIDTH * 0.08f));

        int whParams2 = (int)((DefineClass.SCREEN_WIDTH < 1800) ? (DefineClass.SCREEN_WIDTH * 0.14641744f) : (DefineClass.SCREEN_WIDTH * 0.09f));
        int rightMarginParams2 = (int)((DefineClass.SCREEN_WIDTH < 1800) ? (DefineClass.SCREEN_WIDTH * 0.06853583f) : (DefineClass.SCREEN_WIDTH * 0.08f));

        // start of each icon attached to the end of the previous one
        ConstraintSet m_ConstraintSet = new ConstraintSet();
        // The set is cloned from the current layout, so constraints not changed below are kept
        // when it is applied. Panels restored with a recreated activity sit in this layout with
        // views that have no id, so those are skipped.
        m_ConstraintSet.setForceId(false);
        m_ConstraintSet.clone(rootViewRelativeLayout);

        m_ConstraintSet.constrainWidth(toolIconID1.getId(), whParams1);
        m_ConstraintSet.constrainHeight(toolIconID1.getId(), whParams1);

        m_ConstraintSet.constrainWidth(toolIconID2.getId(), whParams1);
        m_ConstraintSet.constrainHeight(toolIconID2.getId(), whParams1);
        m_ConstraintSet.connect(toolIconID2.getId(), ConstraintSet.START, toolIconID1.getId(), ConstraintSet.END, rightMarginParams1);

        m_ConstraintSet.constrainWidth(toolIconID3.getId(), whParams1);
        m_ConstraintSet.constrainHeight(toolIconID3.getId(), whParams1);
        m_ConstraintSet.connect(toolIconID3.getId(), ConstraintSet.START, toolIconID2.getId(), ConstraintSet.END, rightMarginParams1);

        m_ConstraintSet.constrainWidth(toolIconID4.getId(), whParams1);
        m_ConstraintSet.constrainHeight(toolIconID4.getId(), whParams1);
        m_ConstraintSet.connect(toolIconID4.getId(), ConstraintSet.START, toolIconID3.getId(), ConstraintSet.END, rightMarginParams1);

        m_ConstraintSet.constrainWidth(toolIconID5.getId(), whParams1);
        m_ConstraintSet.constrainHeight(toolIconID5.getId(), whParams1);
        m_ConstraintSet.connect(toolIconID5.getId(), ConstraintSet.START, toolIconID4.getId(), ConstraintSet.END, rightMarginParams1);

        m_ConstraintSet.constrainWidth(toolIconID6.getId(), whParams2);
        m_ConstraintSet.constrainHeight(toolIconID6.getId(), whParams2);

        m_ConstraintSet.constrainWidth(toolIconID7.getId(), whParams2);
        m_ConstraintSet.constrainHeight(toolIconID7.getId(), whParams2);
        m_ConstraintSet.connect(toolIconID7.getId(), ConstraintSet.START, toolIconID6.getId(), ConstraintSet.END, rightMarginParams2);

        m_ConstraintSet.constrainWidth(toolIconID8.getId(), whParams2);
        m_ConstraintSet.constrainHeight(toolIconID8.getId(), whParams2);
        m_ConstraintSet.connect(toolIconID8.getId(), ConstraintSet.START, toolIconID7.getId(), ConstraintSet.END, rightMarginParams2);

        m_ConstraintSet.constrainWidth(toolIconID9.getId(), whParams2);
        m_ConstraintSet.constrainHeight(toolIconID9.getId(), whParams2);
        m_ConstraintSet.connect(toolIconID9.getId(), ConstraintSet.START, toolIconID8.getId(), ConstraintSet.END, rightMarginParams2);

        m_ConstraintSet.applyTo(rootViewRelativeLayout);
    }

    public void shareCommon() {
        // Shares the send archive as a generic binary stream with a subject and text. Every app
        // that can answer the chooser gets read and write access to its content Uri.
        String filePath = DefineClass.ROOT_SEND_PATH + "lorletia.sumikko";
        File toSendFile = new File(filePath);
        if (toSendFile.exists()) {
            Uri toSendUri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", toSendFile);
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("application/octet-stream");
            sendIntent.putExtra(Intent.EXTRA_STREAM, toSendUri);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_share_sub));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_share));
            Intent shareIntent = Intent.createChooser(sendIntent, "Share File");
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, toSendUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(shareIntent);
        }
    }

    @Override
    public void sharePrintedTab(ArrayList<HistoryFile> lstHistoryFileToShare) {
        // Exports only the selected printed files, to the send folder, then opens the share
        // chooser.
        new ExportHeavyAsync(false).execute(new ExportTransfer(null, lstHistoryFileToShare, false));
    }

    @Override
    public void shareSavedTab(ArrayList<SavedFile> lstSaveFileToShare) {
        new ExportHeavyAsync(false).execute(new ExportTransfer(lstSaveFileToShare, null, false));
    }

    @Override
    public void showTopScreen(boolean isShowTop) {
        // Fades the top screen in, or hides it at once.
        if (isShowTop) {
            Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_anim);
            animFadeIn.setRepeatCount(0);
            rootViewTopScreen.startAnimation(animFadeIn);
            rootViewTopScreen.setVisibility(View.VISIBLE);
        } else {
            rootViewTopScreen.setVisibility(View.GONE);
        }
    }

    public void showMsgTheBtnAndRotate() {
        CustomTool.showToast(getString(R.string.have_choose));
    }
    @Override
    public void showMenuScreen() {
        // Goes through onClick, so the 500 ms limit applies.
        onClick(menuBtn);
    }

    public void showPrinterInfoPopup(int idMessage) {
        // Closes the print popup and shows the selection again before showing the message.
        print_popup_wrapper.setVisibility(View.GONE);
        drawShapeView.enableActiveShape();

        SingleTonAlertDialog.getInstance().AlertDialogWithBtn(this, idMessage, getString(R.string.no_data_print_ok), true);
    }

    @Override
    public float showCurrentFontSize() {
        return drawShapeView.getActiveShape().getTextSizeTextInfo();
    }

    @Override
    public boolean showCurrentWhiteBlack() {
        return drawShapeView.getActiveShape().isWhiteTextColor;
    }

    @Override
    public void showFontList(int fontIndex) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        FontsListFragment fontsListFragment = FontsListFragment.newInstance(fontIndex);
        fontsListFragment.setTitleHeight((int) (m_title_view.getHeight() / 10D * 9D));
        fragmentTransaction.add(R.id.rootViewRelativeLayout, fontsListFragment, "FontsFragment");
        fragmentTransaction.addToBackStack("FontsFragment");
        fragmentTransaction.commit();
    }

    public void showKeyboard(EditText edittext) {
        // Shows the input block, forces the soft keyboard open and focuses the field.
        textInputBLock.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        edittext.requestFocus();
    }

    public void showDimBg() {
        LogUtil.LogI("SHOW DIM");
        Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        back_dim_layout.startAnimation(animFadeIn);
        back_dim_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void takePhoto() {
        // Without camera permission, and below API 33 also storage permission, it only requests
        // them and returns, so a later tap takes the photo. Otherwise it creates the output file
        // and hands it to the camera through a FileProvider Uri; the result arrives as request
        // 113.
        if (MainActivity.this.takePhotoCheck()) {
            ActivityCompat.requestPermissions(MainActivity.this, permissions(), 114);
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Skipped without a message when no app can take the picture.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }

            Uri photoURI = FileProvider.getUriForFile(this,
                    getPackageName() + ".provider",
                    photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, 113);
        }
    }

    public boolean takePhotoCheck() {
        // Returns true when a permission is still missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // if api lv 33 or greater don't need to check write permission
            return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        }

    }

    public void statusCheckLocationService() {
        // Location must be on. If it is, Bluetooth is checked and the service bound when Bluetooth
        // is on; if not, the GPS alert is shown.
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
            isLocationEnabled = false;
        } else {
            if (confirmAndroidBluetoothStatus()) {
                initBleService();
            }
            isLocationEnabled = true;
        }
    }

    public void startTimer() {
        // The first run comes 20 ms later. Calling this while a run is pending adds a second post.
        runnableStarted = true;
        handler.postDelayed(runnable, 20);
    }

    public void stopTimer() {
        runnableStarted = false;
        handler.removeCallbacks(runnable);
    }

    public void showConnectPopupToBle(String deviceName, String toastString, boolean isScan) {
        // The connect button scans with isScan as given and shows the scanning spinner; the cancel
        // button only closes the dialog.
        AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        adb.setTitle(deviceName);
        adb.setMessage(toastString);
        adb.setCancelable(false);
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        adb.setPositiveButton("\u63a5\u7d9a", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                scanAndConnectBle(isScan);//connect
                scanningPopup();
            }
        });
        adb.create().show();
    }

    public void updateWrapper1TapeWidth(int minTapeWidth, boolean isOriginal) {
        // Sets wrapper1's width from where the shapes end, or -1 when the tape is empty. Auto mode
        // without a frame: empty gives min plus head and tail; content gives head and tail +
        // max(end, min) + 1 mm; pinned gives MAX_PX. With a frame, the background is rebuilt at
        // that length (380 mm when pinned), plus one left frame for types 2 and 3. Fixed mode
        // ignores content.
        int lastPositionForRuler;
        if (isOriginal) {
            lastPositionForRuler = drawShapeView.getLastPositionForTemplate(getRectFromOriginal());
        } else {
            lastPositionForRuler = getWhiteHasShapes();
        }
        int wrapper1Width = 0;
        int frameType = drawShapeView.frameType;
        if (isAutoMode()) {
            if (frameType == 0) {
                // Example: empty tape, a 400 px minimum and 60 px head and tail give 460 px. The
                // end is then set to the minimum, so the next check also runs and adds 1 mm.
                if (lastPositionForRuler < 0) { //no data in tape
                    wrapper1Width = minTapeWidth + DefineClass.HEAD_AND_TAIL_TOTAL_PX;
                    wrapper1.setLayoutParams(new FrameLayout.LayoutParams(wrapper1Width, wrapper1.getHeight()));
                    lastPositionForRuler = minTapeWidth;
                }
                if (lastPositionForRuler > 0 && !isReset400mm) {
                    int widthBetweenDragButton = (int) DefineClass.ONE_MM_TO_PX;
                    wrapper1Width = DefineClass.HEAD_AND_TAIL_TOTAL_PX + Math.max(lastPositionForRuler, minTapeWidth) + widthBetweenDragButton;
                    wrapper1.setLayoutParams(new FrameLayout.LayoutParams(wrapper1Width, wrapper1.getHeight()));
                }
                if (lastPositionForRuler > 0 && isReset400mm) {
                    wrapper1Width = DefineClass.MAX_PX;
                    wrapper1.setLayoutParams(new FrameLayout.LayoutParams(wrapper1Width, wrapper1.getHeight()));
                }
            }

            if (frameType > 0) {
                Drawable backgroundMain = null;
                // Empty framed tape: type 1 adds both left frames, types 2 and 3 add one.
                if (lastPositionForRuler < 0) { //no data in tape
                    switch (frameType) {
                        case 1:
                            lastPositionForRuler = LEFT_FRAME_TYPE_1 * 2 + minTapeWidth;
                            break;
                        case 2:
                            lastPositionForRuler = LEFT_FRAME_TYPE_2 + minTapeWidth;
                            break;
                        case 3:
                            lastPositionForRuler = LEFT_FRAME_TYPE_3 + minTapeWidth;
                            break;
                        default:
                            lastPositionForRuler = minTapeWidth;
                            break;
                    }
                    backgroundMain = drawShapeView.buildFrameBackground(lastPositionForRuler);
                    whiteTape.setBackground(backgroundMain);
                    wrapper1Width = backgroundMain.getIntrinsicWidth() + DefineClass.HEAD_AND_TAIL_TOTAL_PX;
                    wrapper1.setLayoutParams(new FrameLayout.LayoutParams(wrapper1Width, wrapper1.getHeight()));
                }

                // The empty case above left the end at a positive length, so this block runs for
                // it too and rebuilds the background.
                if (lastPositionForRuler >= 0) {
                    int max;
                    if (!isReset400mm) {
                        max = Math.max(lastPositionForRuler, minTapeWidth);
                    } else {
                        max = (int) CustomTool.convertMmToDpToPx(380);
                    }
                    switch (frameType) {
                        case 1:
                            LogUtil.LogI("LEFT_FRAME_TYPE_1");
                            break;
                        case 2:
                            max+= LEFT_FRAME_TYPE_2;
                            LogUtil.LogI("LEFT_FRAME_TYPE_2");
                            break;
                        case 3:
                            max+= LEFT_FRAME_TYPE_3;
                            LogUtil.LogI("LEFT_FRAME_TYPE_3");
                            break;
                        default:
                            break;
                    }
                    backgroundMain = drawShapeView.buildFrameBackground(max);
                    wrapper1Width = backgroundMain.getIntrinsicWidth() + DefineClass.HEAD_AND_TAIL_TOTAL_PX;
                    whiteTape.setBackground(backgroundMain);
                }
                // Framed tapes get SPACE_FROM_LEFT_LABEL on top of the background and head and
                // tail.
                wrapper1.setLayoutParams(new FrameLayout.LayoutParams(wrapper1Width  + DefineClass.SPACE_FROM_LEFT_LABEL, wrapper1.getHeight()));
            }
        } else {
            int currentTapeWidth = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "mm");
            currentTapeWidth = (int) CustomTool.convertMmToDpToPx(currentTapeWidth);
            int widthBetweenDragButton2 = (int) DefineClass.ONE_MM_TO_PX;
            wrapper1Width = currentTapeWidth + widthBetweenDragButton2;
            wrapper1.setLayoutParams(new FrameLayout.LayoutParams(wrapper1Width, wrapper1.getHeight()));
        }
    }

    @Override
    public void updateUIAfterSelect(DrawTextViewBorder.ResizeableShapeClass shapeSelected) {
        selectingText.setVisibility(View.GONE);
        tapToNewGroup.setVisibility(View.VISIBLE);
        clearSelectingText();
        hideAllCtxMenu();
        if (shapeSelected == null) {
            edittext_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fontedit_btn_off_));
            return;
        }
        if (shapeSelected.currentTextOrImage == TextOrImgEnum.TEXT) {
            selectingText.setText(shapeSelected.textInfo.text);
            selectingText.setVisibility(View.VISIBLE);
            tapToNewGroup.setVisibility(View.GONE);
            edittext_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fontedit_btn_));
            // the context menu of a text: B, I, U and copy
            ctxBIU.setVisibility(View.VISIBLE);
        } else {
            edittext_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fontedit_btn_off_));
            switch (shapeSelected.currentTypeInApp) {
                case PORTRAIT:
                case EMOJI:
                case ILLUSTRATION:
                case TIMESTAMP:
                case PICTURE_CAMERA: {
                    copyBtn.setVisibility(View.VISIBLE);
                    break;
                }
                case SPACE: {
                    selectingText.setText("");
                    selectingText.setVisibility(View.VISIBLE);
                    tapToNewGroup.setVisibility(View.GONE);
                    break;
                }
                default:
                    return;
            }
        }

        if (drawShapeView.getRotateOfShape()) {
            turnOnVerticalStat();
        } else {
            turnOnHorizolStat();
        }
        if (drawShapeView.getActiveShape() != null) {
            lockRotateImg(drawShapeView.getActiveShape().currentTypeInApp);
        }
    }

    @Override
    public void updateBoldItalicUI() {
        // The text panel was added with a tag equal to its simple class name. Width and ruler are
        // refreshed because style changes the text width.
        TextDecorWrapperFragment decorFragment = (TextDecorWrapperFragment) getSupportFragmentManager().findFragmentByTag(TextDecorWrapperFragment.class.getSimpleName());
        if (decorFragment != null) {
            decorFragment.updateFragmentBold(drawShapeView.getActiveShape());
        }
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
    }

    @Override
    public void updateUnderline() {
        if (drawShapeView.getActiveShape() != null) {
            TextDecorWrapperFragment decorFragment = (TextDecorWrapperFragment) getSupportFragmentManager().findFragmentByTag(TextDecorWrapperFragment.class.getSimpleName());
            if (decorFragment != null) {
                decorFragment.updateFragmentUnderLine(drawShapeView.getActiveShape().textInfo.underline);
            }
        }
    }

    public void updateRuler() {

        // The ruler refresh is posted 50 ms later as action 17 rather than done now; several calls
        // in quick succession each post one.
        new Handler().postDelayed(new MainActionRunnable(this, 17), 50);

    }

    public void updateRotateButton() {

        // Lights the button that matches the active shape's rotation.
        if (drawShapeView.getRotateOfShape()) {
            turnOnVerticalStat();
        } else {
            turnOnHorizolStat();
        }
    }

    public void turnOnVerticalStat() {
        horizolBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.horizontal_off_));
        verBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.vertical_));
    }

    public void turnOnHorizolStat() {
        horizolBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.horizontal_));
        verBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.vertical_off_));
    }

    public void updateIndicatorMenuFrag() {
        MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentByTag("MenuFragmentStr");
        if (menuFragment != null) {
            menuFragment.updateFragment();
        }
    }

    /**
     * Runs initDefine and, for language 0, the font registration off the main thread. initDev runs
     * first, on the main thread.
     */
    public class InitDataAsync extends AsyncTask<Void, Void, Void> {
        private InitDataAsync() {}

        // The developer popup is view work, so it is set up on the main thread.
        @Override
        public void onPreExecute() {
            initDev();
        }

        @Override
        public Void doInBackground(Void... voids) {
            initDefine();
            LogUtil.LogI("--getLang NEW: " + CustomTool.getLang());
            LogUtil.LogI("--getDisplayCountry: " + CustomTool.getDisplayCountry());
            if (CustomTool.getLang() == 0) {
                initJPFont(true);
                initSystemFont();
                initCNFont();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Imports a shared archive. doInBackground only posts importSharedFile to the main looper.
     * onPostExecute reads the isImportOK field: 1 is success, 0 a count problem, -1 a wrong file
     * type, and null any other failure.
     */
    public class LoadHeavySharingAsync extends AsyncTask<ImportFile, Void, Integer> {


        TransactionTime transactionTime;
        WeakReference<MainActivity> activityReference;
        Integer isImportOK = null;


        public LoadHeavySharingAsync(Context context) {
            activityReference = new WeakReference<>((MainActivity) context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            ProgressDialogManager.getInstance().show(activityReference.get(), getResources().getString(R.string.loadingShareFile));

            transactionTime = new TransactionTime(System.currentTimeMillis());

        }

        @Override
        public Integer doInBackground(final ImportFile... importFiles) {

            android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    importSharedFile(importFiles);


                }
            });

            return null;

        }

        @Override
        public void onPostExecute(Integer result) {

            MainActivity activity = activityReference.get();
            if (activity != null) {

                // Success. The dialog's button depends on where the user is: in the file list it
                // only closes the dialog. Outside the menu it removes the visible panels and opens
                // the saved files. On the menu page it opens the file page.
                if (isImportOK != null && isImportOK == 1) {
                    ProgressDialogManager.getInstance().dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                    final String alertMsg = getResources().getString(R.string.loadingShareFileOK) + "\n" + getString(R.string.go_file);
                    builder.setMessage(alertMsg);

                    Fragment topFrag = getVisibleFragment();
                    Fragment topFrag2 = getTopFragment();


                    if (topFrag2 instanceof FileManagerFrag) {

                        DialogInterface.OnClickListener errorListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        };
                        String buttonText = getString(R.string.loadingShareFileOK_ok);
                        builder.setNegativeButton(buttonText, errorListener);

                    } else {

                        if (!(topFrag instanceof MenuFragment)) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    hideDimBg();
                                    // finish other fragments
                                    List<Fragment> fragmentList = mFragmentManager.getFragments();

                                    if (fragmentList.size() > 0) {
                                        try {
                                            FragmentTransaction ft = mFragmentManager.beginTransaction();
                                            for (Fragment fragment : fragmentList) {
                                                if (fragment != null && fragment.isVisible()) {
                                                    ft.remove(fragment);
                                                }
                                            }
                                            // Cleared because those cached panels were just
                                            // removed and must be created again on next use.
                                            emojiWrapperFragment = null;
                                            frameWrapperFragment = null;
                                            ft.commit();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    MainActivity.this.onClick(findViewById(R.id.tapAreaSaved));
                                }
                            };

                            String dialogClickPositiveLabel = getString(R.string.loadingShareFileOK_ok);
                            builder.setPositiveButton(dialogClickPositiveLabel, dialogClickListener);

                        } else {
                            if (topFrag2 instanceof MenuFragment) {

                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        clickSaveFile();

                                    }
                                };
                                String dialogClickPositiveLabel = getString(R.string.loadingShareFileOK_ok);
                                builder.setPositiveButton(dialogClickPositiveLabel, dialogClickListener);
                            }

                        }

                    }


                    builder.setCancelable(false);

                    builder.create().show();
                    // Tells open file lists to reload.
                    EventBus.getDefault().post(new RefreshFileEvent(true));


                } else if (isImportOK != null && isImportOK == 0) {

                    LogUtil.LogI("something went wrong");

                    String bakPath = DefineClass.ROOT_RECEIVED_PATH + "lorletia";

                    File importBakFolder = new File(bakPath);
                    ArrayList<String> items = new ArrayList<String>(Arrays.asList(importBakFolder.list()));

                    int savedFileCount = DatabaseUtility.countSavedFiles();

                    int saveSpace = items.size() + savedFileCount;
                    // Amount over 100 files. Example: 30 received and 90 saved files give 20 in
                    // the message.
                    int spaceNeeded = saveSpace - 100;


                    String alertMsg = getString(R.string.loadingShareFileNG, String.valueOf(spaceNeeded));
                    ProgressDialogManager.getInstance().dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                    final String msg = alertMsg + "\n" + getString(R.string.go_file);
                    builder.setMessage(msg);

                    Fragment topFrag = getVisibleFragment();
                    Fragment topFrag2 = getTopFragment();

                    if (topFrag2 instanceof FileManagerFrag) {

                        DialogInterface.OnClickListener errorListener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();

                            }

                        };
                        String buttonText = getString(R.string.loadingShareFileOK_ok);
                        builder.setNegativeButton(buttonText, errorListener);

                    } else {

                        if (!(topFrag instanceof MenuFragment)) {

                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MainActivity.this.onClick(findViewById(R.id.tapAreaSaved));

                                }

                            };
                            String dialogClickPositiveLabel = getString(R.string.loadingShareFileOK_ok);
                            builder.setPositiveButton(dialogClickPositiveLabel, dialogClickListener);

                        } else {

                            if (topFrag2 instanceof MenuFragment) {
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        clickSaveFile();

                                    }

                                };
                                String dialogClickPositiveLabel = getString(R.string.loadingShareFileOK_ok);
                                builder.setPositiveButton(dialogClickPositiveLabel, listener);

                            }

                        }

                    }

                    builder.setCancelable(false);
                    builder.create().show();

                } else if (isImportOK != null && isImportOK == -1) {

                    ProgressDialogManager.getInstance().dismiss();

                    SingleTonAlertDialog.getInstance().AlertDialogWithBtn(activity.context, "読み込みに失敗しました。", "OK", false);
                } else {
                    ProgressDialogManager.getInstance().dismiss();
                    LogUtil.LogI("fail import");
                }
            }
        }

        void importSharedFile(ImportFile[] importFile) {

            // Only VIEW intents are imported. The name comes from the last path segment of a file
            // Uri or the DISPLAY_NAME of a content Uri, and its extension must match the app's
            // archive type, or the result is -1.
            Intent intent = importFile[0].intent;

            String action = intent.getAction();

            if (action == null) {
            } else if (action.equals(Intent.ACTION_MAIN)) {

            } else if (action.equals(Intent.ACTION_VIEW)) {

                Uri uri = intent.getData();


                InputStream in = null;
                FileOutputStream out = null;

                try {

                    String scheme = uri.getScheme();
                    String name = null;

                    if (scheme.equals("file")) {
                        List<String> pathSegments = uri.getPathSegments();
                        if (pathSegments.size() > 0) {
                            name = pathSegments.get(pathSegments.size() - 1);
                        }
                    } else if (scheme.equals("content")) {
                        Cursor cursor = getContentResolver().query(uri,
                                new String[] { MediaStore.Images.ImageColumns.DISPLAY_NAME },
                                null, null, null);
                        cursor.moveToFirst();
                        int nameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                        if (nameIndex >= 0 && cursor.getCount() > 0) {
                            name = cursor.getString(nameIndex);
                        }
                        cursor.close();

                    } else {
                        LogUtil.LogI("error 1");
                        isImportOK = null;
                    }

                    if (name == null) {
                        LogUtil.LogI("error 2");
                        isImportOK = null;
                    }

                    int offset = name.lastIndexOf(".");

                    if (offset == -1) {

                        LogUtil.LogI("error");
                        isImportOK = null;
                        return;

                    } else {

                        // The substring from the last dot keeps the dot, e.g. "a.b.zip" gives
                        // ".zip".
                        String newName = name.substring(offset);

                        if (!newName.equals(".sumikko")) {
                            LogUtil.LogI("error");
                            isImportOK = -1;
                            return;
                        }

                    }

                    // The received folder is cleared and created again, so only this import's
                    // files are in it.
                    File shareReceiveDir = new File(DefineClass.ROOT_RECEIVED_PATH);
                    String zipFilePath;

                    // delete the received folder
                    if (shareReceiveDir.exists()) {
                        CommonUtils.deleteRecursive(shareReceiveDir);
                    }

                    // create the received folder
                    shareReceiveDir.mkdir();
                    // copy the shared file as a zip into the received folder

                    zipFilePath = DefineClass.ROOT_RECEIVED_PATH + "lorletia.zip";
                    in = getContentResolver().openInputStream(uri);
                    out = new FileOutputStream(zipFilePath);
                    byte[] buffer = new byte[4096];
                    int bytesRead;


                    // Copies in 4 KiB blocks until the stream ends.
                    while ((bytesRead = in.read(buffer)) > 0)
                        out.write(buffer, 0, bytesRead);

                    out.close();
                    in.close();

                    LogUtil.LogI("sharetest unzip path: " + zipFilePath);

                    // unzip file into the received folder
                    checkZipEntries(new File(zipFilePath), new File(DefineClass.ROOT_RECEIVED_PATH));
                    ZipManager.unzipFolder(new File(zipFilePath), new File(DefineClass.ROOT_RECEIVED_PATH));
                    // Import tab files to draw view data

                    isImportOK = drawShapeView.importSavedTAB(getOriginalXY(), DefineClass.ROOT_RECEIVED_PATH);

                    transactionTime.setEnd(System.currentTimeMillis());

                } catch (Exception e) {
                    // Any failure, including a rejected archive, leaves the result null and closes
                    // both streams without reporting.
                    isImportOK = null;
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception e2) {
                    }
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception e2) {
                    }
                }

            }

        }

        /**
         * Resolves each entry against the target with canonical paths and throws if one lands
         * outside. Example: with target /r, the entry ../x becomes /x and is rejected, while sub/y
         * becomes /r/sub/y and passes. The prefix ends with a separator, so /r2 does not count as
         * inside /r.
         */
        private void checkZipEntries(File zipFile, File targetDir) throws IOException {
            String basePath = targetDir.getCanonicalPath();
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
            try {
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    String entryPath = new File(targetDir, entry.getName()).getCanonicalPath();
                    if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                        throw new IOException("Zip entry outside target folder: " + entry.getName());
                    }
                }
            } finally {
                zis.close();
            }
        }

    }


    /**
     * Renders the tape area into a 64-row, 1-bit image and packs it column by column for the
     * printer. Tapes shorter than MIN_TAPE_PRINT are padded to it, with the content centred.
     */
    public static class GenerateImgToPrintAsync extends AsyncTask<RawTapeObj, Void, byte[]> {
        private WeakReference<MainActivity> activityReference;

        public GenerateImgToPrintAsync(Context context) {
            activityReference = new WeakReference<>((MainActivity) context);
        }

        @Override
        public byte[] doInBackground(RawTapeObj... rawTapeObj) {

            View previewArea = rawTapeObj[0].previewAreaWrapper;
            Rect imageRect = rawTapeObj[0].whiteAreaRect;

            Bitmap originalBitmap;

            Canvas mCanvas;

            if (imageRect.width() <= DefineClass.MIN_TAPE_PRINT) {
                originalBitmap = Bitmap.createBitmap((int)DefineClass.MIN_TAPE_PRINT, imageRect.height(), Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(originalBitmap);
                mCanvas.drawColor(Color.WHITE);

                // Centring example: 200 px of content on a 300 px minimum translates by 150 - 100,
                // minus the rect's left edge, minus 3 dp.
                float moveX = (DefineClass.MIN_TAPE_PRINT/2.0f) - (imageRect.width()/2.0f) + (-imageRect.left) - (DefineClass.ONE_DP_TO_PX*3);
                float moveY = -imageRect.top;

                mCanvas.translate(moveX, moveY);

            } else {
                originalBitmap = Bitmap.createBitmap(imageRect.width(), imageRect.height(), Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(originalBitmap);
                mCanvas.drawColor(Color.WHITE);

                mCanvas.translate(-imageRect.left, -imageRect.top);
            }

            previewArea.draw(mCanvas);

            // Scaled to 64 px high at the same width, then made grey and thresholded. A red value
            // of 0 counts as black.
            Bitmap resizedBitmap = CustomTool.resizeBitmap(originalBitmap, originalBitmap.getWidth(), 64);


            Bitmap blackWhiteBitmap = CustomTool.convertToGrayScale(resizedBitmap);
            blackWhiteBitmap = CustomTool.filterBlackWhite(blackWhiteBitmap, false, null);

            // this part to convert bitmap to 1bpp bitmap
            ArrayList<Byte> dataToSend = new ArrayList<Byte>();
            ArrayList<Byte> dataToSend2 = new ArrayList<Byte>();


            int bit12 = 0;
            int cnt2 = 0;


            // -------------------------- PRINT MODE --------------------------

            int blackAndWhite;
            // Unisize is dependent on the Image .......
            int unisize = blackWhiteBitmap.getWidth();
            // Each column m packs rows 0 to 63 eight to a byte, lowest bit first, so a column
            // gives eight bytes.
            for (int m = 0; m < unisize; m++) {

                for (int n = 0; n < 64; n++) {

                    blackAndWhite = (Color.red(blackWhiteBitmap.getPixel(m, n)));
                    cnt2++;

                    // BITMAP TO 1-BPP: a black pixel sets the bit for its position in the byte
                    if (cnt2 == 1 && blackAndWhite == 0) {
                        bit12 += 1;
                    }
                    else if (cnt2 == 2 && blackAndWhite == 0) {
                        bit12 += 2;
                    }
                    else if (cnt2 == 3 && blackAndWhite == 0) {
                        bit12 += 4;
                    }
                    else if (cnt2 == 4 && blackAndWhite == 0) {
                        bit12 += 8;
                    }
                    else if (cnt2 == 5 && blackAndWhite == 0) {
                        bit12 += 16;
                    }
                    else if (cnt2 == 6 && blackAndWhite == 0) {
                        bit12 += 32;
                    }
                    else if (cnt2 == 7 && blackAndWhite == 0) {
                        bit12 += 64;
                    }
                    else if (cnt2 == 8) {
                        if (blackAndWhite == 0) {
                            bit12 += 128;
                        }
                        dataToSend2.add((byte) bit12);
                        cnt2 = 0;
                        bit12 = 0;
                    }


                    // at the end of each column, swap the bytes of every pair into printing order
                    if (n == 63) {

                        // Example: bytes b0 to b7 go out as b1 b0 b3 b2 b5 b4 b7 b6, so a 100 px
                        // wide image gives 800 bytes.
                        dataToSend.add(dataToSend2.get(1));
                        dataToSend.add(dataToSend2.get(0));

                        dataToSend.add(dataToSend2.get(3));
                        dataToSend.add(dataToSend2.get(2));

                        dataToSend.add(dataToSend2.get(5));
                        dataToSend.add(dataToSend2.get(4));

                        dataToSend.add(dataToSend2.get(7));
                        dataToSend.add(dataToSend2.get(6));

                        dataToSend2.clear();
                    }


                }

            }

            return CustomTool.convertArraylistToByteArray(dataToSend);
        }

        @Override
        public void onPostExecute(byte[] aBytes) {
            super.onPostExecute(aBytes);

            // Skipped when the activity is gone; otherwise the data goes on to the transfer.
            MainActivity activity = activityReference.get();

            if (activity != null) {

                activity.genDoneImgData(aBytes);

            }

        }
    }

    /**
     * Draws the given area of the preview into a white bitmap off the main thread, then saves it
     * as history if the activity still exists.
     */
    public static class GenerateThumbnailAsync extends AsyncTask<RawTapeObj, Void, Bitmap>{

        private WeakReference<MainActivity> activityReference;

        public GenerateThumbnailAsync(Context context) {
            activityReference = new WeakReference<>((MainActivity) context);
        }

        @Override
        public Bitmap doInBackground(RawTapeObj... rawTapeObj) {

            View previewArea = rawTapeObj[0].previewAreaWrapper;
            Rect imageRect = rawTapeObj[0].whiteAreaRect;

            Bitmap originalBitmap = Bitmap.createBitmap(imageRect.width(), imageRect.height(), Bitmap.Config.ARGB_8888);

            Canvas mCanvas = new Canvas(originalBitmap);
            mCanvas.drawColor(Color.WHITE);

            mCanvas.translate(-imageRect.left, -imageRect.top);

            previewArea.draw(mCanvas);

            return originalBitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            MainActivity activity = activityReference.get();

            if (activity != null) {

                activity.genDoneThumbImg(bitmap);

            }

        }
    }


    /**
     * Handles adapter on and off, link connect and disconnect events, and printer data broadcasts.
     */
    public class InAppBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if (action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

                //region Bluetooth state changed
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {

                    // Bluetooth off: disconnected style, any running scan stopped, and the
                    // firmware version reset to "x".
                    Toast.makeText(MainActivity.this, "Bluetooth OFF", Toast.LENGTH_SHORT).show();
                    disconnectedBLEStyle();
                    setBluetoothOfDevice(false);

                    if (getScanningStat()) {
                        bluetoothLowEnergyService.stopScanBle();
                    }

                    setScanningStat(false);

                    DefineClass.FW_VER = "x";

                } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {

                    Toast.makeText(MainActivity.this, "Bluetooth ON", Toast.LENGTH_SHORT).show();



                    setBluetoothOfDevice(true);

                }

            }
            //endregion

            //region Action Data Available
            if (action != null && action.equals("jp.co.lorletia.le.DATA_AVAILABLE")) {

                mainSequence(intent);

            }

            //endregion


            //region ACLs


            if (action != null && action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                LogUtil.LogI("ACTION_ACL_CONNECTED" + " - TEPRA POWER ON");

            }

            if (action != null && action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {

                LogUtil.LogI("ACTION_ACL_DISCONNECTED" + " - TEPRA power off");


                CustomTool.saveStringBuilderLog();

                disconnectedBLEStyle();

                // Popups are shown only when no panel is visible. A disconnect during printing
                // reports a timeout, otherwise a plain disconnect.
                if (getVisibleFragment() == null) {
                    // a disconnect while the print popup is shown is reported as a timeout
                    if (print_popup_wrapper.getVisibility() == View.VISIBLE) {
                        showPrinterInfoPopup(R.string.timeout_connect);
                    } else {
                        showPrinterInfoPopup(R.string.disconnect_connect);


                    }

                }

                print_status_icon.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.print_circle));

                DefineClass.FW_VER = "x";

            }

            if (action != null && action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {

                disconnectedBLEStyle();

                LogUtil.LogI("ACTION_ACL_DISCONNECT_REQUESTED");

                CustomTool.saveStringBuilderLog();

                print_status_icon.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.print_circle));

            }

            //endregion

        }

    }

    /**
     * Exports the selected saved or printed files to the send folder for sharing, or everything to
     * the two backup folders. The export is posted to the main thread. onPostExecute compares the
     * recorded duration with 2 s to choose between finishing at once and delaying the backup-done
     * toast by 2 s.
     */
    public class ExportHeavyAsync extends AsyncTask<ExportTransfer, Void, Boolean> {
        ExportTransfer exportTransfer = null;
        boolean isBackup;
        private TransactionTime transactionTime;

        public ExportHeavyAsync (boolean isBackup) {
            this.isBackup = isBackup;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            transactionTime = new TransactionTime(System.currentTimeMillis());
        }
        @Override
        public Boolean doInBackground (final ExportTransfer... params) {
            // The export itself runs on the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    exportAllFiles(params);
                }
            });
            return null;
        }

        @Override
        public void onPostExecute(Boolean unused) {
            if(transactionTime.getDuration() > 2000L){
                ProgressDialogManager.getInstance().dismiss();
                if (exportTransfer.isShowToast)
                    CustomTool.showToast(getString(R.string.done_backup));
                else
                    shareCommon();
            } else {
                if(exportTransfer.isShowToast){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showBackupDoneToast();
                        }
                    }, 2000L);
                } else {
                    ProgressDialogManager.getInstance().dismiss();
                    shareCommon();
                }
            }
        }

        void exportAllFiles (ExportTransfer[] params) {
            exportTransfer = params[0];
            // Selected saved files take priority over selected history. With neither, every saved
            // file goes to the first backup path and every printed file to the second, newest
            // first.
            if (exportTransfer.checkedFileArr != null && exportTransfer.checkedFileArr.size() > 0) {
                drawShapeView.exportSaved(getOriginalXY(), exportTransfer.checkedFileArr, DefineClass.ROOT_SEND_PATH);
            } else if (exportTransfer.historyFileArr != null && exportTransfer.historyFileArr.size() > 0) {
                drawShapeView.exportHistory(getOriginalXY(), exportTransfer.historyFileArr, DefineClass.ROOT_SEND_PATH);
            } else {
                // Back up every saved and printed file, sorted by "updatedDate".
                RealmResults<SavedFile> lisSaved = Realm.getDefaultInstance().where(SavedFile.class).findAll().sort("updatedDate", Sort.DESCENDING);
                ArrayList<SavedFile> lisSaved2 = new ArrayList<>(lisSaved);
                if (lisSaved2.size() > 0)
                    drawShapeView.exportSaved(getOriginalXY(), lisSaved2, DefineClass.ROOT_BACKUP_PATH);
                RealmResults<HistoryFile> lisHistory = Realm.getDefaultInstance().where(HistoryFile.class).findAll().sort("updatedDate", Sort.DESCENDING);
                ArrayList<HistoryFile> lisHistory2 = new ArrayList<>(lisHistory);
                if (lisHistory2.size() > 0)
                    drawShapeView.exportHistory(getOriginalXY(), lisHistory2, DefineClass.ROOT_BACKUP_PATH2);
            }
        }

        void showBackupDoneToast () {
            ProgressDialogManager.getInstance().dismiss();
            CustomTool.showToast(getString(R.string.done_backup));
        }
    }

    /**
     * Restores from the backup archives. doInBackground posts importFiles to the main looper and
     * returns 1; onPostExecute closes the spinner and shows the done toast.
     */
    public class LoadHeavyRestoreAsync extends AsyncTask<ImportFile, Void, Integer> {
        Integer isImportOK = 0;
        TransactionTime transactionTime;
        private WeakReference<MainActivity> activityReference;

        public LoadHeavyRestoreAsync (Context context) {
            activityReference = new WeakReference<>((MainActivity) context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ProgressDialogManager.getInstance().show(activityReference.get(), MainActivity.this.getResources().getString(R.string.restoreLoading));
            transactionTime = new TransactionTime(System.currentTimeMillis());
        }
        @Override
        public Integer doInBackground(ImportFile... params) {
            // The import itself runs on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    importFiles();
                }
            });
            return 1;
        }

        @Override
        public void onPostExecute(Integer unused) {
            ProgressDialogManager.getInstance().dismiss();
            CustomTool.showToast(getString(R.string.done_restore));
        }

        /**
         * Each backup directory holds one "lorletia.sumikko" archive. It is unzipped into that same
         * directory before the import reads from it.
         */
        void importFiles () {
            String url = DefineClass.ROOT_BACKUP_PATH;
            File backupPath = new File(url + "lorletia.sumikko");
            String url2 = DefineClass.ROOT_BACKUP_PATH2;
            File backupPath2 = new File(url2 + "lorletia.sumikko");
            // With one archive its import result is kept. With both, both imports run and
            // isImportOK keeps its initial 0.
            if (backupPath.exists() && !backupPath2.exists()) {
                ZipManager.unzipFolder(backupPath, new File(url));
                isImportOK = drawShapeView.importSavedTAB(getOriginalXY(), url);
            } else if (!backupPath.exists() && backupPath2.exists()){
                ZipManager.unzipFolder(backupPath2, new File(url2));
                isImportOK = drawShapeView.importPrintedTAB(getOriginalXY(), url2);
            } else if (backupPath.exists() && backupPath2.exists()){
                ZipManager.unzipFolder(backupPath, new File(url));
                ZipManager.unzipFolder(backupPath2, new File(url2));
                drawShapeView.importSavedTAB(getOriginalXY(), url);
                drawShapeView.importPrintedTAB(getOriginalXY(), url2);
            }
            transactionTime.setEnd(System.currentTimeMillis());
        }
    }
}
