/*
 * Drives the pages of a welcome ViewPager from a fixed list of prebuilt page views and turns taps
 * on their controls into Handler messages. When a page is instantiated, it is attached to the
 * container and click listeners are wired on whichever known controls that page contains. Each
 * click sends a Message whose what is one of the REQUEST_PAGER_VIEW_* codes and whose arg1 is the
 * ITEM_SYMBOL_* value that getItemSymbol derives from the page's contents. The birthday, height,
 * weight and waistline fields also pass their displayed text in obj. Listeners read the shared
 * handler field at click time, so setMessageHandler may be called before or after pages are
 * instantiated.
 */
package com.calrovia.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vital.trisa.R;

import java.util.List;

/**
 * 欢迎界面ViewPager的Adapter类
 */
public class IViewPagerAdapter extends PagerAdapter
{
    /** 在上一页时点击 */
    public static final int REQUEST_PAGER_VIEW_PREVIOUS   = 8000;
    
    /** 在新建默认用户名界面点击 */
    public static final int REQUEST_PAGER_VIEW_CONFIRM    = 8001;
    
    /** 在完成欢迎新建界面时点击 */
    public static final int REQUEST_PAGER_VIEW_FINISH     = 8002;
    
    /** 点击出生日期按钮时 */
    public static final int REQUEST_PAGER_VIEW_BIRTH      = 8003;
    
    /** 点击身高按钮时 */
    public static final int REQUEST_PAGER_VIEW_HEIGHT     = 8004;
    
    /** 点击体重按钮时 */
    public static final int REQUEST_PAGER_VIEW_WEIGHT     = 8005;
    
    /** 点击腰围按钮时 */
    public static final int REQUEST_PAGER_VIEW_WAISTLINE  = 8006;
    
    /** 点击相机时 */
    public static final int REQUEST_PAGER_VIEW_CAMERA     = 8007;
    
    /** 点击相册时 */
    public static final int REQUEST_PAGER_VIEW_GALLARY    = 8008;
    
    /** 点击删除图像时 */
    public static final int REQUEST_PAGER_VIEW_CANCEL_PICTURE = 8009;
    
    
    
    /** 新建用户界面标识 */
    public static final int ITEM_SYMBOL_USER_INFO         = 9000;
    
    /** 在欢迎新建空间设定用户名时的标识 */
    public static final int ITEM_SYMBOL_MEMBER_GENERAL    = 9001;
    
    /** 在欢迎新建空间设定生日时的标识 */
    public static final int ITEM_SYMBOL_MEMBER_BIRTHDAY   = 9002;
    
    /** 在欢迎新建空间设定身高时的标识 */
    public static final int ITEM_SYMBOL_MEMBER_HEALTH     = 9003;
    
    /** 在欢迎新建空间设定头像时的标识 */
    public static final int ITEM_SYMBOL_MEMBER_PICTURE    = 9004;
    
    /** 在欢迎新建空间完成上传数据时的标识 */
    public static final int ITEM_SYMBOL_MEMBER_SUMMARY    = 9005;
    
    /** 数据项 */
    private List<View> mViewList = null;
    
    /** 消息处理 */
    private Handler    mMessageHandler = null;
    
    /** 上下文环境 */
    private Context    mContext = null;
    
    /**
     * 构造函数
     * 
     * @param context
     * @param viewList
     */
    public IViewPagerAdapter(Context context, List<View> viewList)
    {
    	
        // Rejects a null or empty list up front, so getCount is at least 1 and getItem's fallback
        // to page 0 always has a page to return; an empty list also raises NullPointerException
        // here.
        if (viewList == null || viewList.size() <= 0)
        {
            throw new NullPointerException("The list of views could not be null or an empty list!");
        }
        
        // The list is stored by reference and its order is the page order; later changes to it
        // affect the pager.
        mViewList = viewList;
        mContext = context;
    }

    /**
     * 获取Pager的数量
     */
    public int getCount()
    {
        return mViewList.size();
    }

    /**
     * 判断视图是否来自当前的对象
     * 
     * @param view 视图对象
     * @param object 当前对象
     */
    public boolean isViewFromObject(View view, Object object)
    {
        // Pages are keyed by the view itself, because instantiateItem returns the page view as its
        // key object.
        return view == object;
    }
    
