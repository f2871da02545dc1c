package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.RealmApplication;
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
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.TextDecorWrapperFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.TimestampFragment;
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
import jp.co.lorletia.TEPRALiteSumikkogurashi.service.BluetoothLowEnergyService;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.KeyboardProvider;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.MoveViewTouchListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.SingleTonAlertDialog;

/**
 * Main editing screen. A single onClick serves every tappable view and dispatches on the view id;
 * most cases open a fragment over rootViewRelativeLayout and push it on the back stack.
 */
public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji, CustomFragmentListener,
        View.OnClickListener, MoveViewTouchListener.MoveTouchListener, NumberPicker.OnValueChangeListener,
        KeyboardProvider.KeyboardObserver, CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {

    private DrawTextViewBorder drawShapeView;
    TextView printStatusLabel;
    ProgressBar progressBarPrint = null;
    ConstraintLayout print_popup_wrapper;
    ConstraintLayout dev_popup_wrapper;
    TextView turnOnPls;
    EmojiWrapperFragment emojiWrapperFragment;
    FrameWrapperFragment frameWrapperFragment;
    boolean isAddText;
    boolean isCancelPrint;
    boolean isLocationEnabled;
    boolean isMenuBtnClose;
    private View m_title_view;
    EditText mainEditText;
    PictureFragment pictureFragment;
    PortraitWrapperFrag portraitWrapperFrag;
    TextView selectingText;
    TextDecorWrapperFragment textDecorWrapperFragment;
    private FragmentManager mFragmentManager = getSupportFragmentManager();
    BluetoothLowEnergyService bluetoothLowEnergyService = null;
    boolean isClickPrint = true;
    /**
     * Starts at 0, so the first tap is accepted once the device has been up for more than 500 ms.
     */
    private long mLastClickTime = 0L;

    /**
     * One timestamp is shared by all views, so a tap on any view blocks taps on every other view
     * for 500 ms. Cases that return early also skip hideAllCtxMenu at the end.
     */
    @Override
    public void onClick(View view) {

        // ignore clicks that follow the previous one within 500 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        } else {
            // Only accepted taps move the timestamp, so a burst cannot extend the window. With
            // taps at 0, 300 and 600 ms, the 300 ms tap is dropped and the 600 ms tap is accepted.
            mLastClickTime = SystemClock.elapsedRealtime();
        }
        // Created for every accepted tap. The file and template cases start their own
        // transactions, so this one is committed only by the cases that use it.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.textView9:
            case R.id.imageView12:
            case R.id.textView15:
            case R.id.imageView9:
            case R.id.tapAreaSaved:

                // Recorded before the file manager is added so the static field shows how it was
                // reached. The template entries set 2.
                DefineClass.WHERE_FROM_FRAGMENT = 3;
                FragmentTransaction transaction1 = mFragmentManager.beginTransaction();
                transaction1.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                transaction1.add(R.id.rootViewRelativeLayout, FileManagerFrag.newInstance(), "FilesWrapperFragment");
                transaction1.addToBackStack("FilesWrapperFragment");
                transaction1.commit();
                getWindow().setStatusBarColor(getColor(R.color.white));

                break;
            case R.id.tapAreaTemplate: //template
            case R.id.textView13:
            case R.id.textView14:
            case R.id.imageView8:
            case R.id.imageView11:
                DefineClass.WHERE_FROM_FRAGMENT = 2;
                FragmentManager mFragmentManager1 = this.mFragmentManager;
                FragmentTransaction transaction11 = mFragmentManager1.beginTransaction();
                transaction11.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                transaction11.add(R.id.rootViewRelativeLayout, TemplateFolderFragment.newInstance(), "TemplateFolderFragment");
                transaction11.addToBackStack("TemplateFolderFragment");
                transaction11.commit();
                break;

            case R.id.toolIconID1: // emoji
                showDimBg();
                // After the first tap the panel is shown again rather than added, so its state is
                // kept and no second back stack entry is pushed.
                if (emojiWrapperFragment != null) {
                    LogUtil.LogI("SHOW EMOJI, ==reuse");
                    transaction.show(emojiWrapperFragment);
                    transaction.commit();
                } else {
                    LogUtil.LogI("SHOW EMOJI, NEW");

                    emojiWrapperFragment = EmojiWrapperFragment.newInstance();
                    // 90% of the title bar height, truncated toward zero. For example, 105 px
                    // gives 94.5, which becomes 94.
                    emojiWrapperFragment.setTitleHeight((int) (m_title_view.getHeight() / 10.0 * 9.0));
                    transaction.add(R.id.rootViewRelativeLayout, emojiWrapperFragment, "emojiWrapperFragment");
                    transaction.addToBackStack("emojiWrapperFragment");
                    transaction.commit();
                }

                break;

            case R.id.toolIconID2: //frame
                showDimBg();
                if (frameWrapperFragment != null) {
                    // Called on both paths so the panel marks the frame that is current each time
                    // it opens, not only the first time.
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
                // The lookup tag must match the tag used in add below, or a new fragment is added
                // on every tap.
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
                // Same entry as tapAreaTemplate, except the tape status is cleared first.
                setTapeStatusBlank();
                DefineClass.WHERE_FROM_FRAGMENT = 2;
                FragmentManager mFragmentManager2 = this.mFragmentManager;
                FragmentTransaction transaction2 = mFragmentManager2.beginTransaction();
                transaction2.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
                transaction2.add(R.id.rootViewRelativeLayout,
                        TemplateFolderFragment.newInstance(), "TemplateFolderFragment");
                transaction2.addToBackStack("TemplateFolderFragment");
                transaction2.commit();
                break;
            case R.id.toolIconID7: // reset
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                builder.setTitle(R.string.confirm);
                builder.setMessage(R.string.clear_and_new);
                // Back and outside taps do not dismiss the dialog, so the canvas is cleared only
                // through the positive button.
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.cancel, new StaticDialogListener(4));
                builder.setPositiveButton(R.string.clear_text_ok, new MainActivityDialogListener(this, 2));
                builder.create().show();
                break;
            case R.id.toolIconID8: // print
                updateRuler();
                // Cleared by the print cancel button. While it is false, print taps only show the
                // canceling toast.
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
                // Short-circuit order: when location is off, the Bluetooth state is not queried.
                // Printing needs both, otherwise the location/Bluetooth check runs.
                if (isLocationEnabled && getBluetoothOfDevice()) {

                    if (getBLEConnected()) {
                        prepareToPrint();
                    } else {
                        // Both branches show the popup and wait to print. Only the not-scanning
                        // branch starts a scan; during a scan in progress, the service is flagged
                        // to show its retry popup instead.
                        if (getScanningStat()) {// already scanning
                            setScanFromHome(true);
                            // Reset before the popup appears so progress from an earlier run is
                            // not shown.
                            progressBarPrint.setProgress(0);
                            print_popup_wrapper.setVisibility(View.VISIBLE);
                            turnOnPls.setVisibility(View.VISIBLE);
                            setWaitingToPrint(true);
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
                // In DEV builds this button opens the dev popup and skips every save check below.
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
                // The limit is checked before the confirm dialog, so a full store never reaches
                // the save listener.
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
                    builder1.setPositiveButton(getString(R.string.save_msg_ok), new MainActivityDialogListener(this, 3));
                    builder1.create().show();
                }
                break;
            case R.id.grayBg:
                closeKeyboard();
                break;
            case R.id.confirm_input2:
            case R.id.confirm_input:
                String contentTemp = String.valueOf(mainEditText.getText());
                // True only for an empty string. Input made only of whitespace falls through and
                // is added as a space.
                if (contentTemp.trim().length() == 0 && contentTemp.length() == 0) {
                    closeKeyboard();
                    return;
                }
                // input made only of spaces is added as a space bitmap
                boolean isFullSpace = false;
                int spaceLetterNum = 0;
                // trim drops every char up to U+0020, so this branch counts all of them, newlines
                // included. For example, "  \n " gives 4.
                if (contentTemp.trim().length() == 0) {
                    isFullSpace = true;
                    spaceLetterNum = contentTemp.length();
                } else {
                    // Reached only when the input has other characters. When the helper's count
                    // equals the length, the count minus countNewLineOnlyJp becomes the letter
                    // count. For example, 5 with 1 gives 4.
                    if (CustomTool.containsSpaceOnlyJp(contentTemp) == contentTemp.length()) {
                        isFullSpace = true;
                        spaceLetterNum = CustomTool.containsSpaceOnlyJp(contentTemp) - CustomTool.countNewLineOnlyJp(contentTemp);
                    }
                }
                // Updated before the shape is added or changed. bigTouchArea later reloads the
                // editor from this view.
                selectingText.setText(contentTemp);
                selectingText.setVisibility(View.VISIBLE);
                // isAddText was set by bigTouchArea: true when no text was selected, so confirm
                // adds a new shape, false so it replaces the selected one.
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
                // Keep-screen-on is cleared, and print taps stay blocked until the runnable posted
                // 4 s later runs.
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
                // Space shapes have no decoration panel. They are edited only through
                // bigTouchArea.
                if (drawShapeView.getActiveShape() != null &&
                        drawShapeView.getActiveShape().currentTypeInApp == ObjTypeInAPP.SPACE) {
                    CustomTool.showToast(getString(R.string.no_edit_space));
                    return;
                }
                if (drawShapeView.anyTextIsSelecting()) {
                    showDimBg();
                    // Pop animations are 0, so closing the panel is not animated.
                    transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, 0, 0);

                    // Created anew on each tap, seeded with the active shape's alignment.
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
                // For a space shape, the editor gets the shape's stored text rather than
                // selectingText. isAddText false makes confirm update it.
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
                    // Nothing selected, so the editor starts empty and confirm adds a new text
                    // shape.
                    mainEditText.getText().clear();
                    isAddText = true;
                    showKeyboard(mainEditText);
                }

                break;
            case R.id.menu_btn:
                setTapeStatusBlank();
                // True while the menu is open. The icon then shows the close image.
                if (isMenuBtnClose) {
                    isMenuBtnClose = false;
                    menuBtn.setImageResource(R.drawable.home_menu_open);
                    Fragment mFragmentLast = this.getVisibleFragment();
                    Fragment mFragmentTop = getTopFragment();
                    // When a screen opened from the menu is on top, and the menu is not both
                    // visible and on top, that screen is removed first. The removal below then
                    // drops the menu too.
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
                // The tag "MenuFragmentStr" is used both for the fragment and for its back stack
                // entry.
                transaction.add(R.id.rootViewRelativeLayout, MenuFragment.newInstance(), "MenuFragmentStr");
                transaction.addToBackStack("MenuFragmentStr");
                transaction.commit();
                break;

            case R.id.resetLabel:
                backPosition();
                break;

            case R.id.verBtn:
                if (drawShapeView.hasShapeSelected()) {
                    DrawTextViewBorder.ResizeableShapeClass item = drawShapeView.getActiveShape();
                    // A shape that is already vertical is left alone. horizolBtn does the mirror
                    // check.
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
                    // Posted 5 ms later, so it runs after this click handling and after
                    // setVerticalToShape.
                    new Handler().postDelayed(new MainActionRunnable(this, 12), 5);
                }

                turnOnVerticalStat();
                // Also stored with no shape selected. The early returns above leave the preference
                // unchanged.
                CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate", true);
                break;
            case R.id.horizolBtn:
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
            case R.id.imageView10:
            case R.id.imageView7:
            case R.id.textView11:
            case R.id.textView12:
                showTopScreen(false);
                break;
        }

        // Reached only by cases that end with break.
        hideAllCtxMenu();
    }
}
