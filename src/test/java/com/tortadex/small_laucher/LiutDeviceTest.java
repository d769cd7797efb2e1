/*
 * Tests what the launcher does when the stored "imei" preference holds the value set before each
 * test. That device gets extra grid entries that open system screens, a password dialog in front
 * of UC浏览器, an SMS popup that marks the message read through the provider, a media-scan toast, and
 * a foreground notification in inforce mode. Each test starts the launcher through Phone and then
 * checks the intents, dialogs and provider calls it produces. The static
 * MyApplication.isLiutDevice is reset after each test so it does not carry into later tests.
 */
package com.tortadex.small_laucher;

import static com.tortadex.small_laucher.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.GridView;

import com.tortadex.small_laucher.activity.GFAlertDialogActivity;
import com.tortadex.small_laucher.activity.LaucherActivity;
import com.tortadex.small_laucher.activity.PowerOffActivity;
import com.tortadex.small_laucher.service.IdleService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/** Jobs that only a device whose stored id is the Liut one gets. */
@RunWith(RobolectricTestRunner.class)
public class LiutDeviceTest {

	/** The phone's message store, keeping the updates it is asked for. */
	public static class SmsStore extends ContentProvider {
		/**
		 * One entry per update call in call order, laid out as {uri, values, where, args}; the SMS
		 * test reads them back by those indexes.
		 */
		final List<Object[]> updates = new ArrayList<Object[]>();

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			updates.add(new Object[] { uri, values, where, args });
			// Reports one changed row whatever the selection, because only the arguments are
			// checked.
			return 1;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// The remaining operations do nothing useful, since the tests only exercise update.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}
	}

	/**
	 * Runs before every test so the launcher that a test starts reads this id; a test that wants
	 * another device overwrites the key before starting the launcher.
	 */
	@Before
	public void storedLiutId() {
		// The device id that an earlier start stored.
		app().saveStringTextSp("imei", "123456789012345");
	}

	@After
	public void otherDevice() {
		// The flag is static and outlives the test in the same JVM, so it is cleared here.
		MyApplication.isLiutDevice = false;
	}

	@Test
	public void extraEntriesAppearAndOpenTheirScreens() {
		installApps(3);
		LaucherActivity a = startLauncher().get();
		GridView page = pages(a).get(0);
		// Each entry must be among page 0's laid-out labels for tap to find it; each
		// getNextStartedActivity consumes the start caused by the tap just before it.
		tap(page, "WIFI设置");
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		tap(page, "应用管理");
		assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		tap(page, "定时关机");
		assertEquals(PowerOffActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		tap(page, "电池电量");
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void anotherStoredIdGetsNoExtraEntries() {
		app().saveStringTextSp("imei", "861234567890123");
		installApps(3);
		// Both the visible labels and the static flag are checked, so the other id must leave the
		// flag false at start-up.
		assertFalse(allLabels(startLauncher().get()).contains("WIFI设置"));
		assertFalse(MyApplication.isLiutDevice);
	}

	@Test
	public void ucBrowserOpensOnlyWithItsPassword() {
		installApps(3);
		installApp("com.UCMobile", "com.UCMobile.main.UCMobile", "UC浏览器");
		// Fixes the dock to these three labels so UC浏览器 is among the grid cells on page 0 that tap
		// searches.
		app().saveStringTextSp("docklist", "拨号,应用1,应用2,");
		LaucherActivity a = startLauncher().get();

		tap(pages(a).get(0), "UC浏览器");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("1234");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs anything the click posted, so a start queued by a wrong password would be seen
		// before asserting that none happened.
		idle(0);
		assertNull(shadowOf(a).getNextStartedActivity());

		tap(pages(a).get(0), "UC浏览器");
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("8888");
		// No button is clicked for the right password: the start is expected as soon as the text
		// is set.
		assertEquals(new ComponentName("com.UCMobile", "com.UCMobile.main.UCMobile"),
				shadowOf(a).getNextStartedActivity().getComponent());
	}

	@Test
	public void smsOpensThePopupAndClosingMarksItRead() throws Exception {
		SmsStore store = Robolectric.setupContentProvider(SmsStore.class, "sms");
		startLauncher();
		// A GSM SMS-DELIVER from +31641600986 saying "How are you?"
		byte[] pdu = new BigInteger("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16)
				.toByteArray();
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu });
		// Exactly one manifest receiver must match SMS_RECEIVED; deliver returns that count.
		assertEquals(1, deliver(sms));

		// The popup is started from the application context, so it is read from the application's
		// shadow and then built with that intent so the activity gets its extras.
		Intent popup = shadowOf(app()).getNextStartedActivity();
		GFAlertDialogActivity g = Robolectric.buildActivity(GFAlertDialogActivity.class, popup).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is the sender after 发送人：, a blank line, then the body.
		assertEquals("发送人：+31641600986\n\nHow are you?", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs anything the button's handler posted before the store is inspected.
		idle(0);
		Object[] read = store.updates.get(0);
		assertEquals(Uri.parse("content://sms/inbox"), read[0]);
		assertEquals("1", ((ContentValues) read[1]).getAsString("read"));
		assertEquals("address=?", read[2]);
		assertArrayEquals(new String[] { "+31641600986" }, (String[]) read[3]);
		// The same positive click both marks the message read and finishes the popup.
		assertTrue(g.isFinishing());
	}

	@Test
	public void scanToastsAndInforceNotificationHasTheButtons() throws Exception {
		startLauncher();
		// The file URI supplies the data scheme that the manifest's filter needs; Phone.deliver
		// matches it where Robolectric's own delivery would not.
		assertEquals(1, deliver(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file:///sdcard"))));
		// The toast is a number, a dot and the action name, for example "3.
		// MEDIA_SCANNER_FINISHED".
		assertTrue(ShadowToast.getTextOfLatestToast().matches("\\d+\\. MEDIA_SCANNER_FINISHED"));

		app().saveStringTextSp("isInforceMode", "true");
		IdleService service = Robolectric.buildService(IdleService.class).create().startCommand(0, 1).get();
		// With isInforceMode "true" in preferences, starting IdleService must post a foreground
		// notification built on R.layout.notification.
		assertEquals(R.layout.notification, shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());
	}
}
