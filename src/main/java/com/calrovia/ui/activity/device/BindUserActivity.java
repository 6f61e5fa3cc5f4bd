/*
 * Lets the user choose which member a device user slot belongs to. ChooseUserActivity opens it
 * with a device id, the currently bound member id (blank when the slot is free) and the slot's
 * user number. The list holds the bound member, if any, followed by members not yet bound, so list
 * positions line up with unbindMembers. A tap rewrites the binding through PlatformManager and
 * finishes, but only for devices whose communicationType is 4.
 */
package com.calrovia.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.platform.tools.Tools;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.calrovia.ui.adapter.BindUserAdapter;
import com.vital.trisa.R;

import java.util.ArrayList;
import java.util.List;

public class BindUserActivity extends BaseActivity {
	public static final String BIND_USER_ID = "bind_user_name";
	public static final String DEVICE_ID = "device_id";
	public static final String USER_NO = "user_no" ;

	private BindUserAdapter adapter;
	private TextView tvTitle;
	private ImageButton btnLeft;
	private ImageButton btnRight;
	private ListView listView;
	private int userNo ;
	private String userId;
	private String deviceId;
	private PlatformManager platformManager;
	private List<Member> unbindMembers;

	public static Intent newInstance(Context context, String deviceId, String bindUserId,int userNo) {
		Intent intent = new Intent(context, BindUserActivity.class);
		intent.putExtra(BIND_USER_ID, bindUserId);
		intent.putExtra(DEVICE_ID, deviceId);
		intent.putExtra(USER_NO, userNo) ;
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		userId = intent.getStringExtra(BIND_USER_ID);
		deviceId = intent.getStringExtra(DEVICE_ID);
		userNo = intent.getIntExtra(USER_NO, 0) ;
		platformManager = PlatformManager.getInstance();
		unbindMembers = new ArrayList<Member>();
		// Putting the bound member first makes position 0 mean unbind in the click handler; when
		// userId is blank, position 0 is an ordinary unbound member.
		if(StringUtils.isNotBlank(userId))
			unbindMembers.add(platformManager.getMember(userId));
		Device device = platformManager.getDeviceById(deviceId);
		List<Member> list ;
		// Type 04 devices take candidates from a pedometer-wide list; other types ask for the
		// members not bound to this device.
		if(device.deviceType.equals("04")){
			list=platformManager.getUnbindPedometerMembers();
		}else{
			list = platformManager.getUnbindMembers(deviceId) ;
		}
		if (list != null && list.size() > 0) {
			unbindMembers.addAll(list);
		}
		adapter = new BindUserAdapter(this, userId,unbindMembers);
		initView();
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_bind_device_user;
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.text_bind_user);
		btnLeft = (ImageButton) findViewById(R.id.bt_left);
		btnRight = (ImageButton) findViewById(R.id.bt_right);
		btnRight.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.lv_user);

		btnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BindUserActivity.this.finish();
			}
		});

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The device is read again at tap time rather than reused from onCreate, and a
				// missing device stops with a toast.
				Device device = platformManager.getDeviceById(deviceId);
				if(device == null)
				{
					showToastShort("No Device");
					return ;
				}
				if(device.communicationType == 4){
				
				if(StringUtils.isNotBlank(userId)){
					// the first entry is the currently bound member: tapping it unbinds
					if(position == 0){
						platformManager.unBindDevice(userId,deviceId, userNo);
						finish();
						return ;
					}
					// The existing binding is read before unBindDevice removes it, then re-added
					// with the new member so it keeps its other fields; e.g. with slot 2 bound to
					// member A, tapping B fetches the slot-2 record, sets memberId to B, unbinds
					// the old one and adds the edited one.
					DeviceBinding deviceBinding=platformManager.getDeviceBinding(AppContext.ACCOUNT.id,userId,deviceId, userNo);
					deviceBinding.memberId=unbindMembers.get(position).id;
					platformManager.unBindDevice(userId,deviceId,userNo);
					platformManager.addBinding(deviceBinding);

				}else{
					// With no current member, a binding looked up under memberId unknown and user
					// number 0 acts as a template; it is given the chosen member, this slot's user
					// number and a fresh id before being added.
					DeviceBinding deviceBinding=platformManager.getDeviceBinding(AppContext.ACCOUNT.id,"unknown",deviceId,0);
					deviceBinding.memberId=unbindMembers.get(position).id;
					deviceBinding.userNo = userNo ;
					deviceBinding.id = Tools.generateId();
					platformManager.addBinding(deviceBinding);
				}
				}else
				{
					showToastShort("暂不支持该设备");
				}
				// Reached after a rebinding or after the toast for an unsupported device; the
				// unbind-only path has already returned.
				finish();
			}
		});

	}

}
