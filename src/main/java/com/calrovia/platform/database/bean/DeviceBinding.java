/*
 * Plain row of the device_binding table, mapped column by column by addBinding and queryBindings
 * in PlatformManager.
 */
package com.calrovia.platform.database.bean;

/**
 * A member bound to one user slot (userNo, starting at 1) of a device. memberId "unknown" with
 * userNo 0 is the placeholder stored when the device is paired.
 */
public class DeviceBinding {
	public String id;
	public String accountId;
	public String memberId;
	public String deviceId;
	public int userNo;
}
