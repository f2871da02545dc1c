/*
 * Keeps undo records in last-in-first-out order: callers push a snapshot before an edit, then a
 * popFromStack method removes the newest record, runs one of its undo operations and returns
 * either the record or its selected index. Every pop method returns null on an empty stack instead
 * of throwing, so callers must null-check the result. updateIndexIdOfTopElement rewrites the
 * newest record's index when views move, so a later undo reports the current position.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.histories;

import java.util.Stack;

import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;

public class CommandManager {
    private Stack<BaseCommandClass> undoStack;
    public void addToStack(BaseCommandClass bcc) {
        undoStack.push(bcc);
    }

    public CommandManager() {
        this.undoStack = new Stack<>();
    }

    public boolean hasUndo() {
        return undoStack != null && !undoStack.empty();
    }

    /**
     * Removes the newest record without running any of its undo operations.
     */
    public BaseCommandClass popAObj() {
        if (undoStack.empty()) {
            return null;
        }
        return undoStack.pop();
    }

    public BaseCommandClass popFromStackAll() {
        if (!undoStack.empty()) {
            BaseCommandClass bcc = undoStack.pop();
            bcc.undoAll();
            return bcc;
        }
        return null;
    }

    public BaseCommandClass popFromStackScaleXY() {
        if (!undoStack.empty()) {
            BaseCommandClass bcc = undoStack.pop();
            bcc.undoScaleXY();
            return bcc;
        }
        return null;
    }

    /**
     * Returns a boxed Integer so that null can signal an empty stack; otherwise the index tells
     * the caller which item the restored view belongs to.
     */
    public Integer popFromStackPosition() {
        if (!undoStack.empty()) {
            BaseCommandClass bcc = undoStack.pop();
            bcc.undoPosition();
            return bcc.getSelectedIndex();
        }
        return null;
    }

    public Integer popFromStackDegree() {
        if (!undoStack.empty()) {
            BaseCommandClass bcc = undoStack.pop();
            bcc.undoDegree();
            return bcc.getSelectedIndex();
        }
        return null;
    }

    public BaseCommandClass popFromStackThin() {
        if (!undoStack.empty()) {
            BaseCommandClass bcc = undoStack.pop();
            bcc.undoThin();
            return bcc;
        }
        return null;
    }

    public Integer popFromStackDistance() {
        if (!undoStack.empty()) {
            BaseCommandClass bcc = undoStack.pop();
            bcc.undoDistance();
            return bcc.getSelectedIndex();
        }
        return null;
    }

    public void updateIndexIdOfTopElement(int newIndexOfView){
        if(!undoStack.empty()) {
            undoStack.peek().updateCurrentId(newIndexOfView);
            LogUtil.LogI("updateIndexIdOfTopElement size of stack: " + undoStack.size());
        }

    }
}
