/*
 * Two static handlers for dialog buttons. proceedSslError lets the WebView continue loading
 * despite the SSL error, while cancelSslError stops that load.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

/**
 * Button actions of the SSL error dialog (see SslErrorClickListener).
 */
public class CustomWebViewClient extends WebViewClient {

    public static void proceedSslError(SslErrorHandler handler, DialogInterface dialog, int which) {
        handler.proceed();
    }

    public static void cancelSslError(SslErrorHandler handler, DialogInterface dialog, int which) {
        handler.cancel();
    }
}
