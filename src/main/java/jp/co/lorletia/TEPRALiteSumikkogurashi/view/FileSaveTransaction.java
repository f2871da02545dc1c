package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import io.realm.m0_2;
import io.realm.v_2;
import io.realm.w_2;

import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;

public final class FileSaveTransaction implements v_2 {
    public final int selector;
    public final m0_2 realmObject;
    public final String fileName;
    public final DrawTextViewBorder.ResizeableShapeClass shape;
    public FileSaveTransaction(m0_2 realmObject, String fileName, DrawTextViewBorder.ResizeableShapeClass shape, int selector){
        this.selector = selector;
        this.realmObject = realmObject;
        this.fileName = fileName;
        this.shape = shape;
    }

    @Override
    public final void execute(w_2 realm) {
        // The selector decides the cast: 0 needs realmObject to be a HistoryFile, any other value
        // a SavedFile. A mismatch throws ClassCastException when execute runs.
        switch (selector) {
            case 0:
                DrawTextViewBorder.importPrintedImage((HistoryFile) realmObject, fileName, shape, realm);
                break;
            default:
                DrawTextViewBorder.importSavedImage((SavedFile) realmObject, fileName, shape, realm);
                break;
        }
    }

}
