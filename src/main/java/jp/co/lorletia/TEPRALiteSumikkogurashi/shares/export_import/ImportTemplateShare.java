package jp.co.lorletia.TEPRALiteSumikkogurashi.shares.export_import;

import java.util.ArrayList;

/**
 * data.json of a shared label or a template asset, as read back (keys of ExportTemplateShare).
 */
public class ImportTemplateShare {
    public ArrayList<ImportItemClass> items;
    public double tapewidth;
    public int fixedMode;
    public String frameLeft;
    public String frameCenter;
    public String frameRight;
}
