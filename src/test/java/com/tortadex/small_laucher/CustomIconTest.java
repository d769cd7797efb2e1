/*
 * Robolectric tests of replacing an app's icon. A popup button starts SelectImageActivity, and
 * pick drives it through the recorded picker request and a content resolver primed with bytes. The
 * tests then check the icon drawable's pixel colour and the preference string stored under the
 * app's activity class name. GraphicsMode NATIVE gives real Bitmap encoding, decoding and
 * getPixel, which the colour checks rely on.
 */
package com.tortadex.small_laucher;

import static com.tortadex.small_laucher.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tortadex.small_laucher.activity.LaucherActivity;
import com.tortadex.small_laucher.activity.SelectImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomIconTest {

	/**
	 * An 8 x 8 solid red PNG. Any pixel, such as (1,1), stays red after scaling to icon size.
	 */
	private static byte[] redPng() {
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Follows 更换图标 to the system's picker and answers it with the bytes. */
	private void pick(LaucherActivity a, byte[] picture) {
		// The popup button has just asked for SelectImageActivity; its intent is replayed here
		// into a real instance.
		Intent select = shadowOf(a).getNextStartedActivity();
		SelectImageActivity s = Robolectric.buildActivity(SelectImageActivity.class, select).setup().get();
		IntentForResult asked = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
		assertEquals("image/*", asked.intent.getType());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The stream is registered for the uri that the result carries, so openInputStream in
		// SelectImageActivity reads these bytes.
		shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
		shadowOf(s).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(s.isFinishing());
		idle(0);
	}

	private static boolean isRed(Drawable d) {
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(1, 1) == Color.RED;
	}

	private ImageView icon(LaucherActivity a, String label) {
		GridView page = pages(a).get(0);
		return page.getChildAt(labels(page).indexOf(label)).findViewById(R.id.AppIcon);
	}

	@Test
	public void pickedPictureStaysAcrossARestartUntilRestored() {
		installApps(5);
		ActivityController<LaucherActivity> c = startLauncher();
		popup(pages(c.get()).get(0), "应用4", R.id.PopButton4);
		pick(c.get(), redPng());
		assertTrue(isRed(icon(c.get(), "应用4").getDrawable()));
		// The preference keyed by the app's activity class holds the copied file's path. The
		// restart below checks that the icon comes back from it.
		assertTrue(app().readStringTextSp("org.example.app4.Main").contains("/user_define_icons/"));

		LaucherActivity a = restart(c);
		assertTrue(isRed(icon(a, "应用4").getDrawable()));
		popup(pages(a).get(0), "应用4", R.id.PopButton5);
		assertFalse(isRed(icon(a, "应用4").getDrawable()));
		// PopButton5 brings back the default icon and leaves "," as the stored value.
		assertEquals(",", app().readStringTextSp("org.example.app4.Main"));
	}

	@Test
	public void dockIconChangesAndResets() {
		installApps(5);
		LaucherActivity a = startLauncher().get();
		ViewGroup dock = view(a, R.id.DockLayout);
		dock.getChildAt(1).performLongClick();
		View menu = shadowOf(app()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.PopButton4).performClick();
		pick(a, redPng());
		// A dock slot, which is an ImageButton, is expected to take the picked picture just as a
		// grid cell does.
		assertTrue(isRed(((ImageButton) dock.getChildAt(1)).getDrawable()));

		dock.getChildAt(1).performLongClick();
		menu = shadowOf(app()).getLatestPopupWindow().getContentView();
		// The restore button is expected to be visible on a dock slot whose icon has been changed.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.PopButton5).getVisibility());
		menu.findViewById(R.id.PopButton5).performClick();
		assertFalse(isRed(((ImageButton) dock.getChildAt(1)).getDrawable()));
	}

	@Test
	public void aPickThatIsNotAnImageChangesNothing() {
		installApps(5);
		LaucherActivity a = startLauncher().get();
		popup(pages(a).get(0), "应用4", R.id.PopButton4);
		// The text bytes are still copied to a file, but the stored value stays ",", so content
		// that does not decode never becomes the icon.
		pick(a, "not a picture".getBytes());
		assertEquals(",", app().readStringTextSp("org.example.app4.Main"));
	}
}
