/*
 * Lists the current user's groups in one ArrayAdapter backed by mGroups, with groups the user
 * created first and joined groups after. divideNum holds how many created groups lead the list,
 * which gives the index where joined groups start and where the adapter draws each section header.
 * getGroupData fills the list from GroupInfoManager, and the add, delete and refresh listener
 * callbacks keep the list and divideNum in step afterwards. A tap either returns the group id as a
 * result, asks to share content into the group, or opens the group chat, chosen by the from_type
 * argument.
 */
package com.zennetra.youwo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.UidGroup;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * Lists the user's groups, with created ones first and joined ones after. What a tap does depends
 * on the "from_type" argument. It listens for group changes from initView until onDestroyView.
 */
public class GroupListFragment extends Fragment implements GroupInfoManager.GroupListener {

    private static final int GET_DATA_SUCCESS = 1;
    private static final int GET_DATA_FAILED = 2;
    private static final int ME_GCREATE_GROUP = 2;
    /**
     * Count of created groups at the head of mGroups; index divideNum is the first joined group.
     */
    private int divideNum = 0;
    private Activity mAct;
    @ViewInject(R.id.list) private ZrcListView list;
    @ViewInject(R.id.empty_tips) private TextView empty_tips;
    /**
     * The ArrayAdapter works on this list, so adapter clear, insert and remove change it, and
     * direct adds here show after notifyDataSetChanged.
     */
    private List<GroupInfo> mGroups = new ArrayList<GroupInfo>();
    private GroupListAdapter mAdapter;
    private int mFromType;
    private long mOrderId;//订单或者文章的Id
    private String mShareId;
    private boolean isGroup;
    private Uri uri;
    private String mTargelUrl;
    private String title;
    private String content;
    private String picUrl;
    /**
     * Built with the Looper of the thread that creates the fragment, so the list and empty tip are
     * changed there rather than on the callback thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_SUCCESS:
                    mAdapter.notifyDataSetChanged();
                    break;
                case GET_DATA_FAILED:
                    // The empty tip replaces the list only when nothing is shown; groups already
                    // listed stay visible after a failed reload.
                    if(mGroups.size() == 0){
                        empty_tips.setVisibility(View.VISIBLE);
                        empty_tips.setText(getString(R.string.no_groups));
                        list.setVisibility(View.GONE);
                    }

                    break;
            }
            return false;
        }
    });
    private int groupType = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so dialogs, intents and the adapter use the activity given at attach time.
        mAct = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_follower, null);
        // Fills the @ViewInject fields; initView reads list and empty_tips, so this must come
        // first.
        ViewUtils.injectView(this, view);
        initView();
        return view;
    }

    private void initView() {
        // Without arguments every field keeps its default, so mFromType is 0 and taps open the
        // group chat.
        Bundle bundle = getArguments();
        if(bundle != null) {
            mFromType = bundle.getInt("from_type");
            mOrderId = bundle.getLong("id");
            mShareId = bundle.getString("share_id");
            isGroup = bundle.getBoolean("is_group");
            mTargelUrl = bundle.getString("url");
            title = bundle.getString("title");
            content = bundle.getString("content");
            picUrl = bundle.getString("picUrl");
            uri = bundle.getParcelable("shareImage");
        }
        // Resets to the list view in case an earlier failure left only the empty tip showing.
        empty_tips.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        SimpleHeader header = new SimpleHeader(mAct);
        header.setCircleColor(getResources().getColor(R.color.transparent));
        list.setHeadable(header);
        list.setAdapter(mAdapter);
        SimpleFooter footer = new SimpleFooter(mAct);
        list.setFootable(footer);
        // Builds the adapter on mGroups, so it starts empty and fills when getGroupData's callback
        // adds rows.
        mAdapter = new GroupListAdapter(mAct, R.layout.group_item_layout, R.id.tv_group_name, mGroups);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // A from_type of 65296 sends the tapped group id back with type 1 as the activity
                // result and closes the screen.
                if (mFromType == 65296) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 1);
                    intent.putExtra("groupid", mAdapter.getItem(position).groupId);
                    mAct.setResult(Activity.RESULT_OK, intent);
                    mAct.onBackPressed();
                } else if (mFromType == 65298 || mFromType == 65297 ||
                        mFromType == 65299 || mFromType == 65300
                        || mFromType == 65303) {//调转到群聊天页面分享到那个群
                    // These from_type values ask for confirmation in a dialog before sharing into
                    // the chosen group.
                    createShareDialog(mAdapter.getItem(position));
                } else if (mFromType == 65304) {
                    // 65304 opens the group chat carrying the shareImage Uri from the arguments.
                    Intent intent = new Intent(mAct, ChatActivity.class);
                    intent.putExtra("shareImage", uri);
                    intent.putExtra("groupId", mAdapter.getItem(position).groupId);
                    intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                    startActivity(intent);
                } else {
                    // Any other from_type just opens the chat of the tapped group.
                    Intent intent = new Intent(mAct, ChatActivity.class);
                    intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                    intent.putExtra("groupId", mGroups.get(position).groupId);
                    startActivity(intent);
                }
            }
        });
        //注册监听群变化
        GroupInfoManager.instance.addGroupListener(this);
        // The listener is registered before loading, so changes reported during the load already
        // update the list.
        getGroupData();
    }

    /**
     * 获取数据
     */
    private void getGroupData() {
        // The counter is reset here and the list is cleared, so another call does not append to
        // what is already there.
        divideNum = 0;//自建群数量
        // Clearing through the adapter empties mGroups as well, since the adapter works on that
        // list.
        mAdapter.clear();
        groupType = 1;
        // The callback fills mGroups in two passes, created groups then joined ones, so the first
        // divideNum entries are the created groups.
        GroupInfoManager.instance.getMyGroups(new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                UidGroup uidGroup = (UidGroup) classvalue;
                if (uidGroup.create != null) {
                    for (GroupInfo info : uidGroup.create) {
                        mGroups.add(info);
                        divideNum++;
                    }
                }
                if (uidGroup.attend != null) {
                    for (GroupInfo info : uidGroup.attend) {
                        mGroups.add(info);
                    }
                }
                // The full merged list goes both to the manager and to its cache.
                GroupInfoManager.instance.getMyGroupsSuc(mGroups);
                GroupInfoManager.instance.saveGroupInfoCache(mGroups);
                // Redraw goes through the handler; mGroups was already filled in this callback.
                mHandler.sendEmptyMessage(GET_DATA_SUCCESS);
            }

            // Failure posts GET_DATA_FAILED, which shows the empty tip only if the list has no
            // groups.
            @Override
            public void onFailure(int errocode, String msg) {
                mHandler.sendEmptyMessage(GET_DATA_FAILED);
            }
        }, true, groupType);
    }

    /**
     * The list already holds the changed GroupInfo object, so redrawing is enough; groupId is not
     * used.
     */
    @Override
    public void refresh(String groupId) {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Places a new group at the edge of its section so the created-then-joined order holds.
     */
    @Override
    public void add(String groupId) {
        GroupInfo info = GroupInfoManager.instance.getGroupInfoById(groupId);
        // Unknown ids are ignored, so nothing is inserted without a GroupInfo from the manager.
        if (info == null) {
            return;
        }
        // With divideNum 2, a created group raises it to 3 and goes in at index 2, the end of the
        // created block.
        if (info.createId == UserInfoManager.instance.getMyUserInfo().uid) {
            divideNum++;
            mAdapter.insert(info, divideNum - 1);
        } else {
            // With divideNum 2, a joined group goes in at index 2, the start of the joined block.
            mAdapter.insert(info, divideNum);
        }
    }

    @Override
    public void delete(String groupId) {
        // Linear search by groupId; -1 means the group is not in the list and nothing changes.
        int position = -1;
        for (int i = 0; i < mGroups.size(); i++) {
            if (mGroups.get(i).groupId.equals(groupId)) {
                position = i;
                break;
            }
        }
        // divideNum shrinks only when the removed group was created by the current user, keeping
        // the section boundary right.
        if (position != -1 && mGroups.get(position).createId == UserInfoManager.instance.getMyUserInfo().uid) {
            divideNum--;
        }
        if (position != -1) {
            mAdapter.remove(mGroups.get(position));
        }
    }

    /**
     * 分享提示框
     * @param groupInfo
     */
    private void createShareDialog(final GroupInfo groupInfo) {
        if (groupInfo != null) {
            // Builds the group icon URL from the creator id and icon name, as the list rows do.
            String url = UpLoadingUtils.getSmallPicUrlFromType(groupInfo.createId, groupInfo.icon, UpLoadingUtils.GROUP_HEAD);
            final SweetAlertDialog dialog = new SweetAlertDialog(mAct, SweetAlertDialog.CUSTOM_IMAGE_TYPE, null);
            dialog.setTitleText("分享到  " + groupInfo.groupName)
                    .setContentText(groupInfo.groupName).setContentText2("群号:" + groupInfo.groupId)
                    .setConfirmText("好的")
                    .setCancelText("取消")
                    .showCancelButton(true).setCustomImage(url);
            // Confirming closes the dialog and opens the chosen group's chat with the extras that
            // match mFromType.
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dialog.dismiss();
                    Intent intent = new Intent(mAct, ChatActivity.class);
                    // 65297, 65298 and 65300 pass the numeric id from the arguments; 65299 passes
                    // share_id and is_group; 65303 passes the web link fields.
                    if (mFromType == 65297 || mFromType == 65298
                            || mFromType == 65300) {
                        intent.putExtra("id", mOrderId);//文章或者订单的id
                    } else if (mFromType == 65299) {
                        intent.putExtra("share_id", mShareId);
                        intent.putExtra("is_group", isGroup);
                    } else if (mFromType == 65303) {//web的内部转发
                        intent.putExtra("url", mTargelUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("content", content);
                        intent.putExtra("picUrl", picUrl);
                    }
                    intent.putExtra("groupId", groupInfo.groupId);
                    intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                    intent.putExtra("from_type", mFromType);
                    // An existing ChatActivity instance is backed out first so only the new chat
                    // remains open.
                    if (ChatActivity.activityInstance != null) {
                        ChatActivity.activityInstance.onBackPressed();//销毁以前的activity
                    }
                    startActivity(intent);
                    // After starting the chat, this screen is closed too.
                    mAct.onBackPressed();
                }
            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Pairs with addGroupListener in initView so each created view registers once and unregisters
     * when it is destroyed.
     */
    @Override
    public void onDestroyView() {
        GroupInfoManager.instance.removeGroupListener(this);
        super.onDestroyView();
    }

    /**
     * Draws each row with its group data and a section header on the first row of each section.
     */
    class GroupListAdapter extends ArrayAdapter<GroupInfo> {
        public GroupListAdapter(Context context, int resource, int textViewResourceId, List<GroupInfo> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView binds tv_group_name to the item's toString, which is replaced below
            // with the group name.
            View view = super.getView(position, convertView, parent);
            TextView tvGroupHeader = (TextView) view.findViewById(R.id.tv_group_header);
            SimpleDraweeView ivGroupIcon = (SimpleDraweeView) view.findViewById(R.id.iv_group_icon);
            TextView tvGroupName = (TextView) view.findViewById(R.id.tv_group_name);
            TextView tvGroupNum = (TextView) view.findViewById(R.id.tv_member_num);
            View view_line = view.findViewById(R.id.view_line);
            View view_line_bottom = view.findViewById(R.id.view_line_bottom);
            // The top divider is hidden only on the first row; the bottom divider is always
            // hidden.
            view_line_bottom.setVisibility(View.GONE);
            if (position == 0) {
                view_line.setVisibility(View.GONE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            // With 2 created and 3 joined groups, row 0 shows the created count 2, row 2 shows the
            // joined count 3, and other rows get an empty header.
            if (position == 0 && divideNum != 0) {
                tvGroupHeader.setText(String.format(getString(R.string.self_build_num), divideNum));
            } else if (position == 0 && divideNum == 0) {
                tvGroupHeader.setText(String.format(getString(R.string.other_build_num), (getCount() - divideNum)));
            } else if (position == divideNum && divideNum != 0) {
                tvGroupHeader.setText(String.format(getString(R.string.other_build_num), (getCount() - divideNum)));
            } else {
                tvGroupHeader.setText("");
            }
            // A null item leaves the name empty and skips the icon and member count.
            GroupInfo groupInfo = getItem(position);
            if (groupInfo != null) {
                tvGroupName.setText(groupInfo.groupName);
                String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(getItem(position).createId, groupInfo.icon,UpLoadingUtils.GROUP_HEAD);
                Tools.setImageLoader(imageUrl,ivGroupIcon);
                // The member count is passed as a string into the bracket_num format.
                tvGroupNum.setText(String.format(getString(R.string.bracket_num), groupInfo.num + ""));
            } else {
                tvGroupName.setText("");
            }
            return view;
        }
    }
}
