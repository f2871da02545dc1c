package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

import android.util.Log;

/**
 * Thin wrapper around {@link android.util.Log}.
 *
 */
public class LogUtil {
    /**
     * Inline LogI to the "viewlog" tag
     * */
    public static void LogI(String msg) {
        // Every message goes to the fixed "viewlog" tag, the same tag RealmImporter uses for its
        // timing logs.
        Log.i("viewlog", msg);
    }

    /**
     * Inline LogW to MyTag
     */
    public static void LogW(String MyTag,String msg) {
        Log.w(MyTag, msg);
    }

    /**
     * Inline LogD to MyTag
     */
    public static void LogD(String MyTag,String msg) {
        Log.d(MyTag, msg);
    }

    /**
     * Inline LogE to MyTag
     */
    public static void LogE(String MyTag,String msg) {
        Log.e(MyTag, msg);
    }
}
