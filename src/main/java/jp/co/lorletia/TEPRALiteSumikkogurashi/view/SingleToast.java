/*
 * Shows short or long toasts through one static Toast reference. Each new message cancels the
 * previous one before showing, so at most one toast from this class is on screen.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import android.content.Context;
import android.widget.Toast;

public class SingleToast {
    /**
     * Shared by every caller; it keeps the last toast shown so the next call can cancel it.
     */
    private static Toast toast;

    private static SingleToast ourInstance = new SingleToast();

    public static synchronized SingleToast getInstance() {
        if (ourInstance == null) {
            ourInstance = new SingleToast();
        }
        return ourInstance;
    }

    public void showShortToast(Context context, String string) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showLongToast(Context context, String string) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, string, Toast.LENGTH_LONG);
        toast.show();
    }

}
