/*
 * Unit tests of the undo stack. A CommandManager holds OnePartHistory records of an ImageView.
 * popFromStackAll restores the part's drawable, position and scale as they were when it was
 * recorded. popFromStackPosition restores its position only and returns the index id set with
 * updateIndexIdOfTopElement, or null when the stack is empty.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.histories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommandManagerTest {
    @Test
    public void undoRestoresThePartAsRecorded() {
        ImageView part = new ImageView(RuntimeEnvironment.getApplication());
        Drawable eyes = new ColorDrawable(0xff000000);
        part.setImageDrawable(eyes);
        part.setX(10);
        part.setScaleX(1.5f);
        CommandManager manager = new CommandManager();
        // The record is taken here, so the changes made after this line are what the undo must
        // revert.
        manager.addToStack(new OnePartHistory(part, 3, 0));
        part.setImageDrawable(null);
        part.setX(50);
        part.setScaleX(2f);

        manager.popFromStackAll();
        assertSame(eyes, part.getDrawable());
        assertEquals(10f, part.getX(), 0f);
        assertEquals(1.5f, part.getScaleX(), 0f);
        // One push followed by one full pop leaves no undo.
        assertFalse(manager.hasUndo());
        // An empty stack gives null rather than throwing.
        assertNull(manager.popFromStackPosition());
    }

    @Test
    public void positionUndoLeavesScaleAndReportsTheIndex() {
        ImageView part = new ImageView(RuntimeEnvironment.getApplication());
        CommandManager manager = new CommandManager();
        manager.addToStack(new OnePartHistory(part, 2, 0));
        manager.updateIndexIdOfTopElement(5);
        part.setY(40);
        part.setScaleY(3f);

        assertEquals(Integer.valueOf(5), manager.popFromStackPosition());
        // Y returns to 0, its value when recorded, while scaleY keeps the later 3.
        assertEquals(0f, part.getY(), 0f);
        assertEquals(3f, part.getScaleY(), 0f);
    }
}
