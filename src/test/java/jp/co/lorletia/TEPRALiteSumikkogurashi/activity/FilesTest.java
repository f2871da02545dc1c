/*
 * Drives MainActivity under Robolectric through the taps a user makes to save labels, browse, open
 * and delete them in the file manager, load templates, share and re-import zipped labels, unpack
 * archives, and back up and restore. It then checks the Realm tables and the label left in the
 * editor. The static helpers all read the activity and controller that start() sets, so each test
 * calls start() before anything else. Each click helper idles the main looper afterwards, so a
 * step's posted work and database writes finish before the next step reads them. Stored thumbnails
 * and stamp images are decoded and compared pixel for pixel with the shapes still on the label.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import jp.co.lorletia.TEPRALiteSumikkogurashi.AppHarness;
import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.DatabaseUtility;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ZipManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedImageObject;
import jp.co.lorletia.TEPRALiteSumikkogurashi.template.TemplateInfo;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;

/** Save, file manager, load, templates, share, import, backup and restore, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesTest {
    /**
     * Set by start() and read by every helper; each test's start() replaces it, so the helpers
     * only work after start() has run in the same test.
     */
    public static MainActivity activity;
    /**
     * Kept beside the activity so tests can hand the running activity a new Intent, as the import
     * tests do with a zip Uri.
     */
    public static ActivityController<MainActivity> controller;

    // The editor of a started app, terms already accepted; AsyncTasks run in order on the main looper.
    public static void start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Written before AppHarness.start(), so the preference is already stored when the activity
        // is created.
        CustomSharedPreference.setBooleanSharedPreference(RuntimeEnvironment.getApplication(), "chinese_policy", true);
        controller = AppHarness.start();
        activity = controller.get();
        // Tapping newView1 is the step that takes the started app into the editor that every other
        // helper works in.
        click(R.id.newView1);
    }

    public static void click(int id) {
        activity.findViewById(id).performClick();
        // The idle after each click lets the work the click posts run before the next step reads
        // the screen or the database.
        AppHarness.idle(600);
    }

    public static void addText(String text) {
        // The text is set straight on the EditText and then confirmed, which adds it to the label
        // as a text shape; tests read it back as shapes().get(0).
        click(R.id.bigTouchArea);
        ((EditText) activity.findViewById(R.id.mainEditText)).setText(text);
        click(R.id.confirm_input);
    }

    static void addStamp() {
        // Clicking each check box toggles it rather than setting it; tests that call this after
        // addText read the stamp image as shapes().get(1).
        click(R.id.toolIconID5);
        click(R.id.stampCheck);
        click(R.id.textCheck);
        click(R.id.insertBtn);
    }

    static void save() {
        // Tool 9 opens a confirmation, and only its positive button writes a SavedFile row, as the
        // first test shows by cancelling.
        click(R.id.toolIconID9);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    static void reset() {
        // After this, savedAndPrintedFilesLoadBackAsTheLabel expects the ruler to show a different
        // length, so the label is emptied.
        click(R.id.toolIconID7);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    public static AlertDialog dialog() {
        // Whichever dialog was shown last; the cast throws ClassCastException if that dialog is
        // not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String dialogMessage() {
        // android.R.id.message is the platform's message view inside the dialog's own layout.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static void dialogButton(int which) {
        // which takes a DialogInterface.BUTTON_* constant; the idle is twice a click's because a
        // confirmed action may save rows and redraw the label.
        dialog().getButton(which).performClick();
        AppHarness.idle(1200);
    }

    public static DrawTextViewBorder label() {
        return activity.findViewById(R.id.subDrawView);
    }

    static List<DrawTextViewBorder.ResizeableShapeClass> shapes() {
        // List order follows insertion order as the tests rely on it: the text shape first, then
        // the stamp.
        return label().getAllShape();
    }

    static String ruler() {
        // Compared as a plain string, so a test only learns whether the shown length changed, not
        // by how much.
        return ((TextView) activity.findViewById(R.id.ruler)).getText().toString();
    }

    // The file manager, opened from the top screen.
    public static RecyclerView openFiles() {
        click(R.id.homeBackImg);
        click(R.id.tapAreaSaved);
        // The list has children only because the idle after the last click has laid it out.
        return activity.findViewById(R.id.fileListing);
    }

    public static void tapRow(RecyclerView list, int position) {
        // getChildAt counts laid-out child views, not adapter positions, so it matches a row only
        // while every row fits on screen unscrolled.
        list.getChildAt(position).findViewById(R.id.card_view).performClick();
        AppHarness.idle(1200);
    }

    public static Bitmap rowThumbnail(RecyclerView list, int position) {
        ImageView image = list.getChildAt(position).findViewById(R.id.leftImageView);
        // Throws ClassCastException if the row's image was set as anything other than a
        // BitmapDrawable.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    public static <E extends RealmObject> RealmResults<E> rows(Class<E> table) {
        // No sort is applied; the tests treat index 0 as the earliest saved row.
        return Realm.getDefaultInstance().where(table).findAll();
    }

    static Bitmap thumbnail(SavedFile file) {
        // decodeByteArray returns null for bytes that are not an image, so
        // assertNotNull(thumbnail(file)) checks that a stored thumbnail decodes.
        return BitmapFactory.decodeByteArray(file.realmGet$thumbnailData(), 0, file.realmGet$thumbnailData().length);
    }

    static Bitmap image(SavedImageObject row) {
        return BitmapFactory.decodeByteArray(row.realmGet$data(), 0, row.realmGet$data().length);
    }

    @Test
    public void saveWritesOneFileAndCancelNothing() {
        start();
        addText("ABC");
        addStamp();
        click(R.id.toolIconID9);
        // Cancelling the save dialog must leave the table empty; the save() below then writes
        // exactly one row.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, rows(SavedFile.class).size());
        save();
        assertEquals(1, rows(SavedFile.class).size());
        SavedFile file = rows(SavedFile.class).get(0);
        assertTrue(file.realmGet$tapeName().startsWith("file "));
        assertNotNull(file.realmGet$updatedDate());
        assertNotNull(thumbnail(file));
        // jsonData parses as a TemplateInfo whose template list holds the label's shapes in their
        // order on the label.
        assertEquals("ABC", new Gson().fromJson(file.realmGet$jsonData(), TemplateInfo.class).template.get(0).textInfo.text);
        SavedImageObject stamp = rows(SavedImageObject.class).get(0);
        assertEquals(1, rows(SavedImageObject.class).size());
        // The stamp row's savedImageID equals the file's savedFileID, the key that ties stored
        // images to their file.
        assertEquals(file.realmGet$savedFileID(), stamp.realmGet$savedImageID());
        // sameAs compares size, config and every pixel, so the stored stamp must decode back
        // exactly as drawn on the label.
        assertTrue(image(stamp).sameAs(shapes().get(1).insertImg));
    }

    @Test
    public void fileManagerListsNewestFirstOpensAfterAskingAndDeletes() {
        start();
        addText("A");
        addStamp();
        save();
        addText("B");
        save();
        RecyclerView list = openFiles();
        RealmResults<SavedFile> files = rows(SavedFile.class);
        assertEquals(2, list.getChildCount());
        // The list is newest first: row 0 matches files.get(1), label B saved second, and row 1
        // matches files.get(0), label A.
        assertTrue(rowThumbnail(list, 0).sameAs(thumbnail(files.get(1))));
        assertTrue(rowThumbnail(list, 1).sameAs(thumbnail(files.get(0))));
        // Row 1 is label A, while the editor still shows B, so a dialog asks before opening.
        tapRow(list, 1);
        // the label isn't blank: Yes saves it, then opens the file
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Three rows: A, B, and the copy of the label on screen that Yes saved before opening A.
        assertEquals(3, rows(SavedFile.class).size());
        // Label A is back: its text and its stamp, two shapes.
        assertEquals(2, shapes().size());
        assertEquals("A", shapes().get(0).textInfo.text);
        openFiles();
        // Selection mode, then every row ticked, then delete, which asks once more before removing
        // anything.
        click(R.id.make_select_lbl);
        click(R.id.select_all_lbl);
        click(R.id.deleteBtn);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(SavedFile.class).size());
        // Deleting the files also removes their stamp rows, so none are left without a file.
        assertEquals(0, rows(SavedImageObject.class).size());
    }

    @Test
    public void rowTappedBeforeTheListIsLaidOutAgainIsIgnored() {
        start();
        addText("A");
        save();
        addText("B");
        save();
        RecyclerView list = openFiles();
        click(R.id.make_select_lbl);
        // No idle between these two taps, so the second arrives before the list has been laid out
        // again after the first and must be dropped; only row 0 ends up checked.
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        AppHarness.idle(600);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.checkMark).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.checkMark).getVisibility());
    }

    @Test
    public void savedAndPrintedFilesLoadBackAsTheLabel() {
        start();
        addText("ABC");
        addStamp();
        // new Point copies the coordinates, so later moves of the shape cannot change the expected
        // value.
        Point textAt = new Point(shapes().get(0).cornerPoint0);
        float fontSize = shapes().get(0).textInfo.fontSizePxNew;
        Bitmap stamp = shapes().get(1).insertImg;
        Point stampAt = new Point(shapes().get(1).cornerPoint0);
        String length = ruler();
        save();
        // Writes a history row from the label as it stands, the record the printed tab lists.
        label().saveToHistoryFileDB("printed", "", activity.genThumbnail(), 0);
        // Runs once for the saved tab and once for the printed tab, emptying the label first so a
        // loaded label can be told apart from the one left on screen.
        for (int tab : new int[]{R.id.savedFileBtn, R.id.printFileBtn}) {
            reset();
            // Proves reset changed the length; otherwise the final ruler check would pass without
            // any load.
            assertNotEquals(length, ruler());
            RecyclerView list = openFiles();
            click(tab);
            // Each tab holds one row here, and the reset label is blank, so the tap opens the file
            // without the question seen in the file-manager test.
            tapRow(list, 0);
            assertEquals("ABC", shapes().get(0).textInfo.text);
            // Font sizes are floats, so they are compared within 0.01.
            assertEquals(fontSize, shapes().get(0).textInfo.fontSizePxNew, 0.01);
            assertEquals(textAt, shapes().get(0).cornerPoint0);
            assertEquals(stampAt, shapes().get(1).cornerPoint0);
            assertTrue(stamp.sameAs(shapes().get(1).insertImg));
            assertEquals(length, ruler());
        }
    }

    @Test
    public void templateCategoriesListAndOneLoadsWithItsFrame() {
        start();
        String emptyLength = ruler();
        click(R.id.toolIconID6);
        RecyclerView categories = activity.findViewById(R.id.templateRecyclerview);
        // Counts every entry the category list's adapter reports, laid out or not.
        assertEquals(3 + 1, categories.getAdapter().getItemCount());
        // The warning shows on this first opening; after acceptWarningBtn, the final assertion
        // expects it to stay hidden when templates are opened again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.warning_popup_wrapper).getVisibility());
        click(R.id.acceptWarningBtn);
        categories.getChildAt(0).findViewById(R.id.card_view_2).performClick();
        AppHarness.idle(600);
        RecyclerView templates = activity.findViewById(R.id.templateItemRc);
        // Child 1 is taken as the first template row, and child 2 is the one loaded below.
        View first = templates.getChildAt(1);
        assertEquals(activity.getString(R.string.tbl_101), ((TextView) first.findViewById(R.id.desc)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.thumnailImgTape)).getDrawable());
        // showMoreImg opens the larger preview group, which closeButton4 shuts before a template
        // is chosen.
        first.findViewById(R.id.showMoreImg).performClick();
        AppHarness.idle(600);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.grpMoreImg).getVisibility());
        click(R.id.closeButton4);
        // Loading the template puts "Taro" on the label, sets frame type 1, and must change the
        // ruler from the empty label's length.
        templates.getChildAt(2).findViewById(R.id.card_view_parent).performClick();
        AppHarness.idle(1200);
        assertEquals("Taro", shapes().get(0).textInfo.text);
        assertEquals(1, label().frameType);
        assertNotEquals(emptyLength, ruler());
        click(R.id.toolIconID6);
        assertEquals(View.GONE, activity.findViewById(R.id.warning_popup_wrapper).getVisibility());
    }

    @Test
    public void sharedLabelImportsBackAsANewSavedFile() {
        start();
        addText("ABC");
        addStamp();
        save();
        // Reaches the file list from the menu, a different route from openFiles().
        click(R.id.menu_btn);
        click(R.id.savedFilesTitle);
        click(R.id.make_select_lbl);
        click(R.id.select_all_lbl);
        click(R.id.mailBtn);
        // mailBtn starts a chooser; the ACTION_SEND it wraps sits in EXTRA_INTENT, and its
        // EXTRA_STREAM is the zipped export.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri zip = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared zip comes back as an ACTION_VIEW intent to the running activity, the same way
        // a file opened from another app would arrive.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, zip));
        AppHarness.idle(2000);
        assertTrue(dialogMessage().startsWith(activity.getString(R.string.loadingShareFileOK)));
        // The original file plus the imported one.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.fileListing)).getChildCount());
        SavedFile imported = Realm.getDefaultInstance().where(SavedFile.class).equalTo("tapeName", "imported").findFirst();
        List<DrawTextViewBorder.ResizeableShapeClass> items = new Gson().fromJson(imported.realmGet$jsonData(), TemplateInfo.class).template;
        assertEquals("ABC", items.get(0).textInfo.text);
        // The positions stored in the imported JSON must equal those of the shapes the editor
        // shows.
        assertEquals(shapes().get(0).cornerPoint0, items.get(0).cornerPoint0);
        assertEquals(shapes().get(1).cornerPoint0, items.get(1).cornerPoint0);
        // Looked up by the new file's id, so the import must write its image rows under the new
        // id.
        SavedImageObject image = Realm.getDefaultInstance().where(SavedImageObject.class)
                .equalTo("savedImageID", imported.realmGet$savedFileID()).findFirst();
        assertTrue(image(image).sameAs(shapes().get(1).insertImg));
    }

    @Test
    public void zipWithAnEntryOutsideItsFolderIsNotUnpacked() throws Exception {
        start();
        File zip = new File(activity.getCacheDir(), "bad.sumikko");
        File outside = new File(activity.getFilesDir(), "outside.json");
        // Built by hand: a data.json with an empty item list and a 1x1 JPEG thumbnail under
        // lorletia/data0, then an entry whose name climbs one folder up with ../.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("lorletia/data0/data.json"));
            out.write("{\"items\":[]}".getBytes());
            out.putNextEntry(new ZipEntry("lorletia/data0/thumbnail.jpg"));
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.putNextEntry(new ZipEntry("../outside.json"));
        }
        // Opening the archive must write nothing outside its folder and add no SavedFile row, even
        // though its first two entries look like a normal label.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(zip)));
        AppHarness.idle(2000);
        assertFalse(outside.exists());
        assertEquals(0, rows(SavedFile.class).size());
    }

    @Test
    public void plainZipUnpacksIntoALinkedFolderAndIntoUnlistedSubfolders() throws Exception {
        start();
        File zip = new File(activity.getCacheDir(), "plain.sumikko");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("lorletia/data0/data.json"));
            out.write("{\"items\":[]}".getBytes());
        }
        // the files folder reached through a link, as app folders are on a device
        File link = new File(activity.getCacheDir(), "link");
        Files.createSymbolicLink(link.toPath(), activity.getFilesDir().toPath());
        // The destination lies under the link, so its written path differs from its canonical
        // path, and unpacking must still succeed there.
        assertTrue(ZipManager.unzipFolder(zip, new File(link, "received")));
        assertTrue(new File(activity.getFilesDir(), "received/lorletia/data0/data.json").exists());
        File target = new File(activity.getFilesDir(), "unzip");
        // This instance method takes string paths with a trailing slash; the target folder is not
        // created beforehand, so unzip must make lorletia/data0 itself.
        new ZipManager().unzip(zip.getPath(), target.getPath() + "/");
        assertTrue(new File(target, "lorletia/data0/data.json").exists());
    }

    @Test
    public void sharingLeavesNoFileOfTheZippedFolderOpen() throws Exception {
        start();
        addText("A");
        save();
        // Exports every saved row into ROOT_SEND_PATH, which the zipping reads from its lorletia
        // folder.
        label().exportSaved(new Point(), new ArrayList<>(rows(SavedFile.class)), DefineClass.ROOT_SEND_PATH);
        String folder = new File(DefineClass.ROOT_SEND_PATH, "lorletia").getCanonicalPath();
        // Each entry under Linux's /proc/self/fd links to a file this process holds open; the
        // canonical path resolves the link, so any descriptor still pointing into the export
        // folder fails the test.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().startsWith(folder));
        }
    }

    @Test
    public void backupOfAllFilesRestoresIntoAnEmptiedStore() {
        start();
        addText("A");
        save();
        addText("B");
        save();
        label().saveToHistoryFileDB("printed", "", activity.genThumbnail(), 0);
        // The flag is static, so it stays true for later tests in the same JVM.
        DefineClass.DEV = true;
        click(R.id.menu_btn);
        click(R.id.backupBtn);
        AppHarness.idle(2500);
        // The toast is read after a longer idle, since the backup writes every saved and history
        // row.
        assertEquals(activity.getString(R.string.done_backup), ShadowToast.getTextOfLatestToast());
        // Both tables are emptied, so every row counted below comes from the restore.
        DatabaseUtility.deleteSavedFileTable();
        DatabaseUtility.deleteHisFileTable();
        // The assertions follow this click's own idle, so the restore must finish within it.
        click(R.id.restoreBtn);
        assertEquals(2, rows(SavedFile.class).size());
        assertEquals(1, rows(HistoryFile.class).size());
        Gson gson = new Gson();
        // The restored rows keep their saved order, A before B.
        assertEquals("A", gson.fromJson(rows(SavedFile.class).get(0).realmGet$jsonData(), TemplateInfo.class).template.get(0).textInfo.text);
        assertEquals("B", gson.fromJson(rows(SavedFile.class).get(1).realmGet$jsonData(), TemplateInfo.class).template.get(0).textInfo.text);
        assertEquals("B", gson.fromJson(rows(HistoryFile.class).get(0).realmGet$jsonData(), TemplateInfo.class).template.get(0).textInfo.text);
    }
}
