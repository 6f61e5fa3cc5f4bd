/*
 * Template for screens: subclasses supply the layout and say whether to show the title bar, and
 * onCreate sets the content view before the subclass's own onCreate goes on, so subclasses can
 * call findViewById right after super.onCreate.
 */
package com.calrovia.ui.activity.custom;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vital.trisa.R;

/**
 * Base of the app's screens: shows getLayoutResID(), below the title bar when setActionBar() is
 * true.
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (setActionBar()) {
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			// Inflating with root as the parent attaches the title bar first, so it stays above
			// the screen's layout in the vertical LinearLayout.
			getLayoutInflater().inflate(R.layout.title_bar, root);
			getLayoutInflater().inflate(getLayoutResID(), root);
			setContentView(root);
		} else {
			setContentView(getLayoutResID());
		}
	}

	/** Whether the screen shows the title bar. */
	protected abstract boolean setActionBar();

	protected abstract int getLayoutResID();

	public void showToastShort(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
