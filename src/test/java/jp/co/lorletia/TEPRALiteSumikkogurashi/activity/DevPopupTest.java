/*
 * Checks the developer popup: saving a label as a template with a chosen folder, category, name
 * and description, and exporting the templates to a file. The "dev" preference, committed before
 * the start, turns the popup on. DefineClass.DEV is cleared after each test, because statics
 * outlive the test in this JVM. The export finishes off the main looper, so the test polls for the
 * file with real sleeps as well as looper idles.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static jp.co.lorletia.TEPRALiteSumikkogurashi.activity.StartTest.click;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import io.realm.Realm;
import jp.co.lorletia.TEPRALiteSumikkogurashi.AppHarness;
import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevPopupTest {
    @After
    public void resetStatics() {
        // The start sets DEV from the preference. Without this reset a later test class would run
        // in developer mode.
        DefineClass.DEV = false;
    }

    @Test
    public void devSaveButtonAuthorsAndExportsATemplate() throws Exception {
        StartTest.prefs().edit().putBoolean("chinese_policy", true).putBoolean("dev", true).commit();
        MainActivity activity = AppHarness.start().get();
        click(activity.findViewById(R.id.newView1));
        click(activity.findViewById(R.id.toolIconID9));
        View popup = activity.findViewById(R.id.dev_popup_wrapper);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // rows with no handler aren't offered
        assertEquals(View.GONE, activity.findViewById(R.id.save2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.export_ios).getVisibility());
        // folderRadio3 fills the category picker with the values of folderName3.
        click(activity.findViewById(R.id.folderRadio3));
        assertArrayEquals(DefineClass.folderName3, activity.number_picker_cate_template.getDisplayedValues());
        // setValue does not call the listener, so the change from 0 to 4 is delivered to the
        // listener by hand, as a user's scroll would deliver it.
        activity.number_picker_cate_template_2.setValue(4);
        shadowOf(activity.number_picker_cate_template_2).getOnValueChangeListener().onValueChange(activity.number_picker_cate_template_2, 0, 4);
        activity.tapenamedev.setText("Name");
        activity.descdev.setText("Desc");
        click(activity.findViewById(R.id.save1));
        assertEquals(View.GONE, popup.getVisibility());
        SavedFile saved = Realm.getDefaultInstance().where(SavedFile.class).findFirst();
        // The picker value 4 is stored as viewIndex 5.
        assertEquals("Name Desc 5", saved.tapeName + " " + saved.description + " " + saved.viewIndex);
        click(activity.findViewById(R.id.toolIconID9));
        click(activity.findViewById(R.id.export_template));
        File archive = new File(DefineClass.ROOT_SEND_PATH + "lorletia.sumikko");
        // Polls for up to 50 rounds of 100 ms sleep plus 100 ms of looper time while the export
        // writes the archive.
        for (int i = 0; i < 50 && !archive.exists(); i++) {
            Thread.sleep(100);
            AppHarness.idle(100);
        }
        assertTrue(archive.exists());
        // close_cancel hides the popup, which the export left open.
        click(activity.findViewById(R.id.close_cancel));
        assertEquals(View.GONE, popup.getVisibility());
    }
}
