/*
 * Shows a manual page in a WebView with JavaScript enabled, loading the URL from the manual_url
 * string. After each page finishes, an injected script rewrites links that open with target
 * _blank. They are changed to _self with a "newtab:" prefix on their href.
 * shouldOverrideUrlLoading catches that prefix and hands the real URL to an ACTION_VIEW intent, so
 * those links open in another app. The back button asks the host to remove this fragment.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;

public class ManualFragment extends Fragment {
    private static final String USERNAME = "example-user";
    private static final String PASS = "YOUR_PASSWORD";
    public static ManualFragment newInstance() {
        return new ManualFragment();
    }
    private static final String TAG = "viewlog";
    CustomFragmentListener customFragmentListener;

    @Nullable
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manual_fragment_layout, container, false);
        // The host context must implement CustomFragmentListener, or the cast throws.
        customFragmentListener = (CustomFragmentListener) getContext();
        view.findViewById(R.id.backFragmentBtn).setOnClickListener(this::closeFragment);

        WebView mWebView = view.findViewById(R.id.webviewM);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(getString(R.string.manual_url));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // The trailing null makes the javascript: URL evaluate to a non-string, so the
                    // WebView keeps the current page instead of replacing it with the script's
                    // result.
                    view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');link.href = 'newtab:'+link.href;}}} null");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    if (url.startsWith("newtab:")) {
                        // substring(7) drops the seven characters of "newtab:", so "newtab:"
                        // followed by an address yields that address unchanged.
                        String url2 = url.substring(7);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url2));
                        // Returning true stops the WebView from loading the link itself. If
                        // startActivity throws, the catch lets the method return false, and the
                        // WebView then loads the URL as usual.
                        startActivity(i);
                        return true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }
        });
        return view;
    }

    /**
     * The host decides how the fragment is removed.
     */
    void closeFragment(View v) {
        customFragmentListener.removeAFragment();
    }
}
