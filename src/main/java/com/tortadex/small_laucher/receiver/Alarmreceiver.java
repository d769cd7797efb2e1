/*
 * Turns two custom alarm broadcast actions into service starts: one action starts MyNotifyService
 * and the other starts PowerOffService, while any other action is only logged.
 */
package com.tortadex.small_laucher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tortadex.small_laucher.service.MyNotifyService;
import com.tortadex.small_laucher.service.PowerOffService;

public class Alarmreceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("TEST", "Alarmreceiver: "+intent.getAction());
		if(intent.getAction().equals("arui.alarm.action"))
		{
			// This intent carries no "command" extra, so MyNotifyService only logs and stops
			// itself when started this way.
			Intent i = new Intent(); 
			i.setClass(context, MyNotifyService.class);  
			context.startService(i);
		}else if(intent.getAction().equals("arui.alarm.action111"))
		{
			Intent i = new Intent(); 
			i.setClass(context, PowerOffService.class);  
			context.startService(i);
		}
	}

}
