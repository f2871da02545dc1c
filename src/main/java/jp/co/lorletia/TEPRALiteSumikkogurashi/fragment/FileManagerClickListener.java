/*
 * Forwards a view click to one of three FileManagerFrag methods, chosen by an action code fixed at
 * construction. The fragment reference is fixed too, so each instance serves one control.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.view.View;

public final class FileManagerClickListener implements View.OnClickListener {
    public final int action;
    public final FileManagerFrag fileManagerFrag;

    public FileManagerClickListener(FileManagerFrag fileManagerFrag, int action) {
        this.action = action;
        this.fileManagerFrag = fileManagerFrag;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        FileManagerFrag fileManagerFrag = this.fileManagerFrag;
        switch (i) {
            case 0:
                fileManagerFrag.onRemoveFragmentClick(view);
                return;
            case 1:
                fileManagerFrag.onCloseClick(view);
                return;
            // Codes other than 0 and 1, such as 2 or -1, reach onSelectToggleClick.
            default:
                fileManagerFrag.onSelectToggleClick(view);
                return;
        }
    }
}
