/*
 * Drives the launcher's weather line and the forecast screen under Robolectric against a local
 * weather server, which each test starts as the HTTP proxy. The tests check the text shown, the
 * stored preferences, and that a failed fetch leaves the earlier text in place. Background fetches
 * run on the single-thread executor `net`, which replaces the AsyncTask executor, so fetched() can
 * wait for them to finish.
 */
package com.tortadex.small_laucher;

import static com.tortadex.small_laucher.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.tortadex.small_laucher.activity.LaucherActivity;
import com.tortadex.small_laucher.activity.WeatherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	/**
	 * Monday comes first here, to match the index computed from Calendar in the forecast test.
	 */
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	private WeatherServer server;
	private final ExecutorService net = Executors.newSingleThreadExecutor();

	@Before
	public void startServer() throws Exception {
		server = WeatherServer.startAsProxy();
		ShadowPausedAsyncTask.overrideExecutor(net);
	}

	@After
	public void stopServer() {
		server.stop();
		System.setProperty("http.proxyPort", "9");
		net.shutdown();
	}

	/** Waits for every fetch so far, then lets its result reach the screen. */
	private void fetched() throws Exception {
		// `net` has one thread and runs tasks in order, so this empty task finishes only after
		// every fetch submitted before it, or the call fails after 10 seconds.
		net.submit(() -> { }).get(10, TimeUnit.SECONDS);
		idle(0);
	}

	private String text(TextView view) {
		return view.getText().toString();
	}

	private void askCity(LaucherActivity a, String name) throws Exception {
		view(a, R.id.weather_text).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) runs before fetched() so that work posted by the click is queued before the wait
		// begins.
		idle(0);
		fetched();
	}

	@Test
	public void lineShowsTheSavedCityAndFollowsACityChange() throws Exception {
		LaucherActivity a = startLauncher().get();
		fetched();
		TextView line = view(a, R.id.weather_text);
		// Expected shape: city, two spaces, weather, two spaces, then "low℃ ~ high℃", for example
		// "深圳  晴  20℃ ~ 28℃".
		assertTrue(text(line), text(line).matches("深圳  \\S+  \\S+℃ ~ \\S+℃"));
		assertEquals(text(line), app().readStringTextSp("weatherText"));

		askCity(a, "北京");
		assertEquals("101010100", app().readStringTextSp("city_id"));
		assertTrue(text(line).startsWith("北京  "));

		// An unknown city name must leave the stored id at Beijing's.
		askCity(a, "火星");
		assertEquals("101010100", app().readStringTextSp("city_id"));

		String before = text(line);
		// With the server stopped, the fetch fails and the line must keep its previous text.
		server.stop();
		a.updateWeather();
		fetched();
		assertEquals(before, text(line));
	}

	@Test
	public void forecastShowsFiveDaysFromTheServersWeek() throws Exception {
		WeatherActivity w = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		fetched();
		TextView title = w.findViewById(R.id.textView1);
		assertTrue(text(title), text(title).startsWith("深圳 "));
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so adding 5 modulo 7 gives a Monday-first
		// index: Monday 2→0, Sunday 1→6.
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int[] rows = { R.id.textDay1, R.id.textDay2, R.id.textDay3, R.id.textDay4, R.id.textDay5 };
		for (int i = 0; i < 5; i++) {
			// The rows start at today and wrap around the week. If today is Saturday (5), the rows
			// read 星期六, 星期日, 星期一 and so on, each followed by four spaces.
			assertTrue(text(w.findViewById(rows[i])).startsWith(WEEK[(today + i) % 7] + "    "));
		}

		((EditText) w.findViewById(R.id.editText1)).setText("上海");
		w.findViewById(R.id.button1).performClick();
		fetched();
		assertTrue(text(title).startsWith("上海 "));
		assertTrue(app().isNeedUpdateWeather());

		String first = text(w.findViewById(R.id.textDay1));
		server.stop();
		// The fetch fails against the stopped server, so the first day row must stay unchanged.
		w.getWeather("101020100");
		fetched();
		assertEquals(first, text(w.findViewById(R.id.textDay1)));
	}
}
