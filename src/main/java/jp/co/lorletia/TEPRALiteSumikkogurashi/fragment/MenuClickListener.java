package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.view.View;

/**
 * action 0 opens the saved files, 1 backs up, 2 restores, 3 opens the print settings, 4 the manual,
 * 5 the copyright page and 6 the Q&A. Any other value scans for the printer.
 */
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
