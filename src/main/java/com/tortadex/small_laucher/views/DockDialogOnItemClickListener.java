/*
 * Callback contract that reports a selection as an int plus a type string.
 */
package com.tortadex.small_laucher.views;

public interface DockDialogOnItemClickListener {

	public void onSelected(int userItem, String type);

}
