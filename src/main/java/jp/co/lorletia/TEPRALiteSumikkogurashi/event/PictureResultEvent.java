/*
 * Pairs a picture Bitmap with an isTaking flag in a mutable holder.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.event;

import android.graphics.Bitmap;

public class PictureResultEvent {
    private Bitmap tookPicture;
    private boolean isTaking;

    public PictureResultEvent(Bitmap tookPicture,boolean isTaking) {
        // Stores the Bitmap reference as passed, so the sender and the receiver share one Bitmap
        // object.
        this.tookPicture = tookPicture;
        this.isTaking = isTaking;
    }

    public Bitmap getTookPicture() {
        return tookPicture;
    }

    public boolean isTaking() {
        return isTaking;
    }

    public void setTaking(boolean taking) {
        isTaking = taking;
    }

    public void setTookPicture(Bitmap tookPicture) {
        this.tookPicture = tookPicture;
    }
}
