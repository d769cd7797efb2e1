/*
 * Robolectric tests of the launcher's home screen. They check how installed apps spread over
 * GridView pages and the dock, and what taps start. They also check how swipes and the home key
 * move the pages and the page dots, what the options menu does, and how package and media
 * broadcasts refresh the grid. litDot and drag read and drive the views directly, without going
 * through the activity.
 */
package com.tortadex.small_laucher;

import static com.tortadex.small_laucher.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tortadex.small_laucher.activity.LaucherActivity;
import com.tortadex.small_laucher.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/** The page whose dot is lit. */
	private int litDot(LaucherActivity a) {
		ViewGroup points = view(a, R.id.PointsLayout);
		for (int i = 0; i < points.getChildCount(); i++) {
			// A dot counts as lit when its background was created from R.drawable.d2; -1 means no
			// dot is lit.
			if (shadowOf(points.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.d2) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void showsInstalledAppsOnPagesAndDock() {
		installApps(14);
		LaucherActivity a = startLauncher().get();

		ViewGroup dock = view(a, R.id.DockLayout);
		assertEquals(3, dock.getChildCount());
		// 15 apps less 3 in the dock, plus 桌面设置 and 内存清理: 14 cells on 2 pages of 4 x 3
		assertEquals(2, pages(a).size());
		// The first page is full at 12 cells, so the remaining 2 go to the second page.
		assertEquals(12, labels(pages(a).get(0)).size());
		assertTrue(allLabels(a).containsAll(Arrays.asList("桌面设置", "内存清理", "应用14")));
		assertFalse(allLabels(a).contains("拨号"));
		assertEquals(0, litDot(a));

		// A cell handed back for recycling shows the app of the position it is asked for
		GridView page = pages(a).get(0);
		// Passing page child 0 as convertView for position 1 checks that a reused view is rebound
		// to the new position and does not keep its old label.
		View recycled = page.getAdapter().getView(1, page.getChildAt(0), page);
		assertEquals(labels(page).get(1), ((TextView) recycled.findViewById(R.id.AppText)).getText().toString());
	}

	@Test
	public void tapsStartAppsSettingsAndMemoryCleaning() {
		installApps(5);
		ActivityManager am = (ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE);
		RunningAppProcessInfo background = new RunningAppProcessInfo("org.example.app4", 11,
				new String[] { "org.example.app4" });
		background.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		RunningAppProcessInfo foreground = new RunningAppProcessInfo("org.example.app5", 12,
				new String[] { "org.example.app5" });
		foreground.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// One background process and one foreground process. Memory cleaning is expected to kill
		// only the background one.
		shadowOf(am).setProcesses(Arrays.asList(background, foreground));
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		// 512 MiB in bytes, which the toast reports as 512MB.
		mem.availMem = 512L * 1024 * 1024;
		shadowOf(am).setMemoryInfo(mem);
		LaucherActivity a = startLauncher().get();
		GridView page = pages(a).get(0);

		tap(page, "应用3");
		assertEquals(new ComponentName("org.example.app3", "org.example.app3.Main"),
				shadowOf(a).getNextStartedActivity().getComponent());
		((ViewGroup) view(a, R.id.DockLayout)).getChildAt(0).performClick();
		assertEquals("com.android.dialer", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		tap(page, "桌面设置");
		assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		tap(page, "内存清理");
		idle(600);
		assertEquals("org.example.app4", shadowOf(am).getBackgroundPackage());
		assertEquals("内存清理结束，可用内存为512MB.", ShadowToast.getTextOfLatestToast());
	}

	/** Drags from x 300 leftwards by dx pixels over the given time and lets go. */
	private void drag(ViewGroup scroll, int dx, long millis) {
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		// Four equal moves, then the up. For example, dx 200 over 800 ms moves 50 px every 200 ms.
		for (int i = 1; i <= 4; i++) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 4, MotionEvent.ACTION_MOVE,
					300 - dx * i / 4, 100, 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 300 - dx, 100, 0));
	}

	@Test
	public void swipeAndHomeKeyMoveThePagesAndDots() {
		installApps(14);
		LaucherActivity a = startLauncher().get();
		ViewGroup scroll = view(a, R.id.PageScrollLayout);

		// 60 px over 800 ms is 75 px/s, under SNAP_VELOCITY, so the page is chosen by scroll
		// position and stays at 0.
		drag(scroll, 60, 800);
		assertEquals(0, litDot(a));
		// 200 px over 800 ms is 250 px/s, still no fling, so the longer distance alone must carry
		// it past half a page to page 1.
		drag(scroll, 200, 800);
		assertEquals(1, litDot(a));
		// -60 px in 40 ms is a 1500 px/s swipe to the right, above 600, so it flings back to page
		// 0 despite the short distance.
		drag(scroll, -60, 40);
		assertEquals(0, litDot(a));

		// The home key arrives as a close-system-dialogs broadcast with reason homekey. Sent twice
		// from page 0, it is expected to go to page 1 and then back to 0.
		Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
		a.sendBroadcast(home);
		idle(0);
		assertEquals(1, litDot(a));
		a.sendBroadcast(home);
		idle(0);
		assertEquals(0, litDot(a));
	}

	@Test
	public void menuHidesAppNamesAndOpensSystemSettings() {
		installApps(5);
		LaucherActivity a = startLauncher().get();
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		MenuItem names = menu.getItem(1);
		assertEquals("隐藏应用名", names.getTitle());

		a.onOptionsItemSelected(names);
		idle(0);
		assertEquals("显示应用名", names.getTitle());
		assertTrue(allLabels(a).isEmpty());
		// With names hidden no labels remain, yet all 12 cells of the first page stay.
		assertEquals(12, pages(a).get(0).getChildCount());

		// Menu item 3 is expected to open the system settings screen.
		a.onOptionsItemSelected(menu.getItem(3));
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void installRemoveAndMountedCardUpdateTheGrid() throws Exception {
		installApps(5);
		LaucherActivity a = startLauncher().get();

		installApp("org.example.card", "org.example.card.Main", "卡上应用");
		assertEquals(1, deliver(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard"))));
		// The first idle(1000) is not yet enough for the card app to show, and the second one is.
		idle(1000);
		assertFalse(allLabels(a).contains("卡上应用"));
		idle(1000);
		assertTrue(allLabels(a).contains("卡上应用"));

		installApp("org.example.new", "org.example.new.Main", "新应用");
		assertEquals(1, deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.new"))));
		// Unlike the mounted card, an added package is expected to show at once, with no idle.
		assertTrue(allLabels(a).contains("新应用"));
		shadowOf(app().getPackageManager()).removePackage("org.example.new");
		deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.new")));
		// After the package manager drops the package, the removed broadcast is expected to take
		// its cell off the pages.
		assertFalse(allLabels(a).contains("新应用"));
	}
}
