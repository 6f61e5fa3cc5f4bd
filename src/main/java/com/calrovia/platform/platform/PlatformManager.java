/*
 * Single point of access to the SQLite tables: getInstance hands out one manager per application
 * Context, and every read or write fetches the connection through db(). Rows are turned into new
 * Member, Device and DeviceBinding objects, so changes a caller makes take effect only when passed
 * back to a save or add method. Members are upserted by id; devices and bindings use plain
 * inserts.
 */
package com.calrovia.platform.platform;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calrovia.platform.database.DatabaseHelper;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.ui.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps members, devices and their bindings in the app's database, and answers questions about
 * the phone's Bluetooth.
 */
public class PlatformManager {
	/**
	 * Rebuilt by getInstance whenever AppContext returns a different Context; only getInstance
	 * touches it, under the class lock.
	 */
	private static PlatformManager instance;

	private final Context context;
	private final DatabaseHelper databaseHelper;

	private PlatformManager(Context context) {
		this.context = context;
		databaseHelper = new DatabaseHelper(context);
	}

	/**
	 * The manager of the running app. A new one is made, and the old one's database closed, when
	 * the app's Context is another one, as when the app is started anew in the same process.
	 */
	public static synchronized PlatformManager getInstance() {
		Context context = AppContext.getContext();
		// The Context is compared by identity, so a new Application object counts as a change, and
		// the old helper is closed before it is replaced so that its connection is not left open.
		if (instance == null || instance.context != context) {
			if (instance != null) {
				instance.databaseHelper.close();
			}
			instance = new PlatformManager(context);
		}
		return instance;
	}

	/** Whether the phone's Bluetooth adapter is on. */
	public boolean isOpenBle() {
		// getDefaultAdapter returns null on hardware without Bluetooth, which is reported as off.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public Member getMember(String id) {
		List<Member> members = queryMembers("SELECT * FROM member WHERE id = ?", id);
		// id is the primary key, so at most one row matches; no match gives null.
		return members.isEmpty() ? null : members.get(0);
	}

