/*
 * Shows a message from the launching intent in a dialog. When the dialog's button is pressed or it
 * gets a key, inbox SMS from the intent's number are marked read and the activity finishes.
 * onCreate and onNewIntent both copy the "number" and "msg" extras into fields that
 * markReadAndFinish reads later, so a newer intent replaces the number the update targets. Touch
 * and key events on the activity itself are consumed without being passed on.
 */
package com.tortadex.small_laucher.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class GFAlertDialogActivity extends Activity {

	private String number;
	private String message;

	private static final String TAG = "GFAlertDialogActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate...");
		super.onCreate(savedInstanceState);
		number = getIntent().getStringExtra("number");
		message = getIntent().getStringExtra("msg");// 接收传递过来的message
		showMessageDialog(GFAlertDialogActivity.this, message);

	}

	public void showMessageDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialogInterface,
							int i) {
						markReadAndFinish();
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {
				// The key listener runs for every key event, down and up alike, so any key on the
				// dialog marks the messages read and finishes. Returning false still lets the
				// dialog handle the key.
				@Override
				public boolean onKey(
						DialogInterface dialog, int keyCode,
						KeyEvent event) {
					markReadAndFinish();
					return false;
				}
			}).show();
	}

	protected void markReadAndFinish() {
		/* 告诉系统已经读过该号码的短信 */
		ContentValues cv = new ContentValues();
		cv.put("read", "1");
		ContentResolver cr = this.getContentResolver();
		Uri uri = Uri.parse("content://sms/inbox");
		// Sets read to 1 on every inbox row whose address equals the number exactly. Because of
		// the "" + number, a missing extra becomes the string "null" rather than a null argument.
		cr.update(uri, cv, "address=?", new String[] { "" + number });
		
		this.finish();
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "onStart...");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop...");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy...");
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		number = intent.getStringExtra("number");
		message = intent.getStringExtra("msg");// 接收传递过来的message

		showMessageDialog(GFAlertDialogActivity.this, message);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		return true;
	}
}
