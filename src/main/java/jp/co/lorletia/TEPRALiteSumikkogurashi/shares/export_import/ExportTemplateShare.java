package jp.co.lorletia.TEPRALiteSumikkogurashi.shares.export_import;

import java.util.ArrayList;

/**
 * data.json of a shared label (Gson). Sizes are in units of DefineClass.WHITE_HEIGHT_PX.
 */
public class ExportTemplateShare {
    // TextShape and ImgShape items
    public ArrayList<Object> items;
    public double tapewidth;
    public String os;
    public String ver;
    // 0 = auto length, otherwise the fixed length in mm
    public int fixedMode;
    public String frameLeft;
    public String frameCenter;
    public String frameRight;
}
