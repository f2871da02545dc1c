/*
 * Turns a dialog button press into a PortraitWrapperFrag call: code 0 runs clearAllParts and any
 * other code runs savePortraitImage. The dialog and the button index are ignored, so the same
 * action runs whichever button the listener is attached to.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.content.DialogInterface;

public final class PortraitDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final PortraitWrapperFrag portraitWrapperFrag;

    public PortraitDialogListener(PortraitWrapperFrag portraitWrapperFrag, int action) {
        this.action = action;
        this.portraitWrapperFrag = portraitWrapperFrag;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                this.portraitWrapperFrag.clearAllParts();
                return;
            default:
                this.portraitWrapperFrag.savePortraitImage();
                return;
        }
    }
}
