/*
 * Shows paired Bluetooth devices as rows with a model name and a device picture, both keyed by the
 * first five characters of the device name. A null device list counts as empty. The picture is set
 * through UIBitmapTool, and when its callback reports success a list refresh is posted to the
 * thread that built the adapter.
 */
package com.calrovia.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.tools.UIBitmapTool;
import com.vital.trisa.R;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 配对设备的格式类
 */
public class PairBleDeviceAdapter extends BaseAdapter
{
	
	private Context mContext;

	private LayoutInflater layoutInflater;
	
	private List<LsDeviceInfo> devices;
	
	private ExecutorService downloadPicThread;
	
	private Handler handler;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param devices 记录列表
	 */
	public PairBleDeviceAdapter(Context context, List<LsDeviceInfo> devices) 
	{
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		this.devices = devices;
		downloadPicThread = Executors.newSingleThreadExecutor();
		// The Handler binds to the constructing thread's looper, which is where the refresh in
		// getView is posted.
		handler = new Handler();
	}

	
	public int getCount() 
	{
		// Both tolerate a null list: the count is 0 and getItem returns null.
		return devices == null ? 0 : devices.size();
	}

	
	public Object getItem(int position) 
	{
		return devices == null ? null : devices.get(position);
	}

	
	public long getItemId(int position) 
	{
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if (convertView == null) 
		{
			convertView = layoutInflater.inflate(R.layout.item_blue_dev, null);
			holder = new ViewHolder();

			// 设备名称
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_device_msg);
			holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_device_model);
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_blue_dev);

			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 获取数据项
		if (devices != null)
		{
			LsDeviceInfo device = devices.get(position);
			if (device != null)
			{
				String simpleProductName = device.getDeviceName();
				// Names longer than five characters keep only their first five, e.g. a
				// seven-character name keeps characters 0 to 4; shorter names pass whole.
				if (simpleProductName.length() > 5)
				{
					simpleProductName = simpleProductName.substring(0, 5);
				}
				
				// The name line is blanked on every bind, so a recycled row shows no earlier text
				// there.
				holder.tvName.setText("");
				holder.tvProductName.setText(AppContext.getDeviceName(simpleProductName));
				
				// 设置手环图片
				UIBitmapTool.setDevicePic(simpleProductName, mContext, holder.ivPicture, new UIBitmapTool.DownloadPicCallback()
				{
					
					@Override
					public void onSuccess(String path)
					{
						// Posting moves notifyDataSetChanged onto the Handler's thread, whichever
						// thread calls onSuccess.
						handler.post(new Runnable()
						{
							
							@Override
							public void run()
							{
								notifyDataSetChanged();
							}
						});
					}
					
					
					// A failed picture load posts no refresh.
					@Override
					public void onFailed()
					{
					}
				});
			}
		}
		
		return convertView;
	}
	
	/** 
	 * 获取记录列表 
	 * @return 记录列表 
	 */
	public List<LsDeviceInfo> getDevices() 
	{
		return devices;
	}
	
	/** 
	 * 设置记录列表 
	 * @param devices 记录列表 
	 */
	public void setDevices(List<LsDeviceInfo> devices) 
	{
		// Only replaces the list reference; the list is not refreshed here.
		this.devices = devices;
	}

	
	// 容器
	public class ViewHolder 
	{
		/** 名称 */
		TextView tvName;
		
		/** 类型 */
		TextView tvProductName;
		
		/** 图像*/
		ImageView ivPicture;
	}
}
