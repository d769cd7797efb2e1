/*
 * A plain holder for one cell's label and three boolean marks, all false when created. isFolder is
 * a public field rather than a getter: FolderItem's constructor sets it to true, and it stays
 * false otherwise.
 */
package com.tortadex.small_laucher.model;

/**
 * What the grid shows in one cell: an app (AppItem) or a folder (FolderItem), told apart by
 * isFolder. hidden, dock and flag are the launcher's working marks while it sorts the cells.
 */
public class BaseItem {

	public boolean isFolder = false;

	private String label;
	private boolean hidden = false;
	private boolean dock = false;
	private boolean flag = false;

	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public boolean isHidden() {
		return hidden;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	public boolean isDock() {
		return dock;
	}
	public void setDock(boolean dock) {
		this.dock = dock;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
