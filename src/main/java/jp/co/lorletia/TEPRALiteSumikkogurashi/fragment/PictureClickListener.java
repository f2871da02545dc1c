/*
 * Sends a click to PictureFragment according to a fixed action code: 0 calls insertPictureOnClick
 * and every other value calls hideFragmentOnClick, each given the clicked view.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.view.View;

public final class PictureClickListener implements View.OnClickListener {
    public final int action;
    public final PictureFragment pictureFragment;

    public PictureClickListener(PictureFragment pictureFragment, int action) {
        this.action = action;
        this.pictureFragment = pictureFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.pictureFragment.insertPictureOnClick(view);
                return;
            // An unknown code therefore runs the hide handler rather than throwing.
            default:
                this.pictureFragment.hideFragmentOnClick(view);
                return;
        }
    }
}
