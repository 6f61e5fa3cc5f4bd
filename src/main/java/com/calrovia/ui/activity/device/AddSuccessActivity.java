/*
 * Confirmation screen shown after a device is bound, naming the added device from the device_name
 * string array. Callers build its intent with newInstance, which carries a 1-based device type and
 * a record id; the record id can override the name chosen by type. From here the user either
 * returns to AddDeviceActivity to add another device or closes the screen.
 */
package com.calrovia.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrovia.ui.activity.custom.BaseActivity;
import com.vital.trisa.R;

public class AddSuccessActivity extends BaseActivity {
	
	public static final String DEVICE_TYPE = "device_type" ;
	public static final String RECORD_ID = "record_id" ;
	
	/**
	 * onCreate checks the record id against a few fixed values; ChooseUserActivity passes the
	 * device name in this slot.
	 */
	public static Intent newInstance(Context context,int deviceType,String recordId){
		Intent intent = new Intent(context, AddSuccessActivity.class) ;
		intent.putExtra(DEVICE_TYPE, deviceType);
		intent.putExtra(RECORD_ID, recordId) ;
		return intent ;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int deviceType = getIntent().getIntExtra(DEVICE_TYPE, 0) ;
		String recordId = getIntent().getStringExtra(RECORD_ID) ;
		
		TextView tvTitle=(TextView)findViewById(R.id.tv_center);
		tvTitle.setText(R.string.finish);
		ImageButton btnLeft=(ImageButton)findViewById(R.id.bt_left);
		ImageButton btnRight=(ImageButton)findViewById(R.id.bt_right);
		btnRight.setVisibility(View.GONE);
		
		
		String [] deviceNames = getResources().getStringArray(R.array.device_name) ;
		// Types are 1-based, so type 2 reads deviceNames[1].
		String deviceName =  deviceNames[deviceType-1] ;
		TextView tvDevice = (TextView)findViewById(R.id.tv_add_success) ;
		// These record ids override the type-based choice: the first two select the ninth entry
		// (index 8), and the last selects the second entry.
		if("10148".equals(recordId) || "10143".equals(recordId))
		{
			deviceName =  deviceNames[8] ;
		}else if ("1257B".equals(recordId)){
			deviceName =  deviceNames[1] ;
		}
		tvDevice.setText(getString(R.string.add_success_tip, deviceName));
		Button btnContinue = (Button)findViewById(R.id.btn_add_more) ;
		btnContinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing after the start keeps this confirmation off the back stack, so going
				// back from the new add flow does not return here.
				startActivity(new Intent(AddSuccessActivity.this, AddDeviceActivity.class));
				finish();
			}
		});
		
		Button btnFinish = (Button)findViewById(R.id.btn_finish) ;
		btnFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		btnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AddSuccessActivity.this.finish();
			}
		});
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_add_device_success;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
