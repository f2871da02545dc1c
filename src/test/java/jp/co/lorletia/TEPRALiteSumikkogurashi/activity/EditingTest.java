/*
 * Edits the label through the views and touch events a user would use: typing, the style panel,
 * the font list, rotation, dragging, resizing, deleting, snapping, zoom, the keyboard row and
 * reset. @Before resets the statics, starts the app through AppHarness and opens an empty label.
 * The helpers click and idle 600 ms, or send touch events to previewAreaWrapper in label
 * coordinates shifted by the drawing view's offset. The tape-length tests rely on toasts, so
 * ShadowToast is reset between the steps they compare.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import jp.co.lorletia.TEPRALiteSumikkogurashi.AppHarness;
import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomSharedPreference;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.CateData;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.KeyboardProvider;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.MoveViewTouchListener;

/** Editing the label as a user does it: typing, the style panel, fonts, rotation and the canvas gestures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingTest {
    private MainActivity app;
    private DrawTextViewBorder label;

    /** Stand-in for the soft keyboard: it covers the bottom imeHeight px of every window. */
    @Implements(View.class)
    public static class ShadowKeyboard extends ShadowView {
        static int imeHeight;

        @Implementation
        protected void getWindowVisibleDisplayFrame(Rect rect) {
            // The base shadow fills in the full window frame first, then the bottom is raised by
            // the keyboard's height.
            super.getWindowVisibleDisplayFrame(rect);
            rect.bottom -= imeHeight;
        }
    }

    @Before
    public void openEditor() {
        // statics as a fresh process has them
        MainActivity.isReset400mm = false;
        DefineClass.WORKING_FONT = -1;
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("chinese_policy", true).commit();
        app = AppHarness.start().get();
        label = app.findViewById(R.id.subDrawView);
        // Every test starts in the editor with an empty label.
        click(R.id.newView1);
    }

    private void click(int id) {
        app.findViewById(id).performClick();
        AppHarness.idle(600);
    }

    /**
     * confirm_input either adds a new text or rewrites the selected one. The shape returned is
     * whichever is active afterwards.
     */
    private DrawTextViewBorder.ResizeableShapeClass type(String text) {
        click(R.id.bigTouchArea);
        ((EditText) app.findViewById(R.id.mainEditText)).setText(text);
        click(R.id.confirm_input);
        return label.getActiveShape();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp, so a drag has no duration and moves in a single
        // step.
        app.previewAreaWrapper.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Presses the shape at a fraction of its box, drags by (dx, dy) and lets go. */
    private void drag(DrawTextViewBorder.ResizeableShapeClass s, float fx, float fy, int dx, int dy) {
        // Example: corner (100, 40), size 200 by 60, fractions 0.5 and 0.5, offset (-30, 0) give a
        // press at (170, 70). Fraction 0, 0 is the delete handle, and 1, 1 is the resize corner.
        float x = s.cornerPoint0.x + s.size.getWidth() * fx + label.offset.x;
        float y = s.cornerPoint0.y + s.size.getHeight() * fy + label.offset.y;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        AppHarness.idle(100);
    }

    private void tapOutside() {
        // (5, 5) lies off every shape, so the tap deselects the current one.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
        AppHarness.idle(100);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void typedLinesBecomeATextOnTheTape() {
        // The tape width and ruler text are read before typing. Three lines must widen wrapper1
        // and change the ruler.
        int tape = app.wrapper1.getWidth();
        String ruler = app.ruler.getText().toString();
        DrawTextViewBorder.ResizeableShapeClass s = type("A label of three lines\nLabel\nText");
        assertEquals("A label of three lines\nLabel\nText", s.textInfo.text);
        assertEquals(ObjTypeInAPP.TEXT, s.currentTypeInApp);
        assertTrue(app.wrapper1.getWidth() > tape);
        assertNotEquals(ruler, app.ruler.getText().toString());
    }

    @Test
    public void tappingATextAgainEditsIt() {
        DrawTextViewBorder.ResizeableShapeClass s = type("Hello");
        tapOutside();
        drag(s, 0.5f, 0.5f, 0, 0);
        click(R.id.bigTouchArea);
        assertEquals("Hello", ((EditText) app.findViewById(R.id.mainEditText)).getText().toString());
        type("Hello again");
        assertEquals(1, label.shapeArray.size());
        assertEquals("Hello again", s.textInfo.text);
    }

    @Test
    public void whitespaceOnlyInputBecomesASpaceBlock() {
        DrawTextViewBorder.ResizeableShapeClass s = type("   ");
        assertEquals(ObjTypeInAPP.SPACE, s.currentTypeInApp);
        assertEquals(240, (int) s.size.getWidth());
    }

    @Test
    public void theEleventhTextIsRefused() {
        // Tapping outside before each typing makes every text new. Of 11 tries, the first 10 are
        // kept and the eleventh gets the limit toast.
        for (int i = 0; i < 11; i++) {
            tapOutside();
            type("t" + i);
        }
        assertEquals(10, label.shapeArray.size());
        assertEquals(app.getString(R.string.limit_text), toast());
    }

    @Test
    public void stylePanelRestylesTheSelectedText() {
        DrawTextViewBorder.ResizeableShapeClass s = type("Ab\nCdefg");
        click(R.id.edittext_btn);
        for (int id : new int[]{R.id.boldImg, R.id.italicImg, R.id.underlineImg, R.id.blackBtn, R.id.rightAlign}) {
            // Each button must replace bitmapHori with a new bitmap rather than redraw it in
            // place, which is why the check is by identity.
            Bitmap before = s.bitmapHori;
            click(id);
            assertNotSame(before, s.bitmapHori);
        }
        assertEquals(Typeface.BOLD_ITALIC, s.textInfo.textStyle);
        assertTrue(s.textInfo.underline && s.isWhiteTextColor);
        // rightAlign gives align 2. The vertical test below shows centerAlign gives 1.
        assertEquals(2, s.textInfo.align);
        float size = s.textInfo.fontSizePxNew;
        // One step up and one step down return the size to within 0.01 px.
        click(R.id.plusImg);
        assertTrue(s.textInfo.fontSizePxNew > size);
        click(R.id.minusImg);
        assertEquals(size, s.textInfo.fontSizePxNew, 0.01f);
        click(R.id.closeId);
        // Closing the panel leaves no fragment at all in the activity's manager.
        assertTrue(app.getSupportFragmentManager().getFragments().isEmpty());
    }

    // The font list is filled for Japanese.
    @Test
    @Config(qualifiers = "ja")
    public void aFontPickedInTheListChangesTheTextAndClosesTheList() {
        DrawTextViewBorder.ResizeableShapeClass s = type("Font");
        Bitmap before = s.bitmapHori;
        click(R.id.edittext_btn);
        click(R.id.fontBlock);
        RecyclerView fonts = app.findViewById(R.id.fontsRecyclerView);
        // Child 1 of the list gives fontName 1, the same index later looked up in FONT_DATA_ARR.
        fonts.getChildAt(1).performClick();
        AppHarness.idle(600);
        assertEquals(1, s.textInfo.fontName);
        assertNotSame(before, s.bitmapHori);
        assertNull(app.getSupportFragmentManager().findFragmentByTag("FontsFragment"));
        // the FontEvent reached the style panel
        assertEquals(DefineClass.FONT_DATA_ARR.get(1).aliasName, ((TextView) app.findViewById(R.id.fontName)).getText().toString());
    }

    @Test
    public void aCentredVerticalTextKeepsAnEmptySecondLine() {
        DrawTextViewBorder.ResizeableShapeClass s = type("Ab\nCd");
        click(R.id.verBtn);
        click(R.id.edittext_btn);
        click(R.id.centerAlign);
        click(R.id.closeId);
        // Retyping into the selected vertical, centred text must keep the trailing newline and the
        // centre alignment, and still produce a vertical bitmap.
        type("Ab\n");
        assertEquals("Ab\n", s.textInfo.text);
        assertEquals(1, s.textInfo.align);
        assertNotNull(s.bitmapVer);
    }

    @Test
    public void rotateButtonsTurnTheTextAndSetTheDefault() {
        DrawTextViewBorder.ResizeableShapeClass s = type("Turn me");
        float width = s.size.getWidth();
        // verBtn turns the text and also becomes the default, which is why the next new text is
        // vertical too.
        click(R.id.verBtn);
        assertTrue(s.textInfo.rotate);
        assertNotNull(s.bitmapVer);
        tapOutside();
        assertTrue(type("New").textInfo.rotate);
        tapOutside();
        // The first text is selected again before horizolBtn turns it back. Its width returns to
        // within 1 px of the horizontal width.
        drag(s, 0.5f, 0.5f, 0, 0);
        click(R.id.horizolBtn);
        assertFalse(s.textInfo.rotate);
        assertEquals(width, s.size.getWidth(), 1f);
    }

    @Test
    public void dragMovesAndTheCornerResizesTheSelectedShape() {
        DrawTextViewBorder.ResizeableShapeClass s = type("Hello World");
        int x = s.cornerPoint0.x;
        float width = s.size.getWidth();
        // A centre drag of 30 px moves the corner by exactly 30. A drag of 20 px from the
        // bottom-right corner widens the shape by 20.
        drag(s, 0.5f, 0.5f, 30, 0);
        assertEquals(x + 30, s.cornerPoint0.x);
        drag(s, 1, 1, 20, 0);
        assertEquals(width + 20, s.size.getWidth(), 1f);
    }

    @Test
    public void theDeleteHandleRemovesTheShapeAndReleasesItsCounter() {
        // A sticker and a timestamp are added by calling the activity directly. Each is deleted by
        // a press on its top-left handle, and every per-type counter drops back to 0.
        app.onTapNewEmojiEvent("emoji/illustration/illustration1.png", CateData.EMOJI_CATEGORY[18]);
        drag(label.getActiveShape(), 0, 0, 0, 0);
        app.insertImgTxtFromTimestamp(null, "12:00", false);
        AppHarness.idle(100);
        drag(label.getActiveShape(), 0, 0, 0, 0);
        assertEquals(0, label.shapeArray.size());
        assertEquals(0, label.limitEmoji);
        assertEquals(0, label.limitText);
        assertEquals(0, label.limitTimestamp);
    }

    @Test
    public void contextMenuCopiesAndStylesTheSelectedText() {
        DrawTextViewBorder.ResizeableShapeClass s = type("Copy me");
        tapOutside();
        // A tap on the deselected text selects it and shows the bold, italic and underline context
        // menu.
        drag(s, 0.5f, 0.5f, 0, 0);
        assertEquals(View.VISIBLE, app.ctxBIU.getVisibility());
        click(R.id.boldBtn);
        assertEquals(Typeface.BOLD, s.textInfo.textStyle);
        // Tapping again brings the menu back for copyBtn2. The copy is added and becomes the
        // active shape.
        drag(s, 0.5f, 0.5f, 0, 0);
        click(R.id.copyBtn2);
        assertEquals(2, label.shapeArray.size());
        assertEquals("Copy me", label.getActiveShape().textInfo.text);
    }

    @Test
    public void aMoveSnapsToTheTapeCentreOnlyWithTheSnapSwitchOn() {
        DrawTextViewBorder.ResizeableShapeClass s = type("Snap");
        // Up 20 and then down 17 leaves the text 3 px above where it started. With snap on, its
        // centre lands on CENTER_TAPE_WHITE_Y. With snap off it stays 3 px above, so the text
        // starts centred. Snap is restored before the assert, so a failure cannot leave it off.
        drag(s, 0.5f, 0.5f, 0, -20);
        drag(s, 0.5f, 0.5f, 0, 17);
        assertEquals(MoveViewTouchListener.CENTER_TAPE_WHITE_Y, s.cornerPoint0.y + s.size.getHeight() / 2, 0.5f);
        DefineClass.ALLOW_SNAP = false;
        drag(s, 0.5f, 0.5f, 0, -20);
        drag(s, 0.5f, 0.5f, 0, 17);
        DefineClass.ALLOW_SNAP = true;
        assertEquals(MoveViewTouchListener.CENTER_TAPE_WHITE_Y - 3, s.cornerPoint0.y + s.size.getHeight() / 2, 0.5f);
    }

    @Test
    public void theTapeLimitRunsAfterEachMoveResizeAndDelete() {
        DrawTextViewBorder.ResizeableShapeClass text = type("abc");
        tapOutside();
        // "abc" plus 28 spaces still fits. The move right by 200, the widening by 50 and the
        // deletion of "abc" each run the check and each raise the limit toast.
        DrawTextViewBorder.ResizeableShapeClass space = type(" ".repeat(28));
        String limit = app.getString(R.string.litmit_msg);
        drag(space, 0.5f, 0.5f, 200, 0);
        assertEquals(limit, toast());
        // Clearing the toast ensures each assert sees the toast of its own step.
        ShadowToast.reset();
        drag(space, 1, 1, 50, 0);
        assertEquals(limit, toast());
        ShadowToast.reset();
        drag(text, 0.5f, 0.5f, 0, 0);
        drag(text, 0, 0, 0, 0);
        assertEquals(limit, toast());
        assertTrue(MainActivity.isReset400mm);
    }

    @Test
    public void theZoomBarScalesThePreviewAndRecentreAgreesWithIt() {
        SeekBar zoom = app.findViewById(R.id.zoomInOut);
        // Progress 80 gives scale 1.36. resetLabel returns the bar to 50, scale 1 and offset.x 0,
        // after the long text has set the label wider.
        zoom.setProgress(80);
        assertEquals(1.36f, app.previewAreaWrapper.getScaleX(), 0.001f);
        type("A text long enough to scroll the tape");
        click(R.id.resetLabel);
        assertEquals(50, zoom.getProgress());
        assertEquals(1f, app.previewAreaWrapper.getScaleX(), 0.001f);
        assertEquals(0, label.offset.x);
    }

    @Test
    @Config(shadows = ShadowKeyboard.class)
    public void theInputRowFollowsTheKeyboardHeight() {
        // keyboardProvider is a private field, so it is read by reflection.
        KeyboardProvider keyboard = ReflectionHelpers.getField(app, "keyboardProvider");
        click(R.id.bigTouchArea);
        ShadowKeyboard.imeHeight = 250;
        // Asking for a new layout makes the provider measure the visible frame again, now
        // shortened by the keyboard's height.
        keyboard.getContentView().requestLayout();
        AppHarness.idle(100);
        // Example: with SCREEN_HEIGHT 800, titleBarHeight 50 and TEXT_INPUT_HEIGHT 100, the row
        // sits at y = 800 - 250 - 50 - 100 = 400.
        int expected = DefineClass.SCREEN_HEIGHT - 250 - DefineClass.titleBarHeight - DefineClass.TEXT_INPUT_HEIGHT;
        assertEquals(expected, app.findViewById(R.id.groupETAndBtn).getY(), 0.5f);
        ShadowKeyboard.imeHeight = 0;
        keyboard.getContentView().requestLayout();
        AppHarness.idle(100);
        // With the keyboard height back to 0, the input block is hidden.
        assertEquals(View.INVISIBLE, app.textInputBLock.getVisibility());
    }

    @Test
    public void resetClearsTheLabelOnOkAndKeepsItOnCancel() {
        type("Keep me");
        // The copy count is raised to 3 so the reset can be seen setting it back to 1.
        CustomSharedPreference.setIntSharedPreference(app, "copy", 3);
        click(R.id.toolIconID7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, label.shapeArray.size());
        click(R.id.toolIconID7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(600);
        assertEquals(0, label.shapeArray.size());
        assertEquals(DefineClass.MIN_LENGHT_MM + 20 + "mm", app.ruler.getText().toString());
        assertEquals(0, label.frameType);
        assertEquals(1, CustomSharedPreference.getIntSharedPreference(app, "copy"));
    }

    // isAddableNew in auto mode: nothing may pass 400 mm.
    @Test
    public void autoModeRefusesASpaceBlockPast400mm() {
        // 32 spaces alone pass 400 mm, whereas 28 spaces plus "abc" fit in the test above. Nothing
        // is added and the toast is shown.
        type(" ".repeat(32));
        assertEquals(0, label.shapeArray.size());
        assertEquals(app.getString(R.string.litmit_msg), toast());
    }

    // isAddableNew in fixed mode, given the widest line of the text (CommonUtils.getDummyText).
    @Test
    public void fixedModeMeasuresTheWidestLineAgainstTheTape() {
        // Tape mode 1 is fixed mode. setTapeLenght applies it before any text is typed.
        CustomSharedPreference.setIntSharedPreference(app, "tapemode", 1);
        app.setTapeLenght();
        AppHarness.idle(100);
        // The limit is judged on the widest line, "abcdefghij", and not on the text's first line,
        // "ab".
        type("ab\nabcdefghij");
        assertEquals(app.getString(R.string.litmit_msg_fixmode_title) + app.getString(R.string.litmit_msg_fixmode), toast());
    }
}
