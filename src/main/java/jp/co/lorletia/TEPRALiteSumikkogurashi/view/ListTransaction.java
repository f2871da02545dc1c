/*
 * Wraps a list and a selector as a Realm transaction. execute passes the list and the realm to
 * DrawTextViewBorder, with selector 0 choosing the printed-object insert and any other value the
 * saved-object insert.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * Inserts the file rows of an import, all in one transaction.
 */
public final class ListTransaction implements Realm.Transaction {
    public final int selector;
    public final ArrayList list;
    public ListTransaction(ArrayList list, int selector) {
        this.selector = selector;
        this.list = list;
    }

    @Override
    public final void execute(Realm realm) {
        switch (selector) {
            case 0:
                DrawTextViewBorder.insertPrintedObjects(list, realm);
                break;
            default:
                DrawTextViewBorder.insertSavedObjects(list, realm);
                break;
        }
    }
}
