/*
 * Lists orders, each row showing time, status, a picture, description, reward, gender requirement
 * and counts of applicants and comments. When the array is null or empty, the adapter still
 * reports one row, which shows a progress bar or an empty message depending on isRefreshing.
 * refresh replaces the array and the flag together. Taps on a row's picture go to the listener
 * given to the constructor, and the row position travels in the image's tag.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.view.RoundedImageView;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.view.utils.YouwoLoadImageUtils;
import com.lorletec.ywtx.hx.chat.utils.SizeUtils;

import domian.Macro;
import domian.OrderCombineInfo;

public class MyOlderBasicInfoAdapter extends BaseAdapter {

	private Context context;
	private View.OnClickListener onClickListener;
	private OrderCombineInfo[] orderCombineInfo;
	private boolean isRefreshing = false;
	private long uid;

	public MyOlderBasicInfoAdapter(Context context, long uid,
			OrderCombineInfo[] orderCombineInfo, boolean isRefreshing,
			View.OnClickListener onClickListener) {
		this.context = context;
		this.orderCombineInfo = orderCombineInfo;
		this.uid = uid;
		this.isRefreshing = isRefreshing;
		this.onClickListener = onClickListener;
	}

	public void refresh(OrderCombineInfo[] orderCombineInfo,
			boolean isRefreshing) {
		this.orderCombineInfo = orderCombineInfo;
		this.isRefreshing = isRefreshing;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One row is reported even with no data so the list can show its loading or empty row;
		// with 5 orders it reports 5.
		return (orderCombineInfo != null && 0 != orderCombineInfo.length) ? orderCombineInfo.length
				: 1;
	}

	@Override
	public OrderCombineInfo getItem(int position) {
		// Returns null for the single placeholder row.
		return (orderCombineInfo != null && 0 != orderCombineInfo.length) ? orderCombineInfo[position]
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The data branch and the placeholder branch share this method, so the placeholder
		// inflates a new view every time instead of reusing one.
		if (orderCombineInfo != null && 0 != orderCombineInfo.length) {

			TradeBasicInfoHolder mHolder = null;
			if (convertView == null
					|| !(convertView.getTag() instanceof OrderCombineInfo)) {

				convertView = View.inflate(context,
						R.layout.youwo_activity_mainolder_orderlist_item, null);
				mHolder = new TradeBasicInfoHolder();
				mHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				mHolder.tv_order_status = (TextView) convertView
						.findViewById(R.id.tv_order_status);
				mHolder.iv_picture = (RoundedImageView) convertView
						.findViewById(R.id.iv_picture);
				mHolder.tv_description = (TextView) convertView
						.findViewById(R.id.tv_description);
				mHolder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				mHolder.tv_applicants_count = (TextView) convertView
						.findViewById(R.id.tv_applicants_count);
				mHolder.tv_comments_count = (TextView) convertView
						.findViewById(R.id.tv_comments_count);
				mHolder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				mHolder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				mHolder.tv_gender = (TextView) convertView
						.findViewById(R.id.tv_gender);

				convertView.setTag(mHolder);
			} else {
				mHolder = (TradeBasicInfoHolder) convertView.getTag();
			}

			OrderCombineInfo tradeBasicinfo = orderCombineInfo[position];

			showOrderStatus(mHolder.tv_order_status,
					tradeBasicinfo.status, uid);

			// If the order has pictures, the first picture id becomes a small-image URL sized to
			// 68dp square in pixels. With no pictures, the creator's head image is shown instead.
			if (tradeBasicinfo.pictureNum > 0) {

				String imageUrl = UpLoadingUtils.getSmallOrderPicUrl(
						tradeBasicinfo.createrUid,
						tradeBasicinfo.pictureidList[0],
						SizeUtils.dip2px(context, 68.0F),
						SizeUtils.dip2px(context, 68.0F));

				YouwoLoadImageUtils.loadImage(imageUrl, mHolder.iv_picture, true, 0);

			} else {
				String imageUrl = UpLoadingUtils.getHeadUrl(tradeBasicinfo.createrUid);

				YouwoLoadImageUtils.loadImage(imageUrl, mHolder.iv_picture, true, 0);
			}
			// The position is stored under the key R.id.iv_head, so the shared onClickListener can
			// tell which row's picture was tapped without disturbing the view's main tag.
			mHolder.iv_picture.setTag(R.id.iv_head, position);
			mHolder.iv_picture.setOnClickListener(onClickListener);
			mHolder.tv_description.setText(new String(tradeBasicinfo
					.get_particulars()));

			mHolder.tv_time.setText(Tools.getYouwoOrderTime(tradeBasicinfo
					.get_createTime()));

			// The touch-stone money type shows the raw number followed by 钻石 (diamonds). Any other
			// type divides the number by 100 and shows 元 (yuan).
			if ((tradeBasicinfo.get_moneyType() == Macro.MONEY_TYPE_TOUCH_STONE))
				mHolder.tv_money.setText("悬赏："
						+ tradeBasicinfo.get_moneyNum() + "钻石");
			else
				mHolder.tv_money.setText("悬赏："
						+ (tradeBasicinfo.get_moneyNum() / 100) + "元");

			int gender = tradeBasicinfo.get_createrGender();
			// Creator gender 1 shows 男 (male), 2 shows 女 (female), and any other value shows 不分男女
			// (either).
			if (gender == 1) {
				mHolder.tv_gender.setText("男");
			} else if (gender == 2) {
				mHolder.tv_gender.setText("女");
			} else {
				mHolder.tv_gender.setText("不分男女");
			}

			mHolder.tv_applicants_count.setText(tradeBasicinfo.applyNum
					+ "人报名");

			mHolder.tv_comments_count.setText(tradeBasicinfo.discussNum
					+ "条评论");

		} else {

			// In the placeholder row, only the progress layout shows while isRefreshing. Otherwise
			// only the empty tips show, with 没有相关订单数据！ (no matching order data).
			convertView = View.inflate(context, R.layout.no_data_item,
					null);
			LinearLayout ll_progress = (LinearLayout) convertView
					.findViewById(R.id.ll_progress);
			RelativeLayout rl_empty_tips = (RelativeLayout) convertView
					.findViewById(R.id.rl_empty_tips);
			TextView tv_no_data = (TextView) convertView
					.findViewById(R.id.tv_no_data);
			if (isRefreshing) {
				ll_progress.setVisibility(View.VISIBLE);
				rl_empty_tips.setVisibility(View.GONE);
			} else {
				ll_progress.setVisibility(View.GONE);
				rl_empty_tips.setVisibility(View.VISIBLE);
				tv_no_data.setText("没有相关订单数据！");
			}
		}
		return convertView;
	}

	/**
	 * Groups statuses into four labels: waiting for applicants, in progress (applicant or creator
	 * still to finish), finished (including waiting for argue), and contested. A status matching
	 * none of these leaves the TextView's text as it was.
	 */
	private void showOrderStatus(TextView tvOrderStatus, int status,
			long createId) {
		if (status == Macro.ORDER_STATUS_WAIT_APPLY) {

			tvOrderStatus.setText(R.string.order_list_wait_enroll);

		} else if (status == Macro.ORDER_STATUS_WAIT_DONE_APPLYER
				|| status == Macro.ORDER_STATUS_WAIT_DONE_CREATER) {

			tvOrderStatus.setText(R.string.order_list_processing);

		} else if (status == Macro.ORDER_STATUS_WAIT_ARGUE
				|| status == Macro.ORDER_STATUS_OVER) {

			tvOrderStatus.setText(R.string.order_list_finished);
		} else if (status == Macro.ORDER_STATUS_CONTESTED) {

			tvOrderStatus.setText(R.string.order_list_argument);
		}
	}

	class TradeBasicInfoHolder {
		public TextView tv_time;
		public TextView tv_order_status;
		public RoundedImageView iv_picture;
		public TextView tv_description;
		public TextView tv_money;
		public TextView tv_gender;
		public TextView tv_applicants_count;
		public TextView tv_comments_count;

	}

}
