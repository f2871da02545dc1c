/*
 * Pairs a preview wrapper View with a Rect for its white area, both stored by reference in public
 * fields.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.model;

import android.graphics.Rect;
import android.view.View;

public class RawTapeObj {
    public RawTapeObj(View previewAreaWrapper, Rect whiteAreaRect) {
        this.previewAreaWrapper = previewAreaWrapper;
        this.whiteAreaRect = whiteAreaRect;
    }

    public View previewAreaWrapper;
    public Rect whiteAreaRect;
}
