/*
 * Routes a tab button click to a FileManagerFrag handler chosen by an action code fixed at
 * construction. It passes along the two buttons captured then, together with the clicked view.
 * Code 0 goes to onSavedTabClick and every other value goes to onHistoryTabClick.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.view.View;
import android.widget.Button;

public final class FileManagerButtonClickListener implements View.OnClickListener {
    public final int action;
    public final Button button;
    public final Button otherButton;
    public final FileManagerFrag fileManagerFrag;

    public FileManagerButtonClickListener(FileManagerFrag fileManagerFrag, Button button, Button otherButton, int action) {
        this.action = action;
        this.fileManagerFrag = fileManagerFrag;
        this.button = button;
        this.otherButton = otherButton;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.fileManagerFrag.onSavedTabClick(this.button, this.otherButton, view);
                return;
            // Any code other than 0, for example 1 or 7, lands here.
            default:
                this.fileManagerFrag.onHistoryTabClick(this.button, this.otherButton, view);
                return;
        }
    }
}
