/*
 * One template item's display data: two strings, two bitmaps and four ints, all public fields set
 * by the constructor.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.model;

import android.graphics.Bitmap;

public class TemplateItemModel {
    /**
     * identity is the template's identity in TemplateNew.
     */
    public TemplateItemModel(String tapeName, String desc, Bitmap thumbnail, int itemId, int itemType, Bitmap examImg, int lang, int identity) {
        this.tapeName = tapeName;
        this.desc = desc;
        this.thumbnail = thumbnail;
        this.itemId = itemId;
        this.itemType = itemType;
        this.examImg = examImg;
        this.lang = lang;
        this.identity = identity;
    }

    public String tapeName;
    public String desc;
    public Bitmap thumbnail;
    /**
     * Declared beside thumbnail but passed sixth to the constructor, after itemType, so callers
     * must keep that argument order.
     */
    public Bitmap examImg;
    public int itemId;
    public int itemType;
    public int lang;
    public int identity;
}
