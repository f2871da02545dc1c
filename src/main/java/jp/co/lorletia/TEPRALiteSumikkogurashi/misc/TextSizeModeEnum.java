package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

import com.google.gson.annotations.SerializedName;

/**
 * The position of editing for auto-size items
 * */
public enum TextSizeModeEnum {
    /**
     * For items that only have a taped corner
     * */
    @SerializedName("CORNER")
    CORNER,
    /**
     * For items that change their rect sizes homogeneously during resizing
     * */
    @SerializedName("BTN")
    BTN,

    /**
     * For items that have flexible right-side margins during the adding and deleting of any item
     * */
    @SerializedName("ADD_NEW_HORI")
    ADD_NEW_HORI,

    /**
     * For items that have flexible bottom margins during the adding and deleting of any item.
     * */
    @SerializedName("ADD_NEW_VER")
    ADD_NEW_VER,

    /**
     * For items that have flexible right-side margins and change their text size and renderingImageHeight homogeneously during resizing.
     * */
    @SerializedName("FROM_VER")
    FROM_VER,

    /**
     * For items that have flexible bottom margins and change their text size and renderingImageHeight homogeneously during resizing.
     * */
    @SerializedName("FROM_HORI")
    FROM_HORI,

    /**
     * For items that contain tape images and have flexible widths during the composition of rotation.
     * */
    @SerializedName("HORI_RELEASE")
    HORI_RELEASE,

    /**
     * For items that contain tape images and have flexible heights during the composition of rotation.
     * */
    @SerializedName("VERTICAL_RELEASE")
    VERTICAL_RELEASE,
}
