/*
 * Test helpers for pairing devices, reading screens and serving pictures. waitFor idles the main
 * Looper, which delivers download results posted by BinaryHttpResponseHandler while the download
 * itself runs on its own thread. PictureServer is a loopback HTTP server that points the app's
 * picture server preference at itself. pair goes through the real pairing screen, so the device
 * and its placeholder binding are stored just as in the app.
 */
package com.calrovia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ui.activity.device.PairBleDeviceActivity;
import com.calrovia.ui.tools.UIBitmapTool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vital.trisa.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** What the tests share: a picture server on this machine, waiting for downloads, pairing. */
public final class TestSupport {

	/** Runs the main Looper until condition holds, for up to 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds with a 50 ms sleep give the 10 s limit; the condition is checked right after
		// each idle, so results posted in that round count.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		// One last check after the loop turns a timeout into an assertion failure with a message.
		assertTrue("condition not met in time", condition.getAsBoolean());
	}

	/** The drawable resource that the ImageView id under root shows, -1 for a picture file, 0 for nothing. */
	public static int shownPicture(View root, int id) {
		ImageView view = (ImageView) root.findViewById(id);
		// Robolectric's shadow reports the resource id the drawable was created from.
		return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** The text of the TextView id under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static byte[] pictureBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 4 by 4 bitmap compressed to PNG gives small, valid image bytes for the server to
		// return.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Pairs a simulated device through PairBleDeviceActivity as a user would. Returns the intent
	 * it started for ChooseUserActivity.
	 */
	public static Intent pair(String name, String type, String serial) {
		LsDeviceInfo device = new LsDeviceInfo(name, type, serial);
		LsBleManager.getInstance().putInRange(device);
		try {
			PairBleDeviceActivity pairing = Robolectric.buildActivity(PairBleDeviceActivity.class).setup().get();
			ListView list = (ListView) pairing.findViewById(R.id.lv_devices);
			// Clicks the last row of the list; getNextStartedActivity then returns the intent that
			// the click started.
			shadowOf(list).performItemClick(list.getCount() - 1);
			return shadowOf(pairing).getNextStartedActivity();
		} finally {
			// Runs even when pairing throws, so the simulated device does not stay in range for
			// later tests.
			LsBleManager.getInstance().takeOutOfRange(device);
		}
	}

	/**
	 * Serves the pictures put in it over HTTP on this machine; other paths get 404. The app's
	 * picture server setting points at it.
	 */
	public static final class PictureServer implements HttpHandler {
		public final AtomicInteger requests = new AtomicInteger();
		private final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
		private final HttpServer server;

		public PictureServer() throws IOException {
			// Port 0 lets the system pick a free port on the loopback address; url reads the
			// actual port back.
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", this);
			server.start();
			// commit writes synchronously, so the setting is in place before a test triggers a
			// download.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString(UIBitmapTool.PICTURE_SERVER, url("/")).commit();
		}

		public void put(String path, byte[] picture) {
			pictures.put(path, picture);
		}

		public String url(String path) {
			return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
		}

		public void stop() {
			server.stop(0);
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			byte[] picture = pictures.get(exchange.getRequestURI().getPath());
			// A length of -1 sends the 404 with no body; otherwise the picture's exact length is
			// declared.
			exchange.sendResponseHeaders(picture == null ? 404 : 200, picture == null ? -1 : picture.length);
			OutputStream body = exchange.getResponseBody();
			if (picture != null) {
				body.write(picture);
			}
			body.close();
			// Counted only after the response is closed, so a test can wait on requests to know
			// that a reply has been sent.
			requests.incrementAndGet();
		}
	}
}
