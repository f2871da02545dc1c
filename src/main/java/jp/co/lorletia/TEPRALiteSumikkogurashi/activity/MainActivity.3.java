package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.RealmApplication;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.CopyrightFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.FileManagerFrag;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.ManualFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.PictureFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.PortraitWrapperFrag;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.PrintSettingFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.QAFrag;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.childfragment.FontsListFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.DatabaseUtility;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextDecor;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.ExportTransfer;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.ImportFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.RawTapeObj;
import jp.co.lorletia.TEPRALiteSumikkogurashi.template.TemplateInfo;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.KeyboardProvider;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.MoveViewTouchListener;

public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji, CustomFragmentListener, View.OnClickListener, MoveViewTouchListener.MoveTouchListener, NumberPicker.OnValueChangeListener, KeyboardProvider.KeyboardObserver, CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {
    private FragmentManager mFragmentManager = getSupportFragmentManager();
    private DrawTextViewBorder drawShapeView;

    // Define UI
    RelativeLayout previewAreaWrapper, back_dim_layout;
    SeekBar zoomInOut;
    PortraitWrapperFrag portraitWrapperFrag;
    /**
     * Static, so this value is shared across every instance of this activity.
     */
    public static boolean isReset400mm = false;
    int tapeCopy;
    ConstraintLayout wrapper1, textInputBLock;
    FrameLayout wrapper0;
    Group tapToNewGroup;
    TextView ruler;
    View whiteTape, print_status_icon;
    LinearLayoutCompat ctxBIU;
    Button copyBtn;
    PictureFragment pictureFragment;
    TextView selectingText;
    boolean isMenuBtnClose;
    Point originalWhiteTapePos;

    ProgressDialog progressBarBle = null;

    // Print data and sending progress
    byte[] lastDataToSend;
    byte[] forMultiTimes;
    int willSendBytesCount = 0;
    int sentBytesCount = 0;
    int dem = 0;
    float sumTimes = 0.0f;

    @Override
    public void choosePhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The picked image comes back through onActivityResult with request code 112, so the
        // handler must check for the same code.
        startActivityForResult(intent, 112);
    }

    /**
     * Resets the label to a blank new tape. Print settings and the preview are reset before the
     * tape length is chosen for auto or fixed mode.
     */
    public void clearAndNew() {
        DefineClass.WORKING_FONT = -1;
        resetPrintSetting();
        resetPreviewArea();
        if (isAutoMode()) {
            isReset400mm = false;
            updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
            // getRuler() parses this text back, so it must stay an integer followed by mm.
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
     * Rightmost x edge over all shapes, never less than the tape start plus SPACE_FROM_LEFT_LABEL;
     * with no shapes that base value is returned.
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

    @Override
    public void clickRestore() {
        String eBack = DefineClass.ROOT_BACKUP_PATH + "lorletia.sumikko";
        File backupFile1 = new File(eBack);
        String eBack2 = DefineClass.ROOT_BACKUP_PATH2 + "lorletia.sumikko";
        File backupFile2 = new File(eBack2);
        // A restore runs if a backup exists in either of the two backup paths.
        if (backupFile1.exists() || backupFile2.exists()) {
            ImportFile task = new ImportFile(null, null, "all");
            new LoadHeavyRestoreAsync(this).execute(task);
        } else {
            CustomTool.showToast(getString(R.string.no_data));
        }
    }

    @Override
    public void clickBackupAll() {
        // A backup is only started when at least one saved file or history file exists.
        if (DatabaseUtility.countSavedFiles() == 0 && DatabaseUtility.countHistoryFile() == 0) {
            CustomTool.showToast(getResources().getString(R.string.no_data_backup));
        } else {
            ExportTransfer task = new ExportTransfer(null, null, true);
            new ExportHeavyAsync(true).execute(task);
        }
    }

    @Override
    public void clickCopyright() {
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
        // closeTemplate and closeItemTemplateFragment only show the top screen when this value is
        // 2.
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
        // Each step changes the size by 3.0555553, and the minus step applies the same value with
        // the sign reversed. The tape width and ruler are then recomputed because the text size
        // changes the label length.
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
        // Needs an active shape; it is used here without a null check. The method always returns
        // 0.
        drawShapeView.getActiveShape().isWhiteTextColor = isWhiteText;
        drawShapeView.updateWhiteBlack();
        return 0;
    }

    @Override
    public void clickTextUnderline() {
        // Underline is not applied to rotated text.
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

    /**
     * Pops two back stack entries, the top fragment and the one under it. popBackStack is
     * asynchronous, so both pops run after this method returns.
     */
    @Override
    public void closeItemTemplateFragment() {
        removeDoubleFromFragment(getTopFragment());

        if (DefineClass.WHERE_FROM_FRAGMENT == 2) {
            showTopScreen(true);
        }
        mFragmentManager.popBackStack();
        mFragmentManager.popBackStack();
    }

    public void closeKeyboard() {
        textInputBLock.setVisibility(View.INVISIBLE);
        InputMethodManager methodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        methodManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    @Override
    public void closeTemplate() {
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
        // The timer is stopped before the state is marked disconnected.
        stopTimer();
        setBLEConnected(false);
        setScanningStat(false);
        updateIndicatorMenuFrag();
        print_status_icon.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.print_circle));
    }

    @Override
    public void hideAPictureFragment() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.remove(pictureFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void hideAPortraitFragment() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
        fragmentTransaction.remove(portraitWrapperFrag);
        fragmentTransaction.commit();

    }

    @Override
    public void closeAllFragmentEvent() {
        hideDimBg();

        // A null name with INCLUSIVE pops every entry on the back stack.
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
        // Returns -1 when no shape is active.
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
     * Sets CACHE_FACTOR from total device RAM rather than returning a size. Less RAM gives a
     * larger factor; for example, 3 GiB is 3072 MiB and falls in the 3.5 band.
     */
    public void getMemorySizeHumanized() {
        // Get amount of RAM:
        ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        // totalMem is in bytes; this converts it to MiB.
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
     * Adds whiteTape's current y to the stored position, so the result follows the tape if it
     * moves vertically.
     */
    public Point getOriginalXY() {
        return new Point(originalWhiteTapePos.x, originalWhiteTapePos.y + (int) whiteTape.getY());
    }

    /**
     * Looks the fragment up by its back stack name, so this only works while each transaction uses
     * the same string for the tag and the back stack name, as the click methods here do. Returns
     * null when the back stack is empty.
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
     * Returns the first visible fragment in FragmentManager order; null entries are skipped.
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
        // Nothing happens when the dim layer is already fully transparent.
        if (back_dim_layout.getAlpha() != 0) {
            Animation animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            back_dim_layout.startAnimation(animationFadeOut);
            back_dim_layout.setVisibility(View.GONE);
        }
    }

    public void hideProgressbarBle() {
        // The dialog field starts as null, so dismiss is only called once a dialog has been
        // assigned.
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

    /**
     * Parses the ruler label back into a number, so its text must stay an integer followed by
     * "mm"; any other text throws NumberFormatException.
     */
    @Override
    public int getRuler() {
        return Integer.parseInt(ruler.getText().toString().replace("mm", ""));
    }

    /**
     * Starts a print job from the rendered tape bytes. The send counters are reset here so
     * progress for this job starts at zero, the oldest history entry is trimmed before the new one
     * is saved, and the thumbnail task is only started before printTape(), so the print can begin
     * before the thumbnail is stored.
     */
    public void genDoneImgData(byte[] bytes) {
        tapeCopy = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "copy");
        byte[] bytes2 = new byte[bytes.length];
        lastDataToSend = bytes;
        // Both fields point at the same array as bytes; changes through one show in the other.
        forMultiTimes = bytes;
        sentBytesCount = 0;
        dem = 0;
        willSendBytesCount = bytes.length;
        // Number of 16-byte chunks, as a float, so a partial last chunk still counts; 1000 bytes
        // gives 62.5.
        sumTimes = willSendBytesCount / 16.0f;

        if (DatabaseUtility.isMaxHistoryFile()) {
            DatabaseUtility.deleteOldHistoryFile();
        }

        int pointXWhiteTapeStartX = (int) wrapper0.getX();
        int pointYWhiteTapeStartX = (int) wrapper0.getY();
        int paddingCaptureScreen = (int) CustomTool.convertDpToPx(2);

        if (drawShapeView.frameType > 0) {
            paddingCaptureScreen = (int) CustomTool.convertDpToPx(2);
        }

        // The capture rect is shifted right by the padding plus HEAD_SPACE_PX on both sides, so
        // its width equals whiteTape's width and its height is WHITE_HEIGHT_PX.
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

    public void genDoneThumbImg(Bitmap bitmap) {
        drawShapeView.templateInfo.fullTapeAreaWidth = wrapper1.getWidth();
        drawShapeView.saveToHistoryFileDB("印刷 " + Calendar.getInstance().getTime(), "Print", bitmap, 1);
    }

    /**
     * Renders the tape area of previewAreaWrapper into a new bitmap. The active shape is disabled
     * around the draw so its selection marks are not captured, and it is enabled again afterwards.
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
        // createBitmap throws IllegalArgumentException if the rect's width or height is zero or
        // less.
        Bitmap bmp = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Filled white first so transparent parts of the view come out white in the thumbnail.
        canvas.drawColor(Color.WHITE);
        // Moves the rect's top-left corner to the bitmap origin; anything drawn outside the bitmap
        // is clipped.
        canvas.translate(-rect.left, -rect.top);
        v.draw(canvas);

        // enable active shape
        drawShapeView.enableActiveShape();

        return bmp;
    }
}
