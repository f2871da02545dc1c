package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.view.View;

/**
 * action 0 picks a frame row, 1 a timestamp format, 2 counts a developer-mode tap on the copyright
 * page, 3 closes the manual, 4 hides the portrait editor and 5 closes the print settings. Any other
 * value closes the timestamp panel. target's type must match action, or the click throws
 * ClassCastException.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ViewClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((FrameWrapperFragment.FrameAdapter.RecyclerHolder) this.target).handleCardClick(view);
                return;
            case 1:
                TimestampFragment.TimeAdapter.TimeViewHolder.onItemClick((TimestampFragment.TimeAdapter.TimeViewHolder) this.target, view);
                return;
            case 2:
                CopyrightFragment.onDevModeClick((CopyrightFragment) this.target, view);
                return;
            case 3:
                ((ManualFragment) this.target).closeFragment(view);
                return;
            case 4:
                ((PortraitWrapperFrag) this.target).customFragmentListener.hideAPortraitFragment();
                return;
            case 5:
                ((PrintSettingFragment) this.target).customFragmentListener.removeAFragment();
                return;
            default:
                TimestampFragment.onCloseClick((TimestampFragment) this.target, view);
                return;
        }
    }
}
