/*
 * Checks how back and the home-back button walk out of the editor: panels close first, then the
 * font list, then the editor, and only a second back within two seconds finishes the activity.
 * Each test starts the app through AppHarness with the policy flag set and opens the editor in
 * @Before. back() idles 600 ms after each press, and the timing test counts on that.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static jp.co.lorletia.TEPRALiteSumikkogurashi.activity.StartTest.click;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jp.co.lorletia.TEPRALiteSumikkogurashi.AppHarness;
import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.EmojiWrapperFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.TextDecorWrapperFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.childfragment.FontsListFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackTest {
    MainActivity activity;
    View top;

    @Before
    public void start() {
        // The flag is committed before the start, so the app reads it on creation.
        StartTest.prefs().edit().putBoolean("chinese_policy", true).commit();
        activity = AppHarness.start().get();
        top = activity.findViewById(R.id.rootViewTopScreen);
        click(activity.findViewById(R.id.newView1));
    }

    void back() {
        activity.onBackPressed();
        AppHarness.idle(600);
    }

    @Test
    public void backClosesEachPanelThenLeavesTheEditorAndTheApp() {
        // Each of the five panels opens and then closes on one back. After that no fragment is
        // visible and the top screen stays GONE, meaning the app is still in the editor.
        for (int id : new int[]{R.id.toolIconID1, R.id.toolIconID2, R.id.toolIconID3, R.id.toolIconID4, R.id.toolIconID5}) {
            click(activity.findViewById(id));
            assertTrue(activity.getVisibleFragment() != null);
            back();
            assertNull(activity.getVisibleFragment());
            assertEquals(View.GONE, top.getVisibility());
        }
        // A text is committed first, so edittext_btn has a shape to style.
        click(activity.findViewById(R.id.bigTouchArea));
        activity.mainEditText.setText("AB");
        click(activity.findViewById(R.id.confirm_input));
        click(activity.findViewById(R.id.edittext_btn));
        TextDecorWrapperFragment decor = (TextDecorWrapperFragment) activity.getVisibleFragment();
        activity.showFontList(0);
        AppHarness.idle(600);
        assertTrue(activity.getFontListFragmentIfVisible() instanceof FontsListFragment);
        // The first back closes only the font list and leaves the style panel visible. The second
        // closes the panel. The third leaves the editor for the top screen.
        back();
        assertNull(activity.getFontListFragmentIfVisible());
        assertTrue(decor.isVisible());
        back();
        assertNull(activity.getVisibleFragment());
        back();
        assertEquals(View.VISIBLE, top.getVisibility());
        // the closed panels' back stack entries don't keep the app open
        back();
        // On the top screen the first back only shows the exit toast. This second one comes 600 ms
        // later, inside the two second window, and finishes the activity.
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyADoubleBackWithinTwoSecondsExits() {
        // From the editor, homeBackImg returns to the top screen without any panel being open.
        click(activity.findViewById(R.id.homeBackImg));
        assertEquals(View.VISIBLE, top.getVisibility());
        back();
        // The string resource name is used as it stands in the app's resources.
        assertEquals(activity.getString(R.string.exiit), ShadowToast.getTextOfLatestToast());
        // Two seconds of idle, plus the 600 ms inside back(), push the next back past the window.
        // That back starts the count over and does not exit, and the one after it, 600 ms later,
        // does.
        AppHarness.idle(2000);
        back();
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeBackClosesThePanelOrPageAndPanelsReopen() {
        click(activity.findViewById(R.id.toolIconID1));
        click(activity.findViewById(R.id.homeBackImg));
        assertNull(activity.getVisibleFragment());
        click(activity.findViewById(R.id.menu_btn));
        click(activity.getTopFragment().getView().findViewById(R.id.copyrightTitle));
        click(activity.findViewById(R.id.homeBackImg));
        assertNull(activity.getVisibleFragment());
        assertEquals(View.VISIBLE, top.getVisibility());
        // Reopening the editor and the sticker panel shows that the panels still open normally
        // after a home-back.
        click(activity.findViewById(R.id.newView1));
        click(activity.findViewById(R.id.toolIconID1));
        assertTrue(activity.getVisibleFragment() instanceof EmojiWrapperFragment);
    }
}
