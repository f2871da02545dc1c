package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.view.View;

/**
 * target's type must match action, or the click throws ClassCastException. Any action above 5
 * treats target as a TimestampFragment and closes it.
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
