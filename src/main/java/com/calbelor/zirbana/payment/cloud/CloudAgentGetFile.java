package com.calbelor.zirbana.payment.cloud;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * execute(url, fileName) downloads url and saves it as tiwall/<fileName> on external storage,
 * where the purchase history looks for "<traceNumber>.pdf" and "<traceNumber>.jpg". Only a 2xx
 * reply is saved; the result is the saved file's path, or null.
 */
public class CloudAgentGetFile extends AsyncTask<String, Void, String> {
	private static final int CONNECTION_TIMEOUT_MILLISECONDS = 10000;

	@Override
	protected String doInBackground(String... params) {
		// params[0] is the URL and params[1] the file name inside the tiwall directory.
		String url = params[0];
		String fileName = params[1];

		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tiwall");
		File file = new File(dir, fileName);

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT_MILLISECONDS);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);

		OutputStream out = null;
		boolean writing = false;
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			int status = response.getStatusLine().getStatusCode();
			// Rejected before the directory or the file is touched, so a failed reply leaves no
			// file behind.
			if (status < 200 || status >= 300 || response.getEntity() == null) {
				Log.d("CloudAgentGetFile", "status " + status + " for url:" + url);
				return null;
			}

			if (!dir.exists())
				dir.mkdirs();

			InputStream in = response.getEntity().getContent();
			try {
				// From here on, an exception means the file may exist half-written.
				writing = true;
				out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				// Closed and nulled here so that the catch does not close it a second time. A
				// close that fails still counts as a failed write and deletes the file.
				out.close();
				out = null;
			} finally {
				// The response stream is closed whether or not the copy succeeded.
				in.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.d("CloudAgentGetFile", "url:" + url);
			e.printStackTrace();
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
			// A partly written file would pass the history screen's exists() check.
			if (writing)
				file.delete();
			return null;
		}
	}
}
