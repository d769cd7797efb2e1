/*
 * Robolectric tests of MyApplication's static helpers and its test alarm. They cover launching
 * another app by package name and appending lines to a log file on external storage. They also
 * cover reflection lookups that answer null instead of throwing, and a repeating alarm that ends
 * with MyNotifyService being started.
 */
package com.tortadex.small_laucher;

import static com.tortadex.small_laucher.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.tortadex.small_laucher.service.MyNotifyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void openOtherAppStartsItsLauncherActivityOnlyWhenInstalled() {
		installApp("org.example.app1", "org.example.app1.Main", "应用1");
		MyApplication.openOtherApp("org.example.app1", app());
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(new ComponentName("org.example.app1", "org.example.app1.Main"), started.getComponent());
		// The start is made from the application context rather than an activity, which is why the
		// new-task flag is required.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		MyApplication.openOtherApp("org.example.missing", app());
		// A package that is not installed starts nothing and throws nothing.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void fileLogAppendsLines() throws Exception {
		MyApplication.fileLog("第一行");
		MyApplication.fileLog("second");
		File log = new File(Environment.getExternalStorageDirectory(), "JiJian_log.txt");
		// Both calls' lines read back in order. readAllLines decodes UTF-8, so the Chinese first
		// line also checks the file's encoding.
		assertEquals(Arrays.asList("第一行", "second"), Files.readAllLines(log.toPath()));
	}

	@Test
	public void reflectionHelpersAnswerNullForWhatIsMissing() {
		assertEquals(String.class, MyApplication.maybeForName("java.lang.String"));
		assertNull(MyApplication.maybeForName("java.lang.NoSuchThing"));
		assertNotNull(MyApplication.maybeGetMethod(String.class, "indexOf", int.class));
		// A method that exists under this name, but not with these parameter types, also yields
		// null.
		assertNull(MyApplication.maybeGetMethod(String.class, "indexOf", Runnable.class));
	}

	@Test
	public void testCycleTimerReachesMyNotifyServiceThroughAlarmreceiver() throws Exception {
		app().createTestCycleTimer();
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		assertEquals(5000, alarm.interval);
		// Sending the alarm's PendingIntent directly fires its broadcast without waiting for the
		// 5000 ms interval.
		alarm.operation.send();
		idle(0);
		assertEquals(MyNotifyService.class.getName(), lastStartedService().getComponent().getClassName());
	}
}
