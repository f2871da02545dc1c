/*
 * Holds an emoji id, image link and language id; the constructor's langId lands in language.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.model;

public class LastEmojiData {
	public LastEmojiData(int id, String imgLink, int langId) {
		this.id = id;
		this.imgLink = imgLink;
		this.language = langId;
	}

	public int id;
	public String imgLink;
	public int language;
}
