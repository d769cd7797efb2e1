/*
 * Tests the rows of SettingsActivity by their effect on the launcher. A test leaves home by
 * pausing and stopping the launcher controller, opens settings and taps a row by index, answers
 * any dialog, then comes back through restart, resume and an idle so the launcher applies what
 * changed. Rows are used as 0 for rows and columns, 1 and 2 for the wallpaper and weather, 3 for
 * inforce mode, 4 for the overlay and 5 for hidden apps. The launcher field holds the controller
 * that leaveHome and backHome work on.
 */
package com.tortadex.small_laucher;

import static com.tortadex.small_laucher.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.tortadex.small_laucher.activity.LaucherActivity;
import com.tortadex.small_laucher.activity.SettingsActivity;
import com.tortadex.small_laucher.model.LaucherConfig;
import com.tortadex.small_laucher.service.AdjustPopupService;
import com.tortadex.small_laucher.service.IdleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Set by each test that uses leaveHome or backHome; the inforce-mode test never starts a
	 * launcher and does not set it.
	 */
	private ActivityController<LaucherActivity> launcher;

	/** Leaves the home screen for 桌面设置. */
	private void leaveHome() {
		launcher.pause().stop();
	}

	private void tapRow(int row) {
		// Every tap builds a fresh SettingsActivity, so two taps in a row go through two
		// instances.
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		shadowOf((ListView) s.findViewById(R.id.SettingList)).performItemClick(row);
	}

	/** Leaves home, enters the sizes under 行列 and comes back. */
	private LaucherActivity rowsAndColumns(String rows, String cols) {
		leaveHome();
		tapRow(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(rows);
		((EditText) dialog.findViewById(R.id.editText2)).setText(cols);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return backHome();
	}

	private LaucherActivity backHome() {
		idle(0);
		launcher.restart().resume();
		// After restart and resume, the same 400 ms idle as startLauncher lets the delayed rebuild
		// run.
		idle(400);
		return launcher.get();
	}

	@Test
	public void rowsAndColumnsGiveThatManyCellsAfterReturning() {
		installApps(14);
		launcher = startLauncher();
		LaucherActivity a = rowsAndColumns("2", "5");
		GridView page = pages(a).get(0);
		assertEquals(5, page.getNumColumns());
		// Two rows of five give 10 cells on page 0 out of the fifteen apps, and the dock's 5
		// children follow the column count.
		assertEquals(10, labels(page).size());
		assertEquals(5, ((android.view.ViewGroup) view(a, R.id.DockLayout)).getChildCount());
	}

	@Test
	public void anAppThatLeavesTheDockIsBackOnTheGridAndAHiddenOneStaysHidden() {
		installApps(8);
		// Four columns are stored before start-up; with nine apps 应用3 is expected off the grid, in
		// the dock.
		app().writeIntSp("LaucherConfig.col", 4);
		launcher = startLauncher();
		assertFalse(allLabels(launcher.get()).contains("应用3"));
		popup(pages(launcher.get()).get(0), "应用4", R.id.PopButton3);
		LaucherActivity a = rowsAndColumns("4", "3");
		// After three columns are set, 应用3 is expected back on the grid, while 应用4, hidden through
		// PopButton3, stays hidden.
		assertTrue(allLabels(a).contains("应用3"));
		assertFalse(allLabels(a).contains("应用4"));
	}

	@Test
	public void wallpaperAndHiddenWeatherShowAfterReturning() {
		installApps(3);
		launcher = startLauncher();
		leaveHome();
		tapRow(1);
		// Rows 1 and 2 are tapped once each, which must leave the weather GONE, the background
		// transparent and LaucherConfig.isWallPaper true.
		tapRow(2);
		LaucherActivity a = backHome();
		assertEquals(View.GONE, view(a, R.id.weather_text).getVisibility());
		assertEquals(0, ((ColorDrawable) view(a, R.id.LaucherLayout2).getBackground()).getColor());
		assertTrue(LaucherConfig.isWallPaper);
	}

	@Test
	public void inforceModePutsIdleServiceInTheForeground() {
		tapRow(3);
		Intent start = lastStartedService();
		assertEquals(IdleService.class.getName(), start.getComponent().getClassName());
		IdleService service = Robolectric.buildService(IdleService.class, start).create().startCommand(0, 1).get();
		ShadowService shadow = shadowOf(service);
		// The first tap must put IdleService in the foreground under notification id 8212.
		assertEquals(8212, shadow.getLastForegroundNotificationId());

		tapRow(3);
		// The second tap's intent goes to the same service instance as start id 2, which must take
		// it out of the foreground.
		service.onStartCommand(lastStartedService(), 0, 2);
		assertTrue(shadow.isForegroundStopped());
	}

	@Test
	public void overlayPlusIsSavedAndComesBackWithTheLauncher() {
		installApps(3);
		launcher = startLauncher();
		leaveHome();
		tapRow(4);
		Intent start = lastStartedService();
		assertEquals(AdjustPopupService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(AdjustPopupService.class, start).create().startCommand(0, 1);
		WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		// The overlay is the last view added to the window manager.
		View overlay = views.get(views.size() - 1);
		overlay.findViewById(R.id.button1).performClick();
		overlay.findViewById(R.id.button1).performClick();
		overlay.findViewById(R.id.button2).performClick();
		// Two presses of button1 and one of button2 are expected to store "0,1" under adjust12.
		assertEquals("0,1", app().readStringTextSp("adjust12"));

		launcher.destroy();
		// Zeroing the static first shows that a new launcher start reloads 1 from the stored
		// value.
		LaucherConfig.adjust2 = 0;
		startLauncher();
		assertEquals(1, LaucherConfig.adjust2);
	}

	@Test
	public void aHiddenAppComesBackOnTheGrid() {
		installApps(5);
		launcher = startLauncher();
		popup(pages(launcher.get()).get(0), "应用4", R.id.PopButton3);
		leaveHome();
		tapRow(5);
		// The hidden-apps dialog must list only 应用4, and choosing it returns 应用4 to the grid.
		assertArrayEquals(new CharSequence[] { "应用4" }, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(allLabels(backHome()).contains("应用4"));
	}
}
