/*
 * Snapshots one ImageView's drawable, position and scale at construction and writes selected parts
 * back on undo. The record holds a reference to the live view, so undo changes that view as it is
 * at undo time. Degree and distance undos fall back to the base no-ops here.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.histories;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class OnePartHistory extends BaseCommandClass {
    private ImageView targetIVObj;
    private Drawable oldDrawable;
    private float oldX,oldY,oldScaleX,oldScaleY;
    public OnePartHistory(ImageView tp,int selectedIndex, int seekbarVal){
        this.selectedIndex = selectedIndex;
        this.mSeekbar = seekbarVal;
        this.targetIVObj = tp;
        Drawable drawable = tp.getDrawable();
        // If the view had no drawable, oldDrawable stays null and undoAll then clears the image.
        if (drawable!=null){
            this.oldDrawable = drawable;
        }
        this.oldX = tp.getX();
        this.oldY = tp.getY();
        this.oldScaleX = tp.getScaleX();
        this.oldScaleY = tp.getScaleY();
    }

    @Override
    public void undoAll() {
        targetIVObj.setImageDrawable(oldDrawable);
        targetIVObj.setX(oldX);
        targetIVObj.setY(oldY);
        targetIVObj.setScaleX(oldScaleX);
        targetIVObj.setScaleY(oldScaleY);
    }

    @Override
    public void undoScaleX() {
        targetIVObj.setScaleX(oldScaleX);
    }

    @Override
    public void undoScaleY() {
        targetIVObj.setScaleY(oldScaleY);
    }

    @Override
    public void undoScaleXY() {
        targetIVObj.setScaleX(oldScaleX);
        targetIVObj.setScaleY(oldScaleY);
    }

    @Override
    public void undoPosition() {
        targetIVObj.setX(oldX);
        targetIVObj.setY(oldY);
    }

    @Override
    public void undoThin() {
        targetIVObj.setScaleX(oldScaleX);
    }
}
