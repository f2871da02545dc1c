package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.view.View;

public final class MenuClickListener implements View.OnClickListener {
    public final int action;
    public final MenuFragment menuFragment;

    public MenuClickListener(MenuFragment menuFragment, int action) {
        this.action = action;
        this.menuFragment = menuFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MenuFragment.onSaveFileClick(this.menuFragment, view);
                return;
            case 1:
                MenuFragment.onBackupClick(this.menuFragment, view);
                return;
            case 2:
                MenuFragment.onRestoreClick(this.menuFragment, view);
                return;
            case 3:
                MenuFragment.onSettingClick(this.menuFragment, view);
                return;
            case 4:
                MenuFragment.onManualClick(this.menuFragment, view);
                return;
            case 5:
                MenuFragment.onCopyrightClick(this.menuFragment, view);
                return;
            case 6:
                MenuFragment.onQaClick(this.menuFragment, view);
                return;
            default:
                MenuFragment.onBleScanClick(this.menuFragment, view);
                return;
        }
    }
}
