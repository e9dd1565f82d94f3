/*
 * Fills an order's media grid from a list of PicVoiceBean entries. Each cell is either a voice
 * entry, which hides the photo and shows the sound area, or a picture entry, which shows the
 * photo. The photo's small detail URL is built from the applicant's uid in OrderApplyInfo and the
 * entry's picture id. getItem returns that picture id rather than the bean.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.PicVoiceBean;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.views.RoundProgressBar;

import java.util.List;

public class OrderImageGridViewAdapter extends BaseAdapter {
	private List<Long> lPicId;
	private List<PicVoiceBean> mPicVoiceBean;
	private LayoutInflater mInflater;
	/**
	 * Kept as a field, so it always holds the holder bound by the most recent getView call.
	 */
	private ViewHolder viewHolder = null;
	private Context mContext;
	private OrderApplyInfo mApplyInfo;

	private View.OnClickListener mOnClickListener;

	/**
	 * The list must not be null, because getCount calls size() on it directly.
	 */
	public OrderImageGridViewAdapter(Context context, OrderApplyInfo applyInfo,
			List<PicVoiceBean> picVoiceBean,
			View.OnClickListener onClickListener) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mApplyInfo = applyInfo;
		mPicVoiceBean = picVoiceBean;
		this.mOnClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return mPicVoiceBean.size();
	}

	@Override
	public Long getItem(int position) {
		return mPicVoiceBean.get(position).picId;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		SimpleDraweeView v_toggle;// 录音背景图
		SimpleDraweeView mImg;// 照片展示按钮
		TextView tv_sound_length;//显示录音时长
		RoundProgressBar pb_rate; // 滑动进度
		//播放滑竿展示区域
		RelativeLayout rl_sound;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// view加载情况
		if (position < getCount()) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater
						.inflate(
								R.layout.youwo_fragment_penson_center_main_homepager_photo_wall_item,
								parent, false);
				// Only the photo view and the sound area are looked up; the other holder fields
				// stay null.
				viewHolder.mImg = (SimpleDraweeView) convertView
						.findViewById(R.id.ri_photo_item);

				viewHolder.rl_sound = (RelativeLayout) convertView
						.findViewById(R.id.rl_sound);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Voice entries only switch visibility. Every other type is treated as a picture.
			if(mPicVoiceBean != null && mPicVoiceBean.size() > 0){
				PicVoiceBean picvoiceBean = mPicVoiceBean.get(position);
				if(picvoiceBean.type == PicVoiceBean.ITEM_TYPE_AVOICE_TYPE){
					viewHolder.mImg.setVisibility(View.GONE);
					viewHolder.rl_sound.setVisibility(View.VISIBLE);
				}else{
					viewHolder.mImg.setVisibility(View.VISIBLE);
					viewHolder.rl_sound.setVisibility(View.GONE);
					// With no apply info there is no uid to build the URL from, so the photo is
					// made visible but no load is started.
					if(mApplyInfo != null){
						String path = UpLoadingUtils.getSmallPicUrlFromType(mApplyInfo.uid, picvoiceBean.picId, UpLoadingUtils.DETALPHOTO);
						Tools.setImageLoader(path, viewHolder.mImg);
					}
				}
			}
			view = convertView;
		}
		return view;
	}
}
