/*
 * Turns a MainActivity step into a Runnable chosen by an action code, so the step can be handed
 * wherever a Runnable is accepted and run later on the stored activity. Several codes are aliases:
 * 0, 1 and 4 recompute the tape length; 8, 11 and 12 scroll to the tape's end; 9 and 14 re-limit
 * the tape after a move; 10 and 15 set isClickPrint.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.view.View;

public final class MainActionRunnable implements Runnable {
    /**
     * Fixed at construction, so calling run more than once repeats the same step.
     */
    public final int action;
    /**
     * Held as a plain field, so a pending runnable keeps the activity reachable until it runs or
     * is dropped.
     */
    public final MainActivity activity;

    /**
     * action selects the step for codes 0 to 17; some codes share a step.
     */
    public MainActionRunnable(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        // Each case runs one MainActivity step on the stored activity.
        switch (this.action) {
            case 0:
                this.activity.setTapeLenght();
                return;
            case 1:
                this.activity.setTapeLenght();
                return;
            case 2:
                MainActivity.invokeLimitTapeOnResizeRelease(this.activity);
                return;
            case 3:
                this.activity.initUI();
                return;
            case 4:
                this.activity.setTapeLenght();
                return;
            case 5:
                MainActivity.invokeLimitTapeOnRemoveShape(this.activity);
                return;
            case 6:
                this.activity.onScanBleConnected();
                return;
            case 7:
                this.activity.scrollToLastOfTapeAction();
                return;
            case 8:
                MainActivity.invokeScrollToLastOfTape(this.activity);
                return;
            case 9:
                MainActivity.invokeLimitTapeOnMoveRelease(this.activity);
                return;
            case 10:
                // Only sets the flag; no method of the activity is called.
                this.activity.isClickPrint = true;
                return;
            case 11:
                MainActivity.invokeScrollToLastOfTape(this.activity);
                return;
            case 12:
                MainActivity.invokeScrollToLastOfTape(this.activity);
                return;
            case 13:
                // Writes the field directly; nothing else on the activity changes.
                this.activity.doubleBackToExitPressedOnce = false;
                return;
            case 14:
                MainActivity.invokeLimitTapeOnMoveRelease(this.activity);
                return;
            case 15:
                this.activity.isClickPrint = true;
                return;
            case 16:
                // GONE also removes the splash view from layout, unlike INVISIBLE, so the views
                // beneath take its space.
                this.activity.splashScreen.setVisibility(View.GONE);
                return;
            case 17:
                this.activity.updateRulerText();
                return;
            // Any code outside 0 to 17, including negatives, runs initUI.
            default:
                this.activity.initUI();
                return;
        }
    }
}
