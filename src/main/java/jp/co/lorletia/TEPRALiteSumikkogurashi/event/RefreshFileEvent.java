/*
 * Carries one public isRefresh flag that callers read and write directly.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.event;

public class RefreshFileEvent {
    public boolean isRefresh;

    public RefreshFileEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
