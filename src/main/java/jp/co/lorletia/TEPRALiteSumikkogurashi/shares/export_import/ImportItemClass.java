package jp.co.lorletia.TEPRALiteSumikkogurashi.shares.export_import;

/**
 * One item read back from data.json: a TextShape when text is non-empty, otherwise an ImgShape.
 */
public class ImportItemClass {
    public double x;
    public double y;
    public double w;
    public double h;
    public int rotation;
    public int isActive;
    public String text;
    public String fontName;
    public int fontStyle;
    public int underline;
    public int align;
    public int isWhite;
    public String path;
    public int kind;
}
