/*
 * Carries a message string and three flags (isScan, isRetryPopup and isSuccess), each of which can
 * be changed through a setter.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.event;

public class ScanBleEvent {
    private String mStr;
    private boolean isScan;
    private boolean isRetryPopup;
    private boolean isSuccess;


    /**
     * The three booleans are positional in the order scan, retry popup, success, so swapped
     * arguments still compile; check the call sites when changing this signature.
     */
    public ScanBleEvent(String str, boolean isScan, boolean isRetryPopup, boolean isSuccess) {
        this.mStr = str;
        this.isScan = isScan;
        this.isRetryPopup = isRetryPopup;
        this.isSuccess = isSuccess;
    }

    public String getmStr() {
        return mStr;
    }

    public boolean isRetryPopup() {
        return isRetryPopup;
    }

    public boolean isScan() {
        return isScan;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setRetryPopup(boolean retryPopup) {
        isRetryPopup = retryPopup;
    }

    public void setScan(boolean scan) {
        isScan = scan;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setmStr(String mStr) {
        this.mStr = mStr;
    }
}
