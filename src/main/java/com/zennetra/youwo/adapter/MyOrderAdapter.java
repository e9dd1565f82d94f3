/*
 * Binds one order row for the order lists, switching between two layouts by the flag set in the
 * constructor: the user's own orders, or orders posted by others, which also show the poster's
 * head and nickname. It maps the numeric order status to a label, text colour and background. Only
 * the two actionable states wire the status view to the supplied click listener, tagged with the
 * order id. It also fills in the price with its currency icon and the first order picture. Rows
 * are recycled, so every view this method may change is reset or overwritten on each bind.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

public class MyOrderAdapter extends YouwoBaseAdapter<OrderInfo>{

	private boolean mIsMyOrder=false;//是否是我的订单.否则是我发布的
	private boolean mIsApply=false;//是否已报名
	private Context mContext;
	private View.OnClickListener mOnClickListener;
	private Handler mHandler;
	public MyOrderAdapter(Context context, List<OrderInfo> datas, int layoutId,boolean isMyOrder,View.OnClickListener onClickListener,Handler handler){
		super(context, datas, layoutId);
		this.mIsMyOrder=isMyOrder;
		mContext=context;
		mOnClickListener=onClickListener;
		mHandler = handler;
	}
	/**
	 * Sets the flag that is read only when a status-0 row is bound. It does not refresh the list,
	 * so it changes only rows bound after the call.
	 */
	public void isOrderApply(boolean isApply){
		mIsApply=isApply;
	}
	@Override
	public void convert(YouwoViewHolder holder, OrderInfo t, int position) {
		if(t!=null){
			// Looked up for every row, but used only in the branch for orders posted by others.
			UserInfo userInfo=UserInfoManager.instance.getUserInfoById(t.uid,false);
			// The own-order layout hides the poster's head and nickname and shows the first time
			// view. The second time view is not touched in this branch.
			if(mIsMyOrder){
				holder.setVisible(R.id.iv_head, View.GONE);
				holder.setVisible(R.id.tv_nickname, View.GONE);
				holder.setVisible(R.id.tv_time,View.VISIBLE);
				
			}else{
				holder.setVisible(R.id.iv_head, View.VISIBLE);
				holder.setVisible(R.id.tv_nickname, View.VISIBLE);
				holder.setVisible(R.id.tv_time,View.GONE);
				holder.setVisible(R.id.tv_time_2, View.VISIBLE);
				// With no user info the row is left blank until the poster's info arrives, so it
				// shows no other order's data and offers no action.
				if(userInfo!=null){
					String url= UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid,userInfo.icon, UpLoadingUtils.HEAD);
					holder.setText(R.id.tv_nickname, userInfo.nickname)
					      .setImageURL(mContext,R.id.iv_head, url);
				}else{
					holder.setText(R.id.tv_nickname, "").setImageURL(R.id.iv_head, null)
					      .setText(R.id.tv_description, "").setText(R.id.tv_time_2, "")
					      .setText(R.id.tv_order_status, "").setText(R.id.tv_money, "");
					holder.getView(R.id.tv_order_status).setOnClickListener(null);
					holder.getView(R.id.tv_order_status).setClickable(false);
					holder.getView(R.id.iv_picture).setVisibility(View.GONE);
					return;
				}
			}
			// The date is written into both time views, so whichever one the layout shows is
			// filled.
			holder.setText(R.id.tv_description, t.desc)
			      .setText(R.id.tv_time, Tools.formatDateTime(t.createTime));
			holder.setText(R.id.tv_time_2, Tools.formatDateTime(t.createTime));
			// Recycled rows may still carry the listener from a status-2 or status-3 row. The
			// listener is cleared here first, and only those two branches attach it again.
			holder.getView(R.id.tv_order_status).setOnClickListener(null);
			holder.getView(R.id.tv_order_status).setClickable(false);
			// Statuses 1 and 7 share one label, and so do 4 and 8. Statuses 2 and 3 change meaning
			// with the own-order flag: for own orders, 2 waits for a rating; for others' orders, 3
			// waits for a reply. Any status not listed leaves the status text as it was last
			// bound.
			if(t.status==0){
				if(mIsApply){
					holder.setText(R.id.tv_order_status, "已报名");
					holder.setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.disable_bg_color_value_1));
					holder.setBackground(R.id.tv_order_status, R.color.top_text_color_value_1);
				}else{
					holder.setText(R.id.tv_order_status, "待报名");
					holder.setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.my_order_item_yellow_bg));
					holder.setBackground(R.id.tv_order_status, R.color.top_text_color_value_1);
				}	
			}else if(t.status==7){
				holder.setText(R.id.tv_order_status, "进行中");
				holder.setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.my_order_item_yellow_bg));
				holder.setBackground(R.id.tv_order_status, R.color.top_text_color_value_1);
			}else if(t.status==1){

				holder.setText(R.id.tv_order_status, "进行中");
				holder.setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.my_order_item_yellow_bg));
				holder.setBackground(R.id.tv_order_status, R.color.top_text_color_value_1);
			}else if(t.status==2){
				if(mIsMyOrder){
					holder.setText(R.id.tv_order_status, "待评价");
					holder.setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.top_text_color_value_1));
					holder.setBackground(R.id.tv_order_status, R.drawable.my_order_bg);
					// The order id in the tag tells the shared listener which order was tapped.
					holder.setTag(R.id.tv_order_status, t.orderId);
					holder.setOnClick(R.id.tv_order_status, mOnClickListener);
				}else{
					holder.setText(R.id.tv_order_status, "已完成");
					holder.setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.disable_bg_color_value_1));
					holder.setBackground(R.id.tv_order_status, R.color.top_text_color_value_1);
				}
			}else if(t.status==3){
				if(mIsMyOrder){
					holder.setText(R.id.tv_order_status, "已完成");
					holder.setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.disable_bg_color_value_1));
					holder.setBackground(R.id.tv_order_status, R.color.top_text_color_value_1);
				}else{
					holder.setText(R.id.tv_order_status, "待回复");
					holder.setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.top_text_color_value_1));
					holder.setBackground(R.id.tv_order_status, R.drawable.my_order_bg);
					// The order id in the tag tells the shared listener which order's reply is
					// pending.
					holder.setTag(R.id.tv_order_status, t.orderId);
					holder.setOnClick(R.id.tv_order_status, mOnClickListener);
				}
			}else if(t.status==8){
				holder.setText(R.id.tv_order_status, "已评价");
				holder.setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.disable_bg_color_value_1));
				holder.setBackground(R.id.tv_order_status, R.color.top_text_color_value_1);
			}else if(t.status==4){

				holder.setText(R.id.tv_order_status, "已评价");
				holder.setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.disable_bg_color_value_1));
				holder.setBackground(R.id.tv_order_status, R.color.top_text_color_value_1);
			}else if(t.status==5){
				holder.setText(R.id.tv_order_status, "已关闭");
				holder.setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.disable_bg_color_value_1));
				holder.setBackground(R.id.tv_order_status, R.color.top_text_color_value_1);
			}else if(t.status==6){
				holder.setText(R.id.tv_order_status, "投诉中");
				holder.setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.main_duang_color));
				holder.setBackground(R.id.tv_order_status, R.color.top_text_color_value_1);
			}
			// Money type 2 is shown as stored. Other types are divided by 100 before display, so a
			// stored 2500 shows "25".
			if(t.moneyType==2){
				holder.setText(R.id.tv_money, t.money+"");
				holder.setImageResource(R.id.tv_money_style, R.drawable.money_type2_blue);
			}else{
				holder.setText(R.id.tv_money, (t.money/100)+"");
				holder.setImageResource(R.id.tv_money_style, R.drawable.money_type1_red);
			}
			// Only the first picture is shown. Hiding the view when there is none also hides a
			// picture left over from a recycled row.
			if(t.picture!=null&&t.picture.length>0) {
				String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(t.uid, t.picture[0], UpLoadingUtils.DETALPHOTO);
				Tools.setImageLoader(imageUrl, (SimpleDraweeView) holder.getView(R.id.iv_picture));
				holder.getView(R.id.iv_picture).setVisibility(View.VISIBLE);
			}else{
				holder.getView(R.id.iv_picture).setVisibility(View.GONE);
			}
		}
	}
}
