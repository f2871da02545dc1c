/*
 * Lets one listener class serve both buttons of an SSL error dialog. Selector 0 forwards the
 * handler, dialog and button index to CustomWebViewClient.proceedSslError, and any other value
 * forwards them to cancelSslError.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslErrorClickListener implements DialogInterface.OnClickListener {
    public final int selector;
    public final SslErrorHandler handler;
    public SslErrorClickListener(SslErrorHandler handler, int selector) {
        this.selector = selector;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (selector) {
            case 0:
                CustomWebViewClient.proceedSslError(handler, dialog, which);
                break;
            default:
                CustomWebViewClient.cancelSslError(handler, dialog, which);
                break;
        }
    }
}
