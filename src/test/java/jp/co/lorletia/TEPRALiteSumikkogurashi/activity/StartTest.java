/*
 * Checks what the main activity does on launch and on its top screen. These tests cover seeding
 * the Realm tables from shipped JSON, clearing work folders, the splash screen, the terms dialog,
 * upgrading from an older version code, a locale that uses a second input row, and sizing that
 * depends on device memory. Each test reads the state it needs from the app's "settings"
 * preferences, Realm, the file system and the view tree after AppHarness has started the app. The
 * static prefs and click helpers are also used by the fragment tests, so their timing affects
 * those tests too.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStreamReader;

import io.realm.Realm;
import jp.co.lorletia.TEPRALiteSumikkogurashi.AppHarness;
import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Emoji;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Frame;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Image;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Part;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.TemplateNew;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * The app keeps its flags in the private "settings" preferences file; tests write to it before
     * launch to choose a start path.
     */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
    }

    /**
     * Idles 600 ms both before and after the tap, so the view is laid out and enabled when tapped
     * and its result has settled when the caller checks.
     */
    public static void click(View view) {
        AppHarness.idle(600);
        view.performClick();
        AppHarness.idle(600);
    }

    /**
     * The expected row count for a table is the number of top-level entries in the JSON array the
     * app ships as that raw resource.
     */
    static int shipped(int raw) {
        return JsonParser.parseReader(new InputStreamReader(RuntimeEnvironment.getApplication().getResources()
                .openRawResource(raw))).getAsJsonArray().size();
    }

    @Test
    public void startUpSeedsTheTablesClearsWorkFoldersAndLaysOutTheEditor() throws Exception {
        File leftover = new File(DefineClass.ROOT_SEND_PATH + "lorletia/data0");
        File archive = new File(DefineClass.ROOT_SEND_PATH + "lorletia.sumikko");
        // Both the work folder and the archive must be created first, or the checks that follow
        // would prove nothing.
        assertTrue(leftover.mkdirs() && archive.createNewFile());
        MainActivity activity = AppHarness.start().get();
        // The whole work folder is removed, while the archive file beside it survives start-up.
        assertFalse(leftover.getParentFile().exists());
        assertTrue(archive.exists());
        Realm realm = Realm.getDefaultInstance();
        assertEquals(shipped(R.raw.emoji), realm.where(Emoji.class).findAll().size());
        assertEquals(shipped(R.raw.image), realm.where(Image.class).findAll().size());
        assertEquals(shipped(R.raw.part), realm.where(Part.class).findAll().size());
        assertEquals(shipped(R.raw.frame), realm.where(Frame.class).findAll().size());
        assertEquals(shipped(R.raw.templatenew), realm.where(TemplateNew.class).findAll().size());
        assertTrue(prefs().getBoolean("DBinstalled", false));
        assertEquals(View.GONE, activity.findViewById(R.id.splashScreen).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rootViewTopScreen).getVisibility());
        assertTrue(activity.LEFT_FRAME_TYPE_1 > 0 && activity.frameLimitSize != null);
        // A second activity built directly runs only setup, with no idling, so the splash is
        // caught while still visible; 1300 ms of idle time then hides it.
        View splash = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get().splashScreen;
        assertEquals(View.VISIBLE, splash.getVisibility());
        AppHarness.idle(1300);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    @Config(qualifiers = "ar-rJO")
    public void jordanTypesInTheSecondInputRow() {
        prefs().edit().putBoolean("chinese_policy", true).commit();
        MainActivity activity = AppHarness.start().get();
        click(activity.findViewById(R.id.newView1));
        click(activity.findViewById(R.id.bigTouchArea));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.groupETAndBtn2).getVisibility());
        ((EditText) activity.findViewById(R.id.mainEditText2)).setText("Amman");
        click(activity.findViewById(R.id.confirm_input2));
        assertEquals("Amman", ((DrawTextViewBorder) activity.findViewById(R.id.subDrawView)).shapeArray.get(0).textInfo.text);
    }

    @Test
    public void acceptedTermsAreNotAskedAgain() {
        AppHarness.start();
        // On a fresh start the terms dialog is the latest dialog; accepting it stores true under
        // "chinese_policy".
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        click(terms.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(terms.isShowing());
        assertTrue(prefs().getBoolean("chinese_policy", false));
        // Clears the dialog record so the null check below sees only what the second launch shows.
        ShadowDialog.reset();
        AppHarness.start();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void oldDataIsResetUnderASpinnerThatGoesAway() throws Exception {
        // Marks this as not the first run, with a stored version code lower than the installed
        // one, so start-up takes the data-reset path.
        prefs().edit().putBoolean("firstRun", false).putInt("current_ver_code", 31).commit();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.png");
        assertTrue(cached.createNewFile());
        AppHarness.start();
        Dialog spinner = MainActivity.progress_spinner;
        // The spinner was shown during the reset and dismissed at the end; the cached file was
        // deleted and the stored version code was brought up to 32.
        assertTrue(ShadowDialog.getShownDialogs().contains(spinner));
        assertFalse(spinner.isShowing());
        assertFalse(cached.exists());
        assertEquals(32, prefs().getInt("current_ver_code", 0));
    }

    @Test
    public void eachTopScreenEntryOpensTheEditor() {
        MainActivity activity = AppHarness.start().get();
        View top = activity.findViewById(R.id.rootViewTopScreen);
        // Each of these five top-screen views must hide the top screen, and going back must show
        // it again.
        for (int id : new int[]{R.id.newView1, R.id.imageView10, R.id.imageView7, R.id.textView11, R.id.textView12}) {
            click(activity.findViewById(id));
            assertEquals(View.GONE, top.getVisibility());
            activity.onBackPressed();
            assertEquals(View.VISIBLE, top.getVisibility());
        }
    }

    @Test
    public void toolButtonsAndCacheFactorFollowTheDevice() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3000 MB of total memory; the test expects this to produce a cache factor of 4.9.
        memory.totalMem = 3000L * 1024 * 1024;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        MainActivity activity = AppHarness.start().get();
        assertEquals(4.9f, DefineClass.CACHE_FACTOR, 0);
        // Tool buttons are sized as a fixed share of the screen width, truncated to whole pixels.
        assertEquals((int) (DefineClass.SCREEN_WIDTH * 0.14043614f), activity.findViewById(R.id.toolIconID1).getWidth());
    }
}
