/*
 * Routes a dialog button press to FileManagerFrag: code 0 calls confirmSavedDelete and any other
 * code calls confirmHistoryDelete. Each receives the dialog and the pressed button index
 * unchanged.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.content.DialogInterface;

public final class FileManagerDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final FileManagerFrag fileManagerFrag;

    public FileManagerDialogListener(FileManagerFrag fileManagerFrag, int action) {
        this.action = action;
        this.fileManagerFrag = fileManagerFrag;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                this.fileManagerFrag.confirmSavedDelete(dialogInterface, i);
                return;
            // Code 1, or any stray value such as 9, confirms through the history handler.
            default:
                this.fileManagerFrag.confirmHistoryDelete(dialogInterface, i);
                return;
        }
    }
}
