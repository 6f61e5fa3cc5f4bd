/*
 * Picks pictures for devices and members. A device picture is cached as the model code plus .png
 * in a private app folder and fetched from the configured picture server when absent. Member
 * defaults are drawable resources chosen by age and sex. The downloaded bytes are written to the
 * cache inside the handler's onSuccess, which runs on the Looper of the thread that called
 * setDevicePic.
 */
package com.calrovia.ui.tools;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.calrovia.platform.network.ServerAPI;
import com.calrovia.platform.network.http.BinaryHttpResponseHandler;
import com.vital.trisa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Device and member pictures for the screens.
 */
public class UIBitmapTool {
	/** Preference holding the address of the device picture server; R.string.picture_server is its default. */
	public static final String PICTURE_SERVER = "picture_server";

	public interface DownloadPicCallback {
		void onSuccess(String path);

		void onFailed();
	}

	/**
	 * Shows the stored picture of the model at once, with no callback. Without one, the picture is
	 * downloaded from the picture server and stored, and callback.onSuccess gets its path; a failed
	 * download calls callback.onFailed.
	 */
	public static void setDevicePic(String modelCode, Context context, ImageView imageView, final DownloadPicCallback callback) {
		// The file name depends only on the model code, so all devices of one model share one
		// cached picture.
		final File file = new File(context.getDir("device_pictures", Context.MODE_PRIVATE), modelCode + ".png");
		if (file.isFile()) {
			imageView.setImageURI(Uri.parse(file.getPath()));
			return;
		}
		// A stored preference overrides the default server; the URL is the server string followed
		// directly by the model code and .png, so the server value must end with a slash.
		String server = PreferenceManager.getDefaultSharedPreferences(context)
				.getString(PICTURE_SERVER, context.getString(R.string.picture_server));
		ServerAPI.downloadPicture(context, server + modelCode + ".png", new BinaryHttpResponseHandler() {
			@Override
			public void onSuccess(byte[] binaryData) {
				try {
					FileOutputStream out = new FileOutputStream(file);
					try {
						out.write(binaryData);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					// Removes a partly written file so that the next call downloads again instead
					// of showing a broken picture.
					file.delete();
					callback.onFailed();
					return;
				}
				callback.onSuccess(file.getPath());
			}

			@Override
			public void onFailure(Throwable error) {
				callback.onFailed();
			}
		});
	}

	public static int getDefaultDevicePic() {
		return R.drawable.device_default;
	}

	/** The default picture of a member by age (under 18: a child) and sex (0 male, 1 female). */
	public static int getMemberDefaultPicture(int age, int sex) {
		if (age < 18) {
			return sex == 1 ? R.drawable.member_default_girl : R.drawable.member_default_boy;
		}
		return sex == 1 ? R.drawable.member_default_woman : R.drawable.member_default_man;
	}
}
