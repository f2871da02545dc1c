/*
 * Groups the text decoration choices; each constant serialises through Gson under its own name.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

import com.google.gson.annotations.SerializedName;

public class TextDecor {
    public enum TextDecorEnum {
        @SerializedName("BOLD")
        BOLD,
        @SerializedName("ITALIC")
        ITALIC,
        @SerializedName("UNDERLINE")
        UNDERLINE
    }
}
