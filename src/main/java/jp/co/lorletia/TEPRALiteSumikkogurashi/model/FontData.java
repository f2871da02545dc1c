/*
 * Describes one font by its file name and alias, flagged by isCustomFont; all fields are public
 * and mutable.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.model;

public class FontData {
    public FontData(String filename, String aliasName, boolean isCustomFont) {
        this.filename = filename;
        this.aliasName = aliasName;
        this.isCustomFont = isCustomFont;
    }
    public String filename;
    public String aliasName;
    public boolean isCustomFont;

}
