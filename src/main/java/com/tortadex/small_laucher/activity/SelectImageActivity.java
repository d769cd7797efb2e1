/*
 * Has no screen of its own. onCreate asks the system for any image, and onActivityResult copies
 * the returned content into a new .png file under the app's files directory. It then passes that
 * file's path to the launcher held by MyApplication. The activity finishes once the result
 * arrives, whether the pick succeeded, was cancelled or failed to copy.
 */
package com.tortadex.small_laucher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tortadex.small_laucher.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Asks the system for a picture, copies it into files/user_define_icons and hands its path to the
 * launcher, which uses it as the icon of the item under its popup.
 */
public class SelectImageActivity extends Activity {

	/**
	 * Request code that ties the picker's answer back to the request made in onCreate.
	 */
	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick just finishes.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			// The name is the current time in milliseconds, so each pick gets its own file and
			// leaves earlier icons alone. The bytes are copied as they come, whatever format the
			// picture really has.
			File file = new File(getFilesDir().getPath() + "/user_define_icons",
					System.currentTimeMillis() + ".png");
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();

				MyApplication app = (MyApplication) getApplication();
				// Without a running launcher the file is still written, but nothing is told about
				// it.
				if (app.getLaucher() != null) {
					app.getLaucher().setSelectedAppBitmap(file.getPath());
				}
			} catch (Exception e) {
				Log.d("TEST", "SelectImageActivity copy failed: " + e);
			}
		}
		finish();
	}
}
