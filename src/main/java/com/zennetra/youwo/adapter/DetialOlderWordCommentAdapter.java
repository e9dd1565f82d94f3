/*
 * Fills a list of order comments, where each row shows the commenter's nickname, a grade row built
 * from sincerity_level, the comment time, the text and a head image loaded from the uid. Rows
 * reuse inflated views through a DiscussInfoHolder kept in each view's tag, and refresh swaps the
 * whole list and redraws. Tapping a head image opens PersonInfoActivity for that uid unless it is
 * the signed-in user.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.OrderCommentBean;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.view.utils.ViewUtil;
import com.zennetra.youwo.view.utils.YouwoLoadImageUtils;
import com.ta.TAActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DetialOlderWordCommentAdapter extends BaseAdapter {

	private Context context;
	private List<OrderCommentBean> mdiscussInfoBeanList;
	DiscussInfoHolder mHolder = null;
	
	public DetialOlderWordCommentAdapter(Context context,
			List<OrderCommentBean> discussInfoBeanList) {
		this.context = context;
		mdiscussInfoBeanList = discussInfoBeanList;
	}

	public void refresh(List<OrderCommentBean> data) {
		mdiscussInfoBeanList = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mdiscussInfoBeanList != null && 0 != mdiscussInfoBeanList
				.size()) ? mdiscussInfoBeanList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mdiscussInfoBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh view caches its child lookups in a new holder, and a recycled view brings its
		// holder back from the tag. Because of that, every field below is set on each call so
		// nothing from the previous row remains.
		if(convertView==null){
			convertView=View.inflate(context, R.layout.youwo_order_details_word_comment_item, null);
			mHolder = new DiscussInfoHolder();
			mHolder.tv_older_comment_nick=(TextView) convertView.findViewById(R.id.tv_older_comment_nick);
			mHolder.headImage=(ImageView) convertView.findViewById(R.id.id_comment_item_image);
			mHolder.tv_older_comment_content = (TextView) convertView.findViewById(R.id.tv_older_comment_content);
			mHolder.tv_older_comment_time = (TextView) convertView.findViewById(R.id.tv_older_comment_time);
			mHolder.view_bottom = convertView.findViewById(R.id.view_bottom);
			mHolder.ll_comment_grade=(LinearLayout) convertView.findViewById(R.id.ll_comment_grade);
			convertView.setTag(mHolder);
		}else{
			mHolder = (DiscussInfoHolder) convertView.getTag();
		}
	
		String mUMname=mdiscussInfoBeanList.get(position).nickName;
		mHolder.tv_older_comment_nick.setText(mUMname);
		
		int totalGround = mdiscussInfoBeanList.get(position).sincerity_level;
		// Recycled rows keep the previous row's grade children, so they are removed before
		// ViewUtil.showGroundNum builds this level. The layout it returns replaces the holder's
		// reference.
		mHolder.ll_comment_grade.removeAllViews();
		mHolder.ll_comment_grade = ViewUtil.showGroundNum(mHolder.ll_comment_grade, totalGround, context);
		
		// commentTime is epoch milliseconds held as a string, and Long.parseLong throws
		// NumberFormatException if it is not a plain integer. The pattern gives month-day, two
		// spaces, then 24-hour time, such as 03-07  14:05.
		Date d = new Date(Long.parseLong(mdiscussInfoBeanList.get(position).commentTime));
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  HH:mm");
		mHolder.tv_older_comment_time.setText(sdf.format(d));
		
		mHolder.tv_older_comment_content.setText(mdiscussInfoBeanList.get(position).detailComments);
		
		final String iconUrl=mdiscussInfoBeanList.get(position).uid;
		final long mUnameId=Long.parseLong(iconUrl);
		
		String picurl = UpLoadingUtils.getHeadUrl(iconUrl);
		YouwoLoadImageUtils.loadImage(picurl, mHolder.headImage, true, mdiscussInfoBeanList.get(position).gender);
		
		mHolder.headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context passed to the constructor must be a TAActivity, or this cast throws
				// ClassCastException on the first tap.
				TAActivity taa=(TAActivity) context;
				if(taa!= null){
					//自己不进入下一个页面
					if(MyApplication.instance.getCurrentConfig().getLong(R.string.uid, (long) 0)!=mUnameId){
						// The signed-in uid is read from the app config, with 0 as the default.
						// Only a different user's id reaches this bundle of userId, isHeMain false
						// and type 1.
						Bundle bundle=new Bundle();
						bundle.putLong("userId", mUnameId);
						bundle.putBoolean("isHeMain", false);
						bundle.putInt("type", 1);
						taa.doActivity(R.string.PersonInfoActivity, bundle);
					
					}
				}
				
			}
		});
		
		// Only the last row shows view_bottom, and every other row hides it with GONE so it takes
		// no space. With 3 comments, only position 2 shows it.
		if(position==mdiscussInfoBeanList.size()-1){
			mHolder.view_bottom.setVisibility(View.VISIBLE);
		}else{
			mHolder.view_bottom.setVisibility(View.GONE);
			
		}
		return convertView;
	}

	class DiscussInfoHolder {
		
		public TextView tv_older_comment_nick;
		public ImageView headImage;
		public TextView tv_older_comment_content;
		public TextView tv_older_comment_time;
		public LinearLayout ll_comment_grade;
		public View view_bottom;
	}

}
