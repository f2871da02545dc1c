package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.content.DialogInterface;

/**
 * Keeps no activity or task reference; every code calls a static handler.
 */
public final class StaticDialogListener implements DialogInterface.OnClickListener {
    public final int action;

    public StaticDialogListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Codes 0 to 5 each map to one handler.
        switch (this.action) {
            case 0:
                MainActivity.LoadHeavySharingAsync.dismissDialog(dialogInterface, which);
                return;
            case 1:
                MainActivity.LoadHeavySharingAsync.dismissDialogQuietly(dialogInterface, which);
                return;
            case 2:
                MainActivity.alertNoGpsHandler(dialogInterface, which);
                return;
            case 3:
                MainActivity.invokeSettingsDialogCancel(dialogInterface, which);
                return;
            case 4:
                MainActivity.invokeOnClick14(dialogInterface, which);
                return;
            case 5:
                MainActivity.invokeOnClick17(dialogInterface, which);
                return;
            // Any other code runs policyConfirmHandler.
            default:
                MainActivity.policyConfirmHandler(dialogInterface, which);
                return;
        }
    }
}
