/*
 * Loads the member named by the MEMBER_ID extra and shows its name in the edit field; on save, it
 * writes the whole member back with the new name and closes. Building the starting intent with
 * newInstance keeps the extra key the same on both sides.
 */
package com.calrovia.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.ui.activity.custom.BaseActivity;
import com.vital.trisa.R;

/**
 * Edits a member's name.
 */
public class ModifyMemberActivity extends BaseActivity {
	public static final String MEMBER_ID = "member_id";

	public static Intent newInstance(Context context, String memberId) {
		Intent intent = new Intent(context, ModifyMemberActivity.class);
		intent.putExtra(MEMBER_ID, memberId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final PlatformManager platformManager = PlatformManager.getInstance();
		// The save listener captures this same Member object, so its other fields are saved back
		// exactly as they were read.
		final Member member = platformManager.getMember(getIntent().getStringExtra(MEMBER_ID));
		TextView tvTitle = (TextView) findViewById(R.id.tv_center);
		tvTitle.setText(R.string.text_modify_member);
		findViewById(R.id.bt_right).setVisibility(View.GONE);
		findViewById(R.id.bt_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		final EditText etName = (EditText) findViewById(R.id.et_member_name);
		etName.setText(member.name);
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text is saved as typed, without trimming, and saveMember replaces the row by
				// id.
				member.name = etName.getText().toString();
				platformManager.saveMember(member);
				finish();
			}
		});
	}

	@Override
	protected boolean setActionBar() {
		return true;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_modify_member;
	}
}
