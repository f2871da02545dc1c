package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.MenuFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.TextDecorWrapperFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.childfragment.FontsListFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.ExportTransfer;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.KeyboardProvider;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.MoveViewTouchListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.SingleTonAlertDialog;

import v.m;

/**
 * Editing screen that acts as the callback target for its fragments, views, pickers, seek bars,
 * keyboard observer and service, so most methods here are called from those components rather than
 * from this class.
 */
public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji, CustomFragmentListener,
        View.OnClickListener, MoveViewTouchListener.MoveTouchListener, NumberPicker.OnValueChangeListener,
        KeyboardProvider.KeyboardObserver, CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {
    private final Context context = MainActivity.this;
    private FragmentManager mFragmentManager = getSupportFragmentManager();
    private DrawTextViewBorder drawShapeView;
    private View m_title_view;
    RelativeLayout back_dim_layout;
    boolean isLocationEnabled;
    private boolean runnableStarted = false;
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * the timer runnable runs on the UI thread.
     */
    private Handler handler = new Handler();
    ConstraintLayout print_popup_wrapper;
    ConstraintLayout rootViewRelativeLayout;
    ConstraintLayout rootViewTopScreen;
    ConstraintLayout textInputBLock;
    ConstraintLayout wrapper1;
    int LEFT_FRAME_TYPE_1;
    int LEFT_FRAME_TYPE_2;
    int LEFT_FRAME_TYPE_3;
    ImageView verBtn, horizolBtn, edittext_btn;
    View whiteTape;
    TextView selectingText;
    Group tapToNewGroup;
    /**
     * Static, so the value is shared by every instance and outlives this activity. When set,
     * updateWrapper1TapeWidth uses a fixed width instead of the content width.
     */
    public static boolean isReset400mm;

    /**
     * Sizes the nine tool icons as squares that scale with screen width. Narrow screens use larger
     * ratios. For example, a width of 1080 gives icons 1 to 5 a size of 151 with a margin of 43,
     * and icons 6 to 9 a size of 158 with a margin of 74. A width of 2000 gives every icon 180
     * with a margin of 160.
     */
    public void setupToolGroupBtn() {
        final ImageView toolIconID1 = (ImageView)findViewById(R.id.toolIconID1);
        final ImageView toolIconID2 = (ImageView)findViewById(R.id.toolIconID2);
        final ImageView toolIconID3 = (ImageView)findViewById(R.id.toolIconID3);
        final ImageView toolIconID4 = (ImageView)findViewById(R.id.toolIconID4);
        final ImageView toolIconID5 = (ImageView)findViewById(R.id.toolIconID5);
        final ImageView toolIconID6 = (ImageView)findViewById(R.id.toolIconID6);
        final ImageView toolIconID7 = (ImageView)findViewById(R.id.toolIconID7);
        final ImageView toolIconID8 = (ImageView)findViewById(R.id.toolIconID8);
        final ImageView toolIconID9 = (ImageView)findViewById(R.id.toolIconID9);

        int whParams1 = (int)((DefineClass.SCREEN_WIDTH < 1800) ? (DefineClass.SCREEN_WIDTH * 0.14043614f) : (DefineClass.SCREEN_WIDTH * 0.09f));
        int rightMarginParams1 = (int)((DefineClass.SCREEN_WIDTH < 1800) ? (DefineClass.SCREEN_WIDTH * 0.04f) : (DefineClass.SCREEN_WIDTH * 0.08f));

        int whParams2 = (int)((DefineClass.SCREEN_WIDTH < 1800) ? (DefineClass.SCREEN_WIDTH * 0.14641744f) : (DefineClass.SCREEN_WIDTH * 0.09f));
        int rightMarginParams2 = (int)((DefineClass.SCREEN_WIDTH < 1800) ? (DefineClass.SCREEN_WIDTH * 0.06853583f) : (DefineClass.SCREEN_WIDTH * 0.08f));

        // sides 6 and 7: start of each icon attached to the end of the previous one
        m m_ConstraintSet = new m();
        // The set is cloned from the current layout, so constraints not changed below are kept
        // when it is applied.
        m_ConstraintSet.c(rootViewRelativeLayout);

        m_ConstraintSet.f(toolIconID1.getId(), whParams1);
        m_ConstraintSet.e(toolIconID1.getId(), whParams1);

        m_ConstraintSet.f(toolIconID2.getId(), whParams1);
        m_ConstraintSet.e(toolIconID2.getId(), whParams1);
        m_ConstraintSet.d(toolIconID2.getId(), 6, toolIconID1.getId(), 7, rightMarginParams1);

        m_ConstraintSet.f(toolIconID3.getId(), whParams1);
        m_ConstraintSet.e(toolIconID3.getId(), whParams1);
        m_ConstraintSet.d(toolIconID3.getId(), 6, toolIconID2.getId(), 7, rightMarginParams1);

        m_ConstraintSet.f(toolIconID4.getId(), whParams1);
        m_ConstraintSet.e(toolIconID4.getId(), whParams1);
        m_ConstraintSet.d(toolIconID4.getId(), 6, toolIconID3.getId(), 7, rightMarginParams1);

        m_ConstraintSet.f(toolIconID5.getId(), whParams1);
        m_ConstraintSet.e(toolIconID5.getId(), whParams1);
        m_ConstraintSet.d(toolIconID5.getId(), 6, toolIconID4.getId(), 7, rightMarginParams1);

        m_ConstraintSet.f(toolIconID6.getId(), whParams2);
        m_ConstraintSet.e(toolIconID6.getId(), whParams2);

        m_ConstraintSet.f(toolIconID7.getId(), whParams2);
        m_ConstraintSet.e(toolIconID7.getId(), whParams2);
        m_ConstraintSet.d(toolIconID7.getId(), 6, toolIconID6.getId(), 7, rightMarginParams2);

        m_ConstraintSet.f(toolIconID8.getId(), whParams2);
        m_ConstraintSet.e(toolIconID8.getId(), whParams2);
        m_ConstraintSet.d(toolIconID8.getId(), 6, toolIconID7.getId(), 7, rightMarginParams2);

        m_ConstraintSet.f(toolIconID9.getId(), whParams2);
        m_ConstraintSet.e(toolIconID9.getId(), whParams2);
        m_ConstraintSet.d(toolIconID9.getId(), 6, toolIconID8.getId(), 7, rightMarginParams2);

        // Nothing changes on screen until this call, so every size and margin above must be set
        // before it.
        m_ConstraintSet.a(rootViewRelativeLayout);
    }

    /**
     * Does nothing if the export file has not been written yet; callers get no feedback in that
     * case.
     */
    public void shareCommon() {
        String filePath = DefineClass.ROOT_SEND_PATH + "labelapp.sumikko";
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
            // A FileProvider content URI cannot be opened by another app without a grant, so each
            // package that resolves the intent is granted access before the chooser starts.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, toSendUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(shareIntent);
        }
    }

    @Override
    public void sharePrintedTab(ArrayList<HistoryFile> lstHistoryFileToShare) {
        // Each share runs on a new task instance, because an AsyncTask can be executed only once.
        new ExportHeavyAsync(false).execute(new ExportTransfer(null, lstHistoryFileToShare, false));
    }

    @Override
    public void shareSavedTab(ArrayList<SavedFile> lstSaveFileToShare) {
        new ExportHeavyAsync(false).execute(new ExportTransfer(lstSaveFileToShare, null, false));
    }

    @Override
    public void showTopScreen(boolean isShowTop) {
        if (isShowTop) {
            Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_anim);
            animFadeIn.setRepeatCount(0);
            // The fade-in starts before the view becomes visible, so the first frame is already
            // animated.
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
        onClick(menuBtn);
    }

    public void showPrinterInfoPopup(int idMessage) {
        print_popup_wrapper.setVisibility(View.GONE);
        // The active shape is re-enabled before the dialog opens, so editing resumes as soon as it
        // is dismissed.
        drawShapeView.enableActiveShape();

        SingleTonAlertDialog.getInstance().AlertDialogWithBtn(this, idMessage, getString(R.string.no_data_print_ok), true);
    }

    /**
     * Requires an active shape: the result of getActiveShape() is dereferenced without a null
     * check. The same applies to the next method.
     */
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
        FragmentManager fragmentManground = this.mFragmentManager;
        FragmentTransaction fragmentTransaction = fragmentManground.beginTransaction();
        FontsListFragment fontsListFragment = FontsListFragment.newInstance(fontIndex);
        // The font list is given nine tenths of the title bar height. For example, a title height
        // of 200 gives 180.
        fontsListFragment.setTitleHeight((int) (m_title_view.getHeight() / 10D * 9D));
        fragmentTransaction.add(R.id.rootViewRelativeLayout, fontsListFragment, "FontsFragment");
        // Added to the back stack so that Back removes the font list before leaving the screen.
        fragmentTransaction.addToBackStack("FontsFragment");
        fragmentTransaction.commit();
    }

    public void showKeyboard(EditText edittext) {
        // The input block is shown before the keyboard opens and before focus is requested, so the
        // focused field is on screen.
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
        // If any required permission is missing, this only requests it and returns. The user has
        // to tap again after granting.
        if (MainActivity.this.takePhotoCheck()) {
            z.e_2.d(MainActivity.this, permissions(), 114);
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a camera app to handle the intent, nothing happens and no message is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }

            // The camera app writes the full-size image straight to this URI, so the file has to
            // exist before the intent is sent.
            Uri photoURI = FileProvider.getUriForFile(this,
                    getPackageName() + ".provider",
                    photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, 113);
        }
    }

    /**
     * Returns true when a permission is missing, not when the check passes.
     */
    public boolean takePhotoCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // if api lv 33 or greater don't need to check write permission
            return a0.h_2.a(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        } else {
            return a0.h_2.a(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || a0.h_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        }

    }

    public void statusCheckLocationService() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // BLE is started only when the GPS provider is on and the Bluetooth check passes. With GPS
        // off, only the alert is shown.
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

    /**
     * Does not check runnableStarted, so each call queues one more post of the runnable.
     */
    public void startTimer() {
        runnableStarted = true;
        handler.postDelayed(runnable, 20);
    }

    public void stopTimer() {
        runnableStarted = false;
        // Removes every pending post of the runnable, including extra ones queued by repeated
        // startTimer calls.
        handler.removeCallbacks(runnable);
    }

    public void showConnectPopupToBle(String deviceName, String toastString, boolean isScan) {
        f.h_2 adb = new f.h_2(this, R.style.AlertDialogTheme);
        adb.a.d = deviceName;
        adb.a.f = toastString;
        adb.a.m = false;
        adb.c(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        adb.e("\u63a5\u7d9a", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // isScan is captured by the listener, so it must stay effectively final.
                scanAndConnectBle(isScan);//connect
                scanningPopup();
            }
        });
        adb.a().show();
    }

    /**
     * Sets the width of the tape container. In auto mode it follows the content, with a minimum of
     * minTapeWidth. In manual mode it follows the length stored under "mm".
     */
    public void updateWrapper1TapeWidth(int minTapeWidth, boolean isOriginal) {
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
                // An empty tape sets lastPositionForRuler to minTapeWidth. When minTapeWidth is
                // positive, the next branch then runs too and overrides this width. For example,
                // with a minimum of 500, head and tail of 100 and 1 mm of 10, the result is 610.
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
                // An empty tape with a frame is given a length here that includes the frame's left
                // part. Because the value is then non-negative, the block below always rebuilds
                // the background as well.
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

                if (lastPositionForRuler >= 0) {
                    int max;
                    if (!isReset400mm) {
                        max = Math.max(lastPositionForRuler, minTapeWidth);
                    } else {
                        // The width is fixed at 380 mm, converted to pixels, whatever the content.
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
                // Overrides the layout params set at the empty-tape step above and adds the left
                // label spacing.
                wrapper1.setLayoutParams(new FrameLayout.LayoutParams(wrapper1Width  + DefineClass.SPACE_FROM_LEFT_LABEL, wrapper1.getHeight()));
            }
        } else {
            // The stored value is in millimetres. Head and tail are not added in this mode, only
            // one extra millimetre beside the drag button.
            int currentTapeWidth = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "mm");
            currentTapeWidth = (int) CustomTool.convertMmToDpToPx(currentTapeWidth);
            int widthBetweenDragButton2 = (int) DefineClass.ONE_MM_TO_PX;
            wrapper1Width = currentTapeWidth + widthBetweenDragButton2;
            wrapper1.setLayoutParams(new FrameLayout.LayoutParams(wrapper1Width, wrapper1.getHeight()));
        }
    }

    @Override
    public void updateUIAfterSelect(DrawTextViewBorder.ResizeableShapeClass shapeSelected) {
        // The view is reset to the no-selection state first; the branches below only switch it
        // back when a text or space shape is selected.
        selectingText.setVisibility(View.GONE);
        tapToNewGroup.setVisibility(View.VISIBLE);
        clearSelectingText();
        if (shapeSelected == null) {
            edittext_btn.setImageDrawable(a0.c_2.b(this, R.drawable.fontedit_btn_off_));
            // With no selection, the rotate buttons are left as they were.
            return;
        }
        if (shapeSelected.currentTextOrImage == TextOrImgEnum.TEXT) {
            selectingText.setText(shapeSelected.textInfo.text);
            selectingText.setVisibility(View.VISIBLE);
            tapToNewGroup.setVisibility(View.GONE);
            edittext_btn.setImageDrawable(a0.c_2.b(this, R.drawable.fontedit_btn_));
        } else {
            edittext_btn.setImageDrawable(a0.c_2.b(this, R.drawable.fontedit_btn_off_));
            switch (shapeSelected.currentTypeInApp) {
                case PORTRAIT:
                case EMOJI:
                case ILLUSTRATION:
                case TIMESTAMP:
                case PICTURE_CAMERA: {
                    break;
                }
                case SPACE: {
                    selectingText.setText("");
                    selectingText.setVisibility(View.VISIBLE);
                    tapToNewGroup.setVisibility(View.GONE);
                    break;
                }
                default:
                    // Types not listed return here, which also skips the rotate button and rotate
                    // lock updates below.
                    return;
            }
        }

        // Runs only for text shapes and the listed image-type shapes.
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
        TextDecorWrapperFragment Fragment = (TextDecorWrapperFragment) getSupportFragmentManager().findFragmentByTag(TextDecorWrapperFragment.class.getSimpleName());
        // The decoration fragment may not be attached, so it is looked up by tag and skipped when
        // absent.
        if (Fragment != null) {
            Fragment.updateFragmentBold(drawShapeView.getActiveShape());
        }
        // Recomputes from the current shapes using the minimum tape length, then refreshes the
        // ruler to match the new width.
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
    }

    @Override
    public void updateUnderline() {
        if (drawShapeView.getActiveShape() != null) {
            TextDecorWrapperFragment Fragment = (TextDecorWrapperFragment) getSupportFragmentManager().findFragmentByTag(TextDecorWrapperFragment.class.getSimpleName());
            if (Fragment != null) {
                Fragment.updateFragmentUnderLine(drawShapeView.getActiveShape().textInfo.underline);
            }
        }
    }

    public void updateRuler() {

        // Runs 50 ms later instead of right away. Every call posts a new runnable, and none of
        // them is cancelled.
        new Handler().postDelayed(new MainActionRunnable(this, 17), 50);

    }

    public void updateRotateButton() {

        if (drawShapeView.getRotateOfShape()) {
            turnOnVerticalStat();
        } else {
            turnOnHorizolStat();
        }
    }

    public void turnOnVerticalStat() {
        horizolBtn.setBackground(a0.c_2.b(this, R.drawable.horizontal_off_));
        verBtn.setBackground(a0.c_2.b(this, R.drawable.vertical_));
    }

    public void turnOnHorizolStat() {
        horizolBtn.setBackground(a0.c_2.b(this, R.drawable.horizontal_));
        verBtn.setBackground(a0.c_2.b(this, R.drawable.vertical_off_));
    }

    public void updateIndicatorMenuFrag() {
        MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentByTag("MenuFragmentStr");
        if (menuFragment != null) {
            menuFragment.updateFragment();
        }
    }

    /**
     * Loads data and fonts off the main thread. The private constructor means only this activity
     * can create it.
     */
    public class InitDataAsync extends AsyncTask<Void, Void, Void> {
        private InitDataAsync() {}

        @Override
        public Void doInBackground(Void... voids) {
            initDev();
            initDefine();
            LogUtil.LogI("--getLang NEW: " + CustomTool.getLang());
            LogUtil.LogI("--getDisplayCountry: " + CustomTool.getDisplayCountry());
            // The three font sets are loaded only when getLang() returns 0; other language
            // settings skip them.
            if (CustomTool.getLang() == 0) {
                initJPFont(true);
                initSystemFont();
                initCNFont();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // No UI work is done after loading finishes.
            super.onPostExecute(aVoid);

        }
    }
}
