/*
 * Shows the launcher settings as a list that showList builds from the titles array and from values
 * read through MyApplication, and onItemClick maps each row position to an action. The on/off rows
 * flip a "true"/"false" string in the app's preferences and redraw the list. For settings that
 * shape the launcher's layout, the launcher is then recreated. The row/column row writes two ints
 * through a dialog. The titles array, the values array in showList and the switch in onItemClick
 * share one order, so adding or moving a row means changing all three.
 */
package com.tortadex.small_laucher.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.tortadex.small_laucher.MyApplication;
import com.tortadex.small_laucher.R;
import com.tortadex.small_laucher.model.AppItem;
import com.tortadex.small_laucher.model.LaucherConfig;
import com.tortadex.small_laucher.model.SPConfig;
import com.tortadex.small_laucher.service.AdjustPopupService;
import com.tortadex.small_laucher.service.IdleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 桌面设置: one row a setting, with its name and current value.
 */
public class SettingsActivity extends Activity implements OnItemClickListener {

	private MyApplication app;
	private ListView listView;

	/**
	 * The index of each title here is the position number that onItemClick switches on.
	 */
	private final String[] titles = { "行列", "壁纸模式", "隐藏天气", "后台加固模式",
			"图标高度微调", "隐藏的应用" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		app = (MyApplication) getApplication();

		listView = (ListView) findViewById(R.id.SettingList);
		listView.setOnItemClickListener(this);
		showList();
	}

	/**
	 * Rebuilds the whole adapter every time, so calling it after any change is enough to show the
	 * new values. The last two rows show an empty value because they start a service or open a
	 * dialog instead of holding state.
	 */
	public void showList() {
		// Unset sizes show what the launcher uses now.
		int row = app.readIntSp("LaucherConfig.row"), col = app.readIntSp("LaucherConfig.col");
		// A stored value of 0 or less falls back to the LaucherConfig field. For example, a saved
		// row of 5 with a saved col of 0 shows "5 x " followed by LaucherConfig.col.
		String[] values = { (row > 0 ? row : LaucherConfig.row) + " x " + (col > 0 ? col : LaucherConfig.col),
				onOff(SPConfig.IsOpenWallPaper), onOff(SPConfig.isHideWeather),
				onOff(SPConfig.IsInforceMode), "", "" };

		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < titles.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", titles[i]);
			map.put("text", values[i]);
			data.add(map);
		}
		listView.setAdapter(new SimpleAdapter(this, data, R.layout.vlist,
				new String[] { "title", "text" }, new int[] { R.id.ItemTitle, R.id.ItemText }));
	}

	/**
	 * Any stored text other than exactly "true" reads as off.
	 */
	private String onOff(String key) {
		return app.readStringTextSp(key).equals("true") ? "开启" : "关闭";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			rowColDialog();
			break;
		case 1:
			toggle(SPConfig.IsOpenWallPaper);
			laucherChanged();
			break;
		case 2:
			toggle(SPConfig.isHideWeather);
			laucherChanged();
			break;
		case 3:
			toggle(SPConfig.IsInforceMode);
			// IdleService reads the mode on every start and enters or leaves the foreground.
			startService(new Intent(this, IdleService.class));
			break;
		case 4:
			startService(new Intent(this, AdjustPopupService.class));
			break;
		case 5:
			hiddenAppsDialog();
			break;
		}
	}

	/**
	 * Writes "false" only when the stored value is "true"; anything else becomes "true". The list
	 * is redrawn at once, so the row shows the new state.
	 */
	private void toggle(String key) {
		app.saveStringTextSp(key, app.readStringTextSp(key).equals("true") ? "false" : "true");
		showList();
	}

	/**
	 * The launcher reads its layout settings only in onCreate, so it is created again.
	 */
	private void laucherChanged() {
		if (app.getLaucher() != null) {
			app.getLaucher().recreate();
		}
	}

	/**
	 * Both fields must parse as integers, or the dialog closes with nothing saved. The column
	 * count is capped at 10, while the row count is kept as typed: row 4 and col 12 save 4 and 10.
	 */
	private void rowColDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.input_dlg, null);
		final EditText rowText = (EditText) view.findViewById(R.id.editText1);
		final EditText colText = (EditText) view.findViewById(R.id.editText2);

		new AlertDialog.Builder(this).setTitle("行列").setView(view)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							int row = Integer.parseInt(rowText.getText().toString());
							// The dock holds at most 10 slots, one a column.
							int col = Math.min(Integer.parseInt(colText.getText().toString()), 10);
							app.writeIntSp("LaucherConfig.row", row);
							app.writeIntSp("LaucherConfig.col", col);
							showList();
							laucherChanged();
						} catch (NumberFormatException e) {
						}
					}
				}).show();
	}

	/**
	 * Lists apps that are hidden and not in the dock. Tapping one clears its hidden mark, saves
	 * the hide list and calls setNeedFlash(true).
	 */
	private void hiddenAppsDialog() {
		// The click handler captures this list, so the index the dialog passes maps straight back
		// to the AppItem whose label was shown at that position.
		final List<AppItem> hidden = new ArrayList<AppItem>();
		for (AppItem item : app.getAllAppList()) {
			if (item.isHidden() && !item.isDock()) {
				hidden.add(item);
			}
		}
		String[] labels = new String[hidden.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = hidden.get(i).getLabel();
		}

		new AlertDialog.Builder(this).setTitle("隐藏的应用")
				.setItems(labels, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						hidden.get(which).setHidden(false);
						app.saveHideList();
						app.setNeedFlash(true);
					}
				}).show();
	}
}
