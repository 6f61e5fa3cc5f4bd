/*
 * List adapter over a list the caller owns, with one row per member showing its name and a
 * current-member marker on row 0 only when userId is not blank. The caller therefore has to put
 * the slot's member first in the list.
 */
package com.calrovia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.tools.StringUtils;
import com.vital.trisa.R;

import java.util.List;

/**
 * Members that can take a device's user slot. When the slot has a member (userId), row 0 is that
 * member and is marked as the current one.
 */
public class BindUserAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private String userId;
	private List<Member> members;

	public BindUserAdapter(Context context, String userId, List<Member> members) {
		layoutInflater = LayoutInflater.from(context);
		this.userId = userId;
		this.members = members;
	}

	public int getCount() {
		return members.size();
	}

	public Object getItem(int position) {
		return members.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so the marker's visibility is set on every bind rather than only when
		// a row is inflated.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_bind_user, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_user_name)).setText(members.get(position).name);
		// With a blank userId no row is marked; otherwise only position 0 is, whichever member it
		// holds.
		boolean current = position == 0 && StringUtils.isNotBlank(userId);
		convertView.findViewById(R.id.tv_current).setVisibility(current ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
