/*
 * Ids come from random UUIDs, 36 characters including hyphens.
 */
package com.calrovia.platform.tools;

import java.util.UUID;

public class Tools {

	/** A new unique id. */
	public static String generateId() {
		return UUID.randomUUID().toString();
	}
}
