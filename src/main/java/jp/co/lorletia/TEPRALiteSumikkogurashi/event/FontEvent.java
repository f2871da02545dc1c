/*
 * Carries one int font order in a mutable holder; nothing checks the value's range.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.event;

public class FontEvent {
    private int fontOrder;

    public FontEvent(int fontOrder) {
        this.fontOrder = fontOrder;
    }

    public int getFontOrder() {
        return fontOrder;
    }

    public void setFontOrder(int fontOrder) {
        this.fontOrder = fontOrder;
    }
}
