/*
 * Row state for one font: id, file name, Japanese name, checked flag, custom-font flag and File
 * location, all public fields filled by the constructor.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.model;

import java.io.File;

public class FontStatus {
	public FontStatus(int id, String fileName, String jpName, boolean isCheck, boolean isCustomFont, File filePath) {
		this.id = id;
		this.fileName = fileName;
		this.jpName = jpName;
		this.isCheck = isCheck;
		this.isCustomFont = isCustomFont;
		this.filePath = filePath;
	}

	public int id;
	public String fileName;
	public String jpName;
	public boolean isCheck;
	public boolean isCustomFont;
	public File filePath;
}
