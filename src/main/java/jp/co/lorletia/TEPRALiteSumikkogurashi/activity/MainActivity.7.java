package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import a0.e_2;
import a0.g;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.t0_2;
import io.realm.w_2;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.ScanBleEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.TemplateItemFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.DatabaseUtility;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.RealmImporter;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.CateData;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.ImportFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.RawTapeObj;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.TemplateNew;
import jp.co.lorletia.TEPRALiteSumikkogurashi.service.BluetoothLowEnergyService;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.KeyboardProvider;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.MoveViewTouchListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.SingleTonAlertDialog;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements
        EmojiAdapter.ChooseEmoji,
        CustomFragmentListener,
        View.OnClickListener,
        MoveViewTouchListener.MoveTouchListener,
        NumberPicker.OnValueChangeListener,
        KeyboardProvider.KeyboardObserver,
        CustomViewListener,
        SeekBar.OnSeekBarChangeListener,
        ServiceCallbacks, TemplateCallback {
    private static final String[] ANDROID_12_BLE_PERMISSIONS;
    private final Context context = this;
    private DrawTextViewBorder drawShapeView;
    private t0_2 mFragmentManager = getSupportFragmentManager();
    private KeyboardProvider keyboardProvider;
    BluetoothLowEnergyService bluetoothLowEnergyService = null;
    boolean isLocationEnabled;
    w_2 realm;

    ProgressBar progressBarPrint = null;
    int tapeCopyCounter = 1;
    int tapeCopy;
    /*************************
     * UI
     **************************/
    public static boolean isReset400mm;
    public static Dialog progress_spinner;
    TextView countLabel;
    TextView printStatusLabel;
    TextView turnOnPls;
    ConstraintLayout print_popup_wrapper;
    ConstraintLayout textInputBLock;
    View print_status_icon;
    View whiteTape;
    FrameLayout wrapper0;
    RelativeLayout previewAreaWrapper;
    RelativeLayout groupETAndBtn;
    RelativeLayout groupETAndBtn2;
    NumberPicker number_picker_cate_template;
    NumberPicker number_picker_cate_template_2;

    byte countAlertGPS = 0;
    f.i_2 alertGPS;
    int currentCatename;
    int currentViewIndex;

    boolean canAccessToPhotoLibrary;

    public class InitDataAsync extends AsyncTask<Void, Void, Void> {
        private InitDataAsync() {

        }

        @Override
        public Void doInBackground(Void... voids) {
            initDev();
            initDefine();
            LogUtil.LogI("--getLang NEW: " + CustomTool.getLang());
            LogUtil.LogI("--getDisplayCountry: " + CustomTool.getDisplayCountry());
            // The extra fonts are loaded only when the language code is 0.
            if (CustomTool.getLang() == 0) {
                initJPFont(true);
                initSystemFont();
                initCNFont();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    @Override
    public void onDestroy() {
        // Scanning stops before the service is unbound. Both steps run only when a service
        // instance exists.
        super.onDestroy();
        // Closes the realm instance opened in onCreate.
        realm.close();
        keyboardProvider.close();
        if(bluetoothLowEnergyService != null) {
            bluetoothLowEnergyService.stopScanBle();
            unbindService(serviceConnection);
        }
        // Relaunches the activity when a restart was flagged elsewhere.
        if(DefineClass.NEED_RESTART){
            //relaunch
            CustomTool.triggerRebirth(MainActivity.this, MainActivity.class);
        }

    }

    InAppBroadcastReceiver amethystReceiver;
    WebView m_webView_licence_sumi;

    /**************************************
     * Handle Print to Peripheral.
     ***************************************/
    boolean isLastSendData;
    boolean isNextSend = true;
    int sentPack = 6;

    @Override
    public void onPause() {
        super.onPause();
        closeKeyboard();
        // The keyboard observer is detached while paused and reattached in onResume.
        keyboardProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status style is refreshed on resume because the connection may have changed while
        // the activity was in the background.
        if (getBLEConnected()) {
            if (bluetoothLowEnergyService != null && !bluetoothLowEnergyService.isConnected) {
                disconnectedBLEStyle();
                print_status_icon.setBackground(a0.c_2.b(MainActivity.this, R.drawable.print_circle));
            }
            if (bluetoothLowEnergyService != null && bluetoothLowEnergyService.isConnected) {
                connectedBLEStyle();
            }
        } else {
            disconnectedBLEStyle();
        }
        keyboardProvider.setKeyboardHeightObserver(this);
        closeKeyboard();
        // The GPS alert is dismissed only after it has been counted more than once.
        if (countAlertGPS > 1) {
            alertGPS.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is registered on every start and unregistered in onStop, so registrations
        // stay paired.
        amethystReceiver = new InAppBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction("jp.co.lorletia.le.DATA_AVAILABLE");
        // register as not exported where the platform supports the flag
        if (android.support.v4.media.session.a_2.D()) {
            g.a(this, amethystReceiver, filter, null, null, 2);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            a0.f_2.a(this, amethystReceiver, filter, null, null, 2);
        } else {
            registerReceiver(amethystReceiver, filter, null, null);
        }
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        progress_spinner = CustomTool.LoadingSpinner(this);
        realm = w_2.l();
        getMemorySizeHumanized();
        // On first run, existing templates are cleared, snapping is enabled and version code 32 is
        // stored. Without this, the upgrade check in the else branch has no stored code to compare
        // against.
        if (CustomSharedPreference.getFirstRun(CustomTool.getDefaultContext(), "firstRun")) {
            if(DatabaseUtility.countTemplate() > 0) {
                resetData();
            }
            CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "firstRun", false);
            CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch", true);
            DefineClass.ALLOW_SNAP = true;

            CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "current_ver_code", 32);
        } else {
            DefineClass.ALLOW_SNAP = CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch");
            // A stored version code below 32 means data from an older build. It is reset, and
            // snapping is forced back on.
            if (32 > CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "current_ver_code")) {
                //resetdata
                resetData();
                CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch", true);
                DefineClass.ALLOW_SNAP = true;
            }
        }

        listeningAndInit();
        initOnLoadedListener();
        // Seed data is imported only when the install flag is unset and fewer than 66 templates
        // exist. The flag is then set, so the import runs at most once per install.
        if (!CustomSharedPreference.getBooleanSharedPreference(this, "DBinstalled") && realm.o(TemplateNew.class).c().size() < 66) {
            Resources res = getResources();
            RealmImporter.importEmojiFromJson(res);
            RealmImporter.importPartFromJson(res);
            RealmImporter.importImageFromJson(res);
            RealmImporter.importFrameFromJson(res);
            RealmImporter.importTemplateFromJsonNEW(res);

            CustomSharedPreference.setBooleanSharedPreference(this, "DBinstalled", true);
        }
        // Device, define and font setup run off the main thread.
        new InitDataAsync().execute();
        //--------------------
        Intent currentIntent = getIntent();
        // Any launch intent whose action is not MAIN is treated as shared content and imported
        // into the received-files path. A null action is ignored.
        if (currentIntent.getAction() != null) {
            if (!currentIntent.getAction().equals(Intent.ACTION_MAIN)) {
                new LoadHeavySharingAsync(this).execute(
                        new ImportFile(currentIntent, DefineClass.ROOT_RECEIVED_PATH, "share"));
            }
        }
        //------------------
        new Handler().postDelayed(new MainActionRunnable(this, 16), 1200);

        if(!CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "chinese_policy")){
            policyConfirm();
        }

        //---------------------------for Android 12---------------------------- ---------------------------- ----------------------------
        if (isAndroid_S_Or_Above() && a0.h_2.a(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            z.e_2.d(this, ANDROID_12_BLE_PERMISSIONS, 222);
            LogUtil.LogI("chua co quyen Android 12");
        } else {
            check_normal_permission();
            initUI();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Restores the connected icon when the activity is brought back by a new intent.
        if(getBLEConnected()) print_status_icon.setBackground(a0.c_2.b(MainActivity.this, R.drawable.print_circle_connected));
        LogUtil.LogI("sharetest da vao onNewIntent----------------------" + intent.getAction());
        if (intent.getAction() != null) {
            // Same share handling as onCreate, for intents delivered to the running activity.
            if (!intent.getAction().equals(Intent.ACTION_MAIN)) {
                new LoadHeavySharingAsync(this).execute(
                        new ImportFile(intent, DefineClass.ROOT_RECEIVED_PATH, "share"));
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanBleEvent(ScanBleEvent event) {
        setScanningStat(event.isScan());
        // The timeout dialog appears only when a retry popup was requested and the scan has
        // finished without success. Its wording depends on whether the scan started from the home
        // screen.
        if (event.isRetryPopup() && !event.isScan() && !event.isSuccess()) {
            print_status_icon.setBackground(a0.c_2.b(MainActivity.this, R.drawable.print_circle));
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
        // later. That send runs on the Timer's own thread, not the main thread.
        if (event.isSuccess()) {
            new Handler().postDelayed(new MainActionRunnable(this, 6), 1500);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    sendDataToPeripheral("0xF0 0x5A");
                }
            }, 200);
        } else {
            setBLEConnected(false);
            cannotFoundMenuFrag();
        }
        // Scanning state always ends false here, whatever the event carried.
        setScanningStat(false);
    }

    @Override
    public void policyConfirm() {
        m_webView_licence_sumi = new WebView(this);
        m_webView_licence_sumi.loadUrl(getString(R.string.lic_sumi));
        f.h_2 builder = new f.h_2(this);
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
        // dialog body is the licence web view, with a custom bold title
        f.d_2 params = builder.a;
        // The licence web view is the dialog body, and the custom bold title replaces the default
        // one.
        params.q = m_webView_licence_sumi;
        params.e = title;
        builder.e("\u540c\u610f", new StaticDialogListener(6));
        f.i_2 dialog = builder.a();
        dialog.show();
        dialog.e.i.setTextColor(Color.rgb(255, 0, 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {
            case 114:
                // An empty result array, as on a cancelled request, counts as denied.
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
                    // The BLE service starts only when location is granted and the Bluetooth
                    // status check passes.
                    if(confirmAndroidBluetoothStatus()) initBleService();
                } else {
                    isLocationEnabled = false;
                    LogUtil.LogI("Location disabled");
                }
                break;
            case 222:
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
        // An image copy carries its source bitmap, link and size. A text copy carries only the
        // text.
        if (rw.currentTextOrImage == TextOrImgEnum.IMAGE) {
            addImgToTape(rw.insertImg, true, rw.currentTypeInApp, rw.insertImgLink, rw.size);
        } else {
            addTextToTape(rw.textInfo.text, ObjTypeInAPP.TEXT, true);
        }
    }

    @Override
    public void onResizeRelease() {
        // After a resize, the 400 mm reset flag is cleared, and tape width and ruler are
        // recomputed from the minimum length before the follow-up action runs 20 ms later.
        isReset400mm = false;
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
        new Handler().postDelayed(new MainActionRunnable(this, 2), 20);
    }

    @Override
    public void onMoveRelease() {
        // Same sequence as onResizeRelease, but it posts a different follow-up action.
        isReset400mm = false;
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
        new Handler().postDelayed(new MainActionRunnable(this, 14), 20);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps seek progress linearly onto a uniform preview scale: progress 0 gives 0.3, progress
        // 50 gives 0.9 and progress 100 gives 1.5, with X and Y always kept equal.
        float scaleVal = progress * 0.012f + 0.3f;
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
        // Each picker updates only its own index, so a change on one leaves the other untouched.
        if (picker == number_picker_cate_template) {
            currentCatename = picker.getValue();
        }
        if (picker == number_picker_cate_template_2) {
            currentViewIndex = picker.getValue();
        }
    }


    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // A zero height means the keyboard is closed, so the input block is hidden.
        if (height == 0) {
            textInputBLock.setVisibility(View.INVISIBLE);
        } else {
            // Once a guideline position has been cached, it is reused for every later non-zero
            // height, whatever height is reported.
            if (oldDeviceKeyboardHeight > 0) {
                groupETAndBtn.setY(oldDeviceKeyboardHeight);
            } else {
                // Negative heights, or ones under a third of the screen, are not trusted as a
                // keyboard height. The row is pinned to the top guideline instead, and that Y is
                // cached.
                if (height < 0 || height < DefineClass.SCREEN_HEIGHT / 3) {
                    Guideline g = findViewById(R.id.top_guideline1);
                    groupETAndBtn.setY(g.getY());
                    oldDeviceKeyboardHeight = g.getY();
                    if (CustomTool.getISO3Country().equals("JOR")) groupETAndBtn2.setY(g.getY());
                } else {
                    // Places the input row just above the keyboard. For example, screen 2000 px,
                    // keyboard 800, title bar 100 and input 150 give a Y of 950.
                    groupETAndBtn.setY(DefineClass.SCREEN_HEIGHT - height - DefineClass.titleBarHeight - DefineClass.TEXT_INPUT_HEIGHT);
                    if (CustomTool.getISO3Country().equals("JOR")) {
                        groupETAndBtn2.setY(DefineClass.SCREEN_HEIGHT - height - DefineClass.titleBarHeight - DefineClass.TEXT_INPUT_HEIGHT);
                    }
                }
            }
        }
    }

    float oldDeviceKeyboardHeight;


    @Override
    public void openFragment(final int cateId, final String typeName) {
        // Mở Fragment
        androidx.fragment.app.a_2 fragmentTransaction = e_2.d(mFragmentManager, mFragmentManager);
        fragmentTransaction.e(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
        fragmentTransaction.d(R.id.rootViewRelativeLayout,
                TemplateItemFragment.newInstance(cateId, typeName), "TemplateItemFragment", 1);
        // The transaction is added to the back stack under the same tag, so it can be popped as
        // one step.
        fragmentTransaction.c("TemplateItemFragment");
        fragmentTransaction.h(false);
    }

    @Override
    public void removeAFragment() {
        mFragmentManager.H();
    }

    @Override
    public void onTapNewEmojiEvent(String drawableId, int category) {
        // Categories at index 18 and 19 add the image with the flag set, as illustration and emoji
        // respectively. All other categories add an emoji with the flag cleared.
        if(category == CateData.EMOJI_CATEGORY[18]){
            addImgToTape(CustomTool.loadBitmapFromAssets(drawableId), true, ObjTypeInAPP.ILLUSTRATION, drawableId, null);
        } else if(category == CateData.EMOJI_CATEGORY[19]){
            addImgToTape(CustomTool.loadBitmapFromAssets(drawableId), true, ObjTypeInAPP.EMOJI, drawableId, null);
        } else {
            addImgToTape(CustomTool.loadBitmapFromAssets(drawableId), false, ObjTypeInAPP.EMOJI, drawableId, null);
        }
    }

    public void prepareToPrint() {
        // Keeps the screen on while the print popup is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        print_popup_wrapper.setVisibility(View.VISIBLE);
        turnOnPls.setVisibility(View.GONE);
        progressBarPrint.setProgress(0);
        DefineClass.LOGS = new StringBuilder();
        // Shape selection is turned off before the capture below is generated.
        drawShapeView.disableActiveShape();

        int padding_px = (int) CustomTool.convertDpToPx(2);

        int left_x = (int) (whiteTape.getX() + (int) wrapper0.getX());
        int top_y = (int) wrapper0.getY() + (int) whiteTape.getY();

        // The capture width runs past the white tape by the head space plus 2 dp of padding.
        int right_x = (int) (wrapper0.getX() + whiteTape.getWidth()) + DefineClass.HEAD_SPACE_PX + padding_px;
        // The bottom edge is the wrapper Y plus the fixed white tape height plus the tape's top
        // offset.
        int bot_y = (int) (wrapper0.getY() + DefineClass.WHITE_HEIGHT_PX + whiteTape.getTop());
        Rect location = new Rect(left_x, top_y, right_x, bot_y);

        new GenerateImgToPrintAsync(MainActivity.this).execute(new RawTapeObj(previewAreaWrapper, location));
    }

    public void printTape() {
        printStatusLabel.setText(R.string.printingStatus);
        String tapeCopyCounterStr = "1/";
        tapeCopyCounter = 1;
        // The label reads "1/N", where N falls back to 1 when tapeCopy is zero or negative. For
        // example, tapeCopy 3 gives "1/3".
        tapeCopyCounterStr += (tapeCopy > 0) ? tapeCopy : 1;
        countLabel.setText(tapeCopyCounterStr);

        sendDataToPeripheral("0xF0 0x5B " + CustomTool.prepareDensityToprint() + " 0x06");
        // Resets the send state at the start of each print job, before any packet acknowledgement
        // arrives.
        sentPack = 6;
        isNextSend = false;
        isLastSendData = false;
        setWaitingToPrint(false);
    }
}
