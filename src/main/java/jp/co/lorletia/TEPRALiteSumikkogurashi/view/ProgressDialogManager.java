package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog of the long import tasks. dismiss() may be called when none is shown.
 */
public class ProgressDialogManager {

    private static ProgressDialogManager ourInstance;
    private ProgressDialog dialog;

    public static synchronized ProgressDialogManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new ProgressDialogManager();
        }
        return ourInstance;
    }

    public void show(Context context, String message) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
