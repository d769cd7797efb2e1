/*
 * Tests the timed power-off screen. Setting the picker and tapping button1 runs a root check
 * through su, schedules an RTC_WAKEUP alarm and writes a prompt that survives recreation; button2
 * cancels the alarm. The file named by SU_LOG collects the su commands that ran, and a sibling
 * ".refuse" file is expected to make root refused. Firing the alarm starts PowerOffService, which
 * issues the power-off command.
 */
package com.tortadex.small_laucher;

import static com.tortadex.small_laucher.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tortadex.small_laucher.activity.PowerOffActivity;
import com.tortadex.small_laucher.service.PowerOffService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PowerOffTest {

	private static final String NO_TASK = "提示： 当前没有定时关机任务。";

	/**
	 * SU_LOG must be set in the environment, since new File(null) throws NullPointerException.
	 */
	private final File suLog = new File(System.getenv("SU_LOG"));
	private final File refuse = new File(suLog.getPath() + ".refuse");
	private AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);

	@Before
	public void clearLog() {
		// Clearing before each test means suCommands reports only this test's commands.
		suLog.delete();
		refuse.delete();
	}

	@After
	public void grantRoot() {
		refuse.delete();
	}

	private List<String> suCommands() throws Exception {
		// A missing log means no su command ran, reported as an empty list.
		return suLog.exists() ? Files.readAllLines(suLog.toPath()) : Collections.emptyList();
	}

	private String prompt(PowerOffActivity p) {
		return ((TextView) p.findViewById(R.id.textView1)).getText().toString();
	}

	/** Sets the picker an hour before now, so the power-off falls on the next day but for the 0 o'clock hour. */
	private PowerOffActivity setTimer(ActivityController<PowerOffActivity> c) {
		Calendar now = Calendar.getInstance();
		TimePicker picker = c.get().findViewById(R.id.TimePicker01);
		// Picks the hour before now: at 14:20 it sets 13:20, already past, so the power-off is
		// tomorrow; at 0:20 it sets 23:20, still later today.
		picker.setCurrentHour((now.get(Calendar.HOUR_OF_DAY) + 23) % 24);
		picker.setCurrentMinute(now.get(Calendar.MINUTE));
		c.get().findViewById(R.id.button1).performClick();
		return c.get();
	}

	@Test
	public void timerWithRootIsScheduledAndItsPromptKept() throws Exception {
		ActivityController<PowerOffActivity> c = Robolectric.buildActivity(PowerOffActivity.class).setup();
		assertEquals(NO_TASK, prompt(c.get()));
		Calendar now = Calendar.getInstance();
		int hour = (now.get(Calendar.HOUR_OF_DAY) + 23) % 24;
		PowerOffActivity p = setTimer(c);

		// Scheduling runs only the root check "echo test"; the power-off command waits for the
		// alarm.
		assertEquals(Arrays.asList("echo test"), suCommands());
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// Robolectric records set() without its window: this is the one the platform gives it here.
		assertEquals(AlarmManager.WINDOW_EXACT, (long) ReflectionHelpers.callInstanceMethod(alarms, "legacyExactLength"));
		// The minute may turn between reading the clock here and the tap.
		assertEquals(now.getTimeInMillis() + 23 * 3600 * 1000L, alarm.triggerAtTime, 61000);
		// Hour 23 occurs only when now is in the 0 o'clock hour, where the power-off is today and
		// 明天的 is left out; at 14:05 the text reads 明天的13点5分, with the minute not zero-padded.
		String text = "提示： 您的手机将于" + (hour == 23 ? "" : "明天的") + hour + "点" + now.get(Calendar.MINUTE) + "分关机！";
		assertEquals(text, prompt(p));
		// Recreating shows the prompt is restored from stored state and not only held by the first
		// instance.
		assertEquals(text, prompt(c.recreate().get()));

		c.get().findViewById(R.id.button2).performClick();
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		// Cancelling clears the alarm, and the prompt is back to the no-task text even after
		// recreation.
		assertEquals(NO_TASK, prompt(c.recreate().get()));
	}

	@Test
	public void refusedRootSchedulesNothing() throws Exception {
		refuse.createNewFile();
		PowerOffActivity p = setTimer(Robolectric.buildActivity(PowerOffActivity.class).setup());
		assertEquals("你拒绝了root授权，无法实现关机任务！", prompt(p));
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		// With root refused, not even the root check is logged and no alarm is set.
		assertTrue(suCommands().isEmpty());
	}

	@Test
	public void alarmPowersOffThroughTheServiceAndButtonsRunTheirCommands() throws Exception {
		PowerOffActivity p = setTimer(Robolectric.buildActivity(PowerOffActivity.class).setup());
		// Sending the alarm's PendingIntent only records the service start, so the service is
		// built by hand from the last recorded start.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		idle(0);
		Intent start = lastStartedService();
		assertEquals(PowerOffService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(PowerOffService.class, start).create().startCommand(0, 1);
		assertEquals(Arrays.asList("echo test", "reboot -p"), suCommands());

		p.findViewById(R.id.button3).performClick();
		p.findViewById(R.id.button4).performClick();
		// button3 adds "reboot -p" and button4 adds "reboot", after the two commands from the
		// alarm path.
		assertEquals(Arrays.asList("echo test", "reboot -p", "reboot -p", "reboot"), suCommands());
	}
}
