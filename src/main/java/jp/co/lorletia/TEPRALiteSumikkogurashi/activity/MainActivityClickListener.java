package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.view.View;

/**
 * Click listener that routes by action code to MainActivity's init handlers.
 */
public final class MainActivityClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MainActivity.initDevSecondClick(this.activity, view);
                return;
            case 1:
                MainActivity.invokeInitDevClick(this.activity, view);
                return;
            // Codes other than 0 and 1 fall to initDevFirstClick.
            default:
                MainActivity.initDevFirstClick(this.activity, view);
                return;
        }
    }
}
