package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.CustomFragmentListener;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;

public class CopyrightFragment extends Fragment implements View.OnClickListener {
    /**
     * Counts dev-mode clicks. It is reset to zero whenever the flag is switched either way, and it
     * starts again at zero on each new fragment instance because it is not saved.
     */
    int devCount;
    TextView FW_VER;
    CustomFragmentListener customFragmentListener;
    private WebView webView;
    private Group grpMoreTxt;
    /**
     * Created in code rather than inflated, and reused by every policyUseConfirm dialog, so its
     * page is loaded once in onCreateView instead of each time the dialog opens.
     */
    WebView m_webView_licence_sumi;
    public static CopyrightFragment newInstance() {
        return new CopyrightFragment();
    }

    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.copyright_fragment_layout,container,false);
        view.findViewById(R.id.hihiView).setOnClickListener(new ViewClickListener(2,this));
        view.findViewById(R.id.imageView2).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotateanimation));

        // The host activity must implement CustomFragmentListener, or this cast throws
        // ClassCastException while the view is being created.
        customFragmentListener = (CustomFragmentListener) getContext();
        view.findViewById(R.id.backFragmentBtn).setOnClickListener(this);

        FW_VER = view.findViewById(R.id.FW_VER);
        FW_VER.setText(DefineClass.FW_VER);



        ((TextView)view.findViewById(R.id.appVer)).setText(getString(R.string.version_name) + " 1.2.2 (32)");



        ((TextView)view.findViewById(R.id.latestYear)).setText("\u00a9\ufe0e "+ (Calendar.getInstance().get(Calendar.YEAR)));

        // The firmware label is in the layout but is shown only while DefineClass.DEV is set;
        // handleDevModeClick also flips it while the screen is open.
        if(DefineClass.DEV) FW_VER.setVisibility(View.VISIBLE);
        else FW_VER.setVisibility(View.GONE);
        TextView licBtn = view.findViewById(R.id.licBtn);
        ImageView licBtnIcon = view.findViewById(R.id.imageView4);

        grpMoreTxt = view.findViewById(R.id.grpMoreTxt);

        webView = view.findViewById(R.id.webLicense);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled for the javascript: URL injected in onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(getString(R.string.lic));

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {

                // rewrite target="_blank" links to the "newtab:" scheme so they can be opened externally
                try {
                    // Every anchor with target _blank gets target _self and an href prefixed with
                    // newtab:, so a tap navigates inside this WebView and reaches
                    // shouldOverrideUrlLoading, where the prefix marks the link for an external
                    // app.
                    view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');link.href = 'newtab:'+link.href;}}} null");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageFinished(view, url);
            }
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    if(url.startsWith("newtab:")) {
                        // The prefix newtab: is 7 characters long, so substring(7) restores the
                        // link's original URL; for example, newtab:X becomes X.
                        String newUrl = url.substring(7);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(newUrl));
                        startActivity(intent);
                        // Returning true stops the WebView from loading the URL itself. Any other
                        // URL, or one whose intent throws the exception caught below, returns
                        // false and loads in place.
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        licBtn.setOnClickListener(this);
        licBtnIcon.setOnClickListener(this);


        ((TextView)view.findViewById(R.id.textView5)).setMovementMethod(LinkMovementMethod.getInstance());

        Group policyGrBtn1 = view.findViewById(R.id.policyGrBtn);
        Group policyGrBtn2 = view.findViewById(R.id.policyGrBtn2);

        int lang = CustomTool.getLang();

        // Only a lang value of 2 shows both policy groups. For any other value the second group
        // becomes INVISIBLE, so it still takes up space, and the first keeps whatever visibility
        // the layout gives it.
        if(lang == 2){
            policyGrBtn1.setVisibility(View.VISIBLE);
            policyGrBtn2.setVisibility(View.VISIBLE);
        }else {
            policyGrBtn2.setVisibility(View.INVISIBLE);
        }
        TextView btn = view.findViewById(R.id.policyBtn);
        btn.setOnClickListener(this);

        view.findViewById(R.id.usePolicyBtn).setOnClickListener(this);

        // Built with the fragment's context and never attached to this view; policyUseConfirm
        // places it inside a dialog instead.
        m_webView_licence_sumi = new WebView(getContext());
        m_webView_licence_sumi.loadUrl(getString(R.string.lic_sumi));

        return view;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // licBtn and its icon both expand the license text, and both policy buttons open the same
        // dialog.
        switch (v.getId()){
            case R.id.backFragmentBtn:
                // Back first collapses the expanded license text; only a press made while the text
                // is already GONE removes the fragment through the host listener.
                if(grpMoreTxt.getVisibility() != View.GONE){
                    grpMoreTxt.setVisibility(View.GONE);
                }else {
                    customFragmentListener.removeAFragment();
                }
                break;
            case R.id.policyBtn:
            case R.id.usePolicyBtn:
                policyUseConfirm();
                break;
            case R.id.licBtn:
            case R.id.imageView4:
                grpMoreTxt.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * ViewModel factories that use this fragment's defaults get an empty set of extras instead of
     * the entries a Fragment supplies by default.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Applies the same collapse rule as the back button, for callers outside this fragment. It
     * returns true when the group was visible and has just been hidden, and false when there was
     * nothing to close. It needs onCreateView to have run first, since grpMoreTxt is set there.
     */
    public boolean updateCheckGrIsVisible() {
        if(grpMoreTxt.getVisibility() != View.GONE){
            grpMoreTxt.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
    /**
     * Static entry point that forwards to the private counter, so code outside the class can drive
     * it given a fragment reference.
     */
    public static void onDevModeClick(CopyrightFragment fragment, View v) {
        fragment.handleDevModeClick(v);
    }

    /**
     * Enabling takes 15 calls while DEV is off, but with DEV on the 6th call turns it off, because
     * the count resets at each switch. For example, with DEV false the count passes 6 with no
     * effect, switches the flag on at 15 and goes back to 0; six more calls then switch it off.
     */
    private void handleDevModeClick(View v) {
        devCount++;
        if(devCount == 15) {
            // The flag is persisted under the key dev and mirrored in DefineClass.DEV. The static
            // name list in DefineClass is replaced as well: it widens to four names here and
            // narrows to one when the flag is turned off.
            CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "dev", true);
            CustomTool.showToast("YOU ARE DEVELOPER FROM NOW!!!");
            DefineClass.DEV = true;
            devCount = 0;
            FW_VER.setVisibility(View.VISIBLE);
            DefineClass.TEPRA_NAMES = new String[]{"TepraBLE Demo", "LR30", "LR30 #1","LR30SG"};
        }
        if(devCount == 6 && DefineClass.DEV) {
            CustomSharedPreference.setBooleanSharedPreference(CustomTool.getDefaultContext(), "dev", false);
            CustomTool.showToast("TURN OFF DEVELOPER MODE");
            devCount = 0;
            DefineClass.DEV = false;
            FW_VER.setVisibility(View.GONE);
            DefineClass.TEPRA_NAMES = new String[] {"LR30SG"};
        }
    }

    private static void closeDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Static dismiss helper with the same (dialog, which) parameters as
     * DialogInterface.OnClickListener.onClick, so it fits as a method reference for dialog
     * buttons.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        closeDialog(dialog, which);
    }

    /**
     * Shows the preloaded terms WebView in a dialog with a centred bold title and a single
     * positive button whose text is coloured red.
     */
    public void policyUseConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // 前の親ビューから外す
        ViewGroup viewGroup = (ViewGroup) m_webView_licence_sumi.getParent();
        // A View can have only one parent, so a WebView still attached to an earlier dialog must
        // be detached before setView reuses it; otherwise adding it throws IllegalStateException.
        // A null parent means this is the first use, and the page keeps its initial scroll.
        if (viewGroup != null) {
            viewGroup.removeView(m_webView_licence_sumi);
            // 一番上にスクロールさせる
            m_webView_licence_sumi.scrollTo(0, 0);
        }

        // タイトルの設定
        TextView title = new TextView(getContext());
        title.setText("利用規約");
        // The padding values are raw pixels, not dp, while the text size of 18 is in sp.
        title.setPadding(20, 30, 20, 30);
        title.setTextSize(18F);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);

        // ダイアログのプロパティ設定
        builder.setView(m_webView_licence_sumi); // ここに今回の内容が入る
        builder.setCustomTitle(title);

        // ボタンの設定
        builder.setPositiveButton("同意", new DialogClickListener(0));

        // ダイアログの生成
        AlertDialog dialog = builder.create();
        // show() must run before the getButton call below, because the dialog's buttons do not
        // exist until it is shown and getButton would return null.
        dialog.show();

        // 文字色を赤に
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.rgb(0xff, 0, 0));
    }
}
