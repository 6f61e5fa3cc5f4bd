/*
 * Shows one device with its picture, name and serial number, plus a grid of its numbered user
 * slots and the member bound to each. Bindings are reloaded into bindingMap, keyed by user number,
 * on every onResume, so changes made in BindUserActivity appear on return. Tapping a slot opens
 * BindUserActivity for that slot, and the OK button moves on to AddSuccessActivity and closes this
 * screen. The slot layout given to DeviceUsersAdapter comes from getDeviceType, except for one
 * device name that forces type 4.
 */
package com.calrovia.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.adapter.DeviceUsersAdapter;
import com.calrovia.ui.tools.UIBitmapTool;
import com.vital.trisa.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseUserActivity extends BaseActivity {
	public static final String DEVICE_PARAM = "device_param";
	private PlatformManager platformManager;
	private DeviceUsersAdapter adapter;
	/**
	 * Maps each user number to its binding; the same instance is handed to the adapter and only
	 * cleared and refilled, never replaced.
	 */
	private Map<Integer, DeviceBinding> bindingMap;
	private Device mDevice;

	public static Intent newInstance(Context context, String deviceId) {
		Intent intent = new Intent(context, ChooseUserActivity.class);
		intent.putExtra(DEVICE_PARAM, deviceId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		platformManager = PlatformManager.getInstance();
		Intent intent = getIntent();
		String deviceId = intent.getStringExtra(DEVICE_PARAM);
		mDevice = platformManager.getDeviceById(deviceId);
		bindingMap = new HashMap<Integer, DeviceBinding>();
		// This device name is matched before the type code and selects type 4, which getDeviceType
		// never returns.
		if ("10143".equals(mDevice.deviceName)) {
			adapter = new DeviceUsersAdapter(this, 4, bindingMap);

		} else {
			adapter = new DeviceUsersAdapter(this,getDeviceType(mDevice.deviceType), bindingMap);
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map is cleared first so bindings removed since the last visit do not linger; records
		// whose memberId is unknown are skipped, leaving that slot with no entry.
		bindingMap.clear();
		List<DeviceBinding> deviceBindings = platformManager
				.getDeviceBindingsByDeviceId(mDevice.id);
		if (deviceBindings != null && deviceBindings.size() > 0) {
			for (DeviceBinding deviceBinding : deviceBindings) {
				if (!deviceBinding.memberId.equals("unknown")) {
					bindingMap.put(deviceBinding.userNo, deviceBinding);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_binduser;
	}

	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.text_bind_user);
		ImageButton btnLeft = (ImageButton) findViewById(R.id.bt_left);
		ImageButton btnRight = (ImageButton) findViewById(R.id.bt_right);
		btnRight.setVisibility(View.GONE);
		final ImageView ivDevicePic = (ImageView) findViewById(R.id.iv_device);
		TextView tvDeviceName = (TextView) findViewById(R.id.tv_devicename);
		TextView tvDeviceSN = (TextView) findViewById(R.id.tv_devicesn);
		GridView gvUser = (GridView) findViewById(R.id.gv_users);
		final LinearLayout ly = (LinearLayout) findViewById(R.id.ly_bind_user);
		// The ly_bind_user layout is hidden two seconds after the screen is built; INVISIBLE,
		// unlike GONE, keeps its space in the layout.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ly.setVisibility(View.INVISIBLE);
			}
		}, 2000);
		Button btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The type string is parsed as a decimal int, so 04 becomes 4, and the device name
				// is sent as the record id.
				startActivity(AddSuccessActivity.newInstance(ChooseUserActivity.this, Integer.parseInt(mDevice.deviceType), mDevice.deviceName));
				finish();
			}
		});

		// The picture loads through a callback: a local path on success, or the default device
		// picture on failure.
		UIBitmapTool.setDevicePic(mDevice.deviceName, this,
				ivDevicePic,new UIBitmapTool.DownloadPicCallback() {

					@Override
					public void onSuccess(String path) {
						ivDevicePic.setImageURI(Uri.parse(path));
					}

					@Override
					public void onFailed() {
						ivDevicePic.setImageResource(UIBitmapTool
								.getDefaultDevicePic());
					}
				});

		tvDeviceName.setText(AppContext.getDeviceName(mDevice.deviceName));
		tvDeviceSN.setText("SN:"+mDevice.sn);

		btnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChooseUserActivity.this.finish();
			}

		});
		gvUser.setAdapter(adapter);
		gvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String userId = "";
				// user numbers on the device start at 1
				DeviceBinding deviceBinding = bindingMap.get(position + 1);
				// A missing binding leaves userId blank, which BindUserActivity reads as a free
				// slot; e.g. tapping position 0 passes user number 1.
				if (deviceBinding == null)
					userId = "";
				else
					userId = deviceBinding.memberId;
				startActivity(BindUserActivity.newInstance(ChooseUserActivity.this, mDevice.id, userId, position+1));
			}
		});
	}

	/**
	 * Maps the two-character type code to the adapter's slot layout: 01 and 02 give 1, 04 gives 3,
	 * 08 gives 2, and a blank or other code gives 0.
	 */
	private int getDeviceType(String deviceType) {
		int type = 0;
		if (!StringUtils.isBlank(deviceType)) {
			if (deviceType.equals("01") || deviceType.equals("02")) {
				type = 1;
			} else if (deviceType.equals("04")) {
				type = 3;
			} else if (deviceType.equals("08")) {
				type = 2;
			}
		}
		return type;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
