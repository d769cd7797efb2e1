/*
 * Application-wide state for a launcher. It starts IdleService on creation and keeps settings in
 * the private "LAUCHER" preferences file. loadApps fills the shared app list through
 * getAppItemByRI and setAppIconImage; both prefer a per-class custom icon file over the system
 * icon. Other components reach the list, flags and window parameters through this one instance.
 * Static helpers launch other packages, look up classes and methods by name, and append to a log
 * file, while createNotify toggles a volume-control notification.
 */
package com.tortadex.small_laucher;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.tortadex.small_laucher.activity.LaucherActivity;
import com.tortadex.small_laucher.model.AppItem;
import com.tortadex.small_laucher.model.LaucherConfig;
import com.tortadex.small_laucher.receiver.Alarmreceiver;
import com.tortadex.small_laucher.service.IdleService;
import com.tortadex.small_laucher.utils.DensityUtil;
import com.tortadex.small_laucher.utils.ImageUtils;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	/**
	 * Set by checkMyDeviceId when the stored id matches a fixed value; loadApps reads it to decide
	 * how many built-in entries to add.
	 */
	public static boolean isLiutDevice = false;
	
	private boolean isNeedUpdateWeather=false;
	
	
	private String imei=null;

	private LaucherActivity laucher;
	private boolean isNeedFlash = false;
	private NotificationManager notificationManager;
	/**
	 * Action of every button intent built in createNotify, each paired with a "command" extra.
	 */
	private final String NOTIFY_ACTION = "com.tortadex.small_laucher.service.MyNotifyService";

	/**
	 * loadApps clears and refills this list in place, so holders of the reference see new
	 * contents, while setAllAppList swaps the reference itself.
	 */
	private ArrayList<AppItem> allAppList = new ArrayList<AppItem>();


	private String isHideAppText = null;

	/**
	 * One instance per application; getMywmParams hands out this same object, so every caller
	 * edits shared values.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	@Override
	public void onCreate() {
		super.onCreate();
		// Starts IdleService each time the application process is created.
		Intent service = new Intent(this, IdleService.class);
		this.startService(service);

	}
	
	public void checkMyDeviceId()
	{
		// The stored value is tried only while imei is null; an absent key reads as ",", whose
		// length of 1 fails the check and falls through to the TelephonyManager query.
		if(imei==null)
		{
			imei=this.readStringTextSp("imei");
			if(imei.length()>1)
			{
				if(imei.equals("123456789012345"))
				{
					isLiutDevice=true;
				}	
				return;
			}
		}
		
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId may return null, in which case nothing is saved and the next call queries
		// again.
		imei = tm.getDeviceId();
		if (imei != null) {
			
			this.saveStringTextSp("imei", imei);			
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.d("TEST", "MyApplication onTerminate....................");
	}

	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}

	/**
	 * Icon edge in pixels: 102 until loadApps recomputes it from 51 dp, which it does before
	 * building any item, since getAppItemByRI reads it.
	 */
	public int IconSize = 102;

	public void loadApps() {
		
		IconSize = DensityUtil.dip2px(this, 51);
		
		PackageManager pm = this.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
		// Clearing first makes repeated calls rebuild the list instead of appending duplicates.
		allAppList.clear();
		for (ResolveInfo ri : resolveInfos) {
			if (ri.activityInfo.packageName.equals("com.tortadex.small_laucher")) {
				continue;
			}
			AppItem item = getAppItemByRI(ri, pm);
			allAppList.add(item);
		}

		// clss, labels and icons are parallel arrays: index i of each describes the same built-in
		// entry, and clss[i] is also its custom-icon preference key.
		String[] clss = { "WIFI", "AppMgrActivity", "PowerOffActivity", "BatteryActivity", "SettingsActivity",
				   "TaskManagerActivity" };

		String[] labels = {"WIFI设置", "应用管理", "定时关机" ,"电池电量",
				"桌面设置", "内存清理"  };

		int[] icons = { R.drawable.app_wifitransmit, R.drawable.app_appexplorer,
				R.drawable.poweroff, R.drawable.dianchi3,
				R.drawable.powertoggle, R.drawable.avgmemory};
		
		// With start 4 only SettingsActivity and TaskManagerActivity are added; with isLiutDevice
		// all six are added, beginning at WIFI.
		int start=4;
		
		if(isLiutDevice)
		{
			start=0;
		}
		
		for (int i=start;i<clss.length;i++) {
			AppItem item = new AppItem();
			item.setPkg(this.getPackageName());
			item.setCls(clss[i]);
			item.setLabel(labels[i]);

			String path = this.readStringTextSp(item.getCls());
			// A stored path longer than one character means a custom icon was chosen; if it fails
			// to decode, the bitmap stays null and the bundled drawable is used.
			if(path.length()>1)
			{
				
				Bitmap bmp = ImageUtils.decodeBitmap(path, IconSize, IconSize);
				if(bmp!=null)
				{
					item.setBitmap(bmp);
					item.setDrawIcon(null);
					item.setDefIcon(true);
				}			
			}
			if(item.getBitmap()==null)
			{
				item.setDrawIcon(this.getResources().getDrawable(icons[i]));
			}

			allAppList.add(item);
		}
	}

	/**
	 * A custom icon stored under the activity's class name wins and returns early; otherwise the
	 * system icon is loaded and sized by setAppIconImage at the current IconSize.
	 */
	public AppItem getAppItemByRI(ResolveInfo ri, PackageManager pm) {
		AppItem item = new AppItem();
		String label = (String) ri.loadLabel(pm);
		item.setPkg(ri.activityInfo.packageName);
		item.setCls(ri.activityInfo.name);
		item.setLabel(label);


		String path = this.readStringTextSp(item.getCls());
		if(path.length()>1)
		{
			
			Bitmap bmp = ImageUtils.decodeBitmap(path, IconSize, IconSize);
			if(bmp!=null)
			{
				item.setBitmap(bmp);
				item.setDrawIcon(null);
				item.setDefIcon(true);
				return item;
			}			
		}
		Drawable drawable = ri.loadIcon(pm);
		setAppIconImage(item, drawable, IconSize);
		return item;
	}

	/**
	 * Leaves exactly one of bitmap and drawable set, judged by width only. With size 102, a
	 * 144-pixel-wide icon becomes a 102x102 bitmap, while a 96-pixel one stays a drawable.
	 */
	public static void setAppIconImage(AppItem item, Drawable drawable, int size) {

		int width = drawable.getIntrinsicWidth();

		if (width > size) {
			item.setBitmap(ImageUtils.resizeIcon(drawable, size, size));
			item.setDrawIcon(null);
		} else {
			item.setDrawIcon(drawable);
			item.setBitmap(null);
		}

	}
	

	
	/**
	 * Every preference helper uses the same private "LAUCHER" file; commit writes synchronously
	 * before returning.
	 */
	public void saveStringTextSp(String key, String value) {
		SharedPreferences sp = this.getSharedPreferences(
				"LAUCHER", MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public int readIntSp(String key) {
		SharedPreferences sp = this.getSharedPreferences(
				"LAUCHER", MODE_PRIVATE);
		// Missing keys read as 0.
		return sp.getInt(key, 0);
	}
	
	public void writeIntSp(String key,int value) {
		SharedPreferences sp = this.getSharedPreferences(
				"LAUCHER", MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();

	}

	public String readStringTextSp(String key) {
		SharedPreferences sp = this.getSharedPreferences(
				"LAUCHER", MODE_PRIVATE);
		// Missing keys read as ",", which callers test by length or equality to mean unset.
		return sp.getString(key, ",");
	}

	public void saveAdjustValue() {

		// Stores both offsets as one string, e.g. adjust1 3 and adjust2 -2 give "3,-2", which
		// loadAdjustValue splits back apart.
		String ret = String.format("%d,%d", LaucherConfig.adjust1,
				LaucherConfig.adjust2);

		this.saveStringTextSp("adjust12", ret);

	}

	public void loadAdjustValue() {

		String str = this.readStringTextSp("adjust12");

		// When nothing was saved, the LaucherConfig values are left as they are.
		if (!str.equals(",")) {
			String[] values = str.split(",");
			LaucherConfig.adjust1 = Integer.parseInt(values[0]);
			LaucherConfig.adjust2 = Integer.parseInt(values[1]);
		}

	}

	public void saveHideList() {
		String text = "";
		// Builds each hidden class name followed by a comma, e.g. "a.B,c.D,". With nothing hidden
		// this stores "". Docked apps are hidden only to keep them off the grid and are left out.
		for (int j = 0; j < this.getAllAppList().size(); j++) {
			if (this.getAllAppList().get(j).isHidden() && !this.getAllAppList().get(j).isDock()) {
				text += this.getAllAppList().get(j).getCls();
				text += ",";
			}

		}

		this.saveStringTextSp("hidelist", text);
	}

	public boolean isHideAppText() {
		// Reads the preference once, then uses the cached string that setHideAppText keeps in
		// step; an unset key reads as "," and means false.
		if (isHideAppText == null) {
			isHideAppText = this.readStringTextSp("isHideAppText");
		}
		if (isHideAppText.equals("true")) {
			return true;
		}

		return false;
	}

	public void setHideAppText(boolean isHide) {
		if (isHide) {
			this.saveStringTextSp("isHideAppText", "true");
			isHideAppText = "true";
		} else {
			this.saveStringTextSp("isHideAppText", "false");
			isHideAppText = "false";
		}
	}

	public boolean isNeedUpdateWeather() {
		return isNeedUpdateWeather;
	}

	public void setNeedUpdateWeather(boolean isNeedUpdateWeather) {
		this.isNeedUpdateWeather = isNeedUpdateWeather;
	}

	public LaucherActivity getLaucher() {
		return laucher;
	}

	public void setLaucher(LaucherActivity laucher) {
		this.laucher = laucher;
	}

	public boolean isNeedFlash() {
		return isNeedFlash;
	}

	public void setNeedFlash(boolean isNeedFlash) {
		this.isNeedFlash = isNeedFlash;
	}

	public ArrayList<AppItem> getAllAppList() {
		return allAppList;
	}

	public void setAllAppList(ArrayList<AppItem> allAppList) {
		this.allAppList = allAppList;
	}

	public int sdk = Integer.parseInt(Build.VERSION.SDK);

	/**
	 * Returns the first launcher activity declared by the package, or null when the package is not
	 * installed or declares none.
	 */
	public static ResolveInfo getResolveInfo(String packName, Context context) {
		ResolveInfo info = null;
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(packName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi != null) {
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);
			List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
			if (apps.size() >= 1) {
				info = apps.iterator().next();
			}
		}
		return info;
	}

	public static void openOtherApp(String packName, Context context) {
		ResolveInfo ri = getResolveInfo(packName, context);
		if (ri != null) {
			String className = ri.activityInfo.name;
			Log.d("openOtherApp", "className = " + className);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK lets this start an activity from a non-Activity context such as the
			// application.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName cn = new ComponentName(packName, className);
			intent.setComponent(cn);
			context.startActivity(intent);
		}
	}

	/**
	 * Returns the class or null; a missing class is ignored silently, other runtime errors are
	 * logged only in debug builds.
	 */
	public static Class<?> maybeForName(String name) {
		Class<?> c = null;
		try {
			c = Class.forName(name);
		} catch (ClassNotFoundException e) {

		} catch (RuntimeException re) {
			if (BuildConfig.DEBUG)
				Log.d("TEST", "Unexpected error while finding class " + name,
						re);
		}
		return c;
	}

	/**
	 * Looks up a public method by name and argument types, returning null on failure with the same
	 * logging rule as maybeForName.
	 */
	public static Method maybeGetMethod(Class<?> clazz, String name,
			Class<?>... argClasses) {
		Method method = null;
		try {
			method = clazz.getMethod(name, argClasses);
		} catch (NoSuchMethodException e) {

		} catch (RuntimeException re) {
			if (BuildConfig.DEBUG)
				Log.d("TEST", "Unexpected error while finding method " + name,
						re);
		}
		return method;
	}

	/**
	 * Does nothing below API 15; a non-null notificationManager marks the notification as showing.
	 */
	public void createNotify() {

		int sdk = Integer.parseInt(Build.VERSION.SDK);

		if (BuildConfig.DEBUG) {
			Log.d("TEST", "sdk=" + sdk);
		}

		if (sdk < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			return;
		}

		// a second call removes the notification again
		if (notificationManager != null) {
			this.notificationManager.cancelAll();
			notificationManager = null;
			return;
		}
		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		int icon = R.drawable.volume;
		CharSequence tickerText = " ";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);

		// Ongoing plus no-clear keeps the user from swiping or clearing it.
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_NO_CLEAR;
		RemoteViews contentView = new RemoteViews(this.getPackageName(),
				R.layout.notification);

		Intent butIntent = null;

		PendingIntent pendingIntent = null;

		butIntent = new Intent(NOTIFY_ACTION).putExtra("command",
				"btnVolClear");
		// Each button gets its own request code, 0 to 3, because the intents differ only in
		// extras; sharing one code would share one PendingIntent, and FLAG_UPDATE_CURRENT would
		// leave every button sending the last command.
		pendingIntent = PendingIntent.getService(this, 0, butIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.btnVolClear, pendingIntent);

		butIntent = new Intent(NOTIFY_ACTION).putExtra("command",
				"btnVolUpper");
		pendingIntent = PendingIntent.getService(this, 1, butIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.btnVolUpper, pendingIntent);

		butIntent = new Intent(NOTIFY_ACTION).putExtra("command",
				"btnVolLower");
		pendingIntent = PendingIntent.getService(this, 2, butIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.btnVolLower, pendingIntent);

		butIntent = new Intent(NOTIFY_ACTION).putExtra("command",
				"btnLockScreen");
		pendingIntent = PendingIntent.getService(this, 3, butIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.btnLockScreen, pendingIntent);

		notification.contentView = contentView;

		notificationManager.notify(666, notification);
	}

	/**
	 * Schedules a broadcast to Alarmreceiver starting now and repeating every 5000 ms of elapsed
	 * time, waking the device.
	 */
	public void createTestCycleTimer() {
		Intent intent = new Intent(MyApplication.this, Alarmreceiver.class);
		intent.setAction("arui.alarm.action");
		PendingIntent sender = PendingIntent.getBroadcast(MyApplication.this,
				0, intent, 0);
		long firstime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) MyApplication.this
				.getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 5000,
				sender);
	}



	/**
	 * Appends the message and a newline to a file at the external storage root, reopening and
	 * closing it on each call; any failure is printed and swallowed.
	 */
	public static void fileLog(String message) {
		try {
			String fileName = Environment.getExternalStorageDirectory()
					.getPath() + "/" + "JiJian_log.txt";

			FileOutputStream fout = new FileOutputStream(fileName, true);
			// getBytes uses the platform default charset.
			byte[] bytes = (message + "\n").getBytes();
			try {
				fout.write(bytes);
			} finally {
				fout.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
