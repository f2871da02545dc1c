/*
 * Selectable part record with an id, thumbnail and left and right image links, an order number,
 * and history, selected and first flags, all changed through plain setters.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.model;

public class PartData {
	/**
	 * Sets only isSelect and isFirst. id stays 0, the links stay
	 * null, and order stays -1.
	 */
	public PartData(boolean isSelect, boolean isFirst){
		this.isSelect = isSelect;
		this.isFirst = isFirst;
	}

	/**
	 * Fills every field except order and isHistory, which keep -1 and false.
	 */
	public PartData(int id, String thumbLink, String leftLink, String rightLink, boolean isSelect, boolean isFirst) {
		this.id = id;
		this.thumbLink = thumbLink;
		this.leftLink = leftLink;
		this.rightLink = rightLink;
		this.isSelect = isSelect;
		this.isFirst = isFirst;
	}

	private int id;
	private String thumbLink;
	private String leftLink;
	private String rightLink;

	/**
	 * Starts at -1 under both constructors, and only setOrder changes it.
	 */
	private int order = -1;
	/**
	 * Neither constructor takes it, so a new PartData is never a history entry until
	 * setHistory(true) is called.
	 */
	private boolean isHistory = false; 

	
	/**
	 * These initializers run before the constructor body, which then overwrites isSelect and
	 * isFirst with its arguments, so the false defaults never survive construction.
	 */
	private boolean isSelect = false;
    private boolean isFirst = false;

    public int getId() {
        return id;
    }

    public String getLeftLink() {
      return leftLink;
    }

    public int getOrder() {
        return order;
    }

    public String getRightLink() {
        return rightLink;
    }

    public String getThumbLink() {
        return thumbLink;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isHistory() {
      return isHistory;
  }

    public boolean isSelect() {
        return isSelect;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftLink(String leftLink) {
        this.leftLink = leftLink;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRightLink(String rightLink) {
        this.rightLink = rightLink;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setThumbLink(String thumbLink) {
        this.thumbLink = thumbLink;
    }
}
