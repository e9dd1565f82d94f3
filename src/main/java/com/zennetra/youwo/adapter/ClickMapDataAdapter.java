/*
 * Binds one visitor row from the cached user info for the visitor's uid. The row shows avatar,
 * nickname, age and a pink or blue sex badge. Rows for users who are not cached are blanked rather
 * than left with old content.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.NewVisitorBean;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;

import java.util.List;

public class ClickMapDataAdapter extends YouwoBaseAdapter<NewVisitorBean>{

	private Context mContext;

	public ClickMapDataAdapter(Context context, List<NewVisitorBean> datas, int layoutId) {
		super(context,datas,layoutId);
		this.mContext=context;
	}

	@Override
	public void convert(YouwoViewHolder holder,NewVisitorBean t,int position) {
		// Any exception while binding is logged.
		try {
			UserInfo U = null;
			U = UserInfoManager.instance.getUserInfoById(t.uid, false);
			// A visitor who is not cached clears the row.
			if (U != null) {
				{
					String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(U.uid, U.icon, UpLoadingUtils.HEAD);
					Tools.setImageLoader(imageUrl, (SimpleDraweeView) holder.getView(R.id.iv_head));
					holder.setText(R.id.tv_nickname,U.nickname);
					holder.setText(R.id.tv_age, "" + UpdatePersonInfoUtils.parseAgeFromServer(U.birthday));
					// Sex 2 gets the pink badge; any other value gets blue.
					if (U.sex == 2) {
						holder.setBackground(R.id.tv_sex,R.color.color_ff2ca9);
					} else {
						holder.setBackground(R.id.tv_sex,R.color.color_0078ff);
					}
				}
			} else {
				// Image, text and badge background are all cleared, so a recycled row does not
				// show an earlier visitor.
				holder.setImageURL(R.id.iv_head, null);
				holder.setText(R.id.tv_nickname, "");
				holder.setText(R.id.tv_age, "");
				holder.getView(R.id.tv_sex).setBackgroundResource(0);
			}
		}catch (Exception e){
			Log.e("ClickMapDataAdapter", "Failed to bind visitor row", e);
		}
	}
}
