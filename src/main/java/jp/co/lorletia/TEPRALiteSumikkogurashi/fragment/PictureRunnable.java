/*
 * Wraps a PictureFragment call as a Runnable so it can be handed to anything that takes one. Code
 * 0 runs captureSmallImgWidth and any other code runs dismissSpinnerAndRefresh, with no arguments
 * passed.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

public final class PictureRunnable implements Runnable {
    public final int action;
    public final PictureFragment pictureFragment;

    public PictureRunnable(PictureFragment pictureFragment, int action) {
        this.action = action;
        this.pictureFragment = pictureFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        PictureFragment pictureFragment = this.pictureFragment;
        switch (i) {
            case 0:
                pictureFragment.captureSmallImgWidth();
                return;
            // Every code but 0 ends here.
            default:
                pictureFragment.dismissSpinnerAndRefresh();
                return;
        }
    }
}
