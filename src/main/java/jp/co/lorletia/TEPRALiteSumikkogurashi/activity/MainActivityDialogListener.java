/*
 * Dialog button handler that routes an action code to one MainActivity method; the dialog and the
 * pressed button index are forwarded to the methods that take them.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.content.DialogInterface;

public final class MainActivityDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    /**
     * Held as a plain field, so a dialog keeping this listener keeps the activity reachable.
     */
    public final MainActivity activity;

    public MainActivityDialogListener(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            // Codes 0 and 1 both open the app settings.
            case 0:
                this.activity.openAppSettings(dialogInterface, which);
                return;
            case 1:
                this.activity.openAppSettings(dialogInterface, which);
                return;
            case 2:
                // The dialog and button index are not passed on here.
                this.activity.clearAndNew();
                return;
            case 3:
                MainActivity.saveLabelOnConfirm(this.activity, dialogInterface, which);
                return;
            // Codes other than 0 to 3 stop the scan from the scanning popup.
            default:
                this.activity.stopScanFromPopup(dialogInterface, which);
                return;
        }
    }
}
