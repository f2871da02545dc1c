/*
 * Holds start and end times in milliseconds and reports their difference once both are set.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

/**
 * A transactional time taken by offloading jobs
 * */
public class TransactionTime {
    private long start;
    private long end;

    public TransactionTime(long start) {
        this.start = start;
    }

    public long getDuration() {
        // An unset end stays 0, giving a duration of 0.
        if(start > 0 && end > 0){
            return end - start;
        }
        return 0;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
