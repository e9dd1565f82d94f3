/*
 * Binds one saved listing row from a CanInfo: a prefixed title, the owner's avatar and nickname
 * when the owner is cached, the description, creation time, price with its unit, and the listing's
 * first picture if it has any. The click listener and handler are stored when the adapter is
 * constructed.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

public class CollectCanOrderAdapter extends YouwoBaseAdapter<CanInfo>{
	private View.OnClickListener mOnClickListener;
	private Handler mHandler;
	public CollectCanOrderAdapter(Context context, List<CanInfo> datas, int layoutId
			,View.OnClickListener onClickListener,Handler handler) {
		super(context, datas, layoutId);
		this.mOnClickListener = onClickListener;
		this.mHandler = handler;
	}

	@Override
	public void convert(YouwoViewHolder holder, CanInfo t,int position) {

		// A null item returns early, leaving whatever the recycled row showed before.
		if (t==null)
			return;
		UserInfo userInfo= UserInfoManager.instance.getUserInfoById(t.uid,false);
		{

			// Avatar and nickname are made visible first, because the uncached branch below hides
			// the avatar on a row that may be reused.
			holder.setVisible(R.id.iv_head,View.VISIBLE);
			holder.setVisible(R.id.tv_nickname,View.VISIBLE);
			holder.setText(R.id.tv_title,mContext.getString(R.string.can_title) + " " + t.title);
		}
		// The owner's nickname and avatar are bound only when the owner is cached.
		if (userInfo!=null) {
			//取得小图头像
			String url=UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid,userInfo.icon,UpLoadingUtils.HEAD);
			holder.setText( R.id.tv_nickname,userInfo.nickname).setImageURL(mContext,R.id.iv_head,url);
		}else {
			holder.setText(R.id.tv_nickname,"");
			holder.setVisible(R.id.iv_head,View.INVISIBLE);
		}
		{
			String url;
			holder.setText(R.id.tv_description,t.desc).setText(R.id.tv_time, Tools.formatDateTime(t.createTime));
			// Diamond prices show the raw amount. Any other money type is divided by 100 before
			// display, so 2500 becomes 25 with the yuan unit.
			if(t.moneyType==2) {//代表是钻石
				holder.setText(R.id.tv_money,""+t.money);
				holder.setText(R.id.tv_unit,"钻石"+ t.unit);
			}else {
				holder.setText(R.id.tv_money,""+t.money/100);
				holder.setText(R.id.tv_unit,"元"+ t.unit);
			}
			//显示图片
			if (t.picture!=null&&t.picture.length>0)
			{
				// Only the first picture is shown, built from the listing owner's uid; with no
				// pictures the view is removed from the layout.
				url=UpLoadingUtils.getSmallPicUrlFromType(t.uid,t.picture[0],UpLoadingUtils.DETALPHOTO);
				Tools.setImageLoader(url, ((SimpleDraweeView)holder.getView(R.id.iv_picture)));
				holder.getView(R.id.iv_picture).setVisibility(View.VISIBLE);
			}else {
				holder.getView(R.id.iv_picture).setVisibility(View.GONE);
			}
		}
	}
}
