package com.tortadex.small_laucher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tortadex.small_laucher.activity.LaucherActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Sets the phone up through Robolectric's shadows and reads what the launcher shows. */
public class Phone {

	public static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Installs a package with one launcher activity under the label. */
	public static void installApp(String pkg, String cls, String label) {
		ShadowPackageManager spm = shadowOf(app().getPackageManager());
		ComponentName cn = new ComponentName(pkg, cls);
		ActivityInfo ai = spm.addActivityIfNotPresent(cn);
		ai.nonLocalizedLabel = label;
		ai.applicationInfo.nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		spm.addIntentFilterForActivity(cn, filter);
	}

	/** Creates the launcher and lets its delayed createUI run. */
	public static ActivityController<LaucherActivity> startLauncher() {
		ActivityController<LaucherActivity> c = Robolectric.buildActivity(LaucherActivity.class).setup();
		idle(400);
		return c;
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds (AsyncTasks finish on other threads). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(0);
		}
	}

	public static <T extends View> T view(LaucherActivity a, int id) {
		return a.findViewById(id);
	}

	/** The grid of each page. */
	public static List<GridView> pages(LaucherActivity a) {
		ViewGroup scroll = view(a, R.id.PageScrollLayout);
		List<GridView> pages = new ArrayList<GridView>();
		for (int i = 0; i < scroll.getChildCount(); i++) {
			pages.add((GridView) scroll.getChildAt(i));
		}
		return pages;
	}

	/** The labels of the cells that a page shows, blank cells left out. */
	public static List<String> labels(GridView page) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < page.getChildCount(); i++) {
			TextView text = page.getChildAt(i).findViewById(R.id.AppText);
			if (text != null && text.getText().length() > 0) {
				labels.add(text.getText().toString());
			}
		}
		return labels;
	}

	public static List<String> allLabels(LaucherActivity a) {
		List<String> labels = new ArrayList<String>();
		for (GridView page : pages(a)) {
			labels.addAll(labels(page));
		}
		return labels;
	}
}
