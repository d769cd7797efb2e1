package com.tortadex.small_laucher;

import static com.tortadex.small_laucher.Phone.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.tortadex.small_laucher.activity.LaucherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Test
	public void showsInstalledAppsOnPagesAndDock() {
		installApp("com.android.dialer", "com.android.dialer.Main", "拨号");
		for (int i = 1; i <= 14; i++) {
			installApp("org.example.app" + i, "org.example.app" + i + ".Main", "应用" + i);
		}
		LaucherActivity a = startLauncher().get();

		ViewGroup dock = view(a, R.id.DockLayout);
		assertEquals(3, dock.getChildCount());
		// 15 apps less 3 in the dock, plus 桌面设置 and 内存清理: 14 cells on 2 pages of 4 x 3
		assertEquals(2, pages(a).size());
		assertEquals(12, labels(pages(a).get(0)).size());
		assertTrue(allLabels(a).containsAll(Arrays.asList("桌面设置", "内存清理", "应用14")));
		assertFalse(allLabels(a).contains("拨号"));
		assertEquals(2, ((ViewGroup) view(a, R.id.PointsLayout)).getChildCount());
	}
}
