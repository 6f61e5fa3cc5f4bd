/*
 * Stand-in for the Bluetooth device SDK: what a device in range broadcasts.
 */
package com.calrovia.ble.bean;

public class LsDeviceInfo {
	private final String deviceName;
	private final String deviceType;
	private final String broadcastId;

	/**
	 * @param deviceName the name it broadcasts, starting with its 5-character model code
	 * @param deviceType its type code, such as "04"
	 * @param broadcastId the serial it broadcasts
	 */
	public LsDeviceInfo(String deviceName, String deviceType, String broadcastId) {
		this.deviceName = deviceName;
		this.deviceType = deviceType;
		this.broadcastId = broadcastId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getBroadcastId() {
		return broadcastId;
	}
}
