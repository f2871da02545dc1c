/*
 * Defers one step of a MainActivity background task as a Runnable, picking both the step and the
 * task's expected type from an action code.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import android.os.AsyncTask;

public final class AsyncTaskRunnable implements Runnable {
    public final int action;
    public final AsyncTask task;

    public AsyncTaskRunnable(AsyncTask asyncTask, int action) {
        this.action = action;
        this.task = asyncTask;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ((MainActivity.ExportHeavyAsync) this.task).showBackupDoneToast();
                return;
            // Any code but 0, negatives included, casts to LoadHeavyRestoreAsync; a task of the
            // wrong type throws ClassCastException here.
            default:
                ((MainActivity.LoadHeavyRestoreAsync) this.task).importFiles();
                return;
        }
    }
}
