/*
 * Shows the members of one group, found by the "groupId" extra, as a grid of avatars and
 * nicknames. Each member's uid is kept as a decimal string in mData. When the current user created
 * the group, two marker items, "add" and "delete", are appended at the end. Tapping "delete"
 * switches edit mode, in which each member shows a minus badge and tapping a member asks the
 * server through ProtocolRemoveMembers to remove them. The member is dropped from the list when
 * that request succeeds. Outside edit mode, tapping "add" opens SelectGroupMemberActivity and
 * tapping a member opens their profile. The activity registers for user info updates in onCreate
 * and removes itself in onDestroy.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolRemoveMembers;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.all_members_layout)
public class AllGroupMemebersActivity extends TAActivity implements AdapterView.OnItemClickListener,View.OnClickListener,UserInfoManager.UpdataUserInfoCallBack{
    @ViewInject(R.id.gridView)
    private GridView mGridView;
    private AllMemberAdapter mApdater = null;
    private String mGroupId = "";
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.tv_top_left)
    private TextView mTvTopLeft;
    /**
     * Holds member uids as strings plus the two marker strings; uids are numeric, so they never
     * equal "add" or "delete".
     */
    private List<String> mData = new ArrayList<>();
    private boolean mIsEdit = false;
    private GroupInfo mGroupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar kk = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(kk);
        mTvTopTitle.setText(getString(R.string.group_members));
        mGroupId = getIntent().getStringExtra("groupId");
        mGroupInfo = GroupInfoManager.instance.getGroupInfoById(mGroupId);
        // If the group has no member list, the grid stays empty and the creator gets no add or
        // delete items.
        if (mGroupInfo.member != null) {
            for (int uid : mGroupInfo.member) {
                mData.add("" + uid);
            }
            // Only the group's creator gets the markers, so only the creator can reach edit mode.
            if (mGroupInfo.createId == UserInfoManager.instance.getMyUserInfo().uid){
                mData.add("add");
                mData.add("delete");
            }
        }
        mApdater = new AllMemberAdapter(this, R.layout.group_setting_member, R.id.tv_member_name, mData);
        mGridView.setAdapter(mApdater);
        mGridView.setOnItemClickListener(this);
        UserInfoManager.instance.addUpdateCallBack(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Marker items are told apart from members by string equality on the item value.
        if (mApdater.getItem(position).equals("add")) {
            // While editing, tapping "add" only leaves edit mode; a second tap is needed to open
            // the member picker.
            if (mIsEdit){
                mIsEdit = !mIsEdit;
                mApdater.notifyDataSetChanged();
            }else{
                Intent intent = new Intent(this, SelectGroupMemberActivity.class);
                // The picker receives the enum ordinal as an int, together with the group id.
                intent.putExtra("type", GroupListActivity.FromType.ADD_MORE_MEMBERS.ordinal());
                intent.putExtra("groupId", mGroupId);
                startActivity(intent);
            }
        }else if (mApdater.getItem(position).equals("delete")){
            mIsEdit = !mIsEdit ? true : false;
            mApdater.notifyDataSetChanged();
        }else{
            final int uid = Tools.safeParseInt(mApdater.getItem(position));
            if (mIsEdit){
                // The size includes the two markers, so with 3 members plus add and delete the
                // size is 5 and removal is refused with "不能再删除成员了" (no more members can be
                // removed).
                if (mData.size() <= 5){
                    T.showLong(this, "不能再删除成员了");
                }else{
                    // The uid goes in a one-element JSON array; uid 42 is sent as "[42]".
                    ProtocolRemoveMembers.Send(mGroupId, JSON.toJSONString(new int[]{uid}), new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            // Removes by uid, so the list may have shifted before the reply arrives.
                            mData.remove(String.valueOf(uid));
                            mApdater.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            // The server's failure message is shown as is and the list is left
                            // unchanged.
                            T.showLong(AllGroupMemebersActivity.this, msg);
                        }
                    });
                }
            }else{
                Intent intent = new Intent(this, PersonInfoActivity.class);
                // The uid is passed as an int extra under "showUID".
                intent.putExtra("showUID", uid);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onUserInfoUpdate(int uid) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoManager.instance.removeUpdateCallBack(this);
    }

    @OnClick(R.id.tv_back)
    public void backClick(View view) {
        onBackPressed();
    }

    class AllMemberAdapter extends ArrayAdapter<String> {
        /**
         * ArrayAdapter inflates group_setting_member and writes each item's string into
         * tv_member_name; getView then overwrites it.
         */
        public AllMemberAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.iv_group_member);
            SimpleDraweeView subImageView = (SimpleDraweeView) view.findViewById(R.id.iv_group_member_subtract);
            TextView textView = (TextView) view.findViewById(R.id.tv_member_name);
            // Marker cells get a fixed plus or minus icon with no name, and they never show the
            // removal badge.
            if (getItem(position).equals("add")) {
                imageView.setImageResource(R.drawable.group_member_add_normal);
                textView.setText("");
                subImageView.setVisibility(View.INVISIBLE);
            } else if (getItem(position).equals("delete")) {
                imageView.setImageResource(R.drawable.group_member_subtract_normal);
                textView.setText("");
                subImageView.setVisibility(View.INVISIBLE);
            } else {
                // The member's info comes from UserInfoManager; with no info found, the cell is
                // blanked so a recycled view does not show the previous member.
                UserInfo userInfo = UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(getItem(position)), false);
                if (userInfo != null) {
                    // The avatar URL is built from the member's uid and icon with
                    // UpLoadingUtils.HEAD, and Tools.setImageLoader loads it into the cell.
                    String url = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
                    Tools.setImageLoader(url, imageView);
                    textView.setText(userInfo.nickname);
                } else {
                    imageView.setImageResource(0);
                    textView.setText("");
                }
                // The minus badge is shown only on member cells and only in edit mode, which is
                // why the item taps toggling mIsEdit call notifyDataSetChanged.
                if (mIsEdit) {
                    subImageView.setVisibility(View.VISIBLE);
                }else{
                    subImageView.setVisibility(View.INVISIBLE);
                }
            }
            return view;
        }
    }

}
