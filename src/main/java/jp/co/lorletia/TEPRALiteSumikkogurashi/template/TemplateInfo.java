package jp.co.lorletia.TEPRALiteSumikkogurashi.template;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALiteSumikkogurashi.view.DrawTextViewBorder;

/**
 * One label as stored in jsonData of SavedFile/HistoryFile (Gson; field names are the JSON keys).
 */
public class TemplateInfo {
    public ArrayList<DrawTextViewBorder.ResizeableShapeClass> template = new ArrayList<>();
    // white tape width in units of DefineClass.WHITE_HEIGHT_PX
    public double tapewidth;
    public int fullTapeAreaWidth;
    // 0 = auto length, 1 = fixed length
    public int tapeMode;
    public int frame;
    public String leftURL;
    public String centerURL;
    public String rightURL;
    public int templateLimitEmoji;
    public int templateLimitPortrait;
    public int templateLimitPictureCamera;
    public int templateLimitBorder;
    public int templateLimitTimestamp;
    public int templateLimitText;
}
