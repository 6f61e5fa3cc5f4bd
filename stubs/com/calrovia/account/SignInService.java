/*
 * Stand-in for the sign-in service, which this code does not hold: it signs one local account in.
 * The account's id is made on the first start and kept in the app's preferences.
 */
package com.calrovia.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.tools.Tools;

public class SignInService {
	private static final String PREFERENCES = "local_account";

	public static Account signIn(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String id = preferences.getString("id", null);
		if (id == null) {
			id = Tools.generateId();
			preferences.edit().putString("id", id).apply();
		}
		Account account = new Account();
		account.id = id;
		return account;
	}
}
