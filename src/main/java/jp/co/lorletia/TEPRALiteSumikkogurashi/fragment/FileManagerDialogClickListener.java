/*
 * Binds a list position and an action code to a dialog button, so a choice in a popup reaches the
 * right FileManagerFrag handler together with the row it was opened for. Codes 0 and 1 go to
 * onSavedOpenSelected and onSavedEditSelected, 2 goes to onPrintedOpenSelected, and any other
 * value goes to onPrintedEditSelected.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.content.DialogInterface;

public final class FileManagerDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final int position;
    public final FileManagerFrag fileManagerFrag;

    public FileManagerDialogClickListener(FileManagerFrag fileManagerFrag, int position, int action) {
        this.action = action;
        this.fileManagerFrag = fileManagerFrag;
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                this.fileManagerFrag.onSavedOpenSelected(this.position, dialogInterface, i);
                return;
            case 1:
                this.fileManagerFrag.onSavedEditSelected(this.position, dialogInterface, i);
                return;
            case 2:
                this.fileManagerFrag.onPrintedOpenSelected(this.position, dialogInterface, i);
                return;
            default:
                this.fileManagerFrag.onPrintedEditSelected(this.position, dialogInterface, i);
                return;
        }
    }
}
