/*
 * Runnable that calls one MainActivity-side method with a stored Serializable argument, choosing
 * the target's type and the argument's type from an action code.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.activity;

import java.io.Serializable;

import jp.co.lorletia.TEPRALiteSumikkogurashi.model.ExportTransfer;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.ImportFile;

public final class MainActivityArgRunnable implements Runnable {
    /**
     * Cast in run to ExportTransfer[], ImportFile[] or String to match the code; a mismatch throws
     * ClassCastException.
     */
    public final Serializable argument;
    public final int action;
    public final Object target;

    public MainActivityArgRunnable(Object obj, Serializable serializable, int action) {
        this.action = action;
        this.target = obj;
        this.argument = serializable;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ((MainActivity.ExportHeavyAsync) this.target).exportAllFiles((ExportTransfer[]) this.argument);
                return;
            case 1:
                ((MainActivity.LoadHeavySharingAsync) this.target).importSharedFile((ImportFile[]) this.argument);
                return;
            // Any code other than 0 and 1 treats target as the MainActivity and argument as the
            // text.
            default:
                MainActivity.addTimestampText((MainActivity) this.target, (String) this.argument);
                return;
        }
    }
}
