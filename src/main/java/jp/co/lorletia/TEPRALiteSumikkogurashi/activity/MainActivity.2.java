package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import a0.e_2;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import j.a0_2;

import java.io.File;
import java.util.List;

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
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.SizeManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALiteSumikkogurashi.service.BluetoothLowEnergyService;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.KeyboardProvider;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.MoveViewTouchListener;

public class MainActivity extends BaseActivity implements
        EmojiAdapter.ChooseEmoji,
        CustomFragmentListener,
        View.OnClickListener,
        MoveViewTouchListener.MoveTouchListener,
        NumberPicker.OnValueChangeListener,
        KeyboardProvider.KeyboardObserver,
        CustomViewListener,
        SeekBar.OnSeekBarChangeListener,
        ServiceCallbacks,
        TemplateCallback {

    public static Dialog progress_spinner;

    public static String[] storage_permissions;
    public static String[] storage_permissions2;

    public static String[] storage_permissions_33;

    public static String[] storage_permissions_33_2;

    private DrawTextViewBorder drawShapeView;
    RelativeLayout groupETAndBtn;
    RelativeLayout groupETAndBtn2;
    boolean isMenuBtnClose;
    EditText mainEditText;
    EditText mainEditText2;
    MoveViewTouchListener moveViewTouchListener;
    Point originalWhiteTapePos;
    RelativeLayout previewAreaWrapper;
    View print_status_icon;
    TextView ruler;
    TextView selectingText;
    View whiteTape;
    FrameLayout wrapper0;
    ConstraintLayout wrapper1;
    SeekBar zoomInOut;
    public BluetoothAdapter mBluetoothAdapterObj = null;
    BluetoothLowEnergyService bluetoothLowEnergyService = null;
    SizeManager sizeBandau = new SizeManager();

    public static String[] permissions() {
        String[] p;
        // From API 33 (TIRAMISU) on, the _33 arrays are used.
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
    private void scrollToLastOfTapeAction() {

        // Distance to scroll so the tape end shows. Example: wrapper1 1000 px wide and sizeBandau
        // 600 px gives a = 400, which becomes -400 minus two millimetres of pixels, so the tape
        // moves left past its end. A zero or negative a is passed on unchanged.
        int a = wrapper1.getWidth() - (int) sizeBandau.getWidth();
        if (a > 0) {
            a = -a - (int) DefineClass.ONE_MM_TO_PX * 2;
        }
        moveWhiteTape(new Point(a, 0));
    }

    // Static bridges called by the listener and runnable classes of this package
    public static void invokeScrollToLastOfTape(MainActivity instance) {
        instance.scrollToLastOfTape();
    }

    public static void invokeInsertImgTxtFromTimestamp(MainActivity instance, String tampString) {
        instance.insertImgTxtFromTimestampAction(tampString);
    }

    public static void invokeLoadCommonFile(MainActivity instance) {
        instance.loadCommonFileAction();
    }

    public static void invokeOnClick14(DialogInterface dialog, int id) {
        handleDialogChoice14(dialog, id);
    }

    public static void invokeOnClick16(MainActivity instance) {
        instance.handleDialogChoice16();
    }

    public static void invokeOnClick17(DialogInterface dialog, int id) {
        handleDialogChoice17(dialog, id);
    }

    public static void invokeOnClick20(MainActivity instance, DialogInterface dialog, int id) {
        instance.handleDialogChoice20(dialog, id);
    }

    public static void invokeInitDevClick(MainActivity instance, View view) {
        instance.handleInitDevClick(view);
    }

    public static void invokeListeningAndInit(MainActivity instance) {
        instance.listeningAndInitAction();
    }

    private static void dismissProgressSpinner() {
        progress_spinner.dismiss();
    }

    private void stopScanFromPopup(DialogInterface dialog, int id) {
        dialog.dismiss();
        bluetoothLowEnergyService.stopScanBle();
        setScanningStat(false);
    }

    private void limitTapeOnRemoveShape() {
        // In auto mode removing a shape always shrinks the tape to the minimum length. The maximum
        // width check only decides the flag and the toast.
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

    private void updateRulerText() {
        int value;
        if (isAutoMode() && !isReset400mm) {
            // In auto mode the ruler shows the tape width in whole millimetres, rounded down,
            // never below 30. A width of 27.8 mm shows 30mm and 152.6 mm shows 152mm. After a
            // reset past the maximum it shows a fixed 400, and in other modes it shows the stored
            // "mm" value.
            value = Math.max((int) Math.floor(CustomTool.convertPxToDpToMm(wrapper1.getWidth())), 30);
        } else if (isAutoMode() && isReset400mm) {
            value = 400;
        } else {
            value = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "mm");
        }
        ruler.setText(value + "mm");
    }

    public static void invokeResizeRelease(MainActivity instance) {
        instance.limitTapeOnResizeRelease();
    }

    public static void invokeMoveRelease(MainActivity instance) {
        instance.limitTapeOnMoveRelease();
    }

    public static void invokeRemoveShapeCallback(MainActivity instance) {
        instance.limitTapeOnRemoveShape();
    }

    /**
     * Static, so it is shared by all instances. The limit handlers set it and updateRulerText
     * reads it.
     */
    public static boolean isReset400mm;

    private void scrollToLastOfTape() {
        if (isAutoMode() && wrapper1.getWidth() > (int) sizeBandau.getWidth()) {
            // bring the offset back to zero, then scroll to the tape end on the next frame
            if (drawShapeView.offset.x <= 0) {
                moveWhiteTapeNoInvalidate(new Point(Math.abs(drawShapeView.offset.x), 0));
            }
            if (drawShapeView.offset.x > 0) {
                moveWhiteTapeNoInvalidate(new Point(-drawShapeView.offset.x, 0));
            }
            // MainActionRunnable with code 7 runs one millisecond later, after this no-invalidate
            // move has been handled.
            new Handler().postDelayed(new MainActionRunnable(this, 7), 1L);
        }
    }

    private static void cancelSettingsDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    private void openAppSettings(DialogInterface dialog, int id) {
        dialog.cancel();
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // The result comes back through onActivityResult with request code 101.
        startActivityForResult(intent, 101);
    }

    public static void invokeSettingsDialogCancel(DialogInterface dialog, int id) {
        cancelSettingsDialog(dialog, id);
    }

    private void limitTapeOnMoveRelease() {
        if (isAutoMode()) {
            // The tape is shrunk only when it has reached MAX_PX. Otherwise the flag is cleared so
            // the ruler goes back to showing the measured width.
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
        // Runs in every mode, not only when the auto mode limit applies.
        drawShapeView.saveFontSizeByShapeSize();
    }

    private static void acceptPolicy(DialogInterface dialog, int id) {
        dialog.dismiss();
        // Records the acceptance under the key "chinese_policy".
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "chinese_policy", true);
    }


    private void updateSpaceBitmap(int numberOfSpace, String initSpace) {
        // Each space is 80 px wide. For example, 3 spaces give 240 px at the tape height. A count
        // of zero or less makes createBitmap throw, because a bitmap needs a positive width.
        Bitmap bitmap = Bitmap.createBitmap(numberOfSpace * 80, DefineClass.WHITE_HEIGHT_PX, Bitmap.Config.ARGB_8888);
        // When the width cannot be added, nothing on the tape changes except the toast.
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

    private void updateTextToTape(String text) {
        DrawTextViewBorder.ResizeableShapeClass shape = drawShapeView.getActiveShape();
        // Unchanged text returns early. text must not be null, or equals throws.
        if (text.equals(shape.textInfo.text)) return;
        String newText = a0_2.x(text, shape.textShapePaint);
        String before = a0_2.x(shape.textInfo.text, shape.textShapePaint);
        // Only the growth in width is checked. Old text 200 px wide and new text 260 px wide pass
        // 60. Shorter text passes a negative value.
        boolean isOK = isAddableNew(CustomTool.getStringWidth(newText) - CustomTool.getStringWidth(before));
        if (!isOK) {
            if (isAutoMode())
                CustomTool.showToast(getString(R.string.litmit_msg));
        }


        shape.currentTextOrImage = TextOrImgEnum.TEXT;
        shape.currentTypeInApp = ObjTypeInAPP.TEXT;
        drawShapeView.updateTextObj(text);
        // The tape is never set narrower than MIN_TAPE_LENGHT_PX, even for short or empty text.
        updateWrapper1TapeWidth((int) (Math.max(shape.maxLineWidth, DefineClass.MIN_TAPE_LENGHT_PX)), false);
        updateRotateButton();
        updateRuler();
        scrollToLastOfTape();
    }

    private void requestMultiplePermissions() {
        // When the request is made, the flag stays false for this call. checkPermissionToSave
        // returns right away and does not wait for the user's answer, which comes back under
        // request code 114.
        if (takePhotoCheck()) {
            z.e_2.d(this, permissions(), 114);
            canAccessToPhotoLibrary = false;
        } else {
            canAccessToPhotoLibrary = true;
        }
    }

    boolean canAccessToPhotoLibrary;

    @Override
    public boolean checkPermissionToSave() {
        requestMultiplePermissions();
        return canAccessToPhotoLibrary;
    }

    private void setTapeStatusBlank() {
        // The flag is true only when the drawing view holds no shapes.
        if (drawShapeView.getAllShape().size() == 0) {
            RealmApplication.TAPE_IS_BLANK = true;
        } else {
            RealmApplication.TAPE_IS_BLANK = false;
        }
    }

    private void showSettingsDialog() {
        f.h_2 builder = new f.h_2(this, R.style.AlertDialogTheme);
        builder.a.d = "Need Permissions";
        builder.a.f = "This app needs permission to use this feature. You can grant them in app settings.";
        builder.c(R.string.cancel, new StaticDialogListener(3));
        builder.e("OK", new MainActivityDialogListener(this, 1));
        builder.a().show();

    }

    @Override
    public void backPosition() {
        scrollToHeadOfTape();
        previewAreaWrapper.setScaleX(1f);
        previewAreaWrapper.setScaleY(1f);
        zoomInOut.setProgress(50);
    }

    /**
     * The blank flag is updated before any fragment is removed. showTopScreen runs at the end,
     * even when no branch matches.
     */
    public void backToFirstActivity() {
        setTapeStatusBlank();
        Fragment visibleFragment = getVisibleFragment();
        Fragment topFragment = getTopFragment();
        if (visibleFragment instanceof FontsListFragment) {
            removeAFragment();
        } else if (visibleFragment instanceof PortraitWrapperFrag) {
            removeDoubleFromFragment(topFragment);
            hideAPortraitFragment();
        } else if (visibleFragment instanceof FrameWrapperFragment
                || visibleFragment instanceof EmojiWrapperFragment
                || visibleFragment instanceof TextDecorWrapperFragment) {
            hideDimBg();
            super.onBackPressed();
        } else if (visibleFragment instanceof PictureFragment) {
            removeDoubleFromFragment(topFragment);
            hideAPictureFragment();
        } else if (visibleFragment instanceof TimestampFragment) {
            removeDoubleFromFragment(topFragment);
            removeAFragment();
        } else if (visibleFragment instanceof MenuFragment) {
            if (topFragment instanceof CopyrightFragment || topFragment instanceof QAFrag) {
                CopyrightFragment copyrightFragment = (CopyrightFragment) getSupportFragmentManager().findFragmentByTag("CopyrightFragment");
                if (copyrightFragment != null && !copyrightFragment.updateCheckGrIsVisible()) {
                    removeAFragment();
                }
                removeAFragment();
                removeAFragment();
            } else if (topFragment instanceof FileManagerFrag || topFragment instanceof PrintSettingFragment
                    || topFragment instanceof ManualFragment) {
                removeAFragment();
                removeAFragment();
            } else {
                removeAFragment();
            }
            // Resets the menu button icon only if it was showing the closed state.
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

    public void checkAndConfigArabic() {
        // For the ISO3 country JOR, the second input group is shown and mainEditText is repointed
        // to it, so later code uses the second field.
        if (CustomTool.getISO3Country().equals("JOR")) {
            groupETAndBtn.setVisibility(View.GONE);
            groupETAndBtn2.setVisibility(View.VISIBLE);
            mainEditText = mainEditText2;
        }
    }

    public void checkAndDeleteRedundantImg() {
        // Each of the four "lorletia" folders is passed to a0_2.q only when it exists.
        File backupDir = new File(e_2.k(new StringBuilder(), DefineClass.ROOT_BACKUP_PATH, "lorletia"));
        File backupDir2 = new File(e_2.k(new StringBuilder(), DefineClass.ROOT_BACKUP_PATH2, "lorletia"));
        File receivedDir = new File(e_2.k(new StringBuilder(), DefineClass.ROOT_RECEIVED_PATH, "lorletia"));
        File sendDir = new File(e_2.k(new StringBuilder(), DefineClass.ROOT_SEND_PATH, "lorletia"));
        if (backupDir.exists()) {
            a0_2.q(backupDir);
        }
        if (backupDir2.exists()) {
            a0_2.q(backupDir2);
        }
        if (receivedDir.exists()) {
            a0_2.q(receivedDir);
        }
        if (sendDir.exists()) {
            a0_2.q(sendDir);
        }
    }

    private void scrollToHeadOfTape() {
        int offset_left = 0;
        int offset_top = 0;
        // Each axis moves by minus its offset. An offset of (-120, 30) gives a move of (120, -30),
        // and a zero offset gives no move.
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

    private void marginLeftPreviewAndWrapper0() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewAreaWrapper.getLayoutParams();
        int width = layoutParams.width;
        int hight = layoutParams.height;
        RelativeLayout.LayoutParams wrap0LayoutParams = (RelativeLayout.LayoutParams) wrapper0.getLayoutParams();
        FrameLayout.LayoutParams wrap1LayoutParams = (FrameLayout.LayoutParams) wrapper1.getLayoutParams();
        // Centres the tape horizontally in the preview and shifts it one millimetre right. With a
        // width of 1200, sizeBandau 1000 and 10 px per millimetre, the margin is 10 + 100 = 110.
        // The top margin centres wrapper1 vertically using integer division.
        wrap0LayoutParams.leftMargin = (int) (DefineClass.ONE_MM_TO_PX + ((width - sizeBandau.getWidth()) / 2.0f));
        wrap0LayoutParams.topMargin = (hight - wrap1LayoutParams.height) / 2;
        wrapper0.setLayoutParams(wrap0LayoutParams);
        // newWhiteRect builds on this position, so this method must run before newWhiteRect is
        // used.
        originalWhiteTapePos = new Point(wrap0LayoutParams.leftMargin + DefineClass.HEAD_SPACE_PX, wrap0LayoutParams.topMargin);
    }

    private void resetPreviewArea() {
        drawShapeView.resetAllLimit();
        drawShapeView.removeAllShape();
        previewAreaWrapper.setScaleX(1f);
        previewAreaWrapper.setScaleY(1f);
        moveViewTouchListener.reset();
        drawShapeView.offset = new Point(0, 0);
        removeFrameFromTape();
        selectingText.setText("");
        // Progress 50 pairs with the scale of 1 set above, as it does in backPosition.
        zoomInOut.setProgress(50);
        resetTheRotateBtnStatUI();
    }

    private Rect newWhiteRect() {
        int left = originalWhiteTapePos.x;
        // Adds the tape's current Y translation to its stored origin. The height is always
        // WHITE_HEIGHT_PX, whatever the view height.
        int top = originalWhiteTapePos.y + (int) whiteTape.getY();
        int right = originalWhiteTapePos.x + whiteTape.getWidth();
        int bottom = originalWhiteTapePos.y + (int) whiteTape.getY() + DefineClass.WHITE_HEIGHT_PX;
        return new Rect(left, top, right, bottom);
    }

    private void scanAndConnectBle(boolean isScanNow) {
        // Does nothing while the service is null. The scanning state is set only when a scan has
        // been started.
        if (bluetoothLowEnergyService != null) {
            bluetoothLowEnergyService.initializeBle(mBluetoothAdapterObj);
            bluetoothLowEnergyService.scanAndConnectBleRightNow(isScanNow);
            setScanningStat(true);
        }
    }

    private void onScanBleConnected() {
        connectedBLEStyle();
        print_status_icon.setBackground(a0.c_2.b(this, R.drawable.print_circle_connected));
        // A pending print runs once, and the flag is cleared after prepareToPrint.
        if (getWaitingToPrint()) {
            prepareToPrint();
            setWaitingToPrint(false);
        }
    }

    boolean isNeedBluetooth = true;

    public void check_normal_permission() {
        // If the Bluetooth adapter cannot be set up, no permissions are asked for on this call.
        // The flag stays false, so later calls skip the adapter and go straight to the permission
        // request without the location service check.
        if (isNeedBluetooth && !initBluetoothAdapter()) {
            isNeedBluetooth = false;
            return;
        }
        Dexter.withContext(this)
                .withPermissions(permissions2())
                .withListener(new MultiplePermissionsListener() {

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the system request without showing a rationale of its own.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            LogUtil.LogI("Da cho phep tat ca");
                            // The location service check runs only while Bluetooth is still
                            // needed.
                            if (isNeedBluetooth) {
                                statusCheckLocationService();
                            }
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // navigate user to app settings
                            showSettingsDialog();
                            List<PermissionDeniedResponse> deniedResponses = report.getDeniedPermissionResponses();
                            for (PermissionDeniedResponse deniedResponse : deniedResponses) {
                                LogUtil.LogI("bi tu choi: " + deniedResponse.getPermissionName());
                            }
                        }
                    }
                }).check();
    }

}
