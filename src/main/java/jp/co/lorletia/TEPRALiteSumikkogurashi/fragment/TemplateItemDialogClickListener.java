/*
 * Routes a dialog button press to TemplateItemFragment, forwarding the stored index, the dialog
 * and the button value; the mode fixed at construction picks either loadWithSave or
 * loadWithoutSave.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.content.DialogInterface;

public final class TemplateItemDialogClickListener implements DialogInterface.OnClickListener {
    public final TemplateItemFragment fragment;
    public final int index;
    public final int mode;

    public TemplateItemDialogClickListener(TemplateItemFragment fragment, int index, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only mode 0 takes the no-save path; every other value falls to loadWithSave.
        switch (this.mode) {
            case 0:
                this.fragment.loadWithoutSave(this.index, dialogInterface, i);
                return;
            default:
                this.fragment.loadWithSave(this.index, dialogInterface, i);
                return;
        }
    }
}
