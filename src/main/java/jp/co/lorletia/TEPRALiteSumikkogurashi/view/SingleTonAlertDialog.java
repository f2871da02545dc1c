/*
 * Builds and shows AlertDialogs in one style, each with a message and optionally a title and a
 * single negative button. The int-resource variant keeps the dialog it shows in a map keyed by the
 * string resource ID and closes any earlier dialog for that ID first, so repeating a message
 * leaves one copy on screen. The static click handlers each dismiss the dialog they are given.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.DialogClickListener;

public class SingleTonAlertDialog {


    private static SingleTonAlertDialog ourInstance = new SingleTonAlertDialog();
    /**
     * Maps a resource ID to its currently shown dialog; an entry lives from show until that dialog
     * is dismissed or replaced.
     */
    Map<Integer, AlertDialog> map = new HashMap<>();

    public static synchronized SingleTonAlertDialog getInstance() {
        if (ourInstance == null) {
            ourInstance = new SingleTonAlertDialog();
        }
        return ourInstance;
    }


    /**
     * Each static handler dismisses the dialog it receives and ignores the button index.
     */
    public static void onMsgTitleBtnClick(DialogInterface dialogInterface, int i) {
        dismissMsgTitleBtn(dialogInterface,i);
    }
    private static void dismissMsgTitleBtn(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
    public static void onAlertCustomBtnClick(DialogInterface dialogInterface, int i) {
        dismissAlertCustomBtn(dialogInterface,i);
    }
    private static void dismissAlertCustomBtn(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    public static void onAlertOkBtnClick(DialogInterface dialogInterface, int i) {
        dismissAlertOkBtn(dialogInterface,i);
    }
    private static void dismissAlertOkBtn(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }


    /**
     * No button is added and cancel is off, so back presses and outside touches do not close it.
     */
    public void AlertDialogOnlyMsg(Context context, String s) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        alertDialog.setMessage(s);
        alertDialog.setCancelable(false);
        alertDialog.create().show();
    }

    public void AlertDialogWithBtn(Context context, String s, boolean b) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        alertDialog.setMessage(s);
        alertDialog.setNegativeButton("OK", new DialogClickListener(10));
        alertDialog.setCancelable(b);
        alertDialog.create().show();
    }

    /**
     * Button text comes from a string resource here, while the other button variants take a
     * literal or caller-given label.
     */
    public void DialogMsgTitleBtn(Context context, String title, String message, boolean b) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(b);
        alertDialog.setNegativeButton(R.string.litmit_msg_fixmode_ok, new DialogClickListener(8));
        alertDialog.create().show();
    }

    public void AlertDialogWithBtn(Context context, int res, String button, boolean b) {
        AlertDialog dialog = null;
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
        map.put(res, dialog);
        // A dismissed dialog leaves the map, so it does not hold its Activity.
        final AlertDialog shown = dialog;
        dialog.setOnDismissListener(d -> {
            // The identity check matters when a dialog has been replaced: its own dismiss listener
            // then runs without removing the newer dialog now stored under the same res.
            if (map.get(res) == shown) {
                map.remove(res);
            }
        });
    }

    /**
     * Returns the shown dialog so the int variant can track it and dismiss it later.
     */
    public AlertDialog AlertDialogWithBtn(Context context, String s, String butText, boolean b) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        alertDialog.setMessage(s);
        alertDialog.setNegativeButton(butText, new DialogClickListener(9));
        alertDialog.setCancelable(b);
        AlertDialog dialog = alertDialog.create();
        dialog.show();
        return dialog;
    }

}
