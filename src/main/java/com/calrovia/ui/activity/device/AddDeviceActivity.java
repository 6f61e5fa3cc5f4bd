/*
 * Entry screen for adding a device: tapping the Bluetooth image opens the pairing screen, first
 * asking the system to turn Bluetooth on when PlatformManager reports it off. The enable request
 * comes back through onActivityResult, which goes on to pairing only on RESULT_OK, so a declined
 * prompt leaves the user here. Either way, this screen finishes once pairing starts, so going back
 * from pairing does not return to it.
 */
package com.calrovia.ui.activity.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.vital.trisa.R;

public class AddDeviceActivity extends BaseActivity {

	private TextView tvTitle;
	private ImageButton btnLeft;
	private ImageButton btnRight;
	private ImageView ivBluetooth;
	private PlatformManager platformManager;
	/**
	 * Request code for the enable-Bluetooth prompt; onActivityResult matches on it before acting.
	 */
	private int REQUEST_BLE = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		platformManager = PlatformManager.getInstance();
		initView();
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_select_devices;
	}

	private void initView() {
		tvTitle=(TextView)findViewById(R.id.tv_center);
		tvTitle.setText(R.string.text_add_device);
		btnLeft=(ImageButton)findViewById(R.id.bt_left);
		btnRight=(ImageButton)findViewById(R.id.bt_right);
		btnRight.setVisibility(View.GONE);
		ivBluetooth=(ImageView)findViewById(R.id.bt_device);
		ivBluetooth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When Bluetooth is off, the system prompt is shown and navigation waits for its
				// result; otherwise pairing opens at once.
				if (!platformManager.isOpenBle()) {
					Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(mIntent, REQUEST_BLE);
				}else {
						startActivity(new Intent(AddDeviceActivity.this, PairBleDeviceActivity.class));
						finish();
					}
			}
		});

		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_BLE){
			// Any other result, such as the user declining, ends here with no navigation, and the
			// screen stays open.
			if(resultCode == Activity.RESULT_OK){
				Intent intent = new Intent(AddDeviceActivity.this, PairBleDeviceActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

}
