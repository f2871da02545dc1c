package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

import com.google.gson.annotations.SerializedName;

/**
 * Options for type of objects in app
 * */
public enum ObjTypeInAPP {
    /**
     * Object is emoji
     * */
    @SerializedName("EMOJI")
    EMOJI,

    /**
     * Object is portrait picture
     * */
    @SerializedName("PORTRAIT")
    PORTRAIT,

    /**
     * Object is illustration
     * */
    @SerializedName("ILLUSTRATION")
    ILLUSTRATION,

    /**
     * Object is picture from the camera
     * */
    @SerializedName("PICTURE_CAMERA")
    PICTURE_CAMERA,

    /**
     * Object is frame
     * */
    @SerializedName("FRAME")
    FRAME,

    /**
     * Object is border
     * */
    @SerializedName("BORDER")
    BORDER,

    /**
     * Object is timestamp
     * */
    @SerializedName("TIMESTAMP")
    TIMESTAMP,
    /**
     * Object is text
     * */
    @SerializedName("TEXT")
    TEXT,

    /**
     * Object is space
     * */
    @SerializedName("SPACE")
    SPACE,
}
