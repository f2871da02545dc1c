/*
 * Abstract undo record: subclasses snapshot view state and restore chosen parts of it, while the
 * base holds the selected index that CommandManager returns after an undo.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.histories;

public abstract class BaseCommandClass {

    public abstract void undoAll();

    public abstract void undoScaleX();

    public abstract void undoScaleY();

    public abstract void undoScaleXY();

    public abstract void undoPosition();

    public abstract void undoThin();


    /**
     * Distance and degree undos default to doing nothing, so only subclasses that override them
     * restore anything.
     */
    public void undoDistance() {

    }

    public void undoDegree(){

    }

    public int mSeekbar;
    public int selectedIndex;

    public int getSeekbar() {
        return mSeekbar;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }



    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void updateCurrentId(int newPosition){
        setSelectedIndex(newPosition);
    }


}
