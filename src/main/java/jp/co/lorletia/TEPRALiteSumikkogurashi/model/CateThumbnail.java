/*
 * Holds a category id and its thumbnail link as public fields.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.model;

public class CateThumbnail {
	public CateThumbnail(int id, String link) {
		this.id = id;
		this.thumbnailLink = link;
	}

	public int id;
	public String thumbnailLink;
}
