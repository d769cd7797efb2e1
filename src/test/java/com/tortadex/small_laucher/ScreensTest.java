/*
 * Tests four secondary screens: the task manager's process and service lists, the per-app traffic
 * table and its reset, the torch, and the blank and tool grids. Two shadows supply data
 * Robolectric does not: UidTraffic serves per-uid byte counters from a static map, and
 * ProcessMemory gives every process the same memory use. Tests seed ActivityManager's processes,
 * services and memory, or the counters, before building the activity, and then compare the texts
 * its lists and tables show.
 */
package com.tortadex.small_laucher;

import static com.tortadex.small_laucher.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.hardware.Camera;
import android.net.TrafficStats;
import android.os.Debug;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.tortadex.small_laucher.activity.BlankActivity;
import com.tortadex.small_laucher.activity.CameraFlashActivity;
import com.tortadex.small_laucher.activity.GPRSFlowActivity;
import com.tortadex.small_laucher.activity.TaskManagerActivity;
import com.tortadex.small_laucher.adapter.GridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ScreensTest.UidTraffic.class, ScreensTest.ProcessMemory.class })
public class ScreensTest {

	/** The phone's per-app traffic counters, which Robolectric's own shadow leaves at -1. */
	@Implements(TrafficStats.class)
	public static class UidTraffic extends ShadowTrafficStats {
		/**
		 * Static, so entries outlive a test; keyed by uid with sent bytes at [0] and received at
		 * [1], and an unknown uid answers -1.
		 */
		static final Map<Integer, long[]> txRx = new HashMap<Integer, long[]>();

		@Implementation
		protected static long getUidTxBytes(int uid) {
			return txRx.containsKey(uid) ? txRx.get(uid)[0] : -1;
		}

		@Implementation
		protected static long getUidRxBytes(int uid) {
			return txRx.containsKey(uid) ? txRx.get(uid)[1] : -1;
		}
	}

