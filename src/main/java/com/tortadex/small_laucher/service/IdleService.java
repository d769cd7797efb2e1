/*
 * Foreground service for the background reinforce mode. Each start reads the IsInforceMode
 * preference: if it is "true", the service goes into the foreground with a notification, posted
 * only once; otherwise it leaves the foreground and drops that notification. On flagged devices
 * the notification carries volume and lock-screen buttons that send commands to MyNotifyService;
 * elsewhere tapping it opens LaucherActivity. START_STICKY asks the system to recreate the service
 * after it is killed.
 */
package com.tortadex.small_laucher.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.tortadex.small_laucher.MyApplication;
import com.tortadex.small_laucher.R;
import com.tortadex.small_laucher.activity.LaucherActivity;
import com.tortadex.small_laucher.model.SPConfig;

//后台加固模式的前台通知服务
public class IdleService extends Service{
	private MyApplication app;
	/**
	 * Action for the notification button intents; each carries a "command" extra whose values
	 * match the ones MyNotifyService.onStartCommand handles.
	 */
	private final String NOTIFY_ACTION = "com.tortadex.small_laucher.service.MyNotifyService";
	/**
	 * Keeps a repeated start from posting the foreground notification again while it is already
	 * shown.
	 */
	private boolean isNotifying = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		app = (MyApplication)getApplication();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the exact string "true" turns the mode on; any other stored value, such as "false",
		// takes the else branch.
		if(app.readStringTextSp(SPConfig.IsInforceMode).equals("true"))
		{
			if(!isNotifying)
			{
				isNotifying = true;
				startForeNotify();
			}
		}else
		{
			isNotifying = false;
			// Passing true removes the notification as well, and clearing isNotifying lets a later
			// "true" start post it again.
			stopForeground(true);//把service从前台移除
		}

		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		isNotifying = false;
		super.onDestroy();
	}

	public void startForeNotify()
	{
		int icon;
		CharSequence tickerText;
		Notification notification;
		icon = R.drawable.volume;
		tickerText = "加固模式开启";
		notification = new Notification(icon, tickerText, System.currentTimeMillis());
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);
		
		if(MyApplication.isLiutDevice)
		{
			Intent intent1 = new Intent(NOTIFY_ACTION).putExtra("command", "btnVolClear");
			// The four intents differ only in extras, which Intent.filterEquals ignores, so
			// distinct request codes 0 to 3 keep them as separate PendingIntents; with one shared
			// code all buttons would send the last command.
			PendingIntent btnVolClear = PendingIntent.getService(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Intent intent2 = new Intent(NOTIFY_ACTION).putExtra("command", "btnVolUpper");
			PendingIntent btnVolUpper = PendingIntent.getService(this, 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Intent intent3 = new Intent(NOTIFY_ACTION).putExtra("command", "btnVolLower");
			PendingIntent btnVolLower = PendingIntent.getService(this, 2, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Intent intent4 = new Intent(NOTIFY_ACTION).putExtra("command", "btnLockScreen");
			PendingIntent btnLockScreen = PendingIntent.getService(this, 3, intent4, PendingIntent.FLAG_UPDATE_CURRENT);			
			
			contentView.setOnClickPendingIntent(R.id.btnVolClear, btnVolClear);
			contentView.setOnClickPendingIntent(R.id.btnVolUpper, btnVolUpper);
			contentView.setOnClickPendingIntent(R.id.btnVolLower, btnVolLower);
			contentView.setOnClickPendingIntent(R.id.btnLockScreen, btnLockScreen);
			// The custom button layout is attached only on flagged devices; the other branch uses
			// the standard title and text layout.
			notification.contentView = contentView;
		}
		else
		{
			Intent notificationIntent = new Intent(this, LaucherActivity.class);
			// Tapping the notification opens the launcher activity.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			notification.setLatestEventInfo(this, "后台加固模式开启", "可以防止桌面被意外杀死", contentIntent);
		}
		
		// 8212 is the notification id; startForeground needs a nonzero id.
		startForeground(8212, notification);//把service挂为前台进程
	}
	
    /**
     * Posts a notification with id 1 and cancels it at once, so it shows at most briefly; both
     * status branches pick the same icon.
     */
    void showNotification(String status) {
        NotificationManager mNM = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
 
        int icon;
        String tickerText;
        long when;

        if (status.equalsIgnoreCase("ON")) {
            icon = R.drawable.volume;
        } else {
            icon = R.drawable.volume;
        }
        tickerText = "Phone Tracker is  " + status;
        when = System.currentTimeMillis();
        Notification notification = new Notification(icon, tickerText, when);
        mNM.notify(1, notification);
        mNM.cancel(1);

    }
}
