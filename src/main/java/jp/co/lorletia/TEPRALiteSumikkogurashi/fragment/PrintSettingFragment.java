/*
 * Shows and edits the print settings (tape length mode, fixed length in mm, copy count and print
 * density) and writes each change straight to int shared preferences under "tapemode", "mm",
 * "copy" and "dens". onCreateView binds the views, sends their clicks to onClick, and fills the
 * labels from the stored values. In auto mode the length comes from the host's ruler instead. The
 * host context must implement CustomFragmentListener. It supplies the ruler length and whether a
 * frame is present, and a frame locks out fixed mode. The host is told to update the tape length
 * when the fragment detaches, and a popup with an EditText is used to type the fixed length.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.SingleTonAlertDialog;

public class PrintSettingFragment extends BaseFrag implements View.OnClickListener {

    TextView autoMode, fixedMode, tapeLenghtMM, copy1, copy2, copyLbl, density1, density2, densityLbl;

    EditText editTextMm;
    CustomFragmentListener customFragmentListener;
    LinearLayout OkMmBtn;
    ConstraintLayout mmm_popup;

    
    public static PrintSettingFragment newInstance() {
        return new PrintSettingFragment();
    }


    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.print_setting_fragment_layout, container, false);
        // The hosting context is cast directly, so a host that doesn't implement
        // CustomFragmentListener throws ClassCastException here.
        customFragmentListener = (CustomFragmentListener) getContext();
        // The back button asks the host to remove this fragment.
        view.findViewById(R.id.backFragmentBtn).setOnClickListener(v -> customFragmentListener.removeAFragment());

        autoMode = view.findViewById(R.id.autoMode);
        fixedMode = view.findViewById(R.id.fixedMode);
        tapeLenghtMM = view.findViewById(R.id.tapeLenghtMM);
        copy1 = view.findViewById(R.id.copy1);
        copy2 = view.findViewById(R.id.copy2);
        copyLbl = view.findViewById(R.id.copyLbl);
        density1 = view.findViewById(R.id.density1);
        density2 = view.findViewById(R.id.density2);
        densityLbl = view.findViewById(R.id.densityLbl);
        editTextMm = view.findViewById(R.id.editTextMm);
        OkMmBtn = view.findViewById(R.id.OkMmBtn);
        mmm_popup = view.findViewById(R.id.mmm_popup);


        mmm_popup.setOnClickListener(this);
        autoMode.setOnClickListener(this);
        fixedMode.setOnClickListener(this);
        copy1.setOnClickListener(this);
        copy2.setOnClickListener(this);
        density1.setOnClickListener(this);
        density2.setOnClickListener(this);
        OkMmBtn.setOnClickListener(this);
        tapeLenghtMM.setOnClickListener(this);

        //SET
        if(CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(),"tapemode") == 0)
        {
            // In auto mode the shown length comes from the host's ruler rather than the stored
            // "mm", and the edit box is seeded so the popup opens with the same number.
            clickAutoMode();
            int ruleMM = customFragmentListener.getRuler();
            tapeLenghtMM.setText(ruleMM+"mm");

            editTextMm.setText(String.valueOf(ruleMM));
        } else {
            clickFixedMode();
            tapeLenghtMM.setText(CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "mm")+"mm");
            editTextMm.setText(String.valueOf(CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "mm")));
        }

        copyLbl.setText(String.valueOf(CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "copy")));

        int density = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "dens");

        // onClick keeps density within -3..3. 0 shows the "normal" string, positives show a plus
        // sign (2 shows "2+"), and negatives show the number itself (-2 shows "-2").
        if(density == 0)
        {
            String normal = getResources().getString(R.string.normal);
            densityLbl.setText(normal);
        } else if(density > 0 && density <= 3) {
            String densityPlus = density+"+";
            densityLbl.setText(densityPlus);

        } else if(density < 0) {
            densityLbl.setText(String.valueOf(density));
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    /**
     * Saves tapemode 0, marks auto as selected and disables the length label so its popup can't be
     * opened. With a frame it also grays out the fixed button. Callers set the length text
     * themselves.
     */
    public void clickAutoMode()
    {
        autoMode.setTextAppearance(R.style.SelectedStylePrintSetting);
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "tapemode", 0);

        autoMode.setBackgroundResource(R.drawable.left_selected_setting_btn);
        tapeLenghtMM.setEnabled(false);
        fixedMode.setTextAppearance(R.style.NotSelectStylePrintSetting);
        fixedMode.setBackgroundResource(R.drawable.right_setting_btn_radius);

        if(customFragmentListener.isHasFrame()) {
            fixedMode.setBackgroundResource(R.drawable.right_setting_btn_radius_grayout);
            fixedMode.setTextColor(Color.rgb(203,198,193));
        }

    }

    /**
     * Saves tapemode 1, marks fixed as selected and re-enables the length label. It doesn't touch
     * "mm" or the label text.
     */
    public void clickFixedMode()
    {
        CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "tapemode", 1);

        fixedMode.setTextAppearance(R.style.SelectedStylePrintSetting);
        fixedMode.setBackgroundResource(R.drawable.right_selected_setting_btn);
        tapeLenghtMM.setEnabled(true);
        autoMode.setTextAppearance(R.style.NotSelectStylePrintSetting);
        autoMode.setBackgroundResource(R.drawable.left_setting_btn_radius);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.fixedMode:

                // With a frame, fixed mode is refused with a dialog and no setting changes.
                if(customFragmentListener.isHasFrame()) {
                    SingleTonAlertDialog.getInstance().AlertDialogWithBtn(getActivity(), getString(R.string.prevent_switch_fixed_mode), getString(R.string.save_msg_ok), false);
                   return;
                }

                // Already in fixed mode, the stored length is kept.
                if(CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "tapemode") == 1) {
                    break;
                }

                clickFixedMode();
                // Switching from auto seeds the fixed length from the current ruler. A ruler of
                // 120 stores mm=120 and shows "120mm".
                int mmSize = customFragmentListener.getRuler();
                CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "mm",mmSize);
                tapeLenghtMM.setText(mmSize+"mm");
                editTextMm.setText(String.valueOf(mmSize));
                break;

            case R.id.OkMmBtn:

                String valueMm = editTextMm.getText().toString();

                if(valueMm.trim().equals(""))
                {
                    CustomTool.showToast(getString(R.string.type_pls));
                    return;
                }

                // The length is checked before parsing, so input longer than four characters, such
                // as "12345", gets the limit toast and never reaches parseInt.
                if(valueMm.length() > 4)
                {
                    CustomTool.showToast(getString(R.string.limit_text_mm));
                    return;
                }

                int value = Integer.parseInt(valueMm);

                // With a frame the typed value must equal the ruler length. A match only closes
                // the popup and leaves "mm" unchanged.
                if(customFragmentListener.isHasFrame()) {

                    int ruleFrame = customFragmentListener.getRuler();

                    if(value != ruleFrame)
                    {
                        // frame_msg must contain a '-' that marks where the ruler value is
                        // inserted.
                        CustomTool.showToast(concatStringWithChar(getString(R.string.frame_msg),String.valueOf(ruleFrame)));
                        return;
                    }

                    mmm_popup.setVisibility(View.GONE);
                    closeKeyboard();

                } else {

                    // Without a frame the accepted range is 30 to 400 inclusive. 29 or 401 keeps
                    // the popup open with a toast.
                    if (value < 30 || value > 400) {
                        CustomTool.showToast(getString(R.string.limit_text_mm));
                        return;
                    }

                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "mm", value);
                    // The label is rebuilt from the value just stored, so label and preference
                    // agree.
                    String mmText = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "mm") + "mm";
                    tapeLenghtMM.setText(mmText);

                    mmm_popup.setVisibility(View.GONE);
                    closeKeyboard();
                }

                break;

            case R.id.tapeLenghtMM:

                // The label is enabled only in fixed mode, so the popup opens only there. The
                // cursor is moved to the end before the keyboard appears.
                mmm_popup.setVisibility(View.VISIBLE);
                editTextMm.setSelection(editTextMm.getText().length());
                showKeyboard();
                break;

            case R.id.autoMode:
                clickAutoMode();
                break;
            // Tapping the popup background dismisses it without saving the typed value.
            case R.id.mmm_popup:

                mmm_popup.setVisibility(View.GONE);
                closeKeyboard();

                break;
            case R.id.copy1:
                // The count is read back from the label, which mirrors the stored value.
                // Decrementing stops at 1, so at 1 the click changes nothing.
                int aCopy = Integer.parseInt(copyLbl.getText().toString());
                aCopy--;
                if (aCopy >= 1) {
                    copyLbl.setText(String.valueOf(aCopy));
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "copy", aCopy);

                }
                break;

            case R.id.copy2:

                int bCopy = Integer.parseInt(copyLbl.getText().toString());
                bCopy++;
                // The upper limit is 100. At 100 the click does nothing.
                if (bCopy <= 100) {
                    copyLbl.setText(String.valueOf(bCopy));
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "copy", bCopy);
                }
                break;

            case R.id.density1:
                // Density moves by one step. Going from -3 to -4 matches no branch, so both the
                // label and the stored value stay at -3.
                int c = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "dens");
                c--;

                if(c == 0)
                {
                    String normal = getResources().getString(R.string.normal);
                    densityLbl.setText(normal);
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dens", c);
                } else if(c > 0 && c <= 3) {
                    String densityPlus = c+"+";
                    densityLbl.setText(densityPlus);
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dens", c);
                } else if(c < 0 && c >= -3) {
                    densityLbl.setText(String.valueOf(c));
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dens", c);
                }

                break;

            case R.id.density2:
                int d = CustomSharedPreference.getIntSharedPreference(CustomTool.getDefaultContext(), "dens");
                d++;


                // Going from 3 to 4 matches no branch, so 3 is the ceiling.
                if(d == 0)
                {
                    String normal = getResources().getString(R.string.normal);
                    densityLbl.setText(normal);
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dens", d);
                } else if(d > 0 && d <= 3) {
                    String densityPlus = d+"+";
                    densityLbl.setText(densityPlus);
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dens", d);
                } else if(d < 0) {
                    densityLbl.setText(String.valueOf(d));
                    CustomSharedPreference.setIntSharedPreference(CustomTool.getDefaultContext(), "dens", d);
                }
                break;

        }

    }

    // Puts concat in place of the '-' separator in input
    public String concatStringWithChar(String input, String concat) {
        // If the input has no '-', index [1] throws. Text after a second '-' is dropped, so
        // ("a-b-c","5") gives "a5b".
        String beforInput = input.split("-")[0];
        String afterInput = input.split("-")[1];

        return beforInput + concat + afterInput;
    }

    public void closeKeyboard()
    {
        // The root view's window token is used, so the keyboard is hidden for the whole window
        // whichever view holds focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    public void showKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open and the edit box is then focused, so typing lands in the
        // length field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        editTextMm.requestFocus();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("viewlog", "Setting Print onDetach");
        // On detach the host is told through setTapeLenght, after any mode or length change has
        // already been saved.
        customFragmentListener.setTapeLenght();
    }

}
