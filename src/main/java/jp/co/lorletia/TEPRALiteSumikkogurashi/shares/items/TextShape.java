package jp.co.lorletia.TEPRALiteSumikkogurashi.shares.items;

/**
 * Text item of ExportTemplateShare. Flags are 0/1.
 */
public class TextShape {
    public double x;
    public double y;
    public double w;
    public double h;
    public String text;
    public int rotation;
    // font file name
    public String fontName;
    public int fontStyle;
    public int underline;
    public int align;
    public int isWhite;
    public int isActive;
}
