/*
 * Short-lived command service: each start reads a "command" extra and performs one action, which
 * is muting, raising or lowering the music stream volume, or opening a lock-screen activity in
 * another package, then stops itself. A missing or unknown command only leads to the stop.
 * IdleService's notification buttons build intents with these command strings.
 */
package com.tortadex.small_laucher.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.util.Log;

public class MyNotifyService extends Service {
	public static final String TAG = "TEST";

	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }
	
	@Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "MyNotifyService, onCreate() executed");
    }
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "MyNotifyService, onStartCommand() executed");
        
        // A sticky restart can deliver a null intent, so the intent and the extra are both checked
        // before use.
        if(intent != null)
        {
        	String cmd = intent.getStringExtra("command");
        	if(cmd != null)
        	{
        		Log.d(TAG, "MyNotifyService, command="+cmd);
        		if (cmd.equals("btnVolClear")) {        			
        			clearVol();
                } else if (cmd.equals("btnVolUpper")) {
                	upVol();
                } else if (cmd.equals("btnVolLower")) {
                	lowVol();
                } else if (cmd.equals("btnLockScreen")) {
                	lockScreen();
                }
        	}
        }
        // Stopping after every start makes each command one-shot; the next button press creates
        // the service again.
        this.stopSelf();
        return START_STICKY;
    }
    
	/**
	 * Opens a fixed activity in the wq.lockscreen package by explicit component; if that package
	 * is not installed, startActivity throws ActivityNotFoundException and nothing here catches
	 * it.
	 */
	public void lockScreen()
	{
		String packageName = "wq.lockscreen";
		String className = "wq.lockscreen.MainActivity";
    	Intent it = new Intent(Intent.ACTION_MAIN);
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK is required because a service is not an activity context.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setComponent(new ComponentName(packageName, className));
		startActivity(it);
	}
	
	public void upVol()
	{
    	AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	// Each call moves the music volume one step, and FLAG_SHOW_UI shows the system volume
    	// panel for it.
    	audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI); 
	}
	
	public void lowVol()
	{
    	AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI); 
	}
	
	public void clearVol()
	{
    	AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	// Sets the music stream to 0 with no flags, so unlike raising and lowering no volume panel
    	// appears.
    	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);		
	}
	
    @Override
    public void onDestroy() {
            super.onDestroy();
            Log.d(TAG, "MyNotifyService, onDestroy() executed");
    }

}
