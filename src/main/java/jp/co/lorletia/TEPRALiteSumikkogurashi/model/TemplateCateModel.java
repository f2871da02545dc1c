/*
 * Display model for one template category: name, description, a right icon int, a thumbnail
 * bitmap, the category id and a color int, all public fields.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.model;

import android.graphics.Bitmap;

public class TemplateCateModel {
    public TemplateCateModel(String cateName, String descName, int rightIcon, Bitmap thumbnail, int cateId, int color) {
        this.cateName = cateName;
        this.descName = descName;
        this.rightIcon = rightIcon;
        this.thumbnail = thumbnail;
        this.cateId = cateId;
        this.color = color;
    }

    public String cateName;
    public String descName;
    public int rightIcon;
    public Bitmap thumbnail;
    public int cateId;
    public int color;
}
