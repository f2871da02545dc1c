package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import io.realm.v_2;
import io.realm.w_2;

public final class DrawTextViewBorderTransaction implements v_2 {

    public final int selector;
    public final DrawTextViewBorder border;

    public DrawTextViewBorderTransaction(DrawTextViewBorder border, int selector) {
        this.selector = selector;
        this.border = border;
    }

    @Override
    public final void execute(w_2 realm) {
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
