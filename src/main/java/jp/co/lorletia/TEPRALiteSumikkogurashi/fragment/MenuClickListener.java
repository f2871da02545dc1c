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
                this.menuFragment.saveFile(view);
                return;
            case 1:
                this.menuFragment.backupAll(view);
                return;
            case 2:
                this.menuFragment.restore(view);
                return;
            case 3:
                this.menuFragment.openSetting(view);
                return;
            case 4:
                this.menuFragment.openManual(view);
                return;
            case 5:
                this.menuFragment.openCopyright(view);
                return;
            case 6:
                this.menuFragment.openQa(view);
                return;
            default:
                this.menuFragment.scanBle(view);
                return;
        }
    }
}
