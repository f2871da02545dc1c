/*
 * Pairs an ImageView with an orderBack value and tracks its scale, seekbar value and transparency,
 * starting at 1, 50 and true.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.model;

import android.widget.ImageView;

public class MultiImageView {
	public MultiImageView(ImageView imageView, int orderBack){
		this.imageView = imageView;
		this.orderBack = orderBack;
	}
	public ImageView imageView;
	public int orderBack;


	public float currentScaleX = 1;
	public float currentScaleY = 1;
	public int seekbarVal = 50;
	public boolean	isTransparent = true; 
}
