/*
 * Adapter that shows userCount cells and looks up each cell's binding in a map the caller owns,
 * keyed by user number; the bound member's name is loaded from PlatformManager when the cell is
 * bound.
 */
package com.calrovia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.platform.PlatformManager;
import com.vital.trisa.R;

import java.util.Map;

/**
 * A cell per user slot of a device. Cell i shows the member bound under user number i+1, or that
 * the slot is free. The bindings map is read on every bind.
 */
public class DeviceUsersAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private int userCount;
	private Map<Integer, DeviceBinding> bindings;

	public DeviceUsersAdapter(Context context, int userCount, Map<Integer, DeviceBinding> bindings) {
		layoutInflater = LayoutInflater.from(context);
		this.userCount = userCount;
		this.bindings = bindings;
	}

	public int getCount() {
		return userCount;
	}

	public Object getItem(int position) {
		// Positions start at 0 and user numbers at 1, so position 0 reads key 1, and a placeholder
		// under user number 0 is never shown.
		return bindings.get(position + 1);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_device_user, parent, false);
		}
		TextView tvUser = (TextView) convertView.findViewById(R.id.tv_user);
		DeviceBinding binding = bindings.get(position + 1);
		if (binding == null) {
			tvUser.setText(R.string.text_free_slot);
		} else {
			// Reads the database on the calling thread for every bound cell each time it is drawn.
			tvUser.setText(PlatformManager.getInstance().getMember(binding.memberId).name);
		}
		return convertView;
	}
}
