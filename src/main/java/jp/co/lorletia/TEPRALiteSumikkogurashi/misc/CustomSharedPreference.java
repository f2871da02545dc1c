/*
 * Booleans and ints kept in the private preferences file named "settings". Each method fetches the
 * file through getPref, so all keys share one store. The getters differ only in the default they
 * return for a key that was never written.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's settings. Every write is applied at once.
 */
public class CustomSharedPreference {

    /**
     * Every accessor opens the same file name, so a key written by one setter is visible to every
     * getter here.
     */
    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean getBooleanSharedPreference(Context context, String key) {
        // Defaults to false for a missing key. getBooleanSharedPreferenceTrue and getFirstRun are
        // the variants that default to true.
        return getPref(context).getBoolean(key, false);
    }

    public static boolean getBooleanSharedPreferenceTrue(Context context, String key) {
        return getPref(context).getBoolean(key, true);
    }

    // true until "firstRun" is written false
    public static boolean getFirstRun(Context context, String key) {
        return getPref(context).getBoolean(key, true);
    }

    // 0 when the key was never written
    public static int getIntSharedPreference(Context context, String key) {
        return getPref(context).getInt(key, 0);
    }

    public static void setBooleanSharedPreference(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and queues the disk write, so a get that
        // follows already sees the new value.
        getPref(context).edit().putBoolean(key, value).apply();
    }

    public static void setIntSharedPreference(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }
}
