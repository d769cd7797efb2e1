/*
 * Checks the buttons in the notification that MyApplication.createNotify posts under id 666. press
 * inflates the notification's RemoteViews, captures the PendingIntent behind a button and checks
 * that it resolves to MyNotifyService. It then runs that service with the intent, so each button's
 * effect on music volume or activity starts can be asserted. A second createNotify call is
 * expected to remove the notification.
 */
package com.tortadex.small_laucher;

import static com.tortadex.small_laucher.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import com.tortadex.small_laucher.service.MyNotifyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {

	/**
	 * Instance fields are initialised after Robolectric has created the application for the test,
	 * so app() is ready here.
	 */
	private final AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
	private final NotificationManager notifications =
			(NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Taps the notification's button and, as a phone does for a target below 21, resolves the
	 * implicit service intent of its PendingIntent and runs that service (Robolectric's own
	 * send refuses implicit service intents).
	 */
	private void press(Notification n, int buttonId) {
		// A one-element array lets the lambda hand the captured PendingIntent back out.
		PendingIntent[] sent = new PendingIntent[1];
		// Returning true reports the click as handled, so the PendingIntent is only recorded
		// instead of being sent.
		View view = n.contentView.apply(app(), null, (v, pendingIntent, response) -> {
			sent[0] = pendingIntent;
			return true;
		});
		view.findViewById(buttonId).performClick();
		// Fails when the button's PendingIntent targets an activity or broadcast instead of a
		// service.
		assertTrue(shadowOf(sent[0]).isService());
		Intent start = shadowOf(sent[0]).getSavedIntent();
		assertEquals(MyNotifyService.class.getName(),
				app().getPackageManager().resolveService(start, 0).serviceInfo.name);
		Robolectric.buildService(MyNotifyService.class, start).create().startCommand(0, 1);
	}

	private int music() {
		return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Test
	public void buttonsMuteRaiseLowerAndLock() {
		// Starting at 5 shows single steps: up gives 6, down gives 5 again, and clear gives 0.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		app().createNotify();
		Notification n = shadowOf(notifications).getNotification(666);

		press(n, R.id.btnVolUpper);
		assertEquals(6, music());
		press(n, R.id.btnVolLower);
		assertEquals(5, music());
		press(n, R.id.btnVolClear);
		assertEquals(0, music());
		press(n, R.id.btnLockScreen);
		assertEquals(new ComponentName("wq.lockscreen", "wq.lockscreen.MainActivity"),
				shadowOf(app()).getNextStartedActivity().getComponent());

		app().createNotify();
		// Calling createNotify while the notification is shown is expected to cancel it, so the
		// call toggles.
		assertNull(shadowOf(notifications).getNotification(666));
	}
}
