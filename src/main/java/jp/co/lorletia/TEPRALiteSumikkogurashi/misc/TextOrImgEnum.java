package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

import com.google.gson.annotations.SerializedName;

/**
 * To separate text, emoji, and image types
 * */
public enum TextOrImgEnum {
    /**
     * Text type (Text, Text view)
     * */
    @SerializedName("TEXT")
    TEXT,
    /**
     * Image type (Emoji, Illustration and other ImageView)
     * */
    @SerializedName("IMAGE")
    IMAGE,

    /**
     * Space type
     * */
    @SerializedName("SPACE")
    SPACE
}
