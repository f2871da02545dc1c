/*
 * Robolectric tests of the sticker list in the editor's first sticker tab. stickersInFirstTab
 * inserts one extra Emoji row with language 2, opens the editor with newView1 and the sticker tool
 * with toolIconID1, then counts the items in the visible fragment's RecyclerView. The @Config
 * qualifiers choose the locale for each language test. The last test recreates the activity and
 * checks that the restored tab still lists the same stickers.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.childfragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import io.realm.Realm;
import jp.co.lorletia.TEPRALiteSumikkogurashi.AppHarness;
import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.activity.MainActivity;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Emoji;

/** The sticker tabs list the stickers of the device language: codes 0 and 1 in Japanese, 0 to 2 elsewhere. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChildEmojiFragmentTest {
    private int stickersInFirstTab() {
        CustomSharedPreference.setBooleanSharedPreference(RuntimeEnvironment.getApplication(), "chinese_policy", true);
        MainActivity activity = AppHarness.start().get();
        Emoji overseas = new Emoji();
        // Language 2 is shown outside Japanese only, so this row separates the two locale tests.
        overseas.language = 2;
        // The row needs the first tab's category to be counted at all; the 3 and 4 expected below
        // differ by exactly this row.
        overseas.categoryLink = 151018;
        overseas.imageLink = 1;
        // The Realm store refuses writes outside executeTransaction, so the insert must run inside
        // one.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insert(overseas));
        activity.findViewById(R.id.newView1).performClick();
        AppHarness.idle(500);
        activity.findViewById(R.id.toolIconID1).performClick();
        AppHarness.idle(500);
        RecyclerView stickers = activity.getVisibleFragment().getView().findViewById(R.id.emojiRecyclerViewId);
        return stickers.getAdapter().getItemCount();
    }

    @Test
    @Config(qualifiers = "ja")
    public void japaneseLeavesOutOverseasStickers() {
        // In Japanese the inserted row is left out: 3 items remain.
        assertEquals(3, stickersInFirstTab());
    }

    @Test
    @Config(qualifiers = "en")
    public void otherLanguagesListAllStickers() {
        // Outside Japanese the list has the same 3 items plus the inserted row: 3 + 1 = 4.
        assertEquals(4, stickersInFirstTab());
    }

    /** Opens the sticker panel in the editor (printer off), then has the system recreate the activity. */
    @Test
    public void recreatedStickerTabsKeepTheirCategory() {
        CustomSharedPreference.setBooleanSharedPreference(RuntimeEnvironment.getApplication(), "chinese_policy", true);
        ActivityController<MainActivity> app = AppHarness.start(new Intent(Intent.ACTION_MAIN), false);
        app.get().findViewById(R.id.newView1).performClick();
        AppHarness.idle(500);
        app.get().findViewById(R.id.toolIconID1).performClick();
        AppHarness.idle(500);
        // Destroys and rebuilds the activity, which restores its fragments from saved state.
        app.recreate();
        AppHarness.idle(500);
        RecyclerView stickers = app.get().getVisibleFragment().getView().findViewById(R.id.emojiRecyclerViewId);
        // No extra row is inserted in this test, so the tab holds 3 items before recreation. The
        // count stays 3 only if the restored fragment lists the same category.
        assertEquals(3, stickers.getAdapter().getItemCount());
    }
}
