/*
 * Robolectric tests of editing the home grid through the popup buttons. PopButton1 is expected to
 * uninstall an app or delete a folder, PopButton2 starts a move that the next tap completes, and
 * PopButton3 hides an app. The options menu's first item creates a folder. The tests check visible
 * labels and, where it matters, that the change is still there after a restart.
 */
package com.tortadex.small_laucher;

import static com.tortadex.small_laucher.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.tortadex.small_laucher.activity.LaucherActivity;
import com.tortadex.small_laucher.utils.DensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridEditTest {

	private GridView page0(LaucherActivity a) {
		return pages(a).get(0);
	}

	@Test
	public void uninstallSendsDeleteForThePackage() {
		installApps(5);
		LaucherActivity a = startLauncher().get();
		popup(page0(a), "应用4", R.id.PopButton1);
		Intent delete = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		// The data uri is the package name with the package: scheme.
		assertEquals("package:org.example.app4", delete.getDataString());
	}

	@Test
	public void movedOrderSurvivesARestart() {
		installApps(6);
		ActivityController<LaucherActivity> c = startLauncher();
		List<String> expected = new ArrayList<String>(labels(page0(c.get())));
		popup(page0(c.get()), expected.get(0), R.id.PopButton2);
		tap(page0(c.get()), expected.get(3));
		// Moving the first cell onto the fourth removes it and inserts it at index 3, shifting the
		// cells between one place left: [A,B,C,D,E] becomes [B,C,D,A,E].
		expected.add(3, expected.remove(0));
		assertEquals(expected, labels(page0(c.get())));
		assertEquals(expected, labels(page0(restart(c))));
	}

	@Test
	public void aDockLongPressCancelsTheMove() {
		installApps(6);
		LaucherActivity a = startLauncher().get();
		popup(page0(a), "应用4", R.id.PopButton2);
		((ViewGroup) view(a, R.id.DockLayout)).getChildAt(0).performLongClick();
		shadowOf(app()).getLatestPopupWindow().dismiss();
		tap(page0(a), "应用5");
		assertEquals("org.example.app5", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void moveOntoTheDockSwapsAndHiddenStaysHidden() {
		installApps(6);
		ActivityController<LaucherActivity> c = startLauncher();
		LaucherActivity a = c.get();
		popup(page0(a), "应用4", R.id.PopButton2);
		((ViewGroup) view(a, R.id.DockLayout)).getChildAt(0).performClick();
		assertTrue(labels(page0(a)).contains("拨号"));
		assertFalse(labels(page0(a)).contains("应用4"));
		popup(page0(a), "应用5", R.id.PopButton3);
		assertFalse(labels(page0(a)).contains("应用5"));

		// After the restart, dock slot 0 still launches app4, and the hidden 应用5 stays off every
		// page.
		a = restart(c);
		((ViewGroup) view(a, R.id.DockLayout)).getChildAt(0).performClick();
		assertEquals("org.example.app4", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		assertFalse(allLabels(a).contains("应用4"));
		assertFalse(allLabels(a).contains("应用5"));
	}

	/**
	 * Picks the first options item, types the name into the dialog's view and confirms.
	 */
	private void newFolder(LaucherActivity a, String name) {
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onOptionsItemSelected(menu.getItem(0));
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(nameDialog).getView()).setText(name);
		nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	/**
	 * Each label gets its own move, and each move ends with a tap on the folder cell.
	 */
	private void moveIntoFolder(LaucherActivity a, String folder, String... labels) {
		for (String label : labels) {
			popup(page0(a), label, R.id.PopButton2);
			tap(page0(a), folder);
		}
	}

	@Test
	public void foldersTakeAppsLaunchThemAndGiveThemBack() {
		installApps(8);
		LaucherActivity a = startLauncher().get();
		newFolder(a, "游戏厅");
		newFolder(a, "游戏");
		assertTrue(allLabels(a).containsAll(Arrays.asList("游戏", "游戏厅")));

		moveIntoFolder(a, "游戏厅", "应用7");
		moveIntoFolder(a, "游戏", "应用4", "应用5", "应用6");
		assertFalse(allLabels(a).contains("应用4"));
		// Three mini icons side by side in the folder cell's first row
		ViewGroup minis = page0(a).getChildAt(labels(page0(a)).indexOf("游戏")).findViewById(R.id.MyGridView);
		assertEquals(3, minis.getChildCount());
		// Each mini icon is a third of a 50 dp cell. At density 3, 150 px gives 50 px squares at x
		// 0, 50 and 100 in the first row.
		int w = DensityUtil.dip2px(a, 50) / 3;
		for (int i = 0; i < 3; i++) {
			View mini = minis.getChildAt(i);
			assertEquals(Arrays.asList(i * w, 0, w, w),
					Arrays.asList(mini.getLeft(), mini.getTop(), mini.getWidth(), mini.getHeight()));
		}

		tap(page0(a), "游戏");
		GridView inFolder = ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.FolderGirdView);
		idle(0);
		inFolder.performItemClick(inFolder.getChildAt(0), 0, 0);
		assertEquals("org.example.app4", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		// Long-pressing an app inside the folder is expected to take it out and back onto the
		// pages.
		inFolder.getOnItemLongClickListener().onItemLongClick(inFolder, inFolder.getChildAt(0), 0, 0);
		idle(0);
		assertTrue(allLabels(a).contains("应用4"));

		// Deleting 游戏 leaves 游戏厅, whose name holds it, with its app
		popup(page0(a), "游戏", R.id.PopButton1);
		assertFalse(allLabels(a).contains("游戏"));
		// Apps still inside 游戏 come back as cells when the folder is deleted.
		assertTrue(allLabels(a).containsAll(Arrays.asList("应用5", "应用6", "游戏厅")));
		assertFalse(allLabels(a).contains("应用7"));
	}
}
