/*
 * Carries a single isPrinting flag, which setPrinting can change after construction.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.event;

public class PrintResultEvent {
    private boolean isPrinting;

    public PrintResultEvent(boolean isPrinting) {
        this.isPrinting = isPrinting;
    }

    public boolean isPrinting() {
        return isPrinting;
    }

    public void setPrinting(boolean printing) {
        isPrinting = printing;
    }
}
