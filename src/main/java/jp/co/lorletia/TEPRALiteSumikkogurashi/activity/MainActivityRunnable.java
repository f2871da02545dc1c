package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

/**
 * Holds no activity reference; it dismisses the progress spinner that resetData shows.
 */
public final class MainActivityRunnable implements Runnable {
    @Override
    public final void run() {
        MainActivity.dismissProgressSpinner();
    }
}
