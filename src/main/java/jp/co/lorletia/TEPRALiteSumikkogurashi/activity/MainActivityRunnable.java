package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

/**
 * Holds no activity reference and runs only the static reset task.
 */
public final class MainActivityRunnable implements Runnable {
    @Override
    public final void run() {
        MainActivity.dismissProgressSpinner();
    }
}
