package jp.co.lorletia.TEPRALiteSumikkogurashi.shares.items;

/**
 * Image item of ExportTemplateShare. Flags are 0/1.
 */
public class ImgShape {
    public float x;
    public float y;
    public float w;
    public float h;
    public int rotation;
    public int isActive;
    // asset path (kind 0) or image file name in the data folder
    public String path;
    // 0 asset, 1 timestamp, 2 photo, 3 portrait
    public int kind;
    public int emojiGroup;
}
