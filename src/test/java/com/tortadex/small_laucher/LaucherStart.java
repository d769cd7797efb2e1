/*
 * Installs sixteen launchable packages and starts the weather server as a proxy, then starts the
 * launcher and waits until the weather text is filled. It prints the weather, the dock's app
 * labels, each page's labels and which page indicator is current. Finally it draws the decor view
 * into a PNG under target. Dock labels are found by clicking each dock child and resolving the
 * label of the activity that click started, so every dock child has to start an activity.
 */
package com.tortadex.small_laucher;

import static com.tortadex.small_laucher.Phone.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tortadex.small_laucher.activity.LaucherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import weather.WeatherServer;

/**
 * The start (see README): the launcher on a phone stand-in with some apps installed and the
 * weather stand-in running; prints what the home screen shows and saves a screenshot. Kept out of
 * the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaucherStart {

	@Test
	public void start() throws Exception {
		// Started before startLauncher so that whatever weather request the launcher makes during
		// start-up is answered; it is stopped at the very end of the method.
		WeatherServer server = WeatherServer.startAsProxy();
		String[] labels = { "拨号", "短信", "相机", "微信", "QQ", "天天动听", "文件管理器", "相册", "日历",
				"计算器", "时钟", "音乐", "视频播放器", "浏览器", "邮件", "地图" };
		for (int i = 0; i < labels.length; i++) {
			// Package i gets labels[i], so the packages run from org.example.app0 to
			// org.example.app15 with the sixteen labels in order.
			installApp("org.example.app" + i, "org.example.app" + i + ".Main", labels[i]);
		}
		LaucherActivity a = startLauncher().get();
		TextView weather = view(a, R.id.weather_text);
		// waitFor gives up after about ten seconds without failing, so a weather that never
		// arrives prints an empty text instead of an error.
		waitFor(() -> weather.getText().length() > 0);

		System.out.println("天气: " + weather.getText());
		ViewGroup dock = view(a, R.id.DockLayout);
		List<String> dockLabels = new ArrayList<String>();
		for (int i = 0; i < dock.getChildCount(); i++) {
			// getNextStartedActivity consumes the recorded start, so each round reads the start
			// caused by this child's click; a child that starts nothing leaves no intent to read.
			dock.getChildAt(i).performClick();
			ComponentName cn = shadowOf(a).getNextStartedActivity().getComponent();
			dockLabels.add(a.getPackageManager().getActivityInfo(cn, 0).loadLabel(a.getPackageManager()).toString());
		}
		System.out.println("Dock: " + dockLabels);
		List<GridView> pages = pages(a);
		for (int i = 0; i < pages.size(); i++) {
			System.out.println("第" + (i + 1) + "页: " + labels(pages.get(i)));
		}
		ViewGroup points = view(a, R.id.PointsLayout);
		for (int i = 0; i < points.getChildCount(); i++) {
			// Only the indicator built from R.drawable.d2 counts as current; its index gives the
			// page number, so with three pages and the second marked it prints 当前: 第2页.
			if (shadowOf(points.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.d2) {
				System.out.println("页数: " + pages.size() + ", 当前: 第" + (i + 1) + "页");
			}
		}

		View screen = a.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode is what makes draw
		// produce real pixels in Robolectric.
		Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bmp));
		// The path is relative to the working directory, so the target directory must already
		// exist; try-with-resources closes the stream even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("截图: target/home-screen.png");
		server.stop();
	}
}
