/*
 * Lays out picture tiles for an appraisal form in three columns. One item type is the add-picture
 * tile; other items are chosen pictures with a delete icon. This adapter does not delete anything
 * itself: the icon sends a message to the supplied handler, with the row position in arg1. The
 * number of tiles shown is capped by the limit passed to the constructor.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.Tools;

import java.util.List;

public class AppraisePictureAdaper extends BaseAdapter{
	private Context mContext;

	private List<SendItem> mDatas;
	private Handler mHandler;
	/**
	 * Maximum number of tiles shown.
	 */
	private int mPictureNum;
	public AppraisePictureAdaper(Context context,List<SendItem> datas,Handler handler,int pictureNum)
	{
		this.mContext = context;
		this.mDatas = datas;
		this.mHandler = handler;
		this.mPictureNum = pictureNum;
	}
	@Override
	public int getCount() {
		// Caps the count at mPictureNum: with 12 items and a limit of 9, only the first 9 appear.
		return mDatas.size()>mPictureNum?mPictureNum:mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null)
		{
			holder = new ViewHolder();
			// The layout is inflated with a null parent.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.send_help_new_recycler_view_adapter, null);
			holder.iv_picture = (SimpleDraweeView) convertView.findViewById(R.id.iv_picture);
			holder.iv_cancel = (ImageView) convertView.findViewById(R.id.iv_cancel);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		SendItem curItem = mDatas.get(position);
		WindowManager wm= (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm=new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		// Tile width is the screen width minus 32dp, split into three, and the height is three
		// quarters of the width. For example, with a 1080px screen and 32dp equal to 96px, each
		// tile is 328px wide and 246px tall, and the delete icon is 82px square.
		int screenWidth=(dm.widthPixels-SizeUtils.dip2px(mContext, 32))/3;
		int screenHeight=screenWidth*3/4;

		RelativeLayout.LayoutParams pognitoImgParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		RelativeLayout.LayoutParams deleteImgParams = new RelativeLayout.LayoutParams(screenWidth/4, screenWidth/4);
		// The delete icon sits in the top-right corner, 5dp in from the top and right edges.
		deleteImgParams.setMargins(0, SizeUtils.dip2px(mContext, 5),SizeUtils.dip2px(mContext, 5),0 );
		deleteImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		holder.iv_cancel.setLayoutParams(deleteImgParams);

		// The add tile shows its drawable resource, hides the delete icon and has its touch
		// listener cleared.
		if(curItem.itemType == SendItem.ITEM_TYPE_ADD_PIC_TYPE) {
			holder.iv_picture.setLayoutParams(pognitoImgParams);
			holder.iv_picture.setVisibility(View.VISIBLE);
			holder.iv_cancel.setVisibility(View.INVISIBLE);
			Tools.setImageLoader(curItem.getDrawableResUri(), holder.iv_picture);
			holder.iv_picture.setOnTouchListener(null);
		} else {
			holder.iv_picture.setLayoutParams(pognitoImgParams);
			holder.iv_picture.setVisibility(View.VISIBLE);
			holder.iv_cancel.setVisibility(View.VISIBLE);
			// A new listener is set on each bind and captures this row's position.
			holder.iv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//通知删除该位置的图片
					Message msg = mHandler.obtainMessage();
					msg.arg1 = position;
					// The handler must check for this what code; arg1 carries the position to
					// remove.
					msg.what = 65294;
					mHandler.sendMessage(msg);
				}
			});
			// Chosen pictures load from their path.
			Tools.setImageLoader(mDatas.get(position).path, holder.iv_picture);
		}
		return convertView;
	}
	class ViewHolder
	{
		public SimpleDraweeView iv_picture;
		public ImageView iv_cancel;
	}
}
