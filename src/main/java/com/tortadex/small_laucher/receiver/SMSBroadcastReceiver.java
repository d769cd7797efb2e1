/*
 * On devices flagged by MyApplication.isLiutDevice, gathers the text of an incoming SMS broadcast
 * and shows it with the sender in GFAlertDialogActivity; on other devices the broadcast is ignored
 * here.
 */
package com.tortadex.small_laucher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.tortadex.small_laucher.MyApplication;
import com.tortadex.small_laucher.activity.GFAlertDialogActivity;

public class SMSBroadcastReceiver extends BroadcastReceiver{
	
	/**
	 * A receiver context is not an activity, hence FLAG_ACTIVITY_NEW_TASK; SINGLE_TOP with
	 * CLEAR_TOP makes an existing instance at the top receive the new number and msg extras
	 * instead of stacking another copy.
	 */
	public static void startAlertDialogActivity(Context context, String number,
			String info) { 
			
        Intent newIntent = new Intent(context, GFAlertDialogActivity.class); 
        newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        newIntent.putExtra("number", number);
        newIntent.putExtra("msg", info);
        context.startActivity(newIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!MyApplication.isLiutDevice)
			return;
		Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Object[] pdusObj = (Object[]) bundle.get("pdus");
            String message = "";
            String senderNumber = "";
            // A long message arrives split over several PDUs; their bodies are appended in order
            // to form one text, and the sender passed on is the one from the last PDU.
            for (Object p : pdusObj) {
                SmsMessage msg = SmsMessage.createFromPdu((byte[]) p);
                String msgTxt = msg.getMessageBody();
                senderNumber = msg.getOriginatingAddress();
                // The sender header is added while message has at most one character, which in
                // practice is only before the first body, so it appears once at the top.
                if(message.length() <= 1)
                	message += "发送人：" + senderNumber + "\n\n";
                message += msgTxt;
            }
            
            // After any PDU the header makes message non-empty, so this is false only when the
            // pdus array is empty.
            if (message.length() > 0) {
                Log.d("TEST", message);
                startAlertDialogActivity(context, senderNumber, message);
            }
        }
	}
}
