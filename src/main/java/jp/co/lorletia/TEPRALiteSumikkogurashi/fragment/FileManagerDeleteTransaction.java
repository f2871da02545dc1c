package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import io.realm.Realm;

/**
 * Deletes the file row at position from Realm: action 0 a history row, any other value a saved
 * row. target must be the FileManagerFrag whose lists hold that position.
 */
public final class FileManagerDeleteTransaction implements Realm.Transaction {
    public final int action;
    public final Object target;
    public final int position;

    public FileManagerDeleteTransaction(int position, int action, Object target) {
        this.action = action;
        this.target = target;
        this.position = position;
    }

    @Override // Realm.Transaction
    public void execute(Realm realm) {
        switch (this.action) {
            case 0:
                ((FileManagerFrag) this.target).deleteHistoryRealmRow(this.position, realm);
                return;
            // Any action other than 0 deletes from the saved list.
            default:
                ((FileManagerFrag) this.target).deleteSavedRealmRow(this.position, realm);
                return;
        }
    }
}
