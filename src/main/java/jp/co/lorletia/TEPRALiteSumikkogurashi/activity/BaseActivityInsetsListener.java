/*
 * Applies BaseActivity's system-bar padding to the view it is attached to and returns the insets,
 * as set up in BaseActivity.onCreate.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class BaseActivityInsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return BaseActivity.applyInsetPadding(view, insets);
    }
}
