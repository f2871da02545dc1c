package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.widget.CompoundButton;

/**
 * Holds no state. It passes each checked change straight to MenuFragment.snapSwitch.
 */
public final class MenuCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        MenuFragment.snapSwitch(compoundButton, isChecked);
    }
}