	/** Each process's memory use, which Robolectric's own shadow does not answer: 2 MB dirty. */
	@Implements(ActivityManager.class)
	public static class ProcessMemory extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				infos[i] = new Debug.MemoryInfo();
				// Only otherPrivateDirty is set, to 2048 kB, which the task list shows as
				// Memory:2MB.
				infos[i].otherPrivateDirty = 2048;
			}
			return infos;
		}
	}

	private static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every adapter item is taken to be a String.
			texts.add((String) list.getAdapter().getItem(i));
		}
		return texts;
	}

	private static List<String> row(ViewGroup table, int index) {
		TableRow row = (TableRow) table.getChildAt(index);
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < row.getChildCount(); i++) {
			// Every cell of the row is taken to be a TextView.
			cells.add(((TextView) row.getChildAt(i)).getText().toString());
		}
		return cells;
	}

	@Test
	public void taskManagerListsProcessesAndServicesAndCleans() {
		installApp("org.example.music", "org.example.music.Main", "音乐");
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		RunningAppProcessInfo music = new RunningAppProcessInfo("org.example.music", 21,
				new String[] { "org.example.music" });
		music.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		// Two processes are seeded: music with pid 21 in the background, and system with pid 1 and
		// no packages. The list shows only the music one, while 进程数：2 counts both.
		shadowOf(am).setProcesses(Arrays.asList(music, new RunningAppProcessInfo("system", 1, new String[0])));
		RunningServiceInfo service = new RunningServiceInfo();
		service.process = "org.example.music:remote";
		service.pid = 22;
		shadowOf(am).setServices(Arrays.asList(service));
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		// 256 MiB available is shown as 256MB.
		mem.availMem = 256L * 1024 * 1024;
		shadowOf(am).setMemoryInfo(mem);

		TaskManagerActivity t = Robolectric.buildActivity(TaskManagerActivity.class).setup().get();
		ListView list = t.findViewById(R.id.ProcessList);
		assertEquals(Arrays.asList("音乐\norg.example.music(21)\nMemory:2MB"), texts(list));
		assertEquals("进程数：2", ((TextView) t.findViewById(R.id.proNum)).getText().toString());
		assertEquals("256MB", ((TextView) t.findViewById(R.id.leftMem)).getText().toString());

		Button change = t.findViewById(R.id.BtnChange);
		change.performClick();
		// After BtnChange the list shows the music service as its process name and pid, with no
		// memory line, and the button's text switches to 查看进程.
		assertEquals(Arrays.asList("音乐\norg.example.music:remote(22)"), texts(list));
		assertEquals("查看进程", change.getText().toString());

		t.findViewById(R.id.BtnKillAll).performClick();
		// Kill-all is expected to kill the background package of the music process; the system
		// process has no package to kill.
		assertEquals("org.example.music", shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void trafficShowsGrowthSinceTheResetAndMobileLast() throws Exception {
		installApp("org.example.video", "org.example.video.Main", "视频");
		int uid = app().getPackageManager().getApplicationInfo("org.example.video", 0).uid;
		// 3L << 30 is 3 GiB sent and 2L << 30 is 2 GiB received, shown as 3072MB, 2048MB and a
		// total of 5120MB.
		UidTraffic.txRx.put(uid, new long[] { 3L << 30, 2L << 30 });
		ShadowTrafficStats.setMobileTxBytes(1024);
		// The mobile counters of 1024 and 4096 bytes give 1KB, 4KB and 5KB in the 2G/3G row, which
		// comes after the app rows.
		ShadowTrafficStats.setMobileRxBytes(4096);

		ActivityController<GPRSFlowActivity> c = Robolectric.buildActivity(GPRSFlowActivity.class).setup();
		ViewGroup table = c.get().findViewById(R.id.tableLayout1);
		assertEquals(Arrays.asList("应用", "发送", "接收", "合计"), row(table, 0));
		assertEquals(Arrays.asList("视频", "3072MB", "2048MB", "5120MB"), row(table, 1));
		assertEquals(Arrays.asList("2G/3G", "1KB", "4KB", "5KB"), row(table, 2));

		c.get().findViewById(R.id.button1).performClick();
		// The screen may finish from background work after the reset, hence waitFor before the
		// assertion.
		waitFor(() -> c.get().isFinishing());
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();

		// The counters grow by 4096 and 8192 bytes after the reset; a new activity shows only that
		// growth, 4KB, 8KB and 12KB, so the baseline outlives the activity.
		UidTraffic.txRx.put(uid, new long[] { (3L << 30) + 4096, (2L << 30) + 8192 });
		table = Robolectric.buildActivity(GPRSFlowActivity.class).setup().get().findViewById(R.id.tableLayout1);
		assertEquals(Arrays.asList("视频", "4KB", "8KB", "12KB"), row(table, 1));
		assertEquals("2G/3G", row(table, table.getChildCount() - 1).get(0));
	}

	@Test
	public void torchIsOnWhileVisibleAndReleasedOnStop() {
		ActivityController<CameraFlashActivity> c = Robolectric.buildActivity(CameraFlashActivity.class).setup();
		// Reads the activity's private field "camera" by name, so renaming that field breaks this
		// test.
		Camera camera = ReflectionHelpers.getField(c.get(), "camera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		c.pause().stop();
		// Pausing and stopping must switch the flash off and release the camera.
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void blankGridWrapsTwentyItemsAndToolGridHasEightCells() {
		BlankActivity b = Robolectric.buildActivity(BlankActivity.class).setup().get();
		idle(20);
		ViewGroup grid = b.findViewById(R.id.MyGridView);
		// Twenty cells, the last labelled 111111111; the first sits at the top and the last lower
		// down, so the grid wraps into several rows.
		assertEquals(20, grid.getChildCount());
		assertEquals("111111111", ((TextView) grid.getChildAt(19).findViewById(R.id.AppText)).getText().toString());
		assertEquals(0, grid.getChildAt(0).getTop());
		assertTrue(grid.getChildAt(19).getTop() > 0);

		GridAdapter tools = new GridAdapter(b);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < tools.getCount(); i++) {
			labels.add(((TextView) tools.getView(i, null, grid).findViewById(R.id.main_home_title)).getText().toString());
		}
		// The tool adapter is read directly and has eight cells, the fifth with an empty title.
		assertEquals(Arrays.asList("流量统计", "WIFI设置", "应用管理", "手电筒", "", "任务管理", "电池", "TTPOD同步"), labels);
	}
}
