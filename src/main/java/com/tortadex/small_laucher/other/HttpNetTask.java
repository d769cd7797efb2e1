/*
 * Runs as an AsyncTask. After execute, doInBackground reads the whole response into memory on a
 * worker thread, and onPostExecute passes that text to NetCallBackInterface.update on the main
 * thread.
 */
package com.tortadex.small_laucher.other;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the url off the main thread and hands the body (UTF-8) to the callback on the main
 * thread, or "" when the request fails.
 */
public class HttpNetTask extends AsyncTask<Void, Void, String> {

	private String url;
	private NetCallBackInterface callBack;

	public HttpNetTask(String url, NetCallBackInterface callBack) {
		this.url = url;
		this.callBack = callBack;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			is.close();
			conn.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			// Any failure is logged and turned into an empty body, including a status of 400 or
			// more, which makes getInputStream throw. The callback therefore gets the same value
			// for a failed request as for an empty reply.
			Log.d("TEST", "HttpNetTask failed: " + e);
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		callBack.update(result);
	}
}
