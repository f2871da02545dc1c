/*
 * Callback contract a fragment uses to reach its host: its methods pass edits such as font,
 * alignment, style and inserted bitmaps upward, ask the host for state such as BLE status, font
 * size, ruler or frame presence, and trigger navigation among settings, help and file screens.
 * Several methods return a value, for example clickPlus and clickMinus returning a float, so the
 * fragment gets the host's resulting value back from the same call.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.FileType;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;

public interface CustomFragmentListener {
    void changeFontTv(int fontFamily);

    void insertImgTxtFromTimestamp(Bitmap bmp, String textStamp, boolean isStamp);

    boolean getBleStatus();

    float clickMinus();

    float clickPlus();

    void clickSetting();

    void clickManual();

    void clickQA();

    void clickCopyright();

    void takePhoto();

    void choosePhoto();


    void clickRestore();

    void insertPortraitImg(Bitmap bmp);

    void clickBackupAll();

    void showTopScreen(boolean isShowTop);

    void insertImgFromPict(Bitmap bmp);

    void onAlignText(int currAlign);

    void clickTextItalic();

    void clickTextBold();

    void clickTextUnderline();

    int getCurrentFontFamily();

    void showFontList(int currentFont);

    void hideAPortraitFragment();

    void policyConfirm();

    void loadCommonFile(String fileID, boolean isSaveCurrent, FileType fileType);

    float clickWhiteBlack(boolean isWhiteText);

    boolean showCurrentWhiteBlack();

    void clickSaveFile();

    void showMenuScreen();

    void updateUnderline();

    boolean getMenuBtnStat();

    boolean scanBleForFragment();

    float showCurrentFontSize();

    void updateBoldItalicUI();

    void hideAPictureFragment();

    void closeFragmentEvent();

    void closeAllFragmentEvent();

    void setTapeLenght();

    Point getOriginalWhiteTapePos();

    /**
     * Printed and saved files use separate realm model types, hence the two share methods.
     */
    void sharePrintedTab(ArrayList<HistoryFile> historyFiles);

    void shareSavedTab(ArrayList<SavedFile> savedFiles);

    int getRuler();

    boolean isHasFrame();

    void removeFrameFromTape();

    boolean checkPermissionToSave();

    boolean getScanStatus();

    /**
     * Passes three frame image URLs for the left, center and right parts, plus a flag for choosing
     * no frame.
     */
    void setNewFrame(String leftURL, String centerURL, String rightURL, boolean isNoneFrame);

    void removeAFragment();
}
