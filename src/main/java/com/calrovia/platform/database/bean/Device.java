/*
 * Plain row of the device table; PlatformManager copies each field to and from the column of the
 * same name.
 */
package com.calrovia.platform.database.bean;

/**
 * A paired device. deviceName holds the 5-character model code, deviceType the type code such as
 * "04", and communicationType 4 means Bluetooth LE.
 */
public class Device {
	public String id;
	public String deviceName;
	public String deviceType;
	public int communicationType;
	public String sn;
}
