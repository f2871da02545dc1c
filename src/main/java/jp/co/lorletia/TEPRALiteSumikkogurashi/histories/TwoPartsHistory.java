/*
 * Snapshots a pair of ImageViews at construction, keeping each one's drawable, position and
 * rotation but only the first view's scale, and restores chosen parts on undo. Scale undos apply
 * that one saved scale to both views, so the pair returns to matching sizes. undoDistance restores
 * only the X coordinates, undoDegree restores both rotations, and undoAll restores images,
 * positions and rotations.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.histories;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class TwoPartsHistory extends BaseCommandClass {
    private ImageView targetIVObj1;
    private ImageView targetIVObj2;

    private Drawable oldDrawable1,oldDrawable2;
    private float oldX1,oldY1,oldX2,oldY2,oldScaleX,oldScaleY,oldRotate1,oldRotate2;

    public TwoPartsHistory(ImageView tp1, ImageView tp2,int selectedIndex, int seekbarVal){
        this.selectedIndex = selectedIndex;
        this.mSeekbar = seekbarVal;
        this.targetIVObj1 = tp1;
        this.targetIVObj2 = tp2;
        Drawable drawable1 = tp1.getDrawable();
        // A null drawable leaves the field null, so undoAll clears that view's image.
        if (drawable1!=null){
            this.oldDrawable1 = drawable1;
        }
        Drawable drawable2 = tp2.getDrawable();
        if (drawable2!=null){
            this.oldDrawable2 = drawable2;
        }
        this.oldX1 = tp1.getX();
        this.oldY1 = tp1.getY();
        this.oldX2 = tp2.getX();
        this.oldY2 = tp2.getY();
        // Scale is read from tp1 alone; for example, with tp1 at 1.5 and tp2 at 1.0, both views
        // return to 1.5 on a scale undo.
        this.oldScaleX = tp1.getScaleX();
        this.oldScaleY = tp1.getScaleY();
        this.oldRotate1 = tp1.getRotation();
        this.oldRotate2 = tp2.getRotation();
    }



   @Override
   public void undoAll() {
       targetIVObj1.setImageDrawable(oldDrawable1);
       targetIVObj2.setImageDrawable(oldDrawable2);
       targetIVObj1.setX(oldX1);
       targetIVObj1.setY(oldY1);
       targetIVObj2.setX(oldX2);
       targetIVObj2.setY(oldY2);
       targetIVObj1.setRotation(oldRotate1);
       targetIVObj2.setRotation(oldRotate2);
   }

    @Override
    public void undoScaleX() {
        targetIVObj1.setScaleX(oldScaleX);
        targetIVObj2.setScaleX(oldScaleX);

    }

    @Override
    public void undoScaleY() {
        targetIVObj1.setScaleY(oldScaleY);
        targetIVObj2.setScaleY(oldScaleY);
    }

    @Override
    public void undoScaleXY() {
        targetIVObj1.setScaleX(oldScaleX);
        targetIVObj1.setScaleY(oldScaleY);
        targetIVObj2.setScaleX(oldScaleX);
        targetIVObj2.setScaleY(oldScaleY);
    }

    @Override
    public void undoPosition() {
        targetIVObj1.setX(oldX1);
        targetIVObj1.setY(oldY1);
        targetIVObj2.setX(oldX2);
        targetIVObj2.setY(oldY2);
    }

    @Override
    public void undoThin() {
    }

    @Override
    public void undoDegree() {
        targetIVObj1.setRotation(oldRotate1);
        targetIVObj2.setRotation(oldRotate2);
    }

    @Override
    public void undoDistance() {
        targetIVObj1.setX(oldX1);
        targetIVObj2.setX(oldX2);
    }
}
