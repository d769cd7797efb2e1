/*
 * Page grid that also draws folders and empty slots, building a new cell for each position.
 * initLayoutSizes runs once from the constructor to derive cell sizes and per-column spare pixels,
 * and getView maps a page position onto appList by the page offset. Each cell becomes one of four
 * kinds: an empty placeholder, a folder preview filled by addFolderIcons, or an app icon with or
 * without its label. It is then padded from base padding kept in static LaucherConfig fields.
 */
package com.tortadex.small_laucher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.tortadex.small_laucher.model.FolderItem;
import com.tortadex.small_laucher.model.LaucherConfig;
import com.tortadex.small_laucher.utils.DensityUtil;
import com.tortadex.small_laucher.utils.ImageUtils;
import com.tortadex.small_laucher.views.MyGridView;

import java.util.ArrayList;

public class PageGridAdapterExt extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;

	private ArrayList<BaseItem> appList = null;
	private boolean isHideAppText = false;

	private int whichScreen = 0;

	private int mGridWidth = 0;
	private int mUnitW = 0;
	private int mUnitH = 0;

	/**
	 * Spare pixel per column, 0 or 1, filled by initLayoutSizes.
	 */
	private int[] left_ws = new int[LaucherConfig.col];

	public PageGridAdapterExt(Context context, ArrayList<BaseItem> appList,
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

		// A gap of 2dp plus 1 px sits between columns, and a paged screen also loses 4dp; with 720
		// px, 4 columns and 2dp as 4 px, this leaves 697 px.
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

		mUnitH = DensityUtil.dip2px(context, 99) + LaucherConfig.adjust2;
		if (isHideAppText) {
			mUnitH = DensityUtil.dip2px(context, 81) + LaucherConfig.adjust1;
		}
		mUnitH += LaucherConfig.adjustAuto;

		// 697 / 4 gives 174 px per cell, and the single spare pixel goes to the last column.
		mUnitW = mGridWidth / LaucherConfig.col;

		int left_w = mGridWidth % LaucherConfig.col;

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
		// Paged grids always report row*col cells; slots past the end of appList become empty
		// placeholders.
		return (whichScreen == -1) ? appList.size() : LaucherConfig.row
				* LaucherConfig.col;

	}

	@Override
	public final Object getItem(int position) {

		int p = position;
		if (whichScreen != -1) {
			// Page offset: with 4 rows, 4 columns and page 2, position 5 becomes 37.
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
		MyGridView grid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int p = position;
		if (whichScreen != -1) {
			p += (whichScreen * LaucherConfig.row * LaucherConfig.col);
		}

		ImageView iconImage = null;
		TextView iconText = null;
		MyGridView iconGrid = null;

		// 0: icon with text, 1: icon only, 2: folder
		int type = isHideAppText ? 1 : 0;
		// A folder entry overrides the text setting and always uses the folder layout.
		if (p < appList.size() && appList.get(p).isFolder) {
			type = 2;
		}

		// Cells differ in kind and content, so a recycled view that is passed in is not reused:
		// every call builds and binds a new cell.
		convertView = null;
		if (convertView == null) {

			// Slots past the end of the list get a bare View at full cell size, with a background
			// chosen by wallpaper mode.
			if (p >= appList.size()) {

				convertView = new View(context);

				convertView.setLayoutParams(new AbsListView.LayoutParams(mUnitW
						+ left_ws[position % LaucherConfig.col], mUnitH));
				if (LaucherConfig.isWallPaper) {
					convertView
							.setBackgroundResource(R.drawable.app_null_selector);
				} else {
					convertView.setBackgroundResource(R.drawable.app_null_shape);
				}

			} else {

				if (type == 2) {

					convertView = mInflater.inflate(R.layout.app_item_folder,
							null);

					iconText = (TextView) convertView
							.findViewById(R.id.AppText);
					iconGrid = (MyGridView) convertView
							.findViewById(R.id.MyGridView);

					// The folder layout shares the text cell's base-padding slot, so whichever of
					// the two layouts is inflated first sets paddingTop2 and paddingBottom2.
					if (LaucherConfig.paddingTop2 == -1) {
						LaucherConfig.paddingTop2 = convertView
								.getPaddingTop();
						LaucherConfig.paddingBottom2 = convertView
								.getPaddingBottom();
					}

				} else if (type == 1) {
					convertView = mInflater.inflate(R.layout.app_item, null);

					if (LaucherConfig.paddingTop1 == -1) {
						LaucherConfig.paddingTop1 = convertView
								.getPaddingTop();
						LaucherConfig.paddingBottom1 = convertView
								.getPaddingBottom();
					}
					iconImage = (ImageView) convertView
							.findViewById(R.id.AppIcon);

				} else {
					convertView = mInflater.inflate(R.layout.app_item_text,
							null);

					if (LaucherConfig.paddingTop2 == -1) {
						LaucherConfig.paddingTop2 = convertView
								.getPaddingTop();
						LaucherConfig.paddingBottom2 = convertView
								.getPaddingBottom();
					}

					iconImage = (ImageView) convertView
							.findViewById(R.id.AppIcon);
					iconText = (TextView) convertView.findViewById(R.id.AppText);
				}

				// Only folder cells set iconGrid and only app cells set iconImage, so each entry
				// must be the FolderItem or AppItem that its cast expects.
				if (iconGrid != null) {
					FolderItem folderItem = (FolderItem) appList.get(p);
					addFolderIcons(iconGrid, folderItem);
				}

				if (iconImage != null) {
					AppItem appItem = (AppItem) appList.get(p);
					if (appItem.getDrawIcon() != null) {
						iconImage.setImageDrawable(appItem.getDrawIcon());
					} else {
						iconImage.setImageBitmap(appItem.getBitmap());
					}
				}

				if (iconText != null) {
					iconText.setText(appList.get(p).getLabel());
				}

				// Icon-only cells split adjust1 plus adjustAuto between top and bottom with the
				// odd pixel on top; a sum of 5 adds 3 to the top and 2 to the bottom.
				if (type == 1) {

					int halfAdjust = (LaucherConfig.adjust1 + LaucherConfig.adjustAuto) / 2;
					int left = (LaucherConfig.adjust1 + LaucherConfig.adjustAuto) % 2;

					convertView.setPadding(0, LaucherConfig.paddingTop1
							+ halfAdjust + left, 0, LaucherConfig.paddingBottom1
							+ halfAdjust);

				} else {

					// Text and folder cells use adjust2. A positive odd pixel goes to the bottom,
					// while a negative sum such as -3 (half -1, left -1) takes the extra pixel off
					// the top.
					int halfAdjust = (LaucherConfig.adjust2 + LaucherConfig.adjustAuto) / 2;
					int left = (LaucherConfig.adjust2 + LaucherConfig.adjustAuto) % 2;

					if (left > 0) {
						convertView.setPadding(0, LaucherConfig.paddingTop2
								+ halfAdjust, 0, LaucherConfig.paddingBottom2 + halfAdjust
								+ left);
					} else {
						convertView.setPadding(0, LaucherConfig.paddingTop2
								+ halfAdjust + left, 0, LaucherConfig.paddingBottom2
								+ halfAdjust);
					}

				}

				// The cell is sized with its column's spare pixel, and only wallpaper mode gets
				// the selector background.
				convertView.setLayoutParams(new AbsListView.LayoutParams(mUnitW
						+ left_ws[position % LaucherConfig.col], mUnitH));
				if (LaucherConfig.isWallPaper) {
					convertView
							.setBackgroundResource(R.drawable.app_wallpaper_selector);
				}
			}

		}

		return convertView;
	}

	/**
	 * Adds one square per app in the folder, each a third of a 50dp width; if 50dp is 100 px, each
	 * square is 33 px. Every app in the folder list is added, and each icon is set as a view
	 * background.
	 */
	public void addFolderIcons(MyGridView myGridView, FolderItem folderItem) {

		int width = DensityUtil.dip2px(context, 50);
		int w = width / 3;

		for (int i = 0; i < folderItem.getAppList().size(); i++) {

			AppItem appItem = folderItem.getAppList().get(i);

			View iv = new View(context);
			// A drawable icon takes precedence and the bitmap is the fallback; either one is
			// scaled to w by w.
			if (appItem.getDrawIcon() != null) {
				Bitmap bmp = ImageUtils.resizeIcon(appItem.getDrawIcon(), w, w);
				Drawable d = new BitmapDrawable(bmp);
				iv.setBackgroundDrawable(d);
			} else {
				Bitmap bmp = ImageUtils.resizeIcon(appItem.getBitmap(), w, w);
				Drawable d = new BitmapDrawable(bmp);
				iv.setBackgroundDrawable(d);
			}

			myGridView.addView(iv);
		}
	}

}
