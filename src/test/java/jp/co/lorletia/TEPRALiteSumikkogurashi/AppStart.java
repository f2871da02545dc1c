/*
 * Runs the app under Robolectric from a fresh start, the way a user would, and writes what it
 * shows or prints as PNG files under target. Each test starts through AppHarness, dismisses the
 * first dialog and then walks the editor by clicking views and dispatching touch events. Every
 * helper idles the main looper after it acts, so that fragment transactions and posted work have
 * settled before the next step reads the views. Nothing is asserted here: the results go to
 * standard output and to image files, and those need a target folder under the working directory.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import io.realm.Realm;

import jp.co.lorletia.TEPRALiteSumikkogurashi.activity.MainActivity;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;
import printer.LabelPrinter;

/**
 * The start command (see README): runs the app under Robolectric as a user starts it, accepts the terms,
 * and saves a screenshot of the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // AppHarness.start grants the permissions, turns on Bluetooth and the printer, binds the
        // service and idles 2 s. The activity it returns is therefore resumed, and any first
        // dialog is already up.
        MainActivity activity = AppHarness.start().get();
        System.out.println("started: " + activity.getClass().getSimpleName());
        // The cast assumes the latest dialog is an androidx AlertDialog. A null result, when no
        // dialog has been shown at all, is tolerated here, unlike in startAndAccept.
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) {
            // The positive button accepts the dialog. The 500 ms idle after it lets the dismissal
            // and whatever it posts run before the printer state is read.
            terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHarness.idle(500);
            System.out.println("terms accepted");
        }
        // The connection is reported as the app sees it after the start's idle. FW_VER is only
        // printed, never checked.
        System.out.println("printer: " + (activity.getBLEConnected() ? "connected, " + DefineClass.FW_VER : "not connected"));
        // The screenshot is taken at this moment, so it shows the screen after the dialog has been
        // dealt with.
        System.out.println("screenshot: " + screenshot(activity, "start").getAbsolutePath());
    }

    /** Issue 13: from the started app, puts a sticker, a frame, a thresholded photo and a face on the label. */
    @Test
    @Config(qualifiers = "w600dp-h800dp")
    public void objects() throws Exception {
        // This opens on a wider, taller screen, set by the qualifiers above, so the sticker, frame
        // and parts lists lay out enough children for the indexes used below.
        MainActivity activity = startAndAccept();
        // This opens a new label in the editor, the same step every other test takes first.
        click(activity.findViewById(R.id.newView1));
        click(activity.findViewById(R.id.toolIconID1));
        // getChildAt indexes only the children the RecyclerView has laid out, so position 0 must
        // be on screen. This picks the first sticker's card.
        tap(activity, R.id.emojiRecyclerViewId, 0, R.id.card_view);
        click(activity.findViewById(R.id.closeId));
        click(activity.findViewById(R.id.toolIconID2));
        // The second frame card is picked, since position 1 is used here rather than 0.
        tap(activity, R.id.frameRecyclerViewId, 1, R.id.card_view);
        click(activity.findViewById(R.id.closeId));
        click(activity.findViewById(R.id.toolIconID3));
        // The photo is a light grey 300 by 300 square with a dark grey circle of radius 30 at its
        // centre. It has two clearly separated tones for the threshold to split.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.LTGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);
        new Canvas(photo).drawCircle(150, 150, 30, paint);
        // pickFromGallery stores the picture in MediaStore, clicks libTab and answers the pick
        // request. It then waits until editImg shows a drawable.
        AppHarness.pickFromGallery(activity, photo);
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(100);
        // insertBtn places the picture with the seek bar as it stands, which the line above set to
        // 100.
        click(activity.findViewById(R.id.insertBtn));
        click(activity.findViewById(R.id.toolIconID4));
        TabLayout parts = activity.findViewById(R.id.partsTablayout);
        // For tabs 1, 3 and 7, the tab is selected and the looper idled first. The page's view
        // must already be built, or getView returns null. Then the second part card (child 1) of
        // that page is clicked.
        for (int tab : new int[]{1, 3, 7}) {
            parts.getTabAt(tab).select();
            AppHarness.idle(500);
            Fragment page = ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.partsViewpager)).getAdapter()).getItem(tab);
            click(((RecyclerView) page.getView().findViewById(R.id.partsRecyclerViewId)).getChildAt(1).findViewById(R.id.part_card_view));
        }
        // The face assembled from the three picked parts is put on the label.
        click(activity.findViewById(R.id.insertPotraitBtn));
        System.out.println("screenshot: " + screenshot(activity, "objects").getAbsolutePath());
    }

    /**
     * Unlike start, this casts the latest dialog without a null check, so it throws if no dialog
     * is showing. It also does no idle after the click.
     */
    private static MainActivity startAndAccept() {
        MainActivity activity = AppHarness.start().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return activity;
    }

    /**
     * Every click here idles 500 ms. The activity overload below idles 600 ms instead.
     */
    private static void click(View view) {
        view.performClick();
        AppHarness.idle(500);
    }

    private static void tap(MainActivity activity, int list, int position, int card) {
        click(((RecyclerView) activity.findViewById(list)).getChildAt(position).findViewById(card));
    }

    /** Issue 12: two texts typed on the label; the second is deleted with its corner handle, the first moved. */
    @Test
    public void editing() throws Exception {
        MainActivity activity = startAndAccept();
        // newView1 opens the editor. Typing then creates the first text, which becomes the
        // selected shape.
        click(activity, R.id.newView1);
        type(activity, "Sumi");
        // A null shape means a press at (5, 5), beside the tape. This deselects the first text, so
        // the next typing makes a second text instead of editing the first.
        press(activity, null, 0, 0, 0);
        type(activity, "Label");
        DrawTextViewBorder label = activity.findViewById(R.id.subDrawView);
        DrawTextViewBorder.ResizeableShapeClass first = label.shapeArray.get(0);
        // A press at fraction 0, the top-left corner of the second text, with no drag, hits its
        // corner handle. That deletes the text.
        press(activity, label.shapeArray.get(1), 0, 0, 0);
        // The first press at the centre selects the first text. The second press, from the same
        // point, drags it 40 px to the right.
        press(activity, first, 0.5f, 0, 0);
        press(activity, first, 0.5f, 40, 0);
        // After the deletion the count should read 1, and the corner shows where the move left the
        // first text.
        System.out.println("texts: " + label.shapeArray.size() + ", \"" + first.textInfo.text + "\" at " + first.cornerPoint0);
        System.out.println("screenshot: " + screenshot(activity, "editing").getAbsolutePath());
    }

    /** Prints a label "ABC" with an emoji in 2 copies; saves each copy as the stand-in printer received it. */
    @Test
    public void print() throws Exception {
        MainActivity activity = startAndAccept();
        click(activity, R.id.newView1);
        type(activity, "ABC");
        // toolIconID1 opens the sticker panel. The tab switch below changes which page the pager
        // shows.
        click(activity, R.id.toolIconID1);
        // the stickers of the fourth tab are dark enough to print black
        ((TabLayout) activity.findViewById(R.id.emojiTablayout)).getTabAt(3).view.performClick();
        AppHarness.idle(500);
        ViewPager pager = activity.findViewById(R.id.emojiViewpager);
        // The card is looked up on the page the pager currently shows, which the tab click above
        // selected.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        page.findViewById(R.id.card_view).performClick();
        click(activity, R.id.closeId);
        // Menu, then settings, then copy2 sets two copies, and the back button returns to the
        // editor before toolIconID8 prints.
        click(activity, R.id.menu_btn);
        click(activity, R.id.settingRelative);
        click(activity, R.id.copy2);
        click(activity, R.id.backFragmentBtn);
        click(activity, R.id.menu_btn);
        click(activity, R.id.toolIconID8);
        // AppHarness.printer is static and replaced on every start, so the local copy pins the
        // lambda to this run's printer.
        LabelPrinter printer = AppHarness.printer;
        // idleUntil alternates 20 ms of looper time with 20 ms of real sleep, up to 1500 rounds,
        // until two copies have arrived.
        AppHarness.idleUntil(() -> printer.copies.size() == 2);
        System.out.println("printed copies: " + printer.copies.size() + ", printed labels in the file list: "
                + Realm.getDefaultInstance().where(HistoryFile.class).findAll().size());
        for (int i = 0; i < printer.copies.size(); i++) {
            // The copies are numbered from 1, giving print-copy1.png and print-copy2.png.
            File out = new File("target/print-copy" + (i + 1) + ".png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                LabelPrinter.picture(printer.copies.get(i)).compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("copy " + (i + 1) + ": " + out.getAbsolutePath());
        }
        System.out.println("screenshot: " + screenshot(activity, "print").getAbsolutePath());
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        AppHarness.idle(600);
    }

    /**
     * bigTouchArea opens the input row. The text is set straight into mainEditText, with no key
     * events, and confirm_input commits it to the label.
     */
    private static void type(MainActivity activity, String text) {
        click(activity, R.id.bigTouchArea);
        ((EditText) activity.findViewById(R.id.mainEditText)).setText(text);
        click(activity, R.id.confirm_input);
    }

    // A finger on the shape at (f, f) of its box (or beside the tape when null), dragged by (dx, dy).
    private static void press(MainActivity activity, DrawTextViewBorder.ResizeableShapeClass shape, float f, int dx, int dy) {
        // Shape corners are in the label's own coordinates, and the view's offset shifts them onto
        // previewAreaWrapper. For example, corner x 100, width 200, f 0.5 and offset.x -30 give x
        // = 100 + 100 - 30 = 170.
        Point offset = ((DrawTextViewBorder) activity.findViewById(R.id.subDrawView)).offset;
        float x = shape == null ? 5 : shape.cornerPoint0.x + shape.size.getWidth() * f + offset.x;
        float y = shape == null ? 5 : shape.cornerPoint0.y + shape.size.getHeight() * f + offset.y;
        View canvas = activity.findViewById(R.id.previewAreaWrapper);
        // All three events share one down and event time, so the gesture takes no time, and the
        // single MOVE carries the whole drag at once.
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        AppHarness.idle(600);
    }

    /**
     * The decor view must already be laid out. A zero width or height makes createBitmap throw.
     */
    public static File screenshot(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
