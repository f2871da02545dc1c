/*
 * Frame record with an id, a main image link and left, center and right piece links, read and
 * replaced through plain getters and setters.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.model;

public class LastFrameData {
    /**
     * Stores all five values as given, with no check, so a null link passed here is exactly what
     * the matching getter returns.
     */
    public LastFrameData(int id, String imgLink, String leftLink, String centerLink, String rightLink) {
        this.id = id;
        this.imgLink = imgLink;
        this.leftLink = leftLink;
        this.centerLink = centerLink;
        this.rightLink = rightLink;
    }

    /**
     * None of the fields is final, so any setter changes the instance for every holder of it.
     */
    private int id;
	private String imgLink;
	private String leftLink;
	private String centerLink;
	private String rightLink;

    public String getCenterLink() {
        return centerLink;
    }

    public int getId() {
        return id;
    }

    public String getImgLink() {
        return imgLink;
    }

    public String getLeftLink() {
        return leftLink;
    }

    public String getRightLink() {
        return rightLink;
    }

    public void setCenterLink(String centerLink) {
        this.centerLink = centerLink;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public void setLeftLink(String leftLink) {
        this.leftLink = leftLink;
    }

    public void setRightLink(String rightLink) {
        this.rightLink = rightLink;
    }
}
