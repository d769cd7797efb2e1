/*
 * Holds one launchable app entry as a non-folder item: the package and class names that identify
 * it, its icon both as a Drawable and as a Bitmap copy, and a flag marking a default icon.
 */
package com.tortadex.small_laucher.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class AppItem extends BaseItem{

	private String pkg;
	private String cls;
	
	private Drawable drawIcon;
	private Bitmap bitmap;//用来存放转换成Bitmap的Drawable
	private boolean isDefIcon = false;
	
	public AppItem()
	{
		// isFolder is an inherited field, not declared here; setting it false here marks every
		// AppItem as a plain app rather than a folder.
		isFolder = false;
	}
	
	public String getPkg() {
		return pkg;
	}
	public void setPkg(String pkg) {
		this.pkg = pkg;
	}
	public String getCls() {
		return cls;
	}
	public void setCls(String cls) {
		this.cls = cls;
	}
	public Drawable getDrawIcon() {
		return drawIcon;
	}
	public void setDrawIcon(Drawable drawIcon) {
		this.drawIcon = drawIcon;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public boolean isDefIcon() {
		return isDefIcon;
	}
	public void setDefIcon(boolean isDefIcon) {
		this.isDefIcon = isDefIcon;
	}
	
	
}
