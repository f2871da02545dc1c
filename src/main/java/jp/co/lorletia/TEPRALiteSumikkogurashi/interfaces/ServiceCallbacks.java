/*
 * Single callback that returns a String through getStringBe.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces;

public interface ServiceCallbacks {
    String getStringBe();
}
