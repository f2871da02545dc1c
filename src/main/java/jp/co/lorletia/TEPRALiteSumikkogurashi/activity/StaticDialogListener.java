package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.content.DialogInterface;

/**
 * Keeps no activity or task reference; each code dismisses the dialog or calls a static handler.
 */
public final class StaticDialogListener implements DialogInterface.OnClickListener {
    public final int action;

    public StaticDialogListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Codes 0, 1, 4 and 5 only dismiss the dialog.
        switch (this.action) {
            case 0:
                dialogInterface.dismiss();
                return;
            case 1:
                dialogInterface.dismiss();
                return;
            case 2:
                MainActivity.alertNoGps(dialogInterface, which);
                return;
            case 3:
                MainActivity.invokeSettingsDialogCancel(dialogInterface, which);
                return;
            case 4:
                dialogInterface.dismiss();
                return;
            case 5:
                dialogInterface.dismiss();
                return;
            // Any other code runs acceptPolicy.
            default:
                MainActivity.acceptPolicy(dialogInterface, which);
                return;
        }
    }
}
