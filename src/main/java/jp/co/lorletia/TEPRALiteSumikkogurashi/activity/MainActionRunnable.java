package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

/**
 * A single Runnable type for many MainActivity steps. Callers pick the step by code, so the codes
 * must stay stable.
 */
public final class MainActionRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;

    /**
     * action selects the step. Codes 0 to 17 each have their own step.
     */
    public MainActionRunnable(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        // Each case hands the stored activity to a static MainActivity method.
        switch (this.action) {
            case 0:
                MainActivity.refreshAfterPictInsert(this.activity);
                return;
            case 1:
                MainActivity.runOnCreateStep(this.activity);
                return;
            case 2:
                MainActivity.refreshRuler(this.activity);
                return;
            case 3:
                MainActivity.runLoadCommonFileStep(this.activity);
                return;
            case 4:
                MainActivity.invokeLoadCommonFile(this.activity);
                return;
            case 5:
                MainActivity.refreshAfterCommonFileLoad(this.activity);
                return;
            case 6:
                MainActivity.clearDoubleBackExit(this.activity);
                return;
            case 7:
                MainActivity.runScanBleEventStep(this.activity);
                return;
            case 8:
                MainActivity.runScrollToLastStep(this.activity);
                return;
            case 9:
                MainActivity.invokeMoveRelease(this.activity);
                return;
            case 10:
                MainActivity.invokeResizeRelease(this.activity);
                return;
            case 11:
                MainActivity.runOnClickStepNineteen(this.activity);
                return;
            case 12:
                MainActivity.invokeScrollToLastOfTape(this.activity);
                return;
            case 13:
                MainActivity.runOnClickStepEighteen(this.activity);
                return;
            case 14:
                MainActivity.invokeRemoveShapeCallback(this.activity);
                return;
            case 15:
                MainActivity.invokeOnClick16(this.activity);
                return;
            case 16:
                MainActivity.runOnClickStepTwentyOne(this.activity);
                return;
            case 17:
                MainActivity.runOnClickStepTwentyTwo(this.activity);
                return;
            // Any code outside 0 to 17, including negatives, runs invokeListeningAndInit.
            default:
                MainActivity.invokeListeningAndInit(this.activity);
                return;
        }
    }
}
