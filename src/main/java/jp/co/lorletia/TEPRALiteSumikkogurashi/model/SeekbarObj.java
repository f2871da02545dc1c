/*
 * Holds a position and a seekbar value; the constructor takes pos first, then seekbarVal, and both
 * are read via getPos and getVal.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.model;

public class SeekbarObj {
	public SeekbarObj(int pos, int seekbarVal) {
		this.seekbarVal = seekbarVal;
		this.pos = pos;
	}

	int seekbarVal;
	int pos;

	public int getPos() {
		return pos;
	}

	public int getVal() {
		return seekbarVal;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setVal(int seekbarVal) {
		this.seekbarVal = seekbarVal;
	}
}
