package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.view.View;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;

/**
 * Click listener of the developer popup's buttons (set up by initDev), routed by action code.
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
                this.activity.dev_popup_wrapper.setVisibility(View.GONE);
                return;
            case 1:
                MainActivity.saveLabelFromDevPopup(this.activity, view);
                return;
            // Codes other than 0 and 1 export the saved labels.
            default:
                this.activity.shareSavedTab(new ArrayList<>(this.activity.realm.where(SavedFile.class).findAll()));
                return;
        }
    }
}
