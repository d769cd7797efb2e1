/*
 * Alarmreceiver starts this for its second alarm action; each start runs a power-off shell command
 * through PowerOffActivity.execShell and then stops the service.
 */
package com.tortadex.small_laucher.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.tortadex.small_laucher.activity.PowerOffActivity;

public class PowerOffService extends Service {
	public static final String TAG = "TEST";

	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }
	
	@Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "PowerOffService, onCreate() executed");
    }
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "PowerOffService, onStartCommand() executed");
        // reboot -p is the shell form of powering off; stopSelf follows as soon as execShell
        // returns, with no check of its result.
        PowerOffActivity.execShell("reboot -p");
        this.stopSelf();
        return START_STICKY;
    }
    
    @Override
    public void onDestroy() {
            super.onDestroy();
            Log.d(TAG, "MyNotifyService, onDestroy() executed");
    }
}
