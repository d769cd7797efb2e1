/*
 * Shows network traffic per installed app in a table, counted from a baseline kept in a private
 * SQLite database. onCreate opens the database and loads the saved baseline into sqlLoadList.
 * onStart reads the current per-uid byte counters into currNetList and rebuilds the table rows,
 * showing each app's growth since the baseline, or its full counters when it has no saved row. The
 * reset button writes currNetList as the new baseline on a worker thread and then finishes. The
 * database handle stays open from onCreate until onDestroy and is shared by every method that
 * reads or writes it.
 */
package com.tortadex.small_laucher.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.tortadex.small_laucher.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GPRSFlowActivity extends Activity {
	private List<AppNetInfo> sqlLoadList;
	private List<AppNetInfo> currNetList;
	private TableLayout tableLayout;

	private static final String DATABASE_NAME = "appinfo.db";
	private static final String TABLE_NAME = "apptable";
	private static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY, uid INTERGER, name TEXT, send INTERGER, recv INTERGER)";

	private SQLiteDatabase mSQLiteDatabase = null;
	private ProgressDialog progressDialog;
	/**
	 * Set only by loadSQLData when the table is found. resetSQLData uses it to choose between
	 * deleting the old rows and creating the table.
	 */
	private boolean isTableExist = false;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gprs);		

		Button resetButton = (Button)findViewById(R.id.button1);
		resetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickResetBtn();
			}
		});
		
		long startTime = System.currentTimeMillis();
		loadSQLData();
		long endTime = System.currentTimeMillis();
		Log.d("MainActivity", "loadSQLData运行时间：" + (endTime - startTime) + "ms");
	}




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 这里重写返回键
			finish();
			// System.exit after finish makes the back key end the whole process, not only this
			// activity.
			System.exit(0);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		getCurrAppNetInfo();
		addTableRows();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSQLiteDatabase.close();
	}

	protected void onClickResetBtn() {
		// 显示进度条
		progressDialog = ProgressDialog.show(this, null, "正在更新数据库...", true, false);

		// The database rewrite runs off the main thread so the progress dialog can appear. The
		// dialog is dismissed and the activity finished from this worker thread.
		new Thread() {
			public void run() {
				long startTime = System.currentTimeMillis();
				resetSQLData();
				long endTime = System.currentTimeMillis();
				Log.d("MainActivity", "resetSQLData运行时间：" + (endTime - startTime)
						+ "ms");

				progressDialog.dismiss();
				
				GPRSFlowActivity.this.finish();
				
			}
		}.start();
	}

	protected void loadSQLData() {
		sqlLoadList = new ArrayList<AppNetInfo>();

		mSQLiteDatabase = openOrCreateDatabase(DATABASE_NAME,
				MODE_PRIVATE, null);
		// When the table does not exist yet, sqlLoadList stays empty, so addTableRows shows every
		// app's full counters.
		if (tabIsExist(TABLE_NAME)) {
			isTableExist = true;

			Cursor cur = mSQLiteDatabase.query(TABLE_NAME, new String[] {
					"_id", "uid", "name", "send", "recv" }, null, null, null,
					null, null);
			if (cur != null && cur.getCount() >= 0) {
				while (cur.moveToNext()) {
					int uid = cur.getInt(cur.getColumnIndex("uid"));
					String name = cur.getString(cur.getColumnIndex("name"));
					long send = cur.getLong(cur.getColumnIndex("send"));
					long recv = cur.getLong(cur.getColumnIndex("recv"));
					Log.d("", "cur: uid=" + uid + "," + name + "," + send + ","
							+ recv);

					AppNetInfo item = new AppNetInfo();
					item.setUid(uid);
					item.setName(name);
					item.setSend(send);
					item.setRecv(recv);

					sqlLoadList.add(item);
				}
				cur.close();
			}
		}
	}

	protected void resetSQLData() {
		if (isTableExist) {
			// App uids are non-negative, so this condition matches every saved row and clears the
			// old baseline before the new one is inserted.
			mSQLiteDatabase.execSQL("DELETE FROM " + TABLE_NAME + " WHERE uid>=0");
		} else {
			try {
				// A failure to create the table is only logged, and the inserts below still run.
				mSQLiteDatabase.execSQL(CREATE_TABLE);
			} catch (Exception e) {
				Log.d("", "e=" + e);
			}
		}

		// Saves currNetList as it was read in onStart, so the baseline holds the counters from
		// when the activity was last started, not from the moment of the click.
		for (int i = 0; i < currNetList.size(); i++) {
			AppNetInfo info = currNetList.get(i);
			addSQLData(info.getUid(), info.getName(), info.getSend(),
					info.getRecv());
		}
	}

	public void addSQLData(int uid, String name, long send, long recv) {
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("name", name);
		cv.put("send", send);
		cv.put("recv", recv);
		mSQLiteDatabase.insert(TABLE_NAME, null, cv);
	}

	protected void getCurrAppNetInfo() {
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> applist;
		applist = pm.getInstalledApplications(0);
		currNetList = new ArrayList<AppNetInfo>();

		for (int i = 0; i < applist.size(); i++) {
			int uid = applist.get(i).uid;
			long rx = TrafficStats.getUidRxBytes(uid);
			long tx = TrafficStats.getUidTxBytes(uid);

			// Only apps whose summed counters are positive are kept. Several installed apps that
			// share a uid each get an entry with the same counters.
			if ((rx + tx) > 0) {
				AppNetInfo info = new AppNetInfo();
				info.setUid(uid);
				info.setName((String) applist.get(i).loadLabel(pm));
				info.setSend(tx);
				info.setRecv(rx);
				currNetList.add(info);
			}
		}
	}

	/**
	 * Linear search that returns the first entry with the uid, or null when none matches. With
	 * shared uids, the first saved entry wins.
	 */
	protected AppNetInfo findAppNetInfoByUID(List<AppNetInfo> list, int uid) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getUid() == uid) {
				return list.get(i);
			}
		}

		return null;
	}

	protected void addTableRows() {
		// 获取在全局定义的表视图
		tableLayout = (TableLayout) findViewById(R.id.tableLayout1);
		// 第一行是标题，删除行的时候不删除第一行
		int index = 1;
		// 获取表格的总行数
		int count = tableLayout.getChildCount();
		// 删除标题以外的行
		tableLayout.removeViews(index, count - index);
		for (int i = 0; i < currNetList.size(); i++) {
			AppNetInfo info = currNetList.get(i);
			AppNetInfo save = findAppNetInfoByUID(sqlLoadList, info.getUid());

			if (save != null) {
				// Deltas against the saved baseline. For example, 5 MB sent now with 3 MB saved
				// gives 2 MB sent since the reset.
				long send = info.getSend() - save.getSend();
				long recv = info.getRecv() - save.getRecv();

				// A row appears when one direction grew and neither fell. For example, 2048 more
				// bytes sent but 0 more received shows the app.
				if (send >= 0 && recv >= 0 && send + recv > 0) {
					addRow(info.getName(), send, recv);
				}
			} else {
				// Apps with no saved row show their whole current counters.
				addRow(info.getName(), info.getSend(), info.getRecv());
			}
		}

		// Passes the mobile totals with transmit first, matching addRow's tx, rx parameter order.
		addRow("2G/3G", TrafficStats.getMobileTxBytes(),
				TrafficStats.getMobileRxBytes());

	}

	/**
	 * Builds one row: the name cut to 120 characters, then sent, received and total. Each amount
	 * above 1 MiB is shown in MB with up to two decimals, otherwise in whole KB by integer
	 * division. For example, tx = 1,572,864 gives "1.5MB" and tx = 1,500 gives "1KB".
	 */
	protected void addRow(String name, long tx, long rx) {
		// 定义table行
		TableRow tableRow = new TableRow(this);
		// 字段数量4个
		TextView textView1 = new TextView(this);
		TextView textView2 = new TextView(this);
		TextView textView3 = new TextView(this);
		TextView textView4 = new TextView(this);

		double send = (double) tx / (1024 * 1024);
		double recv = (double) rx / (1024 * 1024);
		double total = (double) (tx + rx) / (1024 * 1024);

		DecimalFormat df = new DecimalFormat("#.##");

		if (name.length() > 120) {
			textView1.setText(name.substring(0, 120));
		} else {
			textView1.setText(name);
		}
		textView1.setPadding(5, 1, 5, 1);
		if (tx > (1024 * 1024)) {
			textView2.setText(df.format(send) + "MB");
		} else {
			textView2.setText((tx / 1024) + "KB");
		}
		textView2.setPadding(5, 1, 5, 1);
		if (rx > (1024 * 1024)) {
			textView3.setText(df.format(recv) + "MB");
		} else {
			textView3.setText((rx / 1024) + "KB");
		}
		textView3.setPadding(5, 1, 5, 1);

		// The total uses the same threshold on tx + rx. So 600 KB each way shows as "600KB" twice,
		// but the total of 1,228,800 bytes shows as "1.17MB".
		if (tx + rx > (1024 * 1024)) {
			textView4.setText(df.format(total) + "MB");
		} else {
			textView4.setText(((tx + rx) / 1024) + "KB");
		}
		textView4.setPadding(5, 1, 5, 1);
		// 添加字段进入行
		tableRow.addView(textView1);
		tableRow.addView(textView2);
		tableRow.addView(textView3);
		tableRow.addView(textView4);
		// 将行添加进入表格对象
		tableLayout.addView(tableRow);
	}

	/**
	 * Counts sqlite_master entries of type table with the trimmed name, and needs mSQLiteDatabase
	 * to be open already. Any query error is swallowed and reported as false.
	 */
	public boolean tabIsExist(String tabName) {
		boolean result = false;
		if (tabName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
			cursor = mSQLiteDatabase.rawQuery(sql, new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Holds a uid, its label and the cumulative sent and received byte counts. It is used both for
	 * saved baseline rows and for current readings.
	 */
	public class AppNetInfo {
		private int uid;
		private String name;
		private long send;
		private long recv;

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public long getSend() {
			return send;
		}

		public void setSend(long send) {
			this.send = send;
		}

		public long getRecv() {
			return recv;
		}

		public void setRecv(long recv) {
			this.recv = recv;
		}

	}
}
