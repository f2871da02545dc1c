package jp.co.lorletia.TEPRALiteSumikkogurashi.template;

/**
 * Text properties of a shape, stored inside the TemplateInfo JSON.
 */
public class TextInfo {
    public String text;
    // index into DefineClass.FONT_DATA_ARR
    public int fontName;
    // Typeface style: 0 normal, 1 bold, 2 italic, 3 bold italic
    public int textStyle;
    // 0 left, 1 centre, 2 right
    public int align;
    public boolean underline;
    // vertical writing
    public boolean rotate;
    public float fontSizePxNew;
    public float fontSizeSpNew;
    // sizes of older files, read only
    public float fontSize1Line;
    public float fontSize2Lines;
    public float fontSize3Lines;
    public float fontSize1LineSP;
    public float fontSize2LinesSP;
    public float fontSize3LinesSP;
}
