package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.view.View;

import viewcompat.InsetsListener;
import viewcompat.ViewInsets;

public final class BaseActivityInsetsListener implements InsetsListener {
    @Override
    public final ViewInsets onApplyWindowInsets(View view, ViewInsets insets) {
        // Stateless; all padding logic lives in BaseActivity.
        return BaseActivity.applyInsetPadding(view, insets);
    }
}
