/*
 * Opens the editor under Robolectric before each test and uses its tool buttons to put stickers,
 * frames, gallery and camera photos, assembled faces and timestamps on the label. Each test checks
 * label.shapeArray, frameType, or the pixels of previews and inserted bitmaps. Tool panels are
 * fragments: panel() looks views up inside the visible one, so it works only while a panel is
 * open. Each click, tap and drag idles the looper, so posted work finishes before the next read.
 * Photos arrive through AppHarness.pickFromGallery or through a result handed to the activity, and
 * the face tests reach into the fragments of the parts ViewPager.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.lorletia.TEPRALiteSumikkogurashi.AppHarness;
import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.PictureFragment;
import jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.PortraitWrapperFrag;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.SelectArea;

/** Stickers, frames, photos, faces and timestamps put on the label through the editor's tool buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObjectsTest {
    /**
     * Set fresh by openEditor before every test; one test swaps activity for the recreated one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The editor's drawing view, whose shapeArray and frameType the assertions read.
     */
    private DrawTextViewBorder label;

    @Before
    public void openEditor() {
        // Written before AppHarness.start(), so the preference is already stored when the activity
        // is created.
        CustomSharedPreference.setBooleanSharedPreference(RuntimeEnvironment.getApplication(), "chinese_policy", true);
        controller = AppHarness.start();
        activity = controller.get();
        click(activity.findViewById(R.id.newView1));
        label = activity.findViewById(R.id.subDrawView);
    }

    private void click(View view) {
        view.performClick();
        // Every click idles the looper for 500 ms, so the panel it opens or the change it makes is
        // in place before the next lookup.
        AppHarness.idle(500);
    }

    private <T extends View> T panel(int id) {
        // getVisibleFragment is null once a panel closes, as several tests assert, and calling
        // this then throws NullPointerException.
        return activity.getVisibleFragment().getView().findViewById(id);
    }

    private void tap(RecyclerView list, int position, int id) {
        // Scrolls first so the holder for that position is bound; findViewHolderForAdapterPosition
        // returns null for an unbound position, and itemView would then throw.
        list.scrollToPosition(position);
        AppHarness.idle(100);
        click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
    }

    private void pickFrame(int position) {
        click(activity.findViewById(R.id.toolIconID2));
        // The tests expect frameType to equal the position tapped: 0 removes the frame, and 1 to 3
        // pick one.
        tap(panel(R.id.frameRecyclerViewId), position, R.id.card_view);
        click(panel(R.id.closeId));
    }

    private Bitmap preview() {
        // The preview of the photo being edited; the cast throws if its drawable is not a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) panel(R.id.smallImg)).getDrawable()).getBitmap();
    }

    private void drag(View view, int fromX, int fromY, int toX, int toY) {
        // All three events share one down and event time, and the single MOVE jumps straight to
        // the end point, so the view sees one large step with no points between.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
        AppHarness.idle(300);
    }

    private RecyclerView parts(int tab) {
        ((TabLayout) panel(R.id.partsTablayout)).getTabAt(tab).select();
        AppHarness.idle(500);
        ViewPager pager = panel(R.id.partsViewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.partsRecyclerViewId);
    }

    @Test
    public void stickerFromTheEmojiPanelGoesOnTheLabel() {
        click(activity.findViewById(R.id.toolIconID1));
        // Tab count and item count come from the panel's adapters as shown on first opening.
        assertEquals(19, ((TabLayout) panel(R.id.emojiTablayout)).getTabCount());
        RecyclerView stickers = panel(R.id.emojiRecyclerViewId);
        assertEquals(3, stickers.getAdapter().getItemCount());
        // The panel stays open after the tap; the shape is already on the label when closeId shuts
        // the panel.
        tap(stickers, 1, R.id.card_view);
        click(panel(R.id.closeId));
        assertNull(activity.getVisibleFragment());
        // The sticker is stored by asset path rather than only by pixels.
        assertEquals(ObjTypeInAPP.EMOJI, label.shapeArray.get(0).currentTypeInApp);
        assertEquals("emoji/sumikko/sumikko2.png", label.shapeArray.get(0).insertImgLink);
    }

    @Test
    public void stickersStopAtTheEmojiLimit() {
        click(activity.findViewById(R.id.toolIconID1));
        for (int i = 0; i < 11; i++) {
            // The panel stays open between taps; the list is looked up afresh each time.
            tap(panel(R.id.emojiRecyclerViewId), 0, R.id.card_view);
        }
        // Eleven taps leave ten shapes: the eleventh is refused at the limit.
        assertEquals(10, label.shapeArray.size());
    }

    @Test
    public void frameIsBuiltAroundTheTapeAndNoneRemovesIt() {
        click(activity.findViewById(R.id.toolIconID2));
        assertEquals(4, ((RecyclerView) panel(R.id.frameRecyclerViewId)).getAdapter().getItemCount());
        click(panel(R.id.closeId));
        pickFrame(2);
        View tape = activity.findViewById(R.id.whiteTape);
        // The chosen frame is drawn into a bitmap and set as the tape's background.
        Bitmap frame = ((BitmapDrawable) tape.getBackground()).getBitmap();
        assertEquals(2, label.frameType);
        // x = WHITE_HEIGHT_PX / 4 lies in the left border, and y is half the tape height, so that
        // pixel must carry frame colour, not plain white.
        assertNotEquals(Color.WHITE, frame.getPixel(DefineClass.WHITE_HEIGHT_PX / 4, DefineClass.WHITE_HEIGHT_PX / 2));
        pickFrame(0);
        assertEquals(0, label.frameType);
        // Choosing none swaps the bitmap back for a plain ColorDrawable.
        assertTrue(tape.getBackground() instanceof ColorDrawable);
    }

    @Test
    public void frameTypeAndBorderWidthFollowTheLeftImage() {
        View tape = activity.findViewById(R.id.whiteTape);
        // Each frame type's left image width, indexed by type - 1; the formula below scales it
        // from a height of 256 to the tape height.
        int[] leftWidth = {36, 128, 256};
        for (int type = 1; type <= 3; type++) {
            pickFrame(type);
            assertEquals(type, label.frameType);
            // an empty tape gets a border (scaled to the tape height) on each side, rounded up to whole centre tiles
            int border = leftWidth[type - 1] * DefineClass.WHITE_HEIGHT_PX / 256;
            int width = ((BitmapDrawable) tape.getBackground()).getBitmap().getWidth();
            // Type 2 gives border = 128 * H / 256 = H / 2, so the width must be MIN_TAPE_LENGHT_PX
            // + H; the tolerance 16 * H / 256 = H / 16 absorbs the rounding up to whole centre
            // tiles.
            assertEquals(DefineClass.MIN_TAPE_LENGHT_PX + 2 * border, width, 16 * DefineClass.WHITE_HEIGHT_PX / 256);
        }
    }

    @Test
    public void fixedLengthModeRefusesFrames() {
        // Written after the editor is already open; the refusal below shows that the mode takes
        // effect when a frame is tapped.
        CustomSharedPreference.setIntSharedPreference(activity, "tapemode", 1);
        click(activity.findViewById(R.id.toolIconID2));
        tap(panel(R.id.frameRecyclerViewId), 1, R.id.card_view);
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.can_not_set_frame), ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        // The refusal leaves the label without a frame.
        assertEquals(0, label.frameType);
    }

    @Test
    public void galleryPhotoIsCroppedThresholdedAndInsertedInBlackAndWhite() throws Exception {
        // left half dark gray, right half light gray
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 200, 200));
        Paint dark = new Paint();
        dark.setColor(Color.rgb(60, 60, 60));
        // Gray 60 on the left half and gray 200 on the right, so a threshold between them splits
        // the picture down the middle.
        new Canvas(picture).drawRect(0, 0, 200, 300, dark);
        click(activity.findViewById(R.id.toolIconID3));
        AppHarness.pickFromGallery(activity, picture);
        // x = 5 falls in the dark half and width - 5 in the light half, so the default threshold
        // lies between 60 and 200.
        assertEquals(Color.BLACK, preview().getPixel(5, preview().getHeight() / 2));
        assertEquals(Color.WHITE, preview().getPixel(preview().getWidth() - 5, preview().getHeight() / 2));
        View area = panel(R.id.wowView);
        // Starts 50 px right of and below the area's centre, where the test expects the crop's
        // bottom-right handle; moving it 60 px right makes the crop wider than tall.
        int right = area.getWidth() / 2 + 50, bottom = area.getHeight() / 2 + 50;
        drag(area, right, bottom, right + 60, bottom);
        assertTrue(preview().getWidth() > preview().getHeight());
        // The flip mirrors the picture, so the light half is now at the left edge.
        click(panel(R.id.flipTab));
        assertEquals(Color.WHITE, preview().getPixel(5, preview().getHeight() / 2));
        ((SeekBar) panel(R.id.seekBar)).setProgress(230);
        assertEquals(Color.BLACK, preview().getPixel(5, preview().getHeight() / 2));
        click(panel(R.id.insertBtn));
        assertNull(activity.getVisibleFragment());
        DrawTextViewBorder.ResizeableShapeClass photo = label.shapeArray.get(0);
        assertEquals(ObjTypeInAPP.PICTURE_CAMERA, photo.currentTypeInApp);
        // With the threshold at 230, both grays are black, so the inserted photo's centre is black
        // wherever the crop lies.
        assertEquals(Color.BLACK, photo.insertImg.getPixel(photo.insertImg.getWidth() / 2, photo.insertImg.getHeight() / 2));
    }

    @Test
    public void aTouchBesideTheCropAreaLeavesItAsItIs() throws Exception {
        click(activity.findViewById(R.id.toolIconID3));
        AppHarness.pickFromGallery(activity, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        SelectArea area = panel(R.id.wowView);
        // Touches are sent to the parent frame, so a touch can land outside the crop area.
        View frame = (View) area.getParent();
        int right = area.getWidth() / 2 + 50, bottom = area.getHeight() / 2 + 50;
        drag(frame, right, bottom, right + 60, bottom);
        // Recorded after a real resize, so the next check compares against a moved shape.
        Point corner = new Point(area.getRealtimeShape().getCornerPoint0());
        float width = area.getRealtimeShape().getSize().getWidth();
        // Starting at (5, 5), near the frame's corner, this touch misses the crop area and must
        // leave both the corner and the width unchanged.
        drag(frame, 5, 5, 45, 25);
        assertEquals(corner, area.getRealtimeShape().getCornerPoint0());
        assertEquals(width, area.getRealtimeShape().getSize().getWidth(), 0f);
    }

    @Test
    public void photoAndFacePanelsOpenAndInsertAgain() throws Exception {
        // With the threshold at 128, gray 60 becomes black and gray 200 white, so the two runs
        // give opposite centres.
        for (int gray : new int[]{60, 200}) {
            click(activity.findViewById(R.id.toolIconID3));
            ImageView shown = panel(R.id.editImg);
            // Cleared so whatever the panel shows next can only come from this run's pick.
            shown.setImageDrawable(null);
            Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(gray, gray, gray));
            AppHarness.pickFromGallery(activity, picture);
            ((SeekBar) panel(R.id.seekBar)).setProgress(128);
            click(panel(R.id.insertBtn));
            assertNull(activity.getVisibleFragment());
        }
        // Shapes keep insertion order: the gray-60 photo first, the gray-200 one second.
        Bitmap dark = label.shapeArray.get(0).insertImg, light = label.shapeArray.get(1).insertImg;
        assertEquals(Color.BLACK, dark.getPixel(dark.getWidth() / 2, dark.getHeight() / 2));
        assertEquals(Color.WHITE, light.getPixel(light.getWidth() / 2, light.getHeight() / 2));
        click(activity.findViewById(R.id.toolIconID4));
        // The face panel is opened and closed once, then opened again and used, which checks that
        // it reopens after closing.
        click(panel(R.id.close_fragment_btn));
        assertNull(activity.getVisibleFragment());
        click(activity.findViewById(R.id.toolIconID4));
        tap(parts(7), 1, R.id.part_card_view);
        click(panel(R.id.insertPotraitBtn));
        assertEquals(ObjTypeInAPP.PORTRAIT, label.shapeArray.get(2).currentTypeInApp);
    }

    @Test
    public void galleryItemWithNoFilePathIsReadThroughItsUri() throws Exception {
        // shared through a content provider with no file path column, like this app's own
        File file = new File(activity.getFilesDir(), "shared.png");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The authority is the package name plus ".provider", and getUriForFile throws if no
        // FileProvider with that authority covers the file.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        click(activity.findViewById(R.id.toolIconID3));
        click(activity.findViewById(R.id.libTab));
        // libTab starts the picker, and its result is handed back with the content Uri as data and
        // no file path to read.
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        AppHarness.awaitPicture(activity);
        assertNotNull(((ImageView) panel(R.id.editImg)).getDrawable());
    }

    @Test
    public void photoAndFacePanelsCloseAndOpenAgainAfterTheScreenIsRecreated() {
        click(activity.findViewById(R.id.toolIconID3));
        click(panel(R.id.close_fragment_btn));
        click(activity.findViewById(R.id.toolIconID4));
        // Robolectric answers a disconnect at once, which the closing screen's own disconnect would
        // answer again without end, so the printer's link is let go first.
        Shadow.<ShadowBluetoothGatt>extract(ReflectionHelpers.getField(AppHarness.printer, "gatt")).setGattCallback(null);
        // recreate destroys the activity and returns a new one, so the field must be refreshed;
        // label still points at the old view but is not used below.
        activity = controller.recreate().get();
        AppHarness.idle(2000);
        // After recreation the face panel shows again, and its close button must still work.
        click(panel(R.id.close_fragment_btn));
        assertNull(activity.getVisibleFragment());
        click(activity.findViewById(R.id.toolIconID3));
        assertTrue(activity.getVisibleFragment() instanceof PictureFragment);
        click(panel(R.id.close_fragment_btn));
        click(activity.findViewById(R.id.toolIconID4));
        assertTrue(activity.getVisibleFragment() instanceof PortraitWrapperFrag);
    }

    @Test
    public void cameraPhotoArrivesInThePhotoPanel() throws Exception {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the package manager can resolve the
        // capture intent the camera tab sends.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(capture, camera);
        click(activity.findViewById(R.id.toolIconID3));
        click(panel(R.id.cameraTab));
        Intent request = shadowOf(activity).getNextStartedActivity();
        // EXTRA_OUTPUT is where the camera is to write; the test writes the JPEG there itself and
        // then reports RESULT_OK with no data intent.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.DKGRAY);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        AppHarness.awaitPicture(activity);
        // Robolectric's MediaStore.Images.Media.getBitmap hands back a stand-in bitmap, not the file's pixels
        assertNotNull(((ImageView) panel(R.id.editImg)).getDrawable());
        // Maps the Uri path to a file by dropping its /external_files segment; once the photo has
        // been read, that capture file must be gone.
        assertFalse(new File(activity.getExternalFilesDir(null), output.getPath().replaceFirst("/external_files", "")).exists());
    }

    @Test
    public void faceBuiltFromPartsGoesOnTheLabel() {
        click(activity.findViewById(R.id.toolIconID4));
        // 13 tabs, and tab 7 lists three mouth parts.
        assertEquals(13, ((TabLayout) panel(R.id.partsTablayout)).getTabCount());
        RecyclerView mouths = parts(7);
        assertEquals(3, mouths.getAdapter().getItemCount());
        tap(mouths, 1, R.id.part_card_view);
        ImageView mouth = panel(R.id.mouth_part);
        // Recorded before upButton, which moves the part up, that is to a smaller y.
        float y = mouth.getY();
        click(panel(R.id.upButton));
        click(panel(R.id.biggerButton));
        assertTrue(mouth.getScaleX() > 1f);
        // One step back undoes only the last change, the enlarging: the scale returns to exactly
        // 1, while the upward move stays.
        click(panel(R.id.back1StepBtn));
        assertEquals(1f, mouth.getScaleX(), 0f);
        assertTrue(mouth.getY() < y);
        click(panel(R.id.insertPotraitBtn));
        assertNull(activity.getVisibleFragment());
        assertEquals(ObjTypeInAPP.PORTRAIT, label.shapeArray.get(0).currentTypeInApp);
    }

    @Test
    public void noneTappedBeforeTheListIsLaidOutAgainIsIgnored() {
        click(activity.findViewById(R.id.toolIconID4));
        RecyclerView mouths = parts(7);
        // The view for "none" is taken before item 1 is tapped, and it is tapped with no idle
        // between the two taps.
        View none = mouths.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.part_card_view);
        mouths.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.part_card_view).performClick();
        Bitmap part = ((BitmapDrawable) ((ImageView) panel(R.id.mouth_part)).getDrawable()).getBitmap();
        none.performClick();
        AppHarness.idle(500);
        // assertSame checks identity, so the mouth must keep the same bitmap object, not just
        // equal pixels.
        assertSame(part, ((BitmapDrawable) ((ImageView) panel(R.id.mouth_part)).getDrawable()).getBitmap());
    }

    @Test
    public void facePartTabsKeepTheirCategoryWhenRestored() {
        click(activity.findViewById(R.id.toolIconID4));
        assertEquals(3, parts(7).getAdapter().getItemCount());
        // as the system restores it: a new instance through the empty constructor, given the saved state
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment face = activity.getVisibleFragment();
        Fragment restored = new PortraitWrapperFrag();
        // Saving the fragment's state and giving it to a fresh instance made with the empty
        // constructor mirrors how the system restores a fragment.
        restored.setInitialSavedState(manager.saveFragmentInstanceState(face));
        // commitNow runs the swap at once, so the restored fragment exists when the lookup below
        // runs.
        manager.beginTransaction().remove(face).add(R.id.rootViewRelativeLayout, restored).commitNow();
        AppHarness.idle(500);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the restored mouth tab, which must still list three items.
        Fragment mouths = restored.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.partsViewpager + ":7");
        assertEquals(3, ((RecyclerView) mouths.getView().findViewById(R.id.partsRecyclerViewId)).getAdapter().getItemCount());
    }

    @Test
    public void turnAndThinOfTwoPartsStepBackWithUndo() {
        click(activity.findViewById(R.id.toolIconID4));
        // Tab 3, item 1: an eye part, turned and thinned below.
        tap(parts(3), 1, R.id.part_card_view);
        ImageView eye = panel(R.id.eye1);
        click(panel(R.id.outDegreeButton));
        // outDegreeButton turns the eye, and one step back restores a rotation of exactly 0.
        assertNotEquals(0f, eye.getRotation(), 0f);
        click(panel(R.id.back1StepBtn));
        assertEquals(0f, eye.getRotation(), 0f);
        View thin = panel(R.id.thinSeekBar);
        float width = eye.getScaleX();
        // Dragging the thin bar from its middle to near its right end changes the eye's scaleX;
        // one step back then restores it exactly, so turning and thinning are undone as separate
        // steps.
        drag(thin, thin.getWidth() / 2, thin.getHeight() / 2, thin.getWidth() - 5, thin.getHeight() / 2);
        assertNotEquals(width, eye.getScaleX(), 0f);
        click(panel(R.id.back1StepBtn));
        assertEquals(width, eye.getScaleX(), 0f);
    }

    @Test
    public void clearResetsTheFaceAndSaveWritesAPng() {
        click(activity.findViewById(R.id.toolIconID4));
        tap(parts(7), 1, R.id.part_card_view);
        ImageView mouth = panel(R.id.mouth_part);
        click(panel(R.id.clearBtn));
        // Clearing asks first, and only the positive button clears.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // A new ARGB_8888 bitmap is fully transparent, so sameAs needs the cleared part to be an
        // empty bitmap exactly the size of its view.
        Bitmap blank = Bitmap.createBitmap(mouth.getWidth(), mouth.getHeight(), Bitmap.Config.ARGB_8888);
        assertTrue(((BitmapDrawable) mouth.getDrawable()).getBitmap().sameAs(blank));
        click(panel(R.id.savePortraitBtn));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The saved face is looked up through MediaStore's DATA column; its first row must be a
        // non-empty PNG under DCIM.
        Cursor saved = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        assertTrue(saved.moveToFirst());
        File png = new File(saved.getString(0));
        assertTrue(png.getPath().contains("/DCIM/") && png.getName().endsWith(".png"));
        assertTrue(png.length() > 0);
    }

    @Test
    public void timestampGoesOnTheLabelAsImageAndText() {
        click(activity.findViewById(R.id.toolIconID5));
        // Child 2 of the time list picks the format whose text the final assertion expects to
        // start with yyyy-MM-dd.
        click(((RecyclerView) panel(R.id.timeRecyclerView)).getChildAt(2));
        ((CheckBox) panel(R.id.stampCheck)).setChecked(true);
        ((CheckBox) panel(R.id.textCheck)).setChecked(true);
        click(panel(R.id.insertBtn));
        assertNull(activity.getVisibleFragment());
        // One insert with both boxes ticked adds two shapes: the stamp image first, then the
        // timestamp text.
        assertEquals(2, label.shapeArray.size());
        assertEquals(TextOrImgEnum.IMAGE, label.shapeArray.get(0).currentTextOrImage);
        assertEquals(ObjTypeInAPP.TIMESTAMP, label.shapeArray.get(1).currentTypeInApp);
        // Locale.US keeps the expected digits ASCII; the date is today's in the default time zone.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(label.shapeArray.get(1).textInfo.text.startsWith(today));
    }
}
