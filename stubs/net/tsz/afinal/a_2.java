// Stand-in for afinal's HTTP helper (net.tsz.afinal.a_2): downloads a URL to a file in the background and reports start, progress, failure and success to the callback on the main thread.
package net.tsz.afinal;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a_2 {

	/** Downloads url into the file target. */
	public void a(final String url, final String target, final net.tsz.afinal.d.a_2 callback) {
		new AsyncTask<Object, Long, Throwable>() {
			@Override
			protected void onPreExecute() {
				callback.a();
			}

			@Override
			protected Throwable doInBackground(Object... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return new java.io.IOException("HTTP " + conn.getResponseCode());
					}
					long count = conn.getContentLength();
					long current = 0;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(new File(target));
					try {
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							publishProgress(count, current);
						}
					} finally {
						out.close();
						in.close();
					}
					return null;
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onProgressUpdate(Long... values) {
				callback.a(values[0], values[1]);
			}

			@Override
			protected void onPostExecute(Throwable t) {
				if (t != null) {
					callback.a(t, t.getMessage());
				} else {
					callback.b();
				}
			}
		}.execute();
	}
}
