package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import fragmentutil.TransactionStarter;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.BleStatusEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.PictureResultEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.CopyrightFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.EmojiWrapperFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.FileManagerFrag;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.FrameWrapperFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.ManualFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.MenuFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.PictureFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.PortraitWrapperFrag;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.PrintSettingFragment;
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
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.SizeManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.KeyboardProvider;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.MoveViewTouchListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main editing screen. It handles printer replies, picture results, tape dragging and back
 * navigation across its fragments.
 */
public class MainActivity extends BaseActivity
        implements EmojiAdapter.ChooseEmoji, CustomFragmentListener, View.OnClickListener, MoveViewTouchListener.MoveTouchListener
        , NumberPicker.OnValueChangeListener, KeyboardProvider.KeyboardObserver, CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {
    private final Context context = this;
    private FragmentManager mFragmentManager = getSupportFragmentManager();

    ProgressBar progressBarPrint = null;
    TextView countLabel;

    TextView printStatusLabel;
    ConstraintLayout print_popup_wrapper;
    ConstraintLayout rootViewTopScreen;

    /**
     * Sending is complete once sentBytesCount reaches willSendBytesCount.
     */
    int willSendBytesCount = 0;
    int sentBytesCount = 0;
    /**
     * Starts at 1 because the first copy is numbered 1 in the copy label.
     */
    int tapeCopyCounter = 1;
    boolean isCancelPrint;
    boolean isLastSendData;
    boolean isMenuBtnClose;
    boolean isNeedBluetooth = true;
    boolean isNextSend = true;
    int sentPack = 6;
    public boolean doubleBackToExitPressedOnce = false;
    private DrawTextViewBorder drawShapeView;
    SizeManager frameLimitSize;
    FrameLayout wrapper0;
    int tapeCopy;
    private String imageFilePath = "";
    EmojiWrapperFragment emojiWrapperFragment;
    FrameWrapperFragment frameWrapperFragment;
    TextDecorWrapperFragment textDecorWrapperFragment;

    public void mainSequence(Intent intent) {
        String action = intent.getStringExtra("BROADCAST_DATA_HEADER");
        // The header extra must be present, because equals is called on it. Replies arrive as
        // whitespace-separated hex tokens, and only frames whose first token is "F1" are handled.
        if (action.equals("tepra.receive")) {
            String read_data = intent.getStringExtra("READ_DATA_CONTENT");
            LogUtil.LogI("<----------------------------------------------------");
            LogUtil.LogI(read_data);

            String[] dataF1Valid = read_data.split("\\s+");

            // The second token selects the reply type and the tokens after it are its fields. Each
            // case reads its fields by fixed index, so "5A" expects at least ten tokens.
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
                        // If the three fields convert to 1, 2 and 3, FW_VER becomes "FW: 1.2.3".
                        DefineClass.FW_VER = "FW: " + mainVersion + "." + subVersion + "." + serialVersion;
                        LogUtil.LogI("fw: " + DefineClass.FW_VER);
                        break;
                    case "5B":
                        switch (dataF1Valid[2]) {
                            case "00": //READY
                                // Every state that allows sending also resets sentPack to 6. READY
                                // additionally clears the cancel flag before the timer starts.
                                isNextSend = true;
                                sentPack = 6;
                                isCancelPrint = false;
                                startTimer();
                                break;
                            case "01": //BUSY
                                isNextSend = false;
                                LogUtil.LogI("Printer busy");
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
                        // After a cancel, late data-received replies are ignored, so they cannot
                        // set isNextSend back to true.
                        if (isCancelPrint) {
                            break;
                        }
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
                        isNextSend = false;
                        sendDataToPeripheral("0xF0 0x5E");
                        break;
                    case "5E": //print status
                        if (dataF1Valid[2].equals("00")
                                || (dataF1Valid[2].equals("01") && dataF1Valid[3].equals("00"))) {
                            LogUtil.LogI("------------" + sentBytesCount + "---" + willSendBytesCount);
                            // A status reply counts as "done" only once every byte has been sent.
                            // The job then finishes or moves to the next copy only when the status
                            // is exactly "00 00". Any other status sends the F0 5E request again.
                            if (sentBytesCount >= willSendBytesCount) {
                                LogUtil.LogI("SENT DONE");
                                stopTimer();
                                isNextSend = false;

                                if (dataF1Valid[2].equals("00") && dataF1Valid[3].equals("00")) {
                                    LogUtil.LogI("PRINTER IS IDLE");
                                    // tapeCopy counts the copies still to print, including the one
                                    // just finished, and tapeCopyCounter is the number of the copy
                                    // now starting. With tapeCopy 3, two more passes run and the
                                    // label reads "2/3" and then "3/3". The denominator comes from
                                    // the "copy" preference, not from tapeCopy.
                                    if (tapeCopy >= 2 && !isCancelPrint) {
                                        tapeCopy--;
                                        tapeCopyCounter++;

                                        isLastSendData = false;
                                        sentPack = 6;
                                        isNextSend = false;
                                        // The progress bar and send flags are reset before the
                                        // next copy's data is prepared and the header is sent
                                        // again.
                                        progressBarPrint.setProgress(0);
                                        initDataToSendMultiTape();
                                        sendDataToPeripheral("0xF0 0x5B " + CustomTool.prepareDensityToprint() + " 0x06");
                                        String countStr = tapeCopyCounter + "/" + CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "copy");
                                        countLabel.setText(countStr);

                                    } else {
                                        print_popup_wrapper.setVisibility(View.GONE);
                                        drawShapeView.enableActiveShape();
                                        printStatusLabel.setText(R.string.connectingStatus);
                                        // Clears the keep-screen-on flag once the last copy has
                                        // finished or a cancelled job goes idle.
                                        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    }
                                } else {
                                    sendDataToPeripheral("0xF0 0x5E");
                                }
                            } else {
                                // Bytes remain, so sending of the next chunk is allowed again.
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
        // Only the vertical part of a move is limited. If the new y offset would fall below
        // -width/2 or above height/2 of frameLimitSize, y is left unchanged while x still moves.
        // Example: width 200, height 100, offset.y 40 and point.y 20 give 60 > 50, so y stays at
        // 40.
        if (drawShapeView.offset.y + point.y < -(frameLimitSize.getWidth() / 2f) || drawShapeView.offset.y + point.y > (frameLimitSize.getHeight() / 2f)) {
            needStop = true;
        }
        // The wrapper margins and the shape offset change by the same amounts, which keeps the
        // wrapper and the drawn shapes in line.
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
     * This is the same movement as moveWhiteTape but with no requestLayout or invalidate. The
     * caller has to trigger the relayout and redraw itself.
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
        super.onActivityResult(requestCode, resultCode, data);

        // A cancel is only logged here; each request code handles its own result below.
        if (resultCode == RESULT_CANCELED) {
            LogUtil.LogI("onActivityResult quit");
        }

        // request to enable Bluetooth
        if (requestCode == 11) {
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
                String[] projection = {MediaStore.Images.Media.DATA};
                // requireNonNull throws NullPointerException when the result carries no Uri.
                Cursor cursor = getContentResolver().query(Objects.requireNonNull(uri), projection, null, null, null);
                cursor.moveToFirst();
                String imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();

                // The DATA column is null when the picked item has no file path, so the bitmap is
                // decoded from the Uri instead.
                if (imagePath == null) {
                    bitmap = getBitmapFromUri(uri);
                } else {
                    bitmap = CustomTool.getResizedBitmap(500, 1000, imagePath);
                }

                // The false flag marks a gallery image; camera images are posted with true.
                EventBus.getDefault().post(new PictureResultEvent(bitmap, false));
            }
        } else if (requestCode == 113) {
            // photo taken with the camera
            if (resultCode == RESULT_OK) {
                // imageFilePath must point at the camera output file before request 113 is
                // launched; its default is an empty string.
                File file = new File(imageFilePath);
                try {
                    Uri uri = Uri.fromFile(file);
                    Bitmap rawImage = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);

                    ExifInterface exif = new ExifInterface(uri.getPath());
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int rotation = CustomTool.exifToDegrees(orientation);
                    LogUtil.LogI("int rotation: " + rotation);

                    Matrix matrix = new Matrix();
                    // An undefined EXIF orientation is left unrotated. Otherwise the bitmap is
                    // redrawn with the rotation from exifToDegrees and filtering on.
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
        // Alignment changes only text with more than one line. The tape width is then recomputed
        // from the minimum tape length.
        if (shape != null && CustomTool.countLines(shape.textInfo.text) > 1) {
            drawShapeView.updateAlign(align);
            updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        }
    }

    @Override
    public void onBackPressed() {
        // The visible fragment decides what back does. Template and file manager screens fall
        // through to the default back handling; every other branch consumes the press.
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
            BackStackRecord fragmentTransaction = TransactionStarter.begin(mFragmentManager, mFragmentManager);
            fragmentTransaction.j(emojiWrapperFragment);
            fragmentTransaction.h(false);
            LogUtil.LogI("HIDE EMOJI FRAGMENT");
            return;
        } else if (visibleFragment instanceof FrameWrapperFragment) {
            hideDimBg();
            BackStackRecord fragmentTransaction = TransactionStarter.begin(mFragmentManager, mFragmentManager);
            fragmentTransaction.j(frameWrapperFragment);
            fragmentTransaction.h(false);
            return;
        } else if (visibleFragment instanceof TextDecorWrapperFragment) {
            // An open font list inside the text decoration panel is closed first, and the panel
            // stays open until the next back press.
            Fragment fontListFragmentIfVisible = getFontListFragmentIfVisible();
            if (fontListFragmentIfVisible != null) {
                BackStackRecord fragmentTransaction = new BackStackRecord(mFragmentManager);
                fragmentTransaction.k(fontListFragmentIfVisible);
                fragmentTransaction.h(false);
            } else {
                hideDimBg();
                BackStackRecord fragmentTransaction = TransactionStarter.begin(mFragmentManager, mFragmentManager);
                fragmentTransaction.k(textDecorWrapperFragment);
                fragmentTransaction.h(false);
            }
            LogUtil.LogI("HIDE TEXT FRAGMENT");
            return;
        } else if (visibleFragment instanceof PictureFragment) {
            //Remove picture fragment
            hideAPictureFragment();
            return;
        } else if (visibleFragment instanceof TimestampFragment) {
            removeAFragment();
            return;
        } else if (visibleFragment instanceof MenuFragment) {
            Fragment fragmentTop = getTopFragment();
            if (fragmentTop instanceof CopyrightFragment) {
                CopyrightFragment fg = (CopyrightFragment) getSupportFragmentManager().w("CopyrightFragment");

                if (null != fg && !fg.updateCheckGrIsVisible()) {
                    removeAFragment();
                    return;
                }
                return;
            } else if (fragmentTop instanceof FileManagerFrag || fragmentTop instanceof ManualFragment) {
                removeAFragment();
                return;
            } else if (fragmentTop instanceof PrintSettingFragment) {
                removeAFragment();
                return;
            } else {
                removeAFragment();

                // Closing the menu this way also restores the menu button icon.
                if (isMenuBtnClose) {
                    isMenuBtnClose = false;
                    menuBtn.setImageResource(R.drawable.home_menu_open);
                }
                return;
            }
        } else {
            // Exiting needs two presses within 2000 ms on the top screen. The Handler resets the
            // flag on the thread that created it.
            if ((getVisibleFragment() == null) && rootViewTopScreen.getVisibility() == View.VISIBLE) {
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    // NEED_RESTART is cleared only when the activity is actually left through
                    // back.
                    DefineClass.NEED_RESTART = false;
                    return;
                }

                this.doubleBackToExitPressedOnce = true;
                CustomTool.showToast(getString(R.string.exiit));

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
}
