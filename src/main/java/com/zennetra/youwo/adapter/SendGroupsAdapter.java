/*
 * Shows the small head avatar of each group member in its row, built from the member's uid and
 * icon with the HEAD image type. When a member has no userInfo, the image view is not touched, so
 * a recycled row keeps the image it last had.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.GroupMemberBean;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

public class SendGroupsAdapter extends YouwoBaseAdapter<GroupMemberBean> {
    private Context mContext;

    public SendGroupsAdapter(Context context, List<GroupMemberBean> datas, int layoutId) {
        super(context, datas, layoutId);

    }

    @Override
    public void convert(YouwoViewHolder holder, GroupMemberBean info, int position) {

        // The row is read through mDatas at the given position, which refers to the same bean
        // passed as info.
        if (mDatas.get(position).userInfo!=null) {
            String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(mDatas.get(position).userInfo.uid, mDatas.get(position).userInfo.icon, UpLoadingUtils.HEAD);

            SimpleDraweeView head = (SimpleDraweeView) holder.getView(R.id.image);
            Tools.setImageLoader(imageUrl, head);
        }

    }

}
