/*
 * Maps member pictures to files in the app's private files folder: createPortraitUrl gives the
 * folder for each picture type, getPortraitName makes a fresh file name, and getMemberPic joins
 * the two for a member. saveMyBitmap writes the PNG that such a path names.
 */
package com.calrovia.platform.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.calrovia.platform.database.bean.Member;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where pictures are stored, and their files.
 */
public class BitmapUtils {

	/** The path of the member's stored picture file, or "" when there is none. */
	public static String getMemberPic(Context context, Member member) {
		if (StringUtils.isNotBlank(member.picture)) {
			String path = createPortraitUrl(context, 0) + member.picture;
			// A stored name whose file no longer exists is treated the same as having no name.
			if (new File(path).isFile()) {
				return path;
			}
		}
		return "";
	}

	/**
	 * The folder of one kind of portrait (0 = member portraits), ending in a separator. It is made
	 * when missing.
	 */
	public static String createPortraitUrl(Context context, int type) {
		File folder = new File(context.getFilesDir(), "portrait" + File.separator + type);
		// mkdirs returns false when the folder already exists; the result is ignored, so repeated
		// calls do no harm.
		folder.mkdirs();
		return folder.getPath() + File.separator;
	}

	/** A new portrait file name starting with prefix. */
	public static String getPortraitName(String prefix) {
		// For prefix "m" this gives m_, then a random UUID, then .png, so names do not repeat.
		return prefix + "_" + Tools.generateId() + ".png";
	}

	/** Writes the bitmap to path as PNG. */
	public static void saveMyBitmap(Bitmap bitmap, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