	/** Stores the member, replacing the stored one with the same id. */
	public void saveMember(Member member) {
		ContentValues values = new ContentValues();
		values.put("id", member.id);
		values.put("name", member.name);
		values.put("age", member.age);
		values.put("sex", member.sex);
		values.put("picture", member.picture);
		values.put("pictureUrl", member.pictureUrl);
		// CONFLICT_REPLACE deletes any row with the same id and inserts this one, so every column
		// is overwritten, with null for unset string fields.
		db().insertWithOnConflict("member", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Members with no binding on the device. */
	public List<Member> getUnbindMembers(String deviceId) {
		// The subquery collects every memberId bound to the device, so a member bound only to
		// other devices is still returned; when the device has no bindings, every member is
		// returned.
		return queryMembers("SELECT * FROM member WHERE id NOT IN"
				+ " (SELECT memberId FROM device_binding WHERE deviceId = ?)", deviceId);
	}

	/** Members with no binding on any pedometer (device type "04"). */
	public List<Member> getUnbindPedometerMembers() {
		// Joins bindings to devices to find members bound to any device of type "04"; a member
		// bound only to devices of other types is still returned.
		return queryMembers("SELECT * FROM member WHERE id NOT IN (SELECT b.memberId FROM device_binding b"
				+ " JOIN device d ON b.deviceId = d.id WHERE d.deviceType = ?)", "04");
	}

	public void addDevice(Device device) {
		ContentValues values = new ContentValues();
		values.put("id", device.id);
		values.put("deviceName", device.deviceName);
		values.put("deviceType", device.deviceType);
		values.put("communicationType", device.communicationType);
		values.put("sn", device.sn);
		// Plain insert: when a row with the same id already exists, nothing is written and insert
		// returns -1 instead of throwing.
		db().insert("device", null, values);
	}

	public Device getDeviceById(String id) {
		Cursor cursor = db().rawQuery("SELECT * FROM device WHERE id = ?", new String[] { id });
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			Device device = new Device();
			device.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
			device.deviceName = cursor.getString(cursor.getColumnIndexOrThrow("deviceName"));
			device.deviceType = cursor.getString(cursor.getColumnIndexOrThrow("deviceType"));
			device.communicationType = cursor.getInt(cursor.getColumnIndexOrThrow("communicationType"));
			device.sn = cursor.getString(cursor.getColumnIndexOrThrow("sn"));
			return device;
		} finally {
			cursor.close();
		}
	}

	/** The stored binding, or null. Each call gives a new object. */
	public DeviceBinding getDeviceBinding(String accountId, String memberId, String deviceId, int userNo) {
		// userNo is passed as a string; the INTEGER affinity of the column makes SQLite compare it
		// as a number, so user number 2 matches a stored 2.
		List<DeviceBinding> bindings = queryBindings(
				"SELECT * FROM device_binding WHERE accountId = ? AND memberId = ? AND deviceId = ? AND userNo = ?",
				accountId, memberId, deviceId, String.valueOf(userNo));
		return bindings.isEmpty() ? null : bindings.get(0);
	}

	public List<DeviceBinding> getDeviceBindingsByDeviceId(String deviceId) {
		return queryBindings("SELECT * FROM device_binding WHERE deviceId = ?", deviceId);
	}

	public void addBinding(DeviceBinding binding) {
		ContentValues values = new ContentValues();
		values.put("id", binding.id);
		values.put("accountId", binding.accountId);
		values.put("memberId", binding.memberId);
		values.put("deviceId", binding.deviceId);
		values.put("userNo", binding.userNo);
		db().insert("device_binding", null, values);
	}

	/** Deletes the binding of the member on that user slot of the device. */
	public void unBindDevice(String memberId, String deviceId, int userNo) {
		// Matches member, device and slot together, so the member's bindings on other slots or
		// devices stay; when no row matches, nothing is deleted.
		db().delete("device_binding", "memberId = ? AND deviceId = ? AND userNo = ?",
				new String[] { memberId, deviceId, String.valueOf(userNo) });
	}

	private SQLiteDatabase db() {
		// getWritableDatabase opens the file on first use, running onCreate when the tables do not
		// exist yet, and returns the same open connection afterwards until the helper is closed.
		return databaseHelper.getWritableDatabase();
	}

	/**
	 * Runs sql with positional args and maps every row into a new Member; an empty result gives an
	 * empty list, never null.
	 */
	private List<Member> queryMembers(String sql, String... args) {
		List<Member> members = new ArrayList<Member>();
		Cursor cursor = db().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				Member member = new Member();
				member.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
				member.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				member.age = cursor.getInt(cursor.getColumnIndexOrThrow("age"));
				member.sex = cursor.getInt(cursor.getColumnIndexOrThrow("sex"));
				member.picture = cursor.getString(cursor.getColumnIndexOrThrow("picture"));
				member.pictureUrl = cursor.getString(cursor.getColumnIndexOrThrow("pictureUrl"));
				members.add(member);
			}
		} finally {
			cursor.close();
		}
		return members;
	}

	/**
	 * Maps binding rows the same way; the query must return all five binding columns, or
	 * getColumnIndexOrThrow throws, which still closes the cursor in the finally block.
	 */
	private List<DeviceBinding> queryBindings(String sql, String... args) {
		List<DeviceBinding> bindings = new ArrayList<DeviceBinding>();
		Cursor cursor = db().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				DeviceBinding binding = new DeviceBinding();
				binding.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
				binding.accountId = cursor.getString(cursor.getColumnIndexOrThrow("accountId"));
				binding.memberId = cursor.getString(cursor.getColumnIndexOrThrow("memberId"));
				binding.deviceId = cursor.getString(cursor.getColumnIndexOrThrow("deviceId"));
				binding.userNo = cursor.getInt(cursor.getColumnIndexOrThrow("userNo"));
				bindings.add(binding);
			}
		} finally {
			cursor.close();
		}
		return bindings;
	}
}
