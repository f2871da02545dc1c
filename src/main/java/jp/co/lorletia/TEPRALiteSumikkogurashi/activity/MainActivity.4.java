package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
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

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.Calendar;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.adapter.EmojiAdapter;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomViewListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.ServiceCallbacks;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.TemplateCallback;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.FileType;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.FontData;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.KeyboardProvider;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.MoveViewTouchListener;

public class MainActivity extends BaseActivity implements EmojiAdapter.ChooseEmoji, CustomFragmentListener, View.OnClickListener,
        MoveViewTouchListener.MoveTouchListener, NumberPicker.OnValueChangeListener, KeyboardProvider.KeyboardObserver,
        CustomViewListener, SeekBar.OnSeekBarChangeListener, ServiceCallbacks, TemplateCallback
{

    /**
     * Saved IDs are numeric strings. The next ID is one past the largest, so "0", "3", "7" give
     * "8" and gaps are never reused. An empty table gives "0" because temp starts at -1. A stored
     * ID that is not an integer makes parseInt throw NumberFormatException.
     */
    @Override
    public String incrementSavedID() {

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
     * lastDataToSend refers to the same array as forMultiTimes, so changes to one show in the
     * other. forMultiTimes must be non-null, or reading its length throws.
     */
    public void initDataToSendMultiTape() {

        this.lastDataToSend = forMultiTimes;
        willSendBytesCount = 0;
        sentBytesCount = 0;
        dem = 0;
        // The count of bytes still to send starts at the full payload length, for example 1200 for
        // a 1200-byte array.
        willSendBytesCount = lastDataToSend.length;
    }

    /**
     * Each call resets copy to 1, rotate to off, tapemode to auto and mm to MIN_LENGHT_MM + 20,
     * whatever was stored before.
     */
    public void initDefine() {
        DefineClass.ALLOW_SNAP = CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "SnapSwitch");

        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "copy", 1);
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate", false);
        // These are converted from sp at call time, so they follow the device's current font
        // scale.
        DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1 = CustomTool.convertSpToPx(63);
        DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_2 = CustomTool.convertSpToPx(30);
        DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_3 = CustomTool.convertSpToPx(22);
        DefineClass.DEV = CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "dev");

        // Writing back the value read with a true default stores that default, so later plain
        // boolean reads of clockCheck see true.
        CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "clockCheck", CustomSharedPreference.getBooleanSharedPreferenceTrue(CustomTool.getDefaultContext(), "clockCheck"));

        // A stored 0 is treated as unset and becomes format 1. Any other value is written back
        // unchanged.
        if (CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat") == 0) {
            CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat", 1);
        } else {
            CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat", CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "dateFormat"));
        }
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "tapemode", 0);
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "mm", DefineClass.MIN_LENGHT_MM + 20);
    }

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
        // The integer picks which action MainActivityClickListener runs: 0 closes the popup, 1
        // saves and 2 exports a template.
        findViewById(R.id.close_cancel).setOnClickListener(new  MainActivityClickListener(this,0));
        save1.setOnClickListener(new  MainActivityClickListener(this,1));
        export_template.setOnClickListener(new  MainActivityClickListener(this,2));
        initNumberPicker(number_picker_cate_template, DefineClass.folderName1);
        initNumberPicker(number_picker_cate_template_2, DefineClass.viewIndex);
        number_picker_cate_template.setOnValueChangedListener(this);
        number_picker_cate_template_2.setOnValueChangedListener(this);
        ((RadioGroup) findViewById(R.id.folderRadio)).setOnCheckedChangeListener((group, i) -> onFolderRadioChanged(group, i));
    }

    //KHAI BAO BIEN

    static int wrapper1Padding;
    ConstraintLayout rootViewRelativeLayout, touchArea, splashScreen, print_popup_wrapper, dev_popup_wrapper, textInputBLock;
    EditText descdev;
    LinearLayoutCompat ctxBIU;
    Button copyBtn, copyBtn2, underlineBtn, italicBtn, boldBtn;
    Group tapToNewGroup;
    RelativeLayout previewAreaWrapper, groupETAndBtn, groupETAndBtn2, back_dim_layout;
    FrameLayout wrapper0;

    private View m_title_view;

    private DrawTextViewBorder drawShapeView;
    ConstraintLayout wrapper1;
    TextView lbl1;
    NumberPicker number_picker_cate_template_2, number_picker_cate_template;
    private FragmentManager mFragmentManager = getSupportFragmentManager();
    /**
     * status of tool icons
     */
    ImageView resetLabel, print_start_btn, printIconID, horizolBtn, verBtn, edittext_btn;
    MoveViewTouchListener moveViewTouchListener;

    TextView turnOnPls, ruler, printStatusLabel, countLabel;
    View headTape, tailTape;
    View whiteTape, grayBg, print_status_icon;
    EditText mainEditText, mainEditText2, tapenamedev;
    LinearLayout printCancelBtn, save1, save2, share_ios;
    ProgressBar progressBarPrint;
    Button export_template;
    SeekBar zoomInOut;
    Guideline  dottedLine2, dottedLine3;
    ConstraintLayout rootViewTopScreen;
    private KeyboardProvider keyboardProvider;
    TextView selectingText;
    byte[] lastDataToSend;
    float motoPreviewX, motoPreviewY;
    boolean isMenuBtnClose;
    byte[] forMultiTimes;
    Realm realm;
    int willSendBytesCount = 0, sentBytesCount = 0, dem = 0;

    /**
     * With rotate on, the new picture is turned vertical and centred before runnable 8 runs 5 ms
     * later.
     */
    @Override
    public void insertImgFromPict(Bitmap pic) {
        addImgToTape(pic, true, ObjTypeInAPP.PICTURE_CAMERA, "", null);
        hideAPictureFragment();
        if (CustomSharedPreference.getBooleanSharedPreference(CustomTool.getDefaultContext(), "rotate")) {
            drawShapeView.setVerticalToShape(true);
            drawShapeView.centerAShape(drawShapeView.getActiveShape());
            Handler handler888 = new Handler();
            handler888.postDelayed(new  MainActionRunnable(this,8), 5);
        }

    }

    /**
     * Each accepted call adds exactly one timestamp object, so at most 10 exist while
     * limitTimestamp is not lowered elsewhere. An empty text that is not a stamp adds nothing and
     * does not count. The fragment is removed on every path, and textStamp must not be null.
     */
    @Override
    public void insertImgTxtFromTimestamp(Bitmap pic, String textStamp, boolean isStamp) {
        if (!isStamp && textStamp.length() == 0) {
            removeAFragment();
        } else if (drawShapeView.limitTimestamp < 10) {
            drawShapeView.limitTimestamp++;
            // A stamp with text adds the image now and passes the text to runnable 2, which runs
            // 50 ms later.
            if (isStamp && textStamp.length() >= 1) {
                addImgToTape(pic, true, ObjTypeInAPP.TIMESTAMP, "", null);
                Handler handler888 = new Handler();
                handler888.postDelayed(new  MainActivityArgRunnable(this,textStamp,2), 50);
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
        hideAPortraitFragment();
        addImgToTape(pic, true, ObjTypeInAPP.PORTRAIT, "", null);
    }

    /**
     * Tape mode 0 means auto, which initDefine sets on every start.
     */
    public boolean isAutoMode() {
        return CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "tapemode") == 0;

    }

    @Override
    public boolean isHasFrame() {
        // frameType 0 or below means no frame.
        return drawShapeView.frameType>0;
    }

    /**
     * This must run after the content view is set, since every lookup here is dereferenced without
     * a null check.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void listeningAndInit() {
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
        // The padding is stored in a static field, so every instance shares the value computed
        // here.
        wrapper1Padding = (int) CustomTool.convertDpToPx(10);

        whiteTape = findViewById(R.id.whiteTape);
        back_dim_layout = findViewById(R.id.bac_dim_layout);
        grayBg = findViewById(R.id.grayBg);
        grayBg.setOnClickListener(this);
        // printIconID and print_start_btn both refer to the toolIconID8 view.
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

        // Runnable 3 runs on the UI thread after this method returns, once the root view has been
        // attached.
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


        // Touches on touchArea go to onTouchAreaTouched, whose return value decides whether the
        // event is consumed.
        touchArea.setOnTouchListener((view, motionEvent) -> onTouchAreaTouched(view, motionEvent));
    }


    /**
     * Any save of the current label happens before resetPreviewArea, so the widths recorded are
     * those of the label being replaced, not the one being loaded.
     */
    @Override
    public void loadCommonFile(String key, boolean isSave, FileType fileType) {
        mFragmentManager.H();
        mFragmentManager.H();
        mFragmentManager.popBackStack("TemplateFolderFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mFragmentManager.popBackStack("TemplateItemFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showTopScreen(false);
        isMenuBtnClose = false;
        menuBtn.setImageResource(R.drawable.home_menu_open);
        if (isSave) {
            drawShapeView.templateInfo.fullTapeAreaWidth = wrapper1.getWidth();
            // Stored as a ratio of the drawn tape width to WHITE_HEIGHT_PX, not in pixels.
            drawShapeView.templateInfo.tapewidth = (double) whiteTape.getWidth() / DefineClass.WHITE_HEIGHT_PX;
            // The file name comes from Date.toString of the current time, so two saves in the same
            // second get the same name.
            drawShapeView.saveToSavedFileDB("file " + Calendar.getInstance().getTime(), "", genThumbnail(),1);
        }
        resetPreviewArea();
        marginLeftPreviewAndWrapper0();
        switch (fileType) {
            case SAVE:
                drawShapeView.loadSavedFileFromDB(key);
                moveViewTouchListener.reset();

                // Restores the tape area to the width recorded when the file was saved, keeping
                // the current height.
                wrapper1.setLayoutParams(new FrameLayout.LayoutParams(drawShapeView.templateInfo.fullTapeAreaWidth, wrapper1.getHeight()));
                // Auto mode (tapemode 0) defers to runnable 18 after 100 ms so the loaded shapes
                // lay out first. Manual mode updates the ruler at once.
                if (CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "tapemode") == 0) {
                    Handler handler888 = new Handler();
                    handler888.postDelayed(new MainActionRunnable(this,18), 100);
                } else {
                    updateRuler();
                }
                break;
            case HISTORY:
                drawShapeView.loadHistoryFileFromDB(key);
                moveViewTouchListener.reset();
                wrapper1.setLayoutParams(new FrameLayout.LayoutParams(drawShapeView.templateInfo.fullTapeAreaWidth, wrapper1.getHeight()));

                // The delay gives the loaded layout a chance to settle before runnable 0 runs.
                Handler handler888 = new Handler();
                handler888.postDelayed(new  MainActionRunnable(this,0), 100);
                break;
            case TEMPLATE:
                drawShapeView.loadTemplateNEW(getOriginalXY(), key);
                moveViewTouchListener.reset();

                // This reuses the handler888 declared in the HISTORY case, which is in scope for
                // the whole switch.
                handler888 = new Handler();
                handler888.postDelayed(new  MainActionRunnable(this,1), 100);
                break;
        }
    }


    /**
     * Each call appends to FONT_DATA_ARR, so calling it twice lists every font twice. If
     * /system/fonts cannot be listed, listFiles returns null and the loop throws.
     */
    public void initSystemFont() {
        File file = new File("/system/fonts");
        File[] listFile = file.listFiles();
        Typeface t;
        for (File each : listFile
        ) {
            // This builds the display name, for example "Roboto-Bold.ttf" becomes "Roboto Bold".
            // The replacements apply anywhere in the name, not only at the end.
            String eachName = each.getName().
                    replace(".ttf", "").
                    replace(".otf", "").
                    replace(".ttc", "").
                    replace("-", " ");

            // Only files that Typeface can load are listed. A file that fails to load is logged
            // and skipped.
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

    /**
     * Only illustration and space objects reset the rotate button. Other types leave it as it is.
     */
    @Override
    public void lockRotateImg(ObjTypeInAPP obj) {
        switch (obj) {
            case ILLUSTRATION:
            case SPACE:
                resetTheRotateBtnStatUI();
                break;
        }
    }
}
