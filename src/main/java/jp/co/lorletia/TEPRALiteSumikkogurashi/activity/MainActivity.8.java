package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import java.util.Arrays;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.CopyrightFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.FileManagerFrag;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.ManualFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.MenuFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.PrintSettingFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.DatabaseUtility;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.RealmImporter;
import jp.co.lorletia.TEPRALiteSumikkogurashi.service.BluetoothLowEnergyService;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.KeyboardProvider;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.MoveViewTouchListener;

public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji, CustomFragmentListener, View.OnClickListener, MoveViewTouchListener.MoveTouchListener, NumberPicker.OnValueChangeListener, KeyboardProvider.KeyboardObserver, CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback {

    public static boolean isReset400mm = false;
    public static Dialog progress_spinner;
    ConstraintLayout wrapper1;
    View headTape;
    View whiteTape;
    View tailTape;
    ImageView verBtn;
    ImageView horizolBtn;
    TextView ruler;
    Point originalWhiteTapePos;
    Guideline dottedLine2;
    Guideline dottedLine3;
    private DrawTextViewBorder drawShapeView;
    int LEFT_FRAME_TYPE_1; //huchou ngan
    int LEFT_FRAME_TYPE_2; //huchou vua
    int LEFT_FRAME_TYPE_3; //huchou dai
    BluetoothLowEnergyService bluetoothLowEnergyService = null;
    ProgressBar progressBarPrint = null;
    ProgressDialog progressBarBle = null;
    boolean isMenuBtnClose;
    int willSendBytesCount = 0;
    int sentBytesCount = 0;
    int dem = 0;
    float sumTimes = 0f;
    float receivTimes = 0;

    byte[] lastDataToSend;
    boolean isLastSendData;
    byte[] temp2 = null;
    byte[] temp3 = null;
    byte[] temp4 = new byte[18];
    boolean isNextSend = true;

    /**
     * The menu itself closes with one pop. Each screen opened from the menu pops twice. Either
     * way, the menu button is then shown as closed.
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
        // Frame type 0 with empty URLs is the "no frame" state that setNewFrame checks for.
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
        isReset400mm = false;
        drawShapeView.removeShapeAt(index);
        updateUIAfterSelect(null);
        updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, false);
        updateRuler();
        // The runnable runs at least 20 ms later on this thread's looper, after this method has
        // returned.
        Handler handler = new Handler();
        Runnable runnable = new MainActionRunnable(this, 5);
        handler.postDelayed(runnable, 20);
    }

    public void resetData() {
        // The spinner is shown before the cache and stored images are deleted and the JSON data is
        // imported again on this thread.
        progress_spinner.show();
        MainActivity.deleteCache(this);
        DatabaseUtility.deletePartEmojiTemplateIMG();
        Resources result = getResources();
        RealmImporter.importEmojiFromJson(result);
        RealmImporter.importPartFromJson(result);
        RealmImporter.importImageFromJson(result);
        RealmImporter.importTemplateFromJsonNEW(result);
        RealmImporter.importFrameFromJson(result);
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "current_ver_code", 32);
        // A delay of 0 still runs the runnable only after resetData returns.
        Handler handler = new Handler();
        Runnable runnable = new MainActivityRunnable();
        handler.postDelayed(runnable, 0);
    }

    @Override
    public void resetPrintSetting() {
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "tapemode", 0);
        int minLenCut = DefineClass.MIN_LENGHT_MM;
        // The default fixed length is always 20 mm more than the minimum cut length.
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
        // The scan is marked as not started from the home screen before any scan begins.
        setScanFromHome(false);
        boolean isBLEOpened = false;
        // Returns true only when device Bluetooth is on and a scan and connect has been started.
        if (getBluetoothOfDevice()) {
            isBLEOpened = true;
            scanAndConnectBle(true);
        }
        return isBLEOpened;
    }

    public void scanningPopup() {
        progressBarBle = new ProgressDialog(this);
        // Back and outside touches cannot dismiss the dialog; only the Cancel button handled by
        // the listener can. A new dialog is created on every call.
        progressBarBle.setCancelable(false);
        progressBarBle.setMessage(MainActivity.this.getString(R.string.scanconnect));
        progressBarBle.setProgressStyle(ProgressDialog.STYLE_SPINNER);//use a circle progressdialog
        progressBarBle.setIndeterminate(true);
        progressBarBle.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new MainActivityDialogListener(this, 4));
        progressBarBle.show();
    }

    public void sendDataToFW() {
        if (sentBytesCount >= willSendBytesCount) {
            // The end command is sent only once per transfer; later calls do nothing until
            // isLastSendData is cleared elsewhere.
            if (!isLastSendData) {
                isLastSendData = true;
                stopTimer();
                sendDataToPeripheral("0xF0 0x5D 0x00");
                progressBarPrint.setProgress(100);
            }
        } else {
            temp2 = null;
            temp3 = null;
            // A fresh 18-byte buffer is made for every chunk, so a short last chunk is padded with
            // zeros, not with bytes left over from the previous chunk. The command prefix plus 16
            // data bytes must fit in 18 bytes, or the arraycopy below throws.
            temp4 = new byte[18];
            // Progress is measured in 16-byte chunks already sent, so sumTimes must be a chunk
            // count too. For example, 160 bytes sent out of 20 chunks gives 8 / 20 * 100 = 40. The
            // chunk being sent now is not counted yet, so 100 is only set once everything is sent.
            receivTimes = sentBytesCount / (float) 16;
            progressBarPrint.setProgress((int) Math.round(receivTimes / sumTimes * 100));
            // Last chunk: it copies only the remaining bytes. For example, 40 bytes to send with
            // 32 already sent copies 8, and sentBytesCount then equals willSendBytesCount, so the
            // next call takes the finishing branch.
            if ((willSendBytesCount - sentBytesCount) <= 16) {
                temp2 = Arrays.copyOfRange(lastDataToSend, sentBytesCount, willSendBytesCount);
                sentBytesCount = willSendBytesCount;
                temp3 = CustomTool.join2Arrays(DefineClass.TRANSFER_DATA_CMD, temp2);
                System.arraycopy(temp3, 0, temp4, 0, temp3.length);
                boolean result = false;
                // Retries until the GATT write is accepted. This blocks the calling thread for as
                // long as the service keeps refusing, and isNextSend stays false throughout.
                while (!result) {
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
                while (!result) {
                    isNextSend = false;
                    result = bluetoothLowEnergyService.sendDataToGatt(temp4);
                }
                isNextSend = true;
                dem++;
            }
        }
    }

    public void sendDataToPeripheral(String inputStr) {
        // A single command is written once, with no retry, unlike the data chunks.
        byte[] output = CustomTool.ConvertStringToCommand(inputStr);
        bluetoothLowEnergyService.sendDataToGatt(output);
    }

    public void setAgainHeadTailWidthSpace() {
        ConstraintSet set = new ConstraintSet();
        // The current constraints are cloned first so that the other views in wrapper1 keep their
        // layout.
        set.clone(wrapper1);
        // The head and tail pieces sit on either side of whiteTape, between the two guidelines,
        // each with the fixed HEAD_SPACE_PX width.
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

        Drawable frameBackground = null;

        if (isNoneFrame) {
            drawShapeView.frameType = 0;
            drawShapeView.leftURL = "";
            drawShapeView.centerURL = "";
            drawShapeView.rightURL = "";
            drawShapeView.setFrameBitmap(null, null, null);
            // The frame drawable is cleared before the plain white colour is set.
            whiteTape.setBackground(null);
            whiteTape.setBackgroundColor(getResources().getColor(R.color.white, null));
            int finalWidth;
            // getWhiteHasShapes() returns -1 when the tape has no shapes; otherwise it returns the
            // content width used below.
            if (getWhiteHasShapes() == -1) {
                finalWidth = DefineClass.HEAD_AND_TAIL_TOTAL_PX + DefineClass.MIN_TAPE_LENGHT_PX;
            } else {
                // Shapes are shifted left so that the leftmost one sits SPACE_FROM_LEFT_LABEL from
                // the label's left edge.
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

        // This is checked before any frame state is touched, so a missing asset leaves the current
        // frame as it was.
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
                        // When a frame is added to a tape that has shapes, 1 mm is added to the
                        // tape width.
                        currentWidthFrameOnWhiteTape = (int) (CustomTool.convertMmToDpToPx(1.0F) + currentWidthFrameOnWhiteTape);
                    }
                    break;
                case 2: //dang la type 2 -- can tru di (huchou2 - huchou1)
                    // The frame border sits at both ends of the tape, so moving to a narrower
                    // border removes twice the width difference. For example, a gap of 10 px
                    // between type 2 and type 1 shrinks the tape by 20 px.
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
                    // When the frame type changes and shapes exist, the shapes are moved right by
                    // the offset between their position and a rect of the new frame width, placed
                    // at the original white tape position.
                    if (numberOfExistedShape >= 0) {
                        frameBackground = drawShapeView.buildFrameBackground(currentWidthFrameOnWhiteTape);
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
                        // The content width is taken as at least one border width. For example,
                        // with LEFT_FRAME_TYPE_2 = 50 and shapes 30 px wide, the frame is built
                        // 150 px wide.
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
                    // With no shapes, the frame is two borders plus the minimum tape length.
                    if (numberOfExistedShape < 0) {
                        currentWidthFrameOnWhiteTape = LEFT_FRAME_TYPE_2 * 2 + DefineClass.MIN_TAPE_LENGHT_PX;
                        frameBackground = drawShapeView.buildFrameBackground(currentWidthFrameOnWhiteTape);
                    }
                    break;
                case 2:
                    frameBackground = drawShapeView.buildFrameBackground(currentWidthFrameOnWhiteTape);
                    break;
                case 3:
                    if (numberOfExistedShape >= 0) {
                        // Going down from type 3, the width is first reduced, then measured
                        // through a temporary drawable to place the shapes, and then rebuilt for
                        // the background.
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
                        // Same rule as for type 2: the content width is never taken as less than
                        // one border width.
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
        // The wrapper is sized from the built frame width plus the fixed head and tail space.
        int finalFrameWidth = frameBackground.getIntrinsicWidth();
        int finalWidth = finalFrameWidth + DefineClass.HEAD_AND_TAIL_TOTAL_PX;
        wrapper1.setLayoutParams(new FrameLayout.LayoutParams(finalWidth, wrapper1.getHeight()));
        whiteTape.setBackground(frameBackground);
        updateRuler();
        onMoveRelease();
    }

    @Override
    public void setTapeLenght() {
        // Auto mode sizes the tape to its content starting from the minimum length; fixed mode
        // uses the stored millimetre length.
        if (isAutoMode()) {
            updateWrapper1TapeWidth(DefineClass.MIN_TAPE_LENGHT_PX, true);
            updateRuler();
        } else {
            setTapeLengthDefaultFixed();
        }
    }

    public void setTapeLengthDefaultFixed() {
        int tapLengthMM = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "mm");
        int widthOfTapeMM = (int) CustomTool.convertMmToDpToPx(tapLengthMM);
        // One extra millimetre in pixels is added to the stored length. The ruler shows the stored
        // millimetre value, not this pixel width.
        int finalWidth = widthOfTapeMM + (int) DefineClass.ONE_MM_TO_PX;
        wrapper1.setLayoutParams(new FrameLayout.LayoutParams(finalWidth, wrapper1.getHeight()));
        String label = tapLengthMM + "mm";
        ruler.setText(label);
    }
}
