/*
 * Carries the arguments of one image insert so Realm can run it as a transaction. execute hands
 * the file, image ID, shape and the realm it is given to one of two static DrawTextViewBorder
 * methods, chosen by selector.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import io.realm.Realm;
import io.realm.RealmObject;

import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;

/**
 * Inserts the image row of one picture of an imported file, linked to that file by its ID.
 */
public final class FileSaveTransaction implements Realm.Transaction {
    public final int selector;
    public final RealmObject realmObject;
    public final String imageID;
    public final DrawTextViewBorder.ResizeableShapeClass shape;
    public FileSaveTransaction(RealmObject realmObject, String imageID, DrawTextViewBorder.ResizeableShapeClass shape, int selector){
        this.selector = selector;
        this.realmObject = realmObject;
        this.imageID = imageID;
        this.shape = shape;
    }

    @Override
    public final void execute(Realm realm) {
        // Selector 0 means realmObject must be a HistoryFile, and any other value a SavedFile. A
        // mismatched pair fails on the cast with a ClassCastException before the import method is
        // called.
        switch (selector) {
            case 0:
                DrawTextViewBorder.importPrintedImage((HistoryFile) realmObject, imageID, shape, realm);
                break;
            default:
                DrawTextViewBorder.importSavedImage((SavedFile) realmObject, imageID, shape, realm);
                break;
        }
    }

}
