package com.calrovia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vital.trisa.R;

import java.util.List;

/**
 * Binds a list of main-page section keys to rows that show a localized title, a visibility icon
 * and a drag handle. pageItem and pageStat are parallel lists read at the same position, so
 * pageStat must be at least as long as pageItem. The first row, the last row and the rows between
 * get different backgrounds; in a one-row list the position 0 check comes first, so its only row
 * gets bg1, not bg3.
 */
public class MainPageEditAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater layoutInflater;
	List<String> pageItem;
	List<String> pageStat;
	public MainPageEditAdapter(Context context, List<String> pageItem,List<String> pageStat) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		this.pageItem=pageItem;
		this.pageStat = pageStat;
	}

	public int getCount() {
		return pageItem.size();
	}

	public Object getItem(int position) {
		return pageItem.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; its child views are cached in a
		// ViewHolder tag so recycled rows skip the lookups.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.edit_list_layout,
					null);
			holder = new ViewHolder();
			
			holder.ivShow = (ImageView)convertView.findViewById(R.id.iv_check);
			holder.tvItem = (TextView)convertView.findViewById(R.id.edit_tv);
			holder.ivDrag = (ImageView)convertView.findViewById(R.id.drag_handle);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 首项、末项和中间项使用不同的背景
		if (position == 0) 
			convertView.setBackgroundResource(R.drawable.calrovia_edit_view_bg1);
		else if (position == pageItem.size() - 1)
			convertView.setBackgroundResource(R.drawable.calrovia_edit_view_bg3);
		else
			convertView.setBackgroundResource(R.drawable.calrovia_edit_view_bg2);
		// Keys are compared exactly; a key other than these four leaves the row's title as it was.
		String str=pageItem.get(position);
		if(str.equals("weight_view")){
			holder.tvItem.setText(R.string.text_weight);
		}else if(str.equals("blood_view")){
			holder.tvItem.setText(R.string.text_blood_pressure);
		}else if(str.equals("activity_view")){
			holder.tvItem.setText(R.string.text_activity);
		}else if(str.equals("sleep_view")){
			holder.tvItem.setText(R.string.text_sleep);
		}
		// Any value other than "show" clears the icon. The transparent colour replaces any drawable
		// a recycled row still holds.
		if(pageStat.get(position).equals("show")){
			holder.ivShow.setBackgroundResource(R.drawable.calrovia_edit_view_icon_ti3);
		}else{
			holder.ivShow.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView ivShow;
		TextView  tvItem;
		ImageView ivDrag;
	}

}