    /**
     * 销毁数据项
     * 
     * @param container 
     * @param position 视图项的位置
     * @param object 对象
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Removes the view held at the same position, which is the same object that
        // instantiateItem returned as the key.
        container.removeView(mViewList.get(position));
    }

    /**
     * 实例化Pager
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Attaches the page view as child 0 of the container before its controls are wired.
        container.addView(mViewList.get(position), 0);
        
        // 实例化按钮视图
        instantiateBtn(R.id.btn_previous, position, REQUEST_PAGER_VIEW_PREVIOUS);
        // Each helper looks the id up only inside this page, and findViewById yields null when the
        // page lacks it, so a page gets listeners only for controls it has; a page without
        // btn_finish, for example, gets no finish listener. Re-instantiating a page replaces the
        // earlier listeners, since a view holds one click listener.
        instantiateBtn(R.id.btn_confirm,  position, REQUEST_PAGER_VIEW_CONFIRM);
        instantiateBtn(R.id.btn_finish,   position, REQUEST_PAGER_VIEW_FINISH);
        
        // 实例化出生日期按钮视图
        instantiateBirthdayView(R.id.tv_birthday, position, REQUEST_PAGER_VIEW_BIRTH);
        instantiateHealthView(R.id.tv_height,   position, REQUEST_PAGER_VIEW_HEIGHT);
        instantiateHealthView(R.id.tv_weight,   position, REQUEST_PAGER_VIEW_WEIGHT);
        instantiateHealthView(R.id.tv_waistline,position, REQUEST_PAGER_VIEW_WAISTLINE);
        
        instantiatePictureView(R.id.iv_delete,position, REQUEST_PAGER_VIEW_CANCEL_PICTURE);
        instantiatePictureView(R.id.iv_camera,position, REQUEST_PAGER_VIEW_CAMERA);
        instantiatePictureView(R.id.iv_gallary,position, REQUEST_PAGER_VIEW_GALLARY);
        
        // Returns the page view as the key object that isViewFromObject compares by identity.
        return mViewList.get(position);
    }
    
    /**
     * 实例化Button按钮
     * 
     * @param resId 资源编号
     * @param position Pager项的位置
     * @param requestCode 请求编码
     */
    private void instantiateBtn(int resId, final int position, final int requestCode)
    {
        // position is captured by the listener; the page view and its symbol are looked up again
        // at click time, not now.
        Button okBtn = (Button)mViewList.get(position).findViewById(resId);
        if (okBtn != null)
        {
            okBtn.setOnClickListener(new View.OnClickListener()
            {
                
                public void onClick(View v)
                {
                    // A click with no handler set is dropped.
                    if (mMessageHandler != null)
                    { 
                        Message msg = mMessageHandler.obtainMessage();
                        msg.what = requestCode;
                        // arg1 tells the receiver which kind of page the tap came from: a previous
                        // button on a page whose first probed control is tv_birthday sends what
                        // 8000 with arg1 9002.
                        msg.arg1 = getItemSymbol(mViewList.get(position));
                        
                        // 发送消息
                        mMessageHandler.sendMessage(msg);
                    }
                }
            });
        }
    }
    
    /**
     * 实例化出生日期界面
     * 
     * @param resId 资源编号
     * @param position Pager项的位置
     * @param requestCode 请求编码
     */
    private void instantiateBirthdayView(int resId, final int position, final int requestCode)
    {
        TextView birthdayView = (TextView)mViewList.get(position).findViewById(resId);
        if (birthdayView != null)
        {
            birthdayView.setClickable(true);
            birthdayView.setOnClickListener(new View.OnClickListener()
            {
                
                public void onClick(View v)
                {
                    Message msg = mMessageHandler.obtainMessage();
                    msg.what = requestCode;
                    msg.arg1 = getItemSymbol(mViewList.get(position));
                    // obj carries the text shown in the field at the moment of the tap, as a
                    // String.
                    msg.obj  = ((TextView)v).getText().toString();
                    
                    // 发送消息
                    mMessageHandler.sendMessage(msg);
                }
            });
        }
    }
    
