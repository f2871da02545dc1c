/*
 * Holds a selected value and a category as ints; both are private and have getters only, so they
 * cannot change once the object is built.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.event;

public class UndoEvent {
    private int mSelected;
    private int mCategory;

    public UndoEvent(int mSelected, int mCategory) {
        this.mSelected = mSelected;
        this.mCategory = mCategory;
    }

    public int getmCategory() {
        return mCategory;
    }

    public int getmSelected() {
        return mSelected;
    }
}
