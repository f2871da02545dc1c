/*
 * Holds a time format id, its name and an isCheck flag, all public.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.model;

public class TimeFormat {
	public TimeFormat(int id, String formatName, boolean isCheck) {
		this.id = id;
		this.formatName = formatName;
		this.isCheck = isCheck;
	}

	public int id;
	public String formatName;
	public boolean isCheck;		
}
