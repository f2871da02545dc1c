/*
 * Pairs an ImageView with a position, tracking its scale (starting at 1), a seekbar value
 * (starting at 50) and a transparency flag.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.model;

import android.widget.ImageView;

public class MoleImageView { 
	public MoleImageView(ImageView imgView, int position){
		name_part = imgView;
		pos = position;
	}

	public ImageView name_part;
	public int pos;
	public float currentScaleX = 1;
	public float currentScaleY = 1;
	public int seekbarVal = 50;
	public boolean isTransparent = true;
}
