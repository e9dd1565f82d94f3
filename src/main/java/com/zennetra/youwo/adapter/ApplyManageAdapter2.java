/*
 * Binds rows of an order's applicant list, showing a pass button whose state depends on the order
 * status and on whether the viewer created the order. Each row also gets a sincerity badge, an
 * avatar that opens the applicant's profile, and an add-or-chat button. One click listener,
 * supplied by the caller, serves both buttons in every row. The button tags identify the row: the
 * pass button carries the position as an Integer, and the other button carries "添加=" or "聊天="
 * followed by the position.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.ApplyManageBean2;
import com.ta.TAFragmentActivity;

import java.util.List;

public class ApplyManageAdapter2 extends YouwoBaseAdapter<ApplyManageBean2> {
	private Context mContext;
	
	/**
	 * Any value other than 0 or 1 falls into the final branch of convert, which handles finished
	 * orders.
	 */
	private int mOrderStatus = 0; //0表示 待确认, 1 表示已确认
	
	private boolean isNotCreator = false;//如果不是创建者
	private View.OnClickListener onClickListener;
	
	public ApplyManageAdapter2(Context ctx, List<ApplyManageBean2> mDatas, int layoutId,View.OnClickListener onClickListener) {
		super(ctx, mDatas, layoutId);
		this.mContext = ctx;
		this.onClickListener = onClickListener;
	}

	/**
	 * Only stores the values; rows already on screen change only after notifyDataSetChanged or
	 * refreshApplyData.
	 */
	public void setOrderStatus(int status,boolean isNotCreator){
		this.mOrderStatus = status;
		this.isNotCreator = isNotCreator;
	}


	@Override
	public void convert(YouwoViewHolder holder, final ApplyManageBean2 t, int position) {
		
		// Only the last row shows view_bottom; the else branch clears it on recycled views.
		if(position == getCount()-1){
			holder.setVisible(R.id.view_bottom, View.VISIBLE);
		}else{
			holder.setVisible(R.id.view_bottom, View.GONE);
		}		
		
		// When the viewer is not the creator, the pass button is hidden in every status.
		if (isNotCreator) {
			holder.setVisible(R.id.bt_pass, View.GONE);
		} else {
			if (mOrderStatus == 0) {//如果订单处于待确认准备状态
				holder.setVisible(R.id.bt_pass, View.VISIBLE).setText(
						R.id.bt_pass, "通过");
				holder.getView(R.id.bt_pass).setClickable(true);
				holder.getView(R.id.bt_pass).setOnClickListener(onClickListener);
			} else if (mOrderStatus == 1) {//如果订单处于已确认准备状态
				if (t.getPassStatus() == 2) { // 通过
					holder.setVisible(R.id.bt_pass, View.VISIBLE).setText(
							R.id.bt_pass, "已通过");
					holder.getView(R.id.bt_pass).setClickable(false);
				} else { // 未通过,则什么都不显示
					holder.setVisible(R.id.bt_pass, View.GONE);
				}
			} else {
				if (t.getPassStatus() == 2) {//所有完结以后的订单都显示
					holder.setVisible(R.id.bt_pass, View.VISIBLE).setText(
							R.id.bt_pass, "已通过");
					holder.getView(R.id.bt_pass).setClickable(false);
				} else {
					holder.setVisible(R.id.bt_pass, View.GONE);
				}
			}
		}
		
		// The tag is set even when the button is hidden, so the listener always receives the
		// current position.
		holder.getView(R.id.bt_pass).setTag(position);
		holder.setImageURL(R.id.civ_head, t.getHeadUrl(), t.getGender());
		holder.setText(R.id.tv_nickname, t.getNickName());
		holder.setText(R.id.tv_apply_time, t.getApplyTime());
		//设置守信度
		if (t.getOrderApplyFiniCount() != 0) {//如果完成的订单数不为0
			int mSincerityValue = t.getSincerityValue();
			int mOrderApplyFiniCount = t.getOrderApplyFiniCount();
			float value = (float) mSincerityValue / (float) mOrderApplyFiniCount;
			if (value >= 0.0 && value < 2.0) {
				holder.setBackground(R.id.ll_sincerityValue_bg, R.drawable.sersencity_bg_one);
			} else if (value >= 2.0 && value < 3.0) {
				holder.setBackground(R.id.ll_sincerityValue_bg, R.drawable.sersencity_bg_two);
			} else if (value >= 3.0 && value < 4.0) {
				holder.setBackground(R.id.ll_sincerityValue_bg, R.drawable.sersencity_bg_three);
			} else if (value >= 4.0 && value < 5.0) {
				holder.setBackground(R.id.ll_sincerityValue_bg, R.drawable.sersencity_bg_four);
			} else if (value >= 5.0) {
				holder.setBackground(R.id.ll_sincerityValue_bg, R.drawable.sersencity_bg_five);
			}

			holder.setText(R.id.tv_sincerityValue_value, "     " + value + " ");	
		} else {
			// With no finished orders the division is skipped, and the row shows the top badge
			// with 5.0.
			holder.setBackground(R.id.ll_sincerityValue_bg, R.drawable.sersencity_bg_five);
			holder.setText(R.id.tv_sincerityValue_value, "     " + 5.0 + " ");
		}
		
		
		holder.getView(R.id.civ_head).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The adapter's context must be a TAFragmentActivity, or this cast throws when the
				// avatar is tapped.
				TAFragmentActivity taa = (TAFragmentActivity) mContext;
				Bundle bundle = new Bundle();
				bundle.putLong("userId", t.getUid());
				bundle.putBoolean("isHeMain", false);
				bundle.putInt("type", 1);
				taa.doActivity(R.string.PersonInfoActivity, bundle);
			}
		});

		// The shared listener tells adding from chatting by the tag prefix, set below according to
		// isFriend().
		holder.getView(R.id.bt_add_or_chat).setOnClickListener(onClickListener);
		if (!t.isFriend()) {
			holder.setBackground(R.id.bt_add_or_chat, R.drawable.apply_manage_item_add_bg);
			holder.getView(R.id.bt_add_or_chat).setTag("添加=" + position);
		} else {
			holder.setBackground(R.id.bt_add_or_chat, R.drawable.apply_manage_item_chat_bg);
			holder.getView(R.id.bt_add_or_chat).setTag("聊天=" + position);
		}
	}

	
	/**
	 * 刷新数据
	 * @param applyDatas
	 */
	public void refreshApplyData(List<ApplyManageBean2> applyDatas){
		// Replaces the list reference instead of copying into it, so later changes to applyDatas
		// show up after the next refresh.
		mDatas = applyDatas;
		notifyDataSetChanged();
	}
}
