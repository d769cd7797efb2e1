/*
 * Builds one page of the launcher grid, or the whole app list when whichScreen is -1, sizing cells
 * from the screen width and LaucherConfig. initLayoutSizes runs from the constructor and derives
 * the cell width, the cell height and a spare pixel per column. getView then maps each page
 * position onto the shared appList by the page offset and either fills or blanks the cell. Base
 * padding is read from the first inflated cell into static LaucherConfig fields that later cells
 * use.
 */
package com.tortadex.small_laucher.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortadex.small_laucher.R;
import com.tortadex.small_laucher.model.AppItem;
import com.tortadex.small_laucher.model.BaseItem;
import com.tortadex.small_laucher.model.LaucherConfig;
import com.tortadex.small_laucher.utils.DensityUtil;

import java.util.ArrayList;

public class PageGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;

	private ArrayList<BaseItem> appList = null;
	private boolean isHideAppText = false;

	/**
	 * A value of -1 means no paging, with all of appList in one grid; any other value is a page
	 * index.
	 */
	private int whichScreen = 0;

	private int mGridWidth = 0;
	private int mUnitW = 0;
	private int mUnitH = 0;

	/**
	 * Extra pixel per column, 0 or 1, added to mUnitW in getView.
	 */
	private int[] left_ws = new int[LaucherConfig.col];

	public PageGridAdapter(Context context, ArrayList<BaseItem> appList,
			int whichScreen, boolean isHideAppText) {

		this.context = context;
		this.appList = appList;
		this.isHideAppText = isHideAppText;

		this.whichScreen = whichScreen;
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initLayoutSizes();

	}

	public void initLayoutSizes() {

		// Width left for cells after the gaps between columns, each gap 2dp plus 1 px; a paged
		// screen also loses 4dp. With 720 px, 4 columns and 2dp as 4 px: 720 - 8 - 5*3 = 697.
		if (whichScreen == -1) {
			mGridWidth = LaucherConfig.screenWidth
					- (DensityUtil.dip2px(context, 2) + 1)
					* (LaucherConfig.col - 1);
		} else {
			mGridWidth = LaucherConfig.screenWidth
					- DensityUtil.dip2px(context, 4)
					- (DensityUtil.dip2px(context, 2) + 1)
					* (LaucherConfig.col - 1);
		}

		// Cell height is 99dp with text or 81dp without, each plus its own adjustment, and then
		// adjustAuto is added on top.
		mUnitH = DensityUtil.dip2px(context, 99) + LaucherConfig.adjust2;
		if (isHideAppText) {
			mUnitH = DensityUtil.dip2px(context, 81) + LaucherConfig.adjust1;
		}
		mUnitH += LaucherConfig.adjustAuto;

		// With 697 px and 4 columns: 174 px per cell and 1 px left over, which goes to the last
		// column.
		mUnitW = mGridWidth / LaucherConfig.col;

		int left_w = mGridWidth % LaucherConfig.col;

		Log.d("TEST", "left_w=" + left_w);
		// spread the leftover pixels one each over the rightmost columns
		for (int i = 0; i < LaucherConfig.col; i++) {
			if (left_w <= 0) {
				break;
			}
			left_ws[LaucherConfig.col - 1 - i] = 1;
			left_w--;
		}
	}

	@Override
	public final int getCount() {
		// A page always reports row*col cells, even past the end of appList; getView blanks the
		// extra ones.
		return (whichScreen == -1) ? appList.size() : LaucherConfig.row
				* LaucherConfig.col;

	}

	@Override
	public final Object getItem(int position) {

		int p = position;
		if (whichScreen != -1) {
			// Page offset: with 4 rows, 4 columns and whichScreen 2, position 5 maps to 37.
			p += (whichScreen * LaucherConfig.row * LaucherConfig.col);
		}

		return appList.get(p);
	}

	@Override
	public final long getItemId(int position) {

		int p = position;
		if (whichScreen != -1) {
			p += (whichScreen * LaucherConfig.row * LaucherConfig.col);
		}

		return p;
	}

	private class GridHolder {
		ImageView image;
		TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int p = position;
		if (whichScreen != -1) {
			p += (whichScreen * LaucherConfig.row * LaucherConfig.col);
		}

		AppItem appItem = p < appList.size() ? (AppItem) appList.get(p) : null;
		GridHolder holder;

		if (convertView == null) {

			holder = new GridHolder();

			if (isHideAppText) {
				convertView = mInflater.inflate(R.layout.app_item, null);

				// A value of -1 means the base padding has not been read yet, so the first
				// inflated layout records it for all later cells.
				if (LaucherConfig.paddingTop1 == -1) {
					LaucherConfig.paddingTop1 = convertView.getPaddingTop();
					LaucherConfig.paddingBottom1 = convertView
							.getPaddingBottom();
				}

				holder.image = (ImageView) convertView
						.findViewById(R.id.AppIcon);
			} else {
				convertView = mInflater.inflate(R.layout.app_item_text, null);

				if (LaucherConfig.paddingTop2 == -1) {
					LaucherConfig.paddingTop2 = convertView.getPaddingTop();
					LaucherConfig.paddingBottom2 = convertView
							.getPaddingBottom();
				}

				holder.image = (ImageView) convertView
						.findViewById(R.id.AppIcon);
				holder.text = (TextView) convertView.findViewById(R.id.AppText);
			}

			convertView.setTag(holder);

			if (LaucherConfig.isWallPaper) {
				convertView.setBackgroundResource(R.color.color000);
			}

		} else {
			holder = (GridHolder) convertView.getTag();
		}

		// Size is set on every cell, recycled ones too, since a cell may come from another
		// column. The column index position % col picks up that column's spare pixel.
		convertView.setLayoutParams(new AbsListView.LayoutParams(mUnitW
				+ left_ws[position % LaucherConfig.col], mUnitH));

		// Only entries with a package name are drawn. Other entries, and positions past the list
		// end, are cleared so that a recycled cell shows nothing.
		if (p < appList.size() && appItem.getPkg() != null) {
			if (holder.image != null) {
				if (appItem.getDrawIcon() != null) {
					holder.image.setImageDrawable(appItem.getDrawIcon());
				} else {
					holder.image.setImageBitmap(appItem.getBitmap());
				}
			}

			if (isHideAppText) {
				// 隐藏文字Padding
				int halfAdjust = (LaucherConfig.adjust1 + LaucherConfig.adjustAuto) / 2;
				int left = (LaucherConfig.adjust1 + LaucherConfig.adjustAuto) % 2;

				// The adjustment is split between top and bottom, with the odd pixel going to the
				// top; a sum of 5 adds 3 to the top and 2 to the bottom.
				convertView.setPadding(0, LaucherConfig.paddingTop1 + halfAdjust
						+ left, 0, LaucherConfig.paddingBottom1 + halfAdjust);

			} else {
				holder.text.setText(appList.get(p).getLabel());
				// 显示文字Padding
				int halfAdjust = (LaucherConfig.adjust2 + LaucherConfig.adjustAuto) / 2;
				int left = (LaucherConfig.adjust2 + LaucherConfig.adjustAuto) % 2;

				// Here a positive odd pixel goes to the bottom instead; a negative sum such as -3
				// gives half -1 and left -1, which takes a pixel off the top.
				if (left > 0) {
					convertView.setPadding(0, LaucherConfig.paddingTop2 + halfAdjust,
							0, LaucherConfig.paddingBottom2 + halfAdjust + left);
				} else {
					convertView.setPadding(0, LaucherConfig.paddingTop2 + halfAdjust
							+ left, 0, LaucherConfig.paddingBottom2 + halfAdjust);
				}

			}

		} else {

			if (holder.image != null) {
				holder.image.setImageDrawable(null);
			}
			if (holder.text != null) {
				holder.text.setText(null);
			}
		}

		return convertView;
	}

}