    /**
     * 实例化身高、体重、腰围界面
     * 
     * @param resId 资源编号
     * @param position Pager项的位置
     * @param requestCode 请求编码
     */
    private void instantiateHealthView(int resId, final int position, final int requestCode)
    {
    	 TextView healthView = (TextView)mViewList.get(position).findViewById(resId);
        if (healthView != null)
        {
        	healthView.setClickable(true);
        	healthView.setOnClickListener(new View.OnClickListener()
            {
                
                public void onClick(View v)
                {
                    Message msg = mMessageHandler.obtainMessage();
                    msg.what = requestCode;
                    msg.arg1 = getItemSymbol(mViewList.get(position));
                    // arg1 is derived from the page, so fields on one page share it and only what
                    // tells height, weight and waistline apart.
                    msg.obj  = ((TextView)v).getText().toString();
                    
                    // 发送消息
                    mMessageHandler.sendMessage(msg);
                }
            });
        }
    }
    
    /**
     * 实例化头像界面
     * 
     * @param resId 资源编号
     * @param position Pager项的位置
     * @param requestCode 请求编码
     */
    private void instantiatePictureView(int resId, final int position, final int requestCode)
    {
        ImageView pictureView = (ImageView)mViewList.get(position).findViewById(resId);
        if (pictureView != null)
        {
            pictureView.setClickable(true);
            pictureView.setOnClickListener(new View.OnClickListener()
            {
                
                public void onClick(View v)
                {
                    Message msg = mMessageHandler.obtainMessage();
                    msg.what = requestCode;
                    // Picture taps carry no obj, only the request code and the page symbol.
                    msg.arg1 = getItemSymbol(mViewList.get(position));
                    
                    // 发送消息
                    mMessageHandler.sendMessage(msg);
                }
            });
        }
    }
    
    
    /**
     * 获取视图项目
     * 
     * @param position 视图位置
     * @return 视图项
     */
    public View getItem(int position)
    {
        // Positions past the end fall back to the first page, e.g. getItem(7) on a 5-page list
        // returns page 0.
        if (position >= getCount())
        {
            position = 0;
        }
        
        return mViewList.get(position);
    }
    
    /**
     * 获取Pager的标识
     * 
     * @param view 视图
     * @return Pager标识
     */
    private int getItemSymbol(View view)
    {
        // 0 is returned for a null view or for a page with none of the probed controls, which lies
        // outside the 9000 to 9005 range.
        int itemSymbol = 0;
        if (view != null)
        {
            Button finishBtn = (Button)view.findViewById(R.id.btn_finish);
            EditText userNameView = (EditText)view.findViewById(R.id.et_username);
            EditText memberNameView = (EditText)view.findViewById(R.id.et_name);
            TextView birthdayView = (TextView)view.findViewById(R.id.tv_birthday);
            TextView heightView   = (TextView)view.findViewById(R.id.tv_height);
            ImageView pictureView = (ImageView)view.findViewById(R.id.iv_photo);
            
            // Check order settles pages holding several probed controls: the first match wins, so
            // a page with btn_finish is the summary page even if it also has a name field, and a
            // page with tv_birthday and iv_photo but no finish button or name fields yields 9002.
            if (finishBtn != null)
            {
                itemSymbol = ITEM_SYMBOL_MEMBER_SUMMARY;
            }
            else if (userNameView != null)
            {
                itemSymbol = ITEM_SYMBOL_USER_INFO;
            }
            else if (memberNameView != null)
            {
                itemSymbol = ITEM_SYMBOL_MEMBER_GENERAL;
            }
            else if (birthdayView != null)
            {
                itemSymbol = ITEM_SYMBOL_MEMBER_BIRTHDAY;
            }
            else if (heightView != null)
            {
                itemSymbol = ITEM_SYMBOL_MEMBER_HEALTH;
            }
            else if (pictureView != null)
            {
                itemSymbol = ITEM_SYMBOL_MEMBER_PICTURE;
            }
        }
        
        return itemSymbol;
    }
    
    /**
     * 设定Pager的消息处理
     * 
     * @param messageHandler 消息处理器
     */
    public void setMessageHandler(Handler messageHandler)
    {
        // Only stores the reference; listeners already set read it on their next click.
        mMessageHandler = messageHandler;
    }
}
