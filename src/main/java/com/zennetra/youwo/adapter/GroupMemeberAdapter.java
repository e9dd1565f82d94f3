/*
 * Binds group member rows for YouwoBaseAdapter, showing the nickname, a head image URL built from
 * the uid, and a background and icon that depend on gender.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.GroupMemberBean;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

public class GroupMemeberAdapter  extends YouwoBaseAdapter<GroupMemberBean>{
	
	public GroupMemeberAdapter(Context context, List<GroupMemberBean> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(YouwoViewHolder holder, GroupMemberBean t, int position) {
		String url = UpLoadingUtils.getHeadUrl(t.getUid());
		holder.setText(R.id.tv_members_nickname, t.getNickname())
							.setImageURL(R.id.iv_members_header, url);
		// Gender 1 gets the male background and icon. Gender 2 and every other value, including 0,
		// get the female ones, so only 1 looks different.
		if(t.getGender()==1){
			holder.setBackground(R.id.ll_change, R.drawable.visitor_change_male);
			holder.setImageRes(R.id.iv_gender, R.drawable.orderlist_male);
		}else if(t.getGender()==2){
			holder.setBackground(R.id.ll_change, R.drawable.visitor_change_female);
			holder.setImageRes(R.id.iv_gender, R.drawable.orderlist_female);
		}else{
			holder.setBackground(R.id.ll_change, R.drawable.visitor_change_female);
			holder.setImageRes(R.id.iv_gender, R.drawable.orderlist_female);
		}
	}	
}
