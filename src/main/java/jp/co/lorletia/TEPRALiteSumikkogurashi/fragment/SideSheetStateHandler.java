package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

import io.realm.Realm;

/**
 * execute reads target as a FileManagerFrag and passes value to the row deletion.
 */
public final class SideSheetStateHandler implements Realm.Transaction {
    public final int action;
    public final Object target;
    public final int value;

    public SideSheetStateHandler(int value, int action, Object target) {
        this.action = action;
        this.target = target;
        this.value = value;
    }

    @Override // Realm.Transaction
    public void execute(Realm realm) {
        switch (this.action) {
            case 0:
                ((FileManagerFrag) this.target).deleteHistoryRealmRow(this.value, realm);
                return;
            // Any action other than 0 deletes from the saved list.
            default:
                ((FileManagerFrag) this.target).deleteSavedRealmRow(this.value, realm);
                return;
        }
    }
}
