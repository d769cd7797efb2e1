/*
 * Subclass of BaseItem whose constructor marks it as a folder. getAppList returns the live list,
 * so callers change the folder's contents through it.
 */
package com.tortadex.small_laucher.model;

import java.util.ArrayList;

/**
 * A folder cell: its label is the folder name and it holds the apps put into it.
 */
public class FolderItem extends BaseItem {

	private ArrayList<AppItem> appList = new ArrayList<AppItem>();

	public FolderItem()
	{
		isFolder = true;
	}

	public ArrayList<AppItem> getAppList() {
		return appList;
	}
}
