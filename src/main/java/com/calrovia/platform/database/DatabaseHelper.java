/*
 * Opens the app's SQLite file at schema version 1 and, on first open only, creates the member,
 * device and device_binding tables, which PlatformManager reads and writes. Binding rows refer to
 * members and devices only by their text ids; no foreign keys are declared.
 */
package com.calrovia.platform.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: members, devices and the bindings of members to device user slots.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "calrovia.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE member (id TEXT PRIMARY KEY, name TEXT, age INTEGER, sex INTEGER, picture TEXT, pictureUrl TEXT)");
		db.execSQL("CREATE TABLE device (id TEXT PRIMARY KEY, deviceName TEXT, deviceType TEXT, communicationType INTEGER, sn TEXT)");
		db.execSQL("CREATE TABLE device_binding (id TEXT PRIMARY KEY, accountId TEXT, memberId TEXT, deviceId TEXT, userNo INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
