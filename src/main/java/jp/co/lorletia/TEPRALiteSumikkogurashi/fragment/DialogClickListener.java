package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.content.DialogInterface;

import jp.co.lorletia.TEPRALiteSumikkogurashi.view.SingleTonAlertDialog;

/**
 * One listener shared by several dialogs: action 0 closes the terms dialog, 1 and 4 cancel the
 * open-file popups, 2 and 3 dismiss the delete confirmations, 5 and 6 dismiss, 7 cancels the
 * template popup, and 8, 9 and any other value run SingleTonAlertDialog's button handlers.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;

    public DialogClickListener(int action) {
        this.action = action;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                CopyrightFragment.dismissDialog(dialogInterface, i);
                return;
            case 1:
                FileManagerFrag.cancelSavedPopup(dialogInterface, i);
                return;
            case 2:
                FileManagerFrag.dismissSavedDeleteDialog(dialogInterface, i);
                return;
            case 3:
                FileManagerFrag.dismissHistoryDeleteDialog(dialogInterface, i);
                return;
            case 4:
                FileManagerFrag.cancelPrintedPopup(dialogInterface, i);
                return;
            case 5:
                dialogInterface.dismiss();
                return;
            case 6:
                dialogInterface.dismiss();
                return;
            case 7:
                TemplateItemFragment.cancelDialog(dialogInterface, i);
                return;
            case 8:
                SingleTonAlertDialog.onMsgTitleBtnClick(dialogInterface, i);
                return;
            case 9:
                SingleTonAlertDialog.onAlertCustomBtnClick(dialogInterface, i);
                return;
            // Catch-all: an unknown action is handled as the OK-button alert click.
            default:
                SingleTonAlertDialog.onAlertOkBtnClick(dialogInterface, i);
                return;
        }
    }
}
