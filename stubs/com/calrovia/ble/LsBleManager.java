/*
 * Stand-in for the Bluetooth device SDK and the devices in range of the phone. There is no radio:
 * a run puts simulated devices in range, and a search reports each of them to its callback, on the
 * thread that started the search or put the device in range.
 */
package com.calrovia.ble;

import com.calrovia.ble.bean.LsDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class LsBleManager {
	private static final LsBleManager INSTANCE = new LsBleManager();

	public interface SearchCallback {
		void onSearchResults(LsDeviceInfo device);
	}

	private final List<LsDeviceInfo> inRange = new ArrayList<LsDeviceInfo>();
	private SearchCallback searchCallback;

	public static LsBleManager getInstance() {
		return INSTANCE;
	}

	/** Starts a search: each device in range, and each one that comes in range, goes to callback. */
	public synchronized void searchDevices(SearchCallback callback) {
		searchCallback = callback;
		for (LsDeviceInfo device : new ArrayList<LsDeviceInfo>(inRange)) {
			callback.onSearchResults(device);
		}
	}

	public synchronized void stopSearch() {
		searchCallback = null;
	}

	/** Simulates a device coming in range. */
	public synchronized void putInRange(LsDeviceInfo device) {
		inRange.add(device);
		if (searchCallback != null) {
			searchCallback.onSearchResults(device);
		}
	}

	/** Simulates a device going out of range. */
	public synchronized void takeOutOfRange(LsDeviceInfo device) {
		inRange.remove(device);
	}
}
