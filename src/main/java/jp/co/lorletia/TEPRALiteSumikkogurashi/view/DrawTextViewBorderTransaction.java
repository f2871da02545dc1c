package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import io.realm.Realm;

/**
 * Inserts the file row that DrawTextViewBorder has just built: the printed (history) file or the
 * saved file.
 */
public final class DrawTextViewBorderTransaction implements Realm.Transaction {

    public final int selector;
    public final DrawTextViewBorder border;

    public DrawTextViewBorderTransaction(DrawTextViewBorder border, int selector) {
        this.selector = selector;
        this.border = border;
    }

    @Override
    public final void execute(Realm realm) {
        // Selector 0 saves through saveHistoryFile; every other value saves through saveSavedFile.
        switch (selector) {
            case 0:
                DrawTextViewBorder.saveHistoryFile(border, realm);
                break;
            default:
                DrawTextViewBorder.saveSavedFile(border, realm);
                break;
        }
    }
}
