/*
 * Carries one public isUP flag that callers read and write directly.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.event;

public class SelectAreaEvent {
    public boolean isUP;

    public SelectAreaEvent(boolean isUP) {
        this.isUP = isUP;
    }
}
