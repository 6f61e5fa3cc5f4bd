/*
 * Drives pairing: onCreate sets up the title bar, binds the list to the devices field through
 * PairBleDeviceAdapter and starts a Bluetooth search whose results are added once per broadcast
 * id. A tap stops the search, stores the device and its placeholder binding through
 * PlatformManager, opens ChooseUserActivity for the new device id and closes this screen.
 * onDestroy also stops the search, so leaving without a choice ends it too.
 */
package com.calrovia.ui.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.Tools;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.adapter.PairBleDeviceAdapter;
import com.vital.trisa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches for Bluetooth devices and lists each one found. Tapping one stores it and moves on to
 * its user slots.
 */
public class PairBleDeviceActivity extends BaseActivity {
	/**
	 * The adapter shares this list by reference; the search callback adds to it and then notifies
	 * the adapter.
	 */
	private List<LsDeviceInfo> devices = new ArrayList<LsDeviceInfo>();
	private PairBleDeviceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tvTitle = (TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.text_pair_device);
		findViewById(R.id.bt_right).setVisibility(View.GONE);
		ImageButton btnLeft = (ImageButton) findViewById(R.id.bt_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		adapter = new PairBleDeviceAdapter(this, devices);
		ListView listView = (ListView) findViewById(R.id.lv_devices);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LsBleManager.getInstance().stopSearch();
				String deviceId = storeDevice(devices.get(position));
				startActivity(ChooseUserActivity.newInstance(PairBleDeviceActivity.this, deviceId));
				finish();
			}
		});

		LsBleManager.getInstance().searchDevices(new LsBleManager.SearchCallback() {
			@Override
			public void onSearchResults(LsDeviceInfo device) {
				// Skips repeated reports with the same broadcast id, so each device is listed once
				// however often it is seen.
				for (LsDeviceInfo listed : devices) {
					if (listed.getBroadcastId().equals(device.getBroadcastId())) {
						return;
					}
				}
				devices.add(device);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Stores the device with its placeholder binding (member "unknown", user number 0), which
	 * BindUserActivity copies when it binds a free slot. Returns the device's id.
	 */
	private String storeDevice(LsDeviceInfo info) {
		PlatformManager platformManager = PlatformManager.getInstance();
		String name = info.getDeviceName();
		Device device = new Device();
		device.id = Tools.generateId();
		// Keeps only the first 5 characters, the length of a model code: a name "ABCDEFGH" is
		// stored as "ABCDE", while a 4-character name is stored unchanged.
		device.deviceName = name.length() > 5 ? name.substring(0, 5) : name;
		device.deviceType = info.getDeviceType();
		device.communicationType = 4;
		// The broadcast id is stored as the device's serial.
		device.sn = info.getBroadcastId();
		platformManager.addDevice(device);

		DeviceBinding binding = new DeviceBinding();
		binding.id = Tools.generateId();
		binding.accountId = AppContext.ACCOUNT.id;
		binding.memberId = "unknown";
		binding.deviceId = device.id;
		binding.userNo = 0;
		platformManager.addBinding(binding);
		return device.id;
	}

	@Override
	protected void onDestroy() {
		// Stops the search even when the screen closes without a tap; after a tap, stopSearch has
		// already run once.
		LsBleManager.getInstance().stopSearch();
		super.onDestroy();
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_pair_ble_device;
	}
}
