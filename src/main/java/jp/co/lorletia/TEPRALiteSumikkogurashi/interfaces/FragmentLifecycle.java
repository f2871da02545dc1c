/*
 * Pause, resume and clear hooks for fragments, two taking flags.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces;

public interface FragmentLifecycle {
    void onPauseFragment();
    void onResumeFragment(boolean isClear);
    void onClearPart(boolean isClear);
}
