/*
 * Forwards a click on a template item screen control to an instance method of the
 * TemplateItemFragment given at construction. The method is picked by the action code also given
 * there, and each call receives the clicked view unchanged.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import android.view.View;

/**
 * action 0 goes back, 1 opens the menu and 2 closes the fragment. Any other value hides the
 * example image.
 */
public final class TemplateItemClickListener implements View.OnClickListener {
    public final int action;
    public final TemplateItemFragment templateItemFragment;

    public TemplateItemClickListener(TemplateItemFragment templateItemFragment, int action) {
        this.action = action;
        this.templateItemFragment = templateItemFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.templateItemFragment.closeItemTemplate(view);
                return;
            case 1:
                this.templateItemFragment.toggleMenu(view);
                return;
            case 2:
                this.templateItemFragment.removeFragment(view);
                return;
            // Code 3, and any value outside 0 to 2 including negatives, reaches this branch.
            default:
                this.templateItemFragment.hideMoreImg(view);
                return;
        }
    }
}
