/*
 * One request per instance. onPreExecute may open a non-cancelable dialog on the main thread,
 * doInBackground fetches on a worker thread, and onPostExecute closes the dialog and calls the
 * listener back on the main thread. The listener can tell a failure from a body only by comparing
 * the result with the WSMBAvailable text, since no status code or exception reaches it.
 */
package wm.mydataconsumption.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import wm.mydataconsumption.AlarmOpt;
import wm.mydataconsumption.R;

/**
 * Requests a web service URL off the main thread and hands the body to the listener with the call
 * id. Without a network, or when the service can't be reached, the WSMBAvailable text is handed
 * on instead.
 */
public class AsynckTask extends AsyncTask<Void, Void, String> {

	private final Activity activity;
	private final AsyncTaskCompleteListener<String> listener;
	private final String url;
	private final int callId;
	private final boolean showProgress;
	private final String method;
	private ProgressDialog progressDialog;

	public AsynckTask(Activity activity, AsyncTaskCompleteListener<String> listener, String url,
			int callId, boolean showProgress, String method) {
		this.activity = activity;
		this.listener = listener;
		this.url = url;
		this.callId = callId;
		this.showProgress = showProgress;
		this.method = method;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			progressDialog = ProgressDialog.show(activity, null, "Loading...", true);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		// Read before any network work, so the offline, non-200 and exception paths all return
		// this same text.
		String unavailable = activity.getResources().getString(R.string.WSMBAvailable);
		if (!AlarmOpt.isInternetON(activity)) {
			return unavailable;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Upper-cased with a fixed locale, so a method passed as "get" still works and the
			// result does not depend on the device language.
			connection.setRequestMethod(method.toUpperCase(Locale.US));
			// Any status but 200, including 201 or 204, is reported as unavailable rather than
			// handed on as a body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return unavailable;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads 4 KB at a time until read returns -1; decoding only once every byte is in
			// keeps UTF-8 characters split across reads intact.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return unavailable;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		listener.onTaskComplete(result, callId);
	}
}
