/*
 * Callback contract that reports a newly selected page by its int position.
 */
package com.tortadex.small_laucher.views;

public interface MyOnPageChangeListener {

	public void onPageSelected(int position);

}
