/*
 * Binds group member entries to grid cells: ADD and REDUCE entries show a fixed add or subtract
 * icon with an empty name, and real members show an avatar and nickname. setEditMode stores an
 * edit flag and an owner id that convert reads on every bind. The change therefore appears only as
 * cells are bound again.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.GroupMemberBean;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

/**
 * 默认是非编辑状态
 */
public class GroupMemberSettingAdapter extends YouwoBaseAdapter<GroupMemberBean> {


    /**
     * 是否是编辑模式;
     */
    private boolean mIsEdit = false;
    /**
     * Owner uid, compared against each member's uid as a string. It stays empty until setEditMode
     * is called.
     */
    private String mOwerId = "";

    public GroupMemberSettingAdapter(Context context, List<GroupMemberBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    /**
     * Only stores the values and does not refresh the list. The caller must trigger a redraw for
     * the subtract badges to change.
     */
    public void setEditMode(boolean isEdit, String owerId) {
        this.mIsEdit = isEdit;
        this.mOwerId = owerId;
    }

    public boolean ismIsEdit() {
        return mIsEdit;
    }

    @Override
    public void convert(YouwoViewHolder holder, GroupMemberBean t, int position) {

        if (t.type == GroupMemberBean.ADD) {
            holder.setImageRes(R.id.iv_group_member, R.drawable.group_member_add_normal)
                    .setText(R.id.tv_member_name, "");
            // Every branch sets the badge visibility explicitly, because a reused cell may still
            // show the badge from the member it displayed before.
            holder.setVisible(R.id.iv_group_member_subtract, View.INVISIBLE);
        } else if (t.type == GroupMemberBean.REDUCE) {
            holder.setImageRes(R.id.iv_group_member, R.drawable.group_member_subtract_normal)
                    .setText(R.id.tv_member_name, "");
            holder.setVisible(R.id.iv_group_member_subtract, View.INVISIBLE);
        } else {

            String url = UpLoadingUtils.getSmallPicUrlFromType(t.userInfo.uid, t.userInfo.icon, UpLoadingUtils.HEAD);
            holder.setImageURL(mContext, R.id.iv_group_member, url)
                    .setText(R.id.tv_member_name, t.userInfo.nickname);
            // The badge shows only in edit mode and never on the owner's cell. The uid is turned
            // into a string for equals, so owner "12" and member uid 12 match and the badge is
            // hidden.
            if (mIsEdit && !mOwerId.equals(t.userInfo.uid + "")) {
                holder.setVisible(R.id.iv_group_member_subtract, View.VISIBLE);
            } else {
                holder.setVisible(R.id.iv_group_member_subtract, View.INVISIBLE);
            }
        }
    }
}
