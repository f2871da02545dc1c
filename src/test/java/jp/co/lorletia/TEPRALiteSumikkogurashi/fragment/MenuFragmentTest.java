/*
 * Robolectric tests of the main screen's menu: each test starts the app with the "chinese_policy"
 * preference on, opens the menu with menu_btn, and finds the menu fragment by its tag. They check
 * that the button toggles the menu, that each row opens its page and Back returns to the menu,
 * that the Q&A row shows a dialog when offline, and that the snap switch updates a flag and a
 * preference. setOnline fakes the network state through the ConnectivityManager shadow.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static jp.co.lorletia.TEPRALiteSumikkogurashi.activity.StartTest.click;
import static jp.co.lorletia.TEPRALiteSumikkogurashi.activity.StartTest.prefs;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import jp.co.lorletia.TEPRALiteSumikkogurashi.AppHarness;
import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.activity.MainActivity;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuFragmentTest {
    MainActivity activity;

    /**
     * Installs a Wi-Fi network whose detailed state is always CONNECTED, so only its State
     * (CONNECTED or DISCONNECTED) follows the argument.
     */
    static void setOnline(boolean online) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    static MainActivity startInMenu() {
        // commit() writes synchronously, so the value is stored before the activity starts.
        prefs().edit().putBoolean("chinese_policy", true).commit();
        MainActivity activity = AppHarness.start().get();
        click(activity.findViewById(R.id.menu_btn));
        return activity;
    }

    @Before
    public void start() {
        activity = startInMenu();
    }

    Fragment menu() {
        // Gives null once the menu fragment has been removed, which the tests take to mean the
        // menu is closed.
        return activity.getSupportFragmentManager().findFragmentByTag("MenuFragmentStr");
    }

    @Test
    public void menuButtonOpensAndClosesTheMenu() {
        assertTrue(menu().isVisible());
        // The backup row stays hidden by default; RealmRulesTest sets DefineClass.DEV before
        // opening the menu so it can reach this row.
        assertEquals(View.GONE, menu().getView().findViewById(R.id.backupBtn).getVisibility());
        click(activity.findViewById(R.id.menu_btn));
        assertNull(menu());
    }

    @Test
    public void eachRowOpensItsPageAndBackReturnsToTheMenu() {
        // The Q&A row opens its page only when online; qaOfflineShowsADialogInstead covers the
        // offline case.
        setOnline(true);
        // rows and pages are paired by index, so a new row needs its page class at the same
        // position.
        int[] rows = {R.id.savedFilesTitle, R.id.settingRelative, R.id.manualTitle, R.id.copyrightTitle, R.id.qaBtn};
        Class<?>[] pages = {FileManagerFrag.class, PrintSettingFragment.class, ManualFragment.class, CopyrightFragment.class, QAFrag.class};
        for (int i = 0; i < rows.length; i++) {
            click(menu().getView().findViewById(rows[i]));
            assertTrue(pages[i].isInstance(activity.getTopFragment()));
            activity.onBackPressed();
            // Idles the harness so the back navigation has finished before the top fragment is
            // read.
            AppHarness.idle(600);
            assertTrue(activity.getTopFragment() instanceof MenuFragment);
        }
        // After five round trips, menu_btn still closes the menu.
        click(activity.findViewById(R.id.menu_btn));
        assertNull(menu());
    }

    @Test
    public void qaOfflineShowsADialogInstead() {
        setOnline(false);
        click(menu().getView().findViewById(R.id.qaBtn));
        assertTrue(activity.getTopFragment() instanceof MenuFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void snapSwitchSetsTheFlagAndItsPreference() {
        Switch snap = menu().getView().findViewById(R.id.guideSwBtn);
        // The switch starts checked when no "SnapSwitch" value is stored.
        assertTrue(snap.isChecked());
        click(snap);
        assertFalse(DefineClass.ALLOW_SNAP);
        // The default is true, so false can only come from a value the click stored.
        assertFalse(prefs().getBoolean("SnapSwitch", true));
    }
}
