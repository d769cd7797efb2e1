/*
 * Shows the apps held by one FolderItem in a grid, one icon-and-label cell per entry of its app
 * list. getCount and getView read that list on each call, so changes to it appear on the next
 * redraw. getItem and getItemId carry no data, so callers must work from positions.
 */
package com.tortadex.small_laucher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortadex.small_laucher.R;
import com.tortadex.small_laucher.model.AppItem;
import com.tortadex.small_laucher.model.FolderItem;

public class FolderGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;

	private FolderItem folderItem;

	public FolderGridAdapter(Context context, FolderItem folderItem) {
		this.context = context;
		this.folderItem = folderItem;
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return folderItem.getAppList().size();
	}

	/**
	 * No item object is exposed: this is always null, so click handling has to look the app up by
	 * position.
	 */
	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	private class GridHolder {
		ImageView image;
		TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GridHolder holder;

		// A new cell inflates the icon-and-text layout and stores its two views in a holder tag; a
		// recycled cell reads that tag back, so the view lookups happen once per view.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.app_item_text, null);

			holder = new GridHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.AppIcon);
			holder.text = (TextView) convertView.findViewById(R.id.AppText);

			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}

		AppItem appItem = folderItem.getAppList().get(position);

		// A drawable icon takes precedence, and the bitmap is used only when no drawable is set.
		if (appItem.getDrawIcon() != null) {
			holder.image.setImageDrawable(appItem.getDrawIcon());
		} else {
			holder.image.setImageBitmap(appItem.getBitmap());
		}

		holder.text.setText(appItem.getLabel());

		// Padding, size and background are applied again on every call, to recycled cells as well.
		convertView.setPadding(10, 5, 10, 5);
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		convertView.setBackgroundResource(R.drawable.app_wallpaper_selector);

		return convertView;
	}

}
