/*
 * A text decoration panel that shows the host's current text state (font, size, bold, italic,
 * underline, alignment and white or black mode) and sends each button press back to the host
 * through CustomFragmentListener, updating its own highlights as it goes. The host activity must
 * implement that interface, because onCreateView casts it. newInstance sets the starting
 * alignment, and setTitleHeight must run before onCreateView for the header sizing to apply.
 * onActivityCreated applies the stored state once the views exist. Font choices arrive later as
 * FontEvents over EventBus, and only while the fragment is started.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.Objects;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.FontEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TextDecorWrapperFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView from the activity. The click handlers and getFontSizeUI all go through
     * it, so they need onCreateView to have run first.
     */
    CustomFragmentListener customFragmentListener;
    ImageView whiteBtn, blackBtn, closeId;
    ImageView leftAlign, centerAlign, rightAlign;
    ImageView boldImg, italicImg, underlineImg, minusImg, plusImg;
    /**
     * Alignment code: 0 left, 1 center, 2 right. It is applied once in onActivityCreated, and
     * alignment clicks do not write it back.
     */
    int currentAlign;
    TextView textSizeLbl, fontName;
    /**
     * Index into DefineClass.FONT_DATA_ARR, taken from the host or from a FontEvent. The host may
     * report a negative value; the label then shows entry 0, but the raw value is still passed to
     * showFontList.
     */
    public int fontNameIndex;
    /**
     * Stays MATCH_PARENT unless setTitleHeight runs before onCreateView.
     */
    private int m_title_height = ViewGroup.LayoutParams.MATCH_PARENT;
    View fontBlock;

    /**
     * currentAlign is held in a field and not in the fragment arguments, so a fragment the system
     * recreates through the no-argument constructor starts with 0, which is left.
     */
    public static TextDecorWrapperFragment newInstance(int currentAlign) {
        TextDecorWrapperFragment f = new TextDecorWrapperFragment();
        f.currentAlign = currentAlign;
        return f;
    }

    /**
     * Greys out an icon and stops it taking clicks. Saturation 0 removes its colour, and alpha 128
     * out of 255 halves its opacity. setUnlocked reverses all three changes.
     */
    public static void setLocked(ImageView img) {
        img.setEnabled(false);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        img.setColorFilter(cf);
        img.setImageAlpha(128);   // 128 = 0.5
    }

    public static void setUnlocked(ImageView img) {
        img.setEnabled(true);
        img.setColorFilter(null);
        img.setImageAlpha(255);   // 255 = 1.0
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework attaches the returned view itself.
        View v = inflater.inflate(R.layout.textdecor_fragment_layout, container, false);

        // Throws ClassCastException if the activity does not implement CustomFragmentListener.
        customFragmentListener = (CustomFragmentListener) getActivity();

        ConstraintLayout fragmentWrapper = v.findViewById(R.id.fragmentWrapper);
        // The wrapper shares the close branch in onClick, so a tap outside the controls backs out
        // of the panel.
        fragmentWrapper.setOnClickListener(this);

        textSizeLbl = v.findViewById(R.id.textSizeLbl);
        fontName = v.findViewById(R.id.fontName);

        fontNameIndex = customFragmentListener.getCurrentFontFamily();
        // A negative index falls back to entry 0, but only for the label.
        int fontIndex = (fontNameIndex > -1) ? fontNameIndex : 0;
        fontName.setText(DefineClass.FONT_DATA_ARR.get(fontIndex).aliasName);

        boldImg = v.findViewById(R.id.boldImg);
        italicImg = v.findViewById(R.id.italicImg);
        underlineImg = v.findViewById(R.id.underlineImg);
        minusImg = v.findViewById(R.id.minusImg);
        plusImg = v.findViewById(R.id.plusImg);

        whiteBtn = v.findViewById(R.id.whiteBtn);
        blackBtn = v.findViewById(R.id.blackBtn);
        closeId = v.findViewById(R.id.closeId);
        fontBlock = v.findViewById(R.id.fontBlock);

        leftAlign = v.findViewById(R.id.leftAlignText);
        centerAlign = v.findViewById(R.id.centerAlign);
        rightAlign = v.findViewById(R.id.rightAlign);


        boldImg.setOnClickListener(this);
        italicImg.setOnClickListener(this);
        underlineImg.setOnClickListener(this);
        minusImg.setOnClickListener(this);
        plusImg.setOnClickListener(this);

        whiteBtn.setOnClickListener(this);
        blackBtn.setOnClickListener(this);
        closeId.setOnClickListener(this);
        fontBlock.setOnClickListener(this);

        leftAlign.setOnClickListener(this);
        centerAlign.setOnClickListener(this);
        rightAlign.setOnClickListener(this);


        View headerBg = v.findViewById(R.id.headerBg);
        // The cast requires headerBg to sit in a ConstraintLayout; otherwise it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams mp = (ConstraintLayout.LayoutParams) headerBg.getLayoutParams();
        mp.height = m_title_height;
        headerBg.setLayoutParams(mp);
        // The rows under the header get 90% of the title height, truncated toward zero. For
        // example, 120 gives 108 and 125 gives 112, from 112.5.
        int titleHeight = (int)( (double)m_title_height / 10d * 9d );

        View fontNameViewBg = v.findViewById(R.id.font_name_view_bg);
        ViewGroup.MarginLayoutParams fontNameViewBgMp = (ConstraintLayout.LayoutParams) fontNameViewBg.getLayoutParams();
        fontNameViewBgMp.height = titleHeight;
        fontNameViewBg.setLayoutParams(fontNameViewBgMp);


        View emojiTitle3 = v.findViewById(R.id.emojiTitle3);
        ViewGroup.MarginLayoutParams emojiMp3 = (ConstraintLayout.LayoutParams) emojiTitle3.getLayoutParams();
        emojiMp3.height = titleHeight;
        emojiTitle3.setLayoutParams(emojiMp3);

        View emojiTitle5 = v.findViewById(R.id.emojiTitle5);
        ViewGroup.MarginLayoutParams emojiMp = (ConstraintLayout.LayoutParams) emojiTitle5.getLayoutParams();
        emojiMp.height = titleHeight;
        emojiTitle5.setLayoutParams(emojiMp);

        return v;
    }

    /**
     * Returns empty extras, so view models created through this fragment receive none of its
     * defaults, such as its arguments.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Converts the host's pixel size to the points shown in the label. The px value is truncated,
     * converted to sp and truncated again, then multiplied by 100, divided by 110 and by
     * 2.7777777, and rounded up. For example, 30 sp gives 3000/110 = 27.27, then 9.82, which
     * becomes 10.
     */
    public int getFontSizeUI(){
        int fontSizePx = (int) customFragmentListener.showCurrentFontSize();
        int fontSize = (int) Math.ceil((int) CustomTool.convertPxToSp(fontSizePx)*100/110.0f/2.7777777f);
        return fontSize;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views and the listener are already bound.
        textSizeLbl.setText(getFontSizeUI()+"pt");

        // Set Default Button Of Align Text
        onAlignEvent(currentAlign);

        // Current WhiteBlack Transparent Mode
        updateWhiteBlackUI(customFragmentListener.showCurrentWhiteBlack());

        // Current Bold and Italic
        customFragmentListener.updateBoldItalicUI();

        // Current Underline
        customFragmentListener.updateUnderline();
    }

    /**
     * Codes outside 0 to 2 leave the current highlights as they are.
     */
    public void onAlignEvent(int id) {
        switch (id) {
            case 0:
                setLeftAlignUI();
                break;
            case 1:
                setCenterAlignUI();
                break;
            case 2:
                setRightAlignUI();
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragmentWrapper:
            case R.id.closeId:
                // requireNonNull throws if the fragment is detached. Otherwise the activity's back
                // handling closes the panel.
                Objects.requireNonNull(getActivity()).onBackPressed();
                break;
            case R.id.boldImg: // Clicked Bold Image Button
                customFragmentListener.clickTextBold();
                break;
            case R.id.italicImg: // Clicked Image Button
                customFragmentListener.clickTextItalic();
                break;
            case R.id.underlineImg: // Clicked Image Button
                customFragmentListener.clickTextUnderline();
                break;
            case R.id.whiteBtn:
                customFragmentListener.clickWhiteBlack(false);
                updateWhiteBlackUI(false);
                break;
            case R.id.blackBtn:
                customFragmentListener.clickWhiteBlack(true);
                updateWhiteBlackUI(true);
                break;
            case R.id.minusImg:
                // Decreases only while the shown size is above 7. The size is read again after
                // clickMinus, so the label shows what the host actually applied.
                if (getFontSizeUI() > 7) {
                    customFragmentListener.clickMinus();
                    textSizeLbl.setText(getFontSizeUI()+"pt");
                }
                break;
            case R.id.plusImg:
                // The same check caps increases: the step is taken only while the shown size is
                // below 36.
                if (getFontSizeUI() < 36) {
                    customFragmentListener.clickPlus();
                    textSizeLbl.setText(getFontSizeUI()+"pt");
                }
                break;
            case R.id.leftAlignText:
                // The host is told first, then the highlight moves. currentAlign keeps its
                // starting value.
                customFragmentListener.onAlignText(0);
                setLeftAlignUI();
                break;
            case R.id.centerAlign:
                customFragmentListener.onAlignText(1);
                setCenterAlignUI();
                break;
            case R.id.rightAlign:
                customFragmentListener.onAlignText(2);
                setRightAlignUI();
                break;
            case R.id.fontBlock:
                // Passes the last known index, which may still be the negative value the host
                // reported.
                customFragmentListener.showFontList(fontNameIndex);
                break;
        }
    }

    /**
     * Exactly one alignment icon carries the font_select background; each of the three setters
     * clears the other two.
     */
    public void setLeftAlignUI() {
        leftAlign.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.font_select));
        centerAlign.setBackground(null);
        rightAlign.setBackground(null);
    }

    public void setCenterAlignUI() {
        leftAlign.setBackground(null);
        centerAlign.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.font_select));
        rightAlign.setBackground(null);
    }

    public void setRightAlignUI() {
        leftAlign.setBackground(null);
        centerAlign.setBackground(null);
        rightAlign.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.font_select));
    }

    /**
     * White and black work the same way as the alignment icons: the chosen one gets font_select,
     * and the other's background is cleared with resource 0.
     */
    public void updateWhiteBlackUI(boolean isBlack) {
        if (!isBlack) {
            whiteBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.font_select));
            blackBtn.setBackgroundResource(0);
        } else {
            whiteBtn.setBackgroundResource(0);
            blackBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.font_select));
        }
    }

    /**
     * textStyle 1 highlights bold, 2 italic and 3 both. Any other value, such as 0 for normal,
     * leaves both null, which clears both backgrounds.
     */
    public void updateFragmentBold(DrawTextViewBorder.ResizeableShapeClass rsc) {
        Drawable bold = null;
        Drawable italic = null;
        switch (rsc.textInfo.textStyle) {
            case Typeface.BOLD: //1
                bold = ContextCompat.getDrawable(getActivity(), R.drawable.font_select);
                break;
            case Typeface.ITALIC: //2
                italic = ContextCompat.getDrawable(getActivity(), R.drawable.font_select);
                break;
            case Typeface.BOLD_ITALIC: //3
                bold = ContextCompat.getDrawable(getActivity(), R.drawable.font_select);
                italic = ContextCompat.getDrawable(getActivity(), R.drawable.font_select);
                break;
        }
        boldImg.setBackground(bold);
        italicImg.setBackground(italic);
    }

    public void updateFragmentUnderLine(boolean flagUnderline) {
        if (flagUnderline) {
            underlineImg.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.font_select));
        } else {
            underlineImg.setBackgroundResource(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means FontEvents posted while the
        // fragment is stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontCloseEvent(FontEvent event) {
        int fontOrder = event.getFontOrder();
        if (fontOrder > -1) {
            fontNameIndex = fontOrder;
            fontName.setText(DefineClass.FONT_DATA_ARR.get(fontOrder).aliasName);
        }
    }

    /**
     * Only takes effect if called before onCreateView; a later call changes nothing until the
     * views are inflated again.
     */
    public void setTitleHeight(int h){
        m_title_height = h;
    }

}
