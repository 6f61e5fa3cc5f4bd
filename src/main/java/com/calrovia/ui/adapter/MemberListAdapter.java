package com.calrovia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.network.ServerAPI;
import com.calrovia.platform.network.http.BinaryHttpResponseHandler;
import com.calrovia.platform.tools.BitmapUtils;
import com.calrovia.platform.tools.StringUtils;
import com.calrovia.ui.activity.setting.ModifyMemberActivity;
import com.calrovia.ui.tools.UIBitmapTool;
import com.vital.trisa.R;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists family members with an avatar, a name and a check box that is ticked only on the row at
 * currentItem. setMembers has to be called before the list asks for its count. When a member has
 * no local avatar, the row shows a default picture chosen from age and sex, and a task on a single
 * background thread downloads pictureUrl, saves it as a local file and then refreshes the list
 * through the Handler. A tap on an avatar opens the member editor for that member's id.
 */
public class MemberListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater layoutInflater;
	private List<Member> members;
	private int currentItem;
	private ExecutorService downloadPicThread;
	private Handler handler;

	public MemberListAdapter(Context context) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		currentItem = 0;
		// A single-thread executor runs downloads one after another, in the order rows queue them.
		downloadPicThread = Executors.newSingleThreadExecutor();
		// The Handler binds to the looper of the thread that constructs the adapter, so posted
		// refreshes run on that thread and it needs a Looper.
		handler = new Handler();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.familly_list_layout,
					null);
			holder = new ViewHolder();

			// 头像
			holder.imgHead = (ImageView) convertView
					.findViewById(R.id.familly_icon);
			// 成员名称
			holder.txName = (TextView) convertView
					.findViewById(R.id.familly_name);

			// 选定标识
			holder.cbSelect = (CheckBox) convertView
					.findViewById(R.id.familly_select_flag);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only one position is ticked; the else branch unticks recycled rows that were ticked for
		// another position.
		if (position == currentItem)
			holder.cbSelect.setChecked(true);
		else
			holder.cbSelect.setChecked(false);

		final Member member = (Member) getItem(position);

		// 设定用户头像
		String memberPic = BitmapUtils.getMemberPic(mContext, member);
		if (StringUtils.isNotBlank(memberPic)) {
			holder.imgHead.setImageURI(Uri.parse(memberPic));
		} else {
			// The default picture stays until a download is saved; each bind of a row without a
			// local picture queues another task.
			holder.imgHead.setImageResource(UIBitmapTool
					.getMemberDefaultPicture(member.age, member.sex));
			// 启动加载线程
			downloadPicThread.execute(new Runnable() {

				@Override
				public void run() {
					// A blank pictureUrl makes the task do nothing, so the default picture
					// remains.
					if (StringUtils.isNotBlank(member.pictureUrl)) {
						ServerAPI.downloadPicture(mContext,
								member.pictureUrl,
								new BinaryHttpResponseHandler() {
									@Override
									public void onSuccess(byte[] binaryData) {
										super.onSuccess(binaryData);
										try {
											// 图片下载成功后：将图片转换为bitmap，并将其保存到指定的位置目录下
											Bitmap pictureBitmap = BitmapFactory
													.decodeByteArray(
															binaryData, 0,
															binaryData.length);

											// 文件名称为空的话，使用通用文件名
											if (StringUtils.isBlank(member.picture)) {
												// The generated name is written back onto the member
												// object, and the saved file uses it.
												member.picture = BitmapUtils
														.getPortraitName("headphoto");
											}

											String memberPicturePath = BitmapUtils
													.createPortraitUrl(
															mContext,
															0)
													+ member.picture;
											// 保存图片
											BitmapUtils.saveMyBitmap(
													pictureBitmap,
													memberPicturePath);

											// notifyDataSetChanged belongs on the list's UI
											// thread, so the download callback posts it to the
											// Handler instead of calling it directly.
											handler.post(new Runnable() {

												@Override
												public void run() {
													notifyDataSetChanged();
												}
											});
										} catch (Exception e) {
											// Decode or save failures are only printed and no
											// refresh is posted.
											e.printStackTrace();
										}
									}
								});
					}
				}
			});
		}

		holder.txName.setText(member.name);

		holder.imgHead.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// member is final and captured per bind, so each bind of a recycled row installs a
				// listener for that row's current member.
				Intent intent = ModifyMemberActivity.newInstance(mContext, member.id);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}

	public void setMembers(List<Member> members) {
		this.members = members;
	}

	public class ViewHolder {
		/** 头像 */
		ImageView imgHead;
		/** 姓名 */
		TextView txName;
		/** 选定标识 **/
		CheckBox cbSelect;
	}
}
