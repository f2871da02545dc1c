package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import android.content.Context;
import android.content.DialogInterface;

import f.h_2;
import f.i_2;

import java.util.HashMap;
import java.util.Map;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.DialogClickListener;

public class SingleTonAlertDialog {


    private static SingleTonAlertDialog ourInstance = new SingleTonAlertDialog();
    Map<Integer, i_2> map = new HashMap<>();

    public static synchronized SingleTonAlertDialog getInstance() {
        if (ourInstance == null) {
            ourInstance = new SingleTonAlertDialog();
        }
        return ourInstance;
    }


    /**
     * Each of these click handlers only dismisses the dialog; the button index i is ignored.
     */
    public static void onMsgTitleBtnClick(DialogInterface dialogInterface, int i) {
        dismissMsgTitleBtn(dialogInterface,i);
    }
    private static void dismissMsgTitleBtn(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
    public static void onAlertBtnClickOne(DialogInterface dialogInterface, int i) {
        dismissAlertBtnOne(dialogInterface,i);
    }
    private static void dismissAlertBtnOne(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    public static void onAlertBtnClickZero(DialogInterface dialogInterface, int i) {
        dismissAlertBtnZero(dialogInterface,i);
    }
    private static void dismissAlertBtnZero(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }


    public void AlertDialogOnlyMsg(Context context, String s) {
        h_2 alertDialog = new h_2(context, R.style.AlertDialogTheme);
        alertDialog.a.f = s;
        alertDialog.a.m = false;
        alertDialog.a().show();
    }

    /**
     * Dialogs from this overload are not kept in map, so nothing here closes an earlier one before
     * another is shown.
     */
    public void AlertDialogWithBtn(Context context, String s, boolean b) {
        h_2 alertDialog = new h_2(context, R.style.AlertDialogTheme);
        alertDialog.a.f = s;
        alertDialog.a.i = "OK";
        alertDialog.a.j = new DialogClickListener(10);
        alertDialog.a.m = b;
        alertDialog.a().show();
    }

    public void DialogMsgTitleBtn(Context context, String title, String message, boolean b) {
        h_2 alertDialog = new h_2(context, R.style.AlertDialogTheme);
        alertDialog.a.d = title;
        alertDialog.a.f = message;
        alertDialog.a.m = b;
        alertDialog.c(R.string.litmit_msg_fixmode_ok, new DialogClickListener(8));
        alertDialog.a().show();
    }

    /**
     * Keyed by string resource id: calling again with the same res closes the dialog still open
     * for it, so each message shows at most once through this method.
     */
    public void AlertDialogWithBtn(Context context, int res, String button, boolean b) {
        i_2 dialog = null;
        try {
            dialog = map.get(res);
            if (dialog != null) {
                dialog.dismiss();
                map.remove(res);
            }
        } catch (Exception e) {
            // a failure closing the previous dialog is ignored
        }
        dialog = this.AlertDialogWithBtn(context, context.getString(res), button, b);
        // put replaces the entry even when an exception skipped the removal above.
        map.put(res, dialog);
    }

    /**
     * Returns the shown dialog so callers such as the resource-id overload can close it later.
     */
    public i_2 AlertDialogWithBtn(Context context, String s, String butText, boolean b) {
        h_2 alertDialog = new h_2(context, R.style.AlertDialogTheme);
        alertDialog.a.f = s;
        alertDialog.a.i = butText;
        alertDialog.a.j = new DialogClickListener(9);
        alertDialog.a.m = b;
        i_2 dialog = alertDialog.a();
        dialog.show();
        return dialog;
    }

}
