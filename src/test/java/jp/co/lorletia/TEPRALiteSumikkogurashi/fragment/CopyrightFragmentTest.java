package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static jp.co.lorletia.TEPRALiteSumikkogurashi.activity.StartTest.click;
import static jp.co.lorletia.TEPRALiteSumikkogurashi.activity.StartTest.prefs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

import jp.co.lorletia.TEPRALiteSumikkogurashi.AppHarness;
import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.activity.MainActivity;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CopyrightFragmentTest {
    MainActivity activity;

    /**
     * Runs before each test, so every test begins with a fresh activity and the menu fragment
     * showing.
     */
    @Before
    public void start() {
        activity = MenuFragmentTest.startInMenu();
    }

    /**
     * DEV and TEPRA_NAMES are static and the developer-mode test changes them; they are restored
     * here so other tests in the same class loader start from these values.
     */
    @After
    public void resetStatics() {
        DefineClass.DEV = false;
        DefineClass.TEPRA_NAMES = new String[]{"LR30SG"};
    }

    /**
     * Rows are looked up in the fragment tagged "MenuFragmentStr"; the page they open becomes the
     * top fragment, whose view is returned.
     */
    View open(int row) {
        click(activity.getSupportFragmentManager().findFragmentByTag("MenuFragmentStr").getView().findViewById(row));
        return activity.getTopFragment().getView();
    }

    /**
     * The WebView's URL must point into the app's assets: the prefix is stripped, the file is
     * opened, and a first byte greater than zero shows it exists and is not empty.
     */
    String page(View view, int webView) throws Exception {
        String url = shadowOf((WebView) view.findViewById(webView)).getLastLoadedUrl();
        assertTrue(activity.getAssets().open(url.substring("file:///android_asset/".length())).read() > 0);
        return url;
    }

    @Test
    public void manualAndQaShowTheirLocalPages() throws Exception {
        assertEquals(activity.getString(R.string.manual_url), page(open(R.id.manualTitle), R.id.webviewM));
        activity.onBackPressed();
        // The Q&A page is opened with the network reported as online.
        MenuFragmentTest.setOnline(true);
        click(open(R.id.qaBtn).findViewById(R.id.backFragmentBtn));
        assertTrue(activity.getTopFragment() instanceof MenuFragment);
    }

    @Test
    public void copyrightShowsVersionLicenceAndTerms() throws Exception {
        View view = open(R.id.copyrightTitle);
        assertTrue(((TextView) view.findViewById(R.id.appVer)).getText().toString().endsWith(" 1.2.2 (32)"));
        assertEquals(activity.getString(R.string.lic), page(view, R.id.webLicense));
        click(view.findViewById(R.id.licBtn));
        assertEquals(View.VISIBLE, view.findViewById(R.id.grpMoreTxt).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, view.findViewById(R.id.grpMoreTxt).getVisibility());
        assertTrue(activity.getTopFragment() instanceof CopyrightFragment);
        WebView licence = view.findViewById(R.id.webLicense);
        WebResourceRequest link = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("newtab:https://example.org/"));
        // A "newtab:"-prefixed link is taken over by the client, which starts a viewer for the
        // address after the prefix.
        assertTrue(shadowOf(licence).getWebViewClient().shouldOverrideUrlLoading(licence, link));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://example.org/", viewer.getDataString());
        click(view.findViewById(R.id.policyBtn));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WebView terms = ((CopyrightFragment) activity.getTopFragment()).m_webView_licence_sumi;
        assertEquals(activity.getString(R.string.lic_sumi), shadowOf(terms).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "zh")
    public void secondPolicyButtonOpensThePolicyToo() {
        View button = open(R.id.copyrightTitle).findViewById(R.id.usePolicyBtn);
        assertEquals(View.VISIBLE, button.getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        click(button);
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((CopyrightFragment) activity.getTopFragment()).m_webView_licence_sumi.getParent() != null);
    }

    @Test
    public void fifteenTapsTurnDeveloperModeOnAndSixTurnItOff() {
        View view = open(R.id.copyrightTitle);
        View hidden = view.findViewById(R.id.hihiView);
        // Fourteen taps must not be enough; the fifteenth turns developer mode on, stores it,
        // widens TEPRA_NAMES to four entries and shows the firmware label.
        for (int i = 0; i < 14; i++) hidden.performClick();
        assertFalse(DefineClass.DEV);
        hidden.performClick();
        assertTrue(DefineClass.DEV && prefs().getBoolean("dev", false));
        assertEquals(4, DefineClass.TEPRA_NAMES.length);
        assertEquals(View.VISIBLE, view.findViewById(R.id.FW_VER).getVisibility());
        // Closing and reopening the menu rebuilds it, so the backup and restore rows now appear.
        click(activity.findViewById(R.id.menu_btn));
        click(activity.findViewById(R.id.menu_btn));
        View menu = activity.getTopFragment().getView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.backupBtn).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.restoreBtn).getVisibility());
        click(activity.findViewById(R.id.menu_btn));
        click(activity.findViewById(R.id.newView1));
        click(activity.findViewById(R.id.toolIconID1));
        View emoji = activity.getVisibleFragment().getView();
        // With developer mode on, the emoji picker offers 20 pages.
        assertEquals(20, ((ViewPager) emoji.findViewById(R.id.emojiViewpager)).getAdapter().getCount());
        activity.onBackPressed();
        click(activity.findViewById(R.id.menu_btn));
        hidden = open(R.id.copyrightTitle).findViewById(R.id.hihiView);
        for (int i = 0; i < 6; i++) hidden.performClick();
        assertFalse(DefineClass.DEV || prefs().getBoolean("dev", true));
        assertArrayEquals(new String[]{"LR30SG"}, DefineClass.TEPRA_NAMES);
    }
}
