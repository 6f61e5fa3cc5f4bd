/*
 * Application subclass that stores itself in a static field in onCreate and then signs in, so
 * getContext, ACCOUNT and getDeviceName work only after the application has been created.
 * getDeviceName maps a model code to a product name through three parallel resource arrays.
 */
package com.calrovia.ui;

import android.app.Application;
import android.content.Context;

import com.calrovia.account.SignInService;
import com.calrovia.platform.database.bean.Account;
import com.vital.trisa.R;

/**
 * The application: the signed-in account and the app's Context for the platform code.
 */
public class AppContext extends Application {
	/** The signed-in account. */
	public static Account ACCOUNT;

	private static AppContext instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ACCOUNT = SignInService.signIn(this);
	}

	public static Context getContext() {
		return instance;
	}

	/** The product name of a 5-character model code, or the code itself when it is unknown. */
	public static String getDeviceName(String modelCode) {
		String[] codes = instance.getResources().getStringArray(R.array.model_code);
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equals(modelCode)) {
				// model_name_index holds, for each model code, an index into device_name, so
				// several codes can share one product name.
				int index = instance.getResources().getIntArray(R.array.model_name_index)[i];
				return instance.getResources().getStringArray(R.array.device_name)[index];
			}
		}
		return modelCode;
	}
}
