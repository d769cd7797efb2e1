/*
 * On flagged devices, shows a toast for each broadcast received, numbered by a static counter that
 * lasts for the process and naming only the part of the action after its last dot.
 */
package com.tortadex.small_laucher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tortadex.small_laucher.MyApplication;

public class ScanBroadcastReceiver extends BroadcastReceiver{
	private static int index = 0;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(!MyApplication.isLiutDevice)
			return;			
		Toast.makeText(context, (++index) + ". " + action.substring(action.lastIndexOf('.') + 1), Toast.LENGTH_SHORT).show();
    }
}
