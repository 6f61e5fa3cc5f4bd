/*
 * Holds only the account id, which binding rows store as accountId.
 */
package com.calrovia.platform.database.bean;

/**
 * The signed-in account.
 */
public class Account {
	public String id;
}
