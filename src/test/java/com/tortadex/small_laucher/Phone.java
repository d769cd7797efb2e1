/*
 * Shared helpers for the Robolectric tests. They install launchable packages into the shadow
 * package manager, start or restart LaucherActivity, and advance the main looper so delayed work
 * runs. They also hand broadcasts straight to manifest receivers and read back the pages, cells
 * and popups the launcher shows. Most readers call idle themselves, because the launcher builds
 * its grid through posted and delayed work. All the state they touch lives in Robolectric's
 * per-test application and shadows.
 */
package com.tortadex.small_laucher;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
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
		// addActivityIfNotPresent reuses an existing component, so installing the same package
		// twice only relabels it.
		ActivityInfo ai = spm.addActivityIfNotPresent(cn);
		ai.nonLocalizedLabel = label;
		// The label is set on both the activity and its application, so loadLabel gives it
		// whichever one the launcher reads.
		ai.applicationInfo.nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// The MAIN plus LAUNCHER filter is what makes the activity show up in launcher-style
		// queries.
		spm.addIntentFilterForActivity(cn, filter);
	}

	/** Creates the launcher and lets its delayed createUI run. */
	public static ActivityController<LaucherActivity> startLauncher() {
		ActivityController<LaucherActivity> c = Robolectric.buildActivity(LaucherActivity.class).setup();
		// Advances the looper's clock 400 ms so the delayed createUI has run before the controller
		// is returned.
		idle(400);
		return c;
	}

	public static void idle(long millis) {
		// Runs every task due within the given time on the paused main looper; 0 runs only what is
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds (AsyncTasks finish on other threads). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about ten seconds, and it returns quietly if the condition
		// never holds, so callers must assert afterwards. The sleep lets background threads
		// progress and idle(0) runs what they posted back.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(0);
		}
	}

	/**
	 * Delivers a broadcast as the host does, to each receiver that the manifest declares for it
	 * (Robolectric's own delivery leaves out the manifest's data schemes); returns how many.
	 */
	public static int deliver(Intent intent) throws Exception {
		List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
		for (ResolveInfo ri : receivers) {
			// Each matching receiver is a fresh instance made through its no-argument constructor
			// and called synchronously with the application context; with no match nothing runs
			// and 0 is returned.
			BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(ri.activityInfo.name)
					.getDeclaredConstructor().newInstance();
			receiver.onReceive(app(), intent);
		}
		idle(0);
		return receivers.size();
	}

	public static void installApps(int count) {
		// The dialer labelled 拨号 always comes first, then 应用1 up to 应用count, so installApps(3)
		// gives four packages.
		installApp("com.android.dialer", "com.android.dialer.Main", "拨号");
		for (int i = 1; i <= count; i++) {
			installApp("org.example.app" + i, "org.example.app" + i + ".Main", "应用" + i);
		}
	}

	/** Stops the launcher, forgets the loaded apps as a new process would, and starts it again. */
	public static LaucherActivity restart(ActivityController<LaucherActivity> c) {
		c.pause().stop().destroy();
		// The application caches the loaded app list; clearing it makes the new launcher reload
		// from the package manager.
		app().getAllAppList().clear();
		return startLauncher().get();
	}

	public static void tap(GridView page, String label) {
		// indexOf gives -1 when the label is not among the laid-out cells, and positions only line
		// up with children while blank cells come after the labelled ones.
		int position = labels(page).indexOf(label);
		page.performItemClick(page.getChildAt(position), position, position);
	}

	/** Long-presses the cell and clicks the popup's button, which must be shown. */
	public static void popup(GridView page, String label, int buttonId) {
		int position = labels(page).indexOf(label);
		// Calls the long-click listener directly, then takes the application's latest popup window
		// as the one it opened.
		page.getOnItemLongClickListener().onItemLongClick(page, page.getChildAt(position), position, position);
		View button = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(buttonId);
		if (button.getVisibility() != View.VISIBLE) {
			throw new AssertionError("the popup does not offer that button");
		}
		button.performClick();
		idle(0);
	}

	/** The last service that the app asked to start, the ones before it dropped. */
	public static Intent lastStartedService() {
		Intent last = null;
		// Drains the started-service queue, so a later call sees only services started after this
		// one; returns null when none were started.
		for (Intent i = shadowOf(app()).getNextStartedService(); i != null; i = shadowOf(app()).getNextStartedService()) {
			last = i;
		}
		return last;
	}

	public static <T extends View> T view(LaucherActivity a, int id) {
		return a.findViewById(id);
	}

	/** The grid of each page. */
	public static List<GridView> pages(LaucherActivity a) {
		ViewGroup scroll = view(a, R.id.PageScrollLayout);
		List<GridView> pages = new ArrayList<GridView>();
		for (int i = 0; i < scroll.getChildCount(); i++) {
			// Every child of PageScrollLayout is taken to be a page GridView; any other child
			// makes the cast throw.
			pages.add((GridView) scroll.getChildAt(i));
		}
		return pages;
	}

	/** The labels of the cells that a page shows once laid out, blank cells left out. */
	public static List<String> labels(GridView page) {
		// A short idle lets the grid lay out its children first; only laid-out children exist, so
		// cells the grid has not created are not counted.
		idle(20);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < page.getChildCount(); i++) {
			TextView text = page.getChildAt(i).findViewById(R.id.AppText);
			// Children without AppText, or with an empty one, are the blank cells that are
			// dropped.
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
