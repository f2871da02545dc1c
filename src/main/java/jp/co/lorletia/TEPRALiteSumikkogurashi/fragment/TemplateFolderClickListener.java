/*
 * Forwards a click to static methods on TemplateFolderFragment, passing the stored fragment as the
 * first argument together with the clicked view. The fragment and the action code are both fixed
 * at construction, so each instance serves one button.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.view.View;

/**
 * action 0 goes back and 1 opens the menu. Any other value accepts the warning.
 */
public final class TemplateFolderClickListener implements View.OnClickListener {
    public final int action;
    public final TemplateFolderFragment templateFolderFragment;

    public TemplateFolderClickListener(TemplateFolderFragment templateFolderFragment, int action) {
        this.action = action;
        this.templateFolderFragment = templateFolderFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // These handlers are static, so the fragment is handed in as an argument instead
                // of being the receiver of the call.
                TemplateFolderFragment.closeTemplateClick(this.templateFolderFragment, view);
                return;
            case 1:
                TemplateFolderFragment.menuClick(this.templateFolderFragment, view);
                return;
            default:
                TemplateFolderFragment.acceptWarningClick(this.templateFolderFragment, view);
                return;
        }
    }
}
