/*
 * Supplies a fixed home grid of eight cells, each inflated from one item layout and labelled
 * according to its position in a switch. The count is a constant rather than data, so adding a
 * cell means raising getCount and adding a case. Item lookups return null and 0.
 */
package com.tortadex.small_laucher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortadex.small_laucher.R;

public class GridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;

	public GridAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		// Eight cells, positions 0 to 7.
		return 8;
	}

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

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.main_home_item, null);

			holder = new GridHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.main_home_image);
			holder.text = (TextView) convertView
					.findViewById(R.id.main_home_title);

			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}

		// Positions 0 and 3 set only the label, and position 4 sets nothing, so those cells keep
		// whatever icon or text the inflated or recycled view already holds.
		switch (position) {
		case 0:
			holder.text.setText("流量统计");
			break;
		case 1:
			holder.image.setImageResource(R.drawable.app_wifitransmit);
			holder.text.setText("WIFI设置");
			break;
		case 2:
			holder.image.setImageResource(R.drawable.app_appexplorer);
			holder.text.setText("应用管理");
			break;
		case 3:
			holder.text.setText("手电筒");
			break;
		case 5:
			holder.image.setImageResource(R.drawable.app_taskexplorer);
			holder.text.setText("任务管理");
			break;
		case 6:
			holder.image.setImageResource(R.drawable.dianchi3);
			holder.text.setText("电池");
			break;
		case 7:
			holder.image.setImageResource(R.drawable.mediascan);
			holder.text.setText("TTPOD同步");
			break;
		}

		// On every call the icon is forced to 100 by 100 px, and the cell gets a wrapped width and
		// a height of 200 px.
		holder.image
				.setLayoutParams(new LinearLayout.LayoutParams(100, 100));

		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, 200));

		return convertView;
	}
}
