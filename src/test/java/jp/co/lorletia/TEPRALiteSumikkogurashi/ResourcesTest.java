/*
 * Checks two things under Robolectric: that the app's own layout files inflate, and that the
 * template screens and the panels' child pages open. Both tests commit their preference flags
 * before AppHarness starts the app, so the activity reads them on creation. Layouts are matched to
 * src/main/res/layout by file name, which leaves the library layouts in R out of the loop.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static jp.co.lorletia.TEPRALiteSumikkogurashi.activity.StartTest.click;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

import jp.co.lorletia.TEPRALiteSumikkogurashi.activity.MainActivity;
import jp.co.lorletia.TEPRALiteSumikkogurashi.activity.StartTest;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.TemplateFolderFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.TemplateItemFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.childfragment.ChildEmojiFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.childfragment.ChildPortraitFrag;

/** The app's own layouts and the fragments not opened by the menu and back tests. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourcesTest {
    MainActivity start() {
        StartTest.prefs().edit().putBoolean("chinese_policy", true).putBoolean("showWarning", true).commit();
        return AppHarness.start().get();
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        MainActivity activity = start();
        int count = 0;
        // R.layout holds library layouts too. Only fields with a matching file in the app's layout
        // folder are inflated. They are inflated into a FrameLayout parent without attaching, so
        // root layout params still resolve.
        for (Field field : R.layout.class.getFields()) {
            if (new File("src/main/res/layout/" + field.getName() + ".xml").exists()) {
                assertNotNull(LayoutInflater.from(activity).inflate(field.getInt(null), new FrameLayout(activity), false));
                count++;
            }
        }
        // The count must equal the folder's entry count. Any file or subfolder there that has no
        // R.layout field, such as a non-xml file, breaks the equality.
        assertTrue(count == new File("src/main/res/layout").list().length);
    }

    /**
     * Only the parent's direct children are checked, not fragments nested deeper.
     */
    static boolean hasChild(Fragment parent, Class<?> type) {
        return parent.getChildFragmentManager().getFragments().stream().anyMatch(type::isInstance);
    }

    @Test
    public void templateScreensAndChildPagesOpen() {
        MainActivity activity = start();
        // tapAreaTemplate opens the folder list. The first folder's card then opens its item
        // screen.
        click(activity.findViewById(R.id.tapAreaTemplate));
        Fragment folders = activity.getTopFragment();
        assertTrue(folders instanceof TemplateFolderFragment);
        RecyclerView list = folders.getView().findViewById(R.id.templateRecyclerview);
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view_2));
        assertTrue(activity.getTopFragment() instanceof TemplateItemFragment);
        // The fragments are closed by calling the activity directly, with no idle, before the
        // editor is opened.
        activity.closeAllFragmentEvent();
        click(activity.findViewById(R.id.newView1));
        click(activity.findViewById(R.id.toolIconID1));
        assertTrue(hasChild(activity.getVisibleFragment(), ChildEmojiFragment.class));
        // Back closes the sticker panel before the portrait panel is opened, so getVisibleFragment
        // then returns the portrait wrapper.
        activity.onBackPressed();
        click(activity.findViewById(R.id.toolIconID4));
        assertTrue(hasChild(activity.getVisibleFragment(), ChildPortraitFrag.class));
    }
}
