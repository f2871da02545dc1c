/*
 * Dialog click handler for the shared-file import task that routes an action code to a
 * MainActivity step, reaching the activity through the task's activityReference.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.content.DialogInterface;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;

public final class LoadHeavySharingDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity.LoadHeavySharingAsync async;

    public LoadHeavySharingDialogListener(MainActivity.LoadHeavySharingAsync loadHeavySharingAsync, int action) {
        this.action = action;
        this.async = loadHeavySharingAsync;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The activity must still be reachable through activityReference here, since each branch
        // below dereferences it.
        MainActivity activity = this.async.activityReference.get();
        switch (this.action) {
            // Codes 0 and 1 both open the save-file flow; 2 clicks the saved tab; any other code
            // closes all fragments first and then clicks it.
            case 0:
                activity.clickSaveFile();
                return;
            case 1:
                activity.clickSaveFile();
                return;
            case 2:
                activity.onClick(activity.findViewById(R.id.tapAreaSaved));
                return;
            default:
                activity.closeAllFragmentEvent();
                activity.onClick(activity.findViewById(R.id.tapAreaSaved));
                return;
        }
    }
}
