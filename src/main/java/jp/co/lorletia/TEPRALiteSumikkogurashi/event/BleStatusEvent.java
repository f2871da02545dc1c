/*
 * Carries a string and an int status as a plain mutable pair; nothing here checks the status range
 * or whether the string is null.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.event;

public class BleStatusEvent {
    private String mStr;
    private int status;

    public BleStatusEvent(String str,int status) {
        this.mStr = str;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getmStr() {
        return mStr;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setmStr(String mStr) {
        this.mStr = mStr;
    }
}
