package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.content.DialogInterface;

/**
 * Holds the sharing task so the dialog buttons can act on it after the dialog is shown.
 */
public final class LoadHeavySharingDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity.LoadHeavySharingAsync async;

    public LoadHeavySharingDialogListener(MainActivity.LoadHeavySharingAsync loadHeavySharingAsync, int action) {
        this.action = action;
        this.async = loadHeavySharingAsync;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Codes 0 to 2 each map to one step.
        switch (this.action) {
            case 0:
                MainActivity.LoadHeavySharingAsync.saveFileFromPrompt(this.async, dialogInterface, which);
                return;
            case 1:
                MainActivity.LoadHeavySharingAsync.saveFileFromDialog(this.async, dialogInterface, which);
                return;
            case 2:
                MainActivity.LoadHeavySharingAsync.showSavedTapeArea(this.async, dialogInterface, which);
                return;
            // Any other code closes the fragments and shows the saved result.
            default:
                MainActivity.LoadHeavySharingAsync.closeFragmentsAndShowSaved(this.async, dialogInterface, which);
                return;
        }
    }
}
