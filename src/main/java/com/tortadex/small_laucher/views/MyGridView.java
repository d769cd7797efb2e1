/*
 * onMeasure lets every child take its own size, then runs flow without placing anything, only to
 * learn the total row height. onLayout runs the same flow again with placing switched on. Because
 * both passes use the same walk, the measured height and the placed positions always agree.
 */
package com.tortadex.small_laucher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, and starts a new row when the next child no
 * longer fits in the width.
 */
public class MyGridView extends ViewGroup {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Each child takes its own size: a plain View (a folder's mini icon) its background's.
		int ownSize = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measureChildren(ownSize, ownSize);
		int height = flow(width, false) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		flow(r - l, true);
	}

	/**
	 * Walks the children row by row within the width; places them when asked and returns the
	 * height of all rows.
	 */
	private int flow(int width, boolean place) {
		int right = width - getPaddingRight();
		// y counts from zero; the top padding is added only when a child is placed.
		int x = getPaddingLeft(), y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Wraps only when the row already holds a child, so a child wider than the whole row
			// still sits alone at the row start. For example, with no padding and a width of 100,
			// three 33-pixel children sit at x 0, 33 and 66, and a fourth wraps because 99 + 33 >
			// 100.
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			if (place) {
				child.layout(x, getPaddingTop() + y, x + w, getPaddingTop() + y + h);
			}
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
		return y + rowHeight;
	}
}
