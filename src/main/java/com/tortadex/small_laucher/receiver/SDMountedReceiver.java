/*
 * Reacts to a storage-mounted broadcast with a short toast and, once apps have already been loaded
 * and the launcher screen exists, asks that screen to reload its apps after a delay.
 */
package com.tortadex.small_laucher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.tortadex.small_laucher.MyApplication;

public class SDMountedReceiver extends BroadcastReceiver {
	MyApplication app;
	
	@Override
	public void onReceive(Context context, Intent it) {
		String str = it.getAction();
		// The whole condition holds only for ACTION_MEDIA_MOUNTED; any other action, eject
		// included, does nothing.
		if (!str.equals(Intent.ACTION_MEDIA_EJECT) && str.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			app = (MyApplication) context.getApplicationContext();	
			Log.d("TEST", "SDMountedReceiver...");
			Toast.makeText(context, "SDMounted...", Toast.LENGTH_SHORT).show();
			
			if(app.getAllAppList().size() > 0 && app.getLaucher() !=null)
				app.getLaucher().delayReloadApps();
		}
	}

}
