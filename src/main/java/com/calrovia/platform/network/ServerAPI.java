/*
 * Fetches a URL's body as bytes on a new named thread and reports the result through a
 * BinaryHttpResponseHandler, which decides the thread that receives it. A non-200 status is turned
 * into an IOException, so callers see it only as a failure.
 */
package com.calrovia.platform.network;

import android.content.Context;

import com.calrovia.platform.network.http.BinaryHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls to the app's servers.
 */
public class ServerAPI {

	/**
	 * Downloads url with an HTTP GET off the calling thread. The bytes go to handler.onSuccess, a
	 * failure to handler.onFailure.
	 */
	public static void downloadPicture(Context context, final String url, final BinaryHttpResponseHandler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] data;
				try {
					// Any IOException, including the non-200 case thrown by get, goes to
					// sendFailureMessage and returns before the success call.
					data = get(url);
				} catch (IOException e) {
					handler.sendFailureMessage(e);
					return;
				}
				handler.sendSuccessMessage(data);
			}
		}, "download-picture").start();
	}

	private static byte[] get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads chunks of up to 8192 bytes until read returns -1 at the end of the stream; a
			// 20,000-byte body takes at least three reads, for example 8192, 8192 and 3616 bytes.
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Runs whether get returns or throws; on success toByteArray has already copied the
			// whole body.
			connection.disconnect();
		}
	}
}
