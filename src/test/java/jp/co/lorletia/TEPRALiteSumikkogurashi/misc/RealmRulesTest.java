/*
 * Robolectric tests of the saved-file store's rules. seed writes a JSON backup of SavedFile
 * records and imports it through RealmImporter, and FilesTest's helpers then drive the app's
 * screens. The tests check that files list newest first, that a row delete removes only that file,
 * that a save is refused at 100 files, that an import past 100 is refused, and that restoring
 * printed history counts room against printed files.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static jp.co.lorletia.TEPRALiteSumikkogurashi.activity.FilesTest.activity;
import static jp.co.lorletia.TEPRALiteSumikkogurashi.activity.FilesTest.click;
import static jp.co.lorletia.TEPRALiteSumikkogurashi.activity.FilesTest.dialogButton;
import static jp.co.lorletia.TEPRALiteSumikkogurashi.activity.FilesTest.dialogMessage;
import static jp.co.lorletia.TEPRALiteSumikkogurashi.activity.FilesTest.label;
import static jp.co.lorletia.TEPRALiteSumikkogurashi.activity.FilesTest.rowThumbnail;
import static jp.co.lorletia.TEPRALiteSumikkogurashi.activity.FilesTest.rows;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.lorletia.TEPRALiteSumikkogurashi.AppHarness;
import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.activity.FilesTest;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;

/** The store's rules the file jobs rest on: seed import, order, row delete, and the 100-file limits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealmRulesTest {
    // Saved files "0", "1", … updated on the given days, with thumbnails 1, 2, … px wide.
    static void seed(int... days) throws Exception {
        List<Map<String, Object>> files = new ArrayList<>();
        for (int i = 0; i < days.length; i++) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Each thumbnail is i + 1 pixels wide, so a row's width shows which file it holds.
            Bitmap.createBitmap(i + 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            Map<String, Object> file = new HashMap<>();
            file.put("savedFileID", String.valueOf(i));
            // Days become milliseconds since the epoch: day 2 is 2 × 86,400,000 = 172,800,000 ms.
            file.put("updatedDate", new Date(days[i] * 86_400_000L));
            file.put("thumbnailData", png.toByteArray());
            // The smallest design body, with an empty template list.
            file.put("jsonData", "{\"template\":[]}");
            files.add(file);
        }
        File json = new File(RuntimeEnvironment.getApplication().getFilesDir(), "seed.json");
        Files.write(json.toPath(), new Gson().toJson(files).getBytes());
        RealmImporter.importSavedFileBackup(json);
    }

    /**
     * The store keeps rows in insertion order, so the ids come out in import order, minus any
     * deleted ones.
     */
    static List<String> savedIds() {
        List<String> ids = new ArrayList<>();
        for (SavedFile file : rows(SavedFile.class)) {
            ids.add(file.realmGet$savedFileID());
        }
        return ids;
    }

    @Test
    public void seededFilesListNewestFirstAndARowDeleteRemovesOnlyIt() throws Exception {
        // File "0" is on day 2, "1" on day 3 and "2" on day 1. Newest first, the list is "1", "0",
        // "2", with widths 2, 1 and 3.
        seed(2, 3, 1);
        FilesTest.start();
        RecyclerView list = FilesTest.openFiles();
        assertEquals(3, list.getChildCount());
        assertEquals(2, rowThumbnail(list, 0).getWidth());
        assertEquals(1, rowThumbnail(list, 1).getWidth());
        assertEquals(3, rowThumbnail(list, 2).getWidth());
        click(R.id.make_select_lbl);
        // Row 0 holds file "1", so after the delete "0" and "2" remain.
        FilesTest.tapRow(list, 0);
        click(R.id.deleteBtn);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("0", "2"), savedIds());
    }

    @Test
    public void saveIsRefusedAtOneHundredFiles() throws Exception {
        // 100 files, all dated day 0.
        seed(new int[100]);
        FilesTest.start();
        FilesTest.addText("A");
        click(R.id.toolIconID9);
        assertEquals(activity.getString(R.string.max_saved), dialogMessage());
        // The refused save adds no row.
        assertEquals(100, rows(SavedFile.class).size());
    }

    @Test
    public void importPastTheLimitIsRefusedWhole() throws Exception {
        // With 99 files stored, the two exported files below would bring the total to 101.
        seed(new int[99]);
        FilesTest.start();
        // Exports copies of the first two saved files into one archive at ROOT_SEND_PATH.
        label().exportSaved(new Point(), new ArrayList<>(rows(SavedFile.class).subList(0, 2)), DefineClass.ROOT_SEND_PATH);
        Uri zip = Uri.fromFile(new File(DefineClass.ROOT_SEND_PATH + "lorletia.sumikko"));
        FilesTest.controller.newIntent(new Intent(Intent.ACTION_VIEW, zip));
        // Gives the import started by the new intent time to finish before the dialog is read.
        AppHarness.idle(2000);
        assertTrue(dialogMessage().startsWith(activity.getString(R.string.loadingShareFileNG, "1")));
        // Neither file was added, so the import is refused as a whole, not cut at the limit.
        assertEquals(99, rows(SavedFile.class).size());
    }

    @Test
    public void printedRestoreCountsRoomAmongPrintedFiles() throws Exception {
        FilesTest.start();
        FilesTest.addText("P");
        label().saveToHistoryFileDB("printed", "", activity.genThumbnail(), 0);
        // DEV shows the backup row in the menu, which is hidden by default.
        DefineClass.DEV = true;
        click(R.id.menu_btn);
        click(R.id.backupBtn);
        // Empties the history table after the backup, so the restore's result can be seen.
        DatabaseUtility.deleteHisFileTable();
        // The saved-file table is now full, yet the restore below still brings back the printed
        // file. Its limit counts HistoryFile rows, not SavedFile rows.
        seed(new int[100]);
        click(R.id.restoreBtn);
        assertEquals(1, rows(HistoryFile.class).size());
    }
}
