/*
 * Lets a view obtain the next saved id and reset printing.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces;

public interface CustomViewListener {
    String incrementSavedID();
    void resetPrintSetting();
}
