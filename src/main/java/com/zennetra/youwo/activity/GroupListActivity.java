/*
 * Shows the group chats the current user created or joined, loaded through GroupInfoManager, with
 * created groups kept as a leading block of mGroups whose length is divideNum. The fetch callback
 * appends the groups and posts a message, and the handler then refreshes the list and the header
 * count. The adapter uses divideNum to place the two section headings, and the add and delete
 * listener callbacks keep that count in step. The "type" extra, read as a FromType ordinal,
 * chooses the title, whether a create-group row replaces the toolbar button, and where tapping an
 * own group leads.
 */
package com.zennetra.youwo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 自己拥有的群
 */
@ContentView(R.layout.group_list_layout)
public class GroupListActivity extends TAActivity implements GroupInfoManager.GroupListener, View.OnClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult handles both the same way, by
     * opening the returned group's chat.
     */
    public static final int ADD_GROUP_REQUEST = 1;
    public static final int ADD_MEMBER_REQUEST = 2;
    /**
     * Values passed to getMyGroups as groupType: ME_GCREATE_GROUP for the two order types,
     * ALL_GCREATE_GROUP for every other type.
     */
    public static final int ALL_GCREATE_GROUP = 1;
    private static final int ME_GCREATE_GROUP = 2;
    /**
     * Activities pass these values as ordinal ints in the "type" extra, so reordering the
     * constants changes what each int means.
     */
    public enum FromType {
        NORMAL, FROM_ORDER_CREATE, FROM_CAN_CREATE, FROM_CONTACT_LIST, FORWARD_MSG,FROM_OWEN_GROUP_LIST,ADD_MORE_MEMBERS;
    }
    @ViewInject(R.id.list)
    private ListView mListView;
    @ViewInject(R.id.tv_top_right)
    private TextView mRightTextView;
    @ViewInject(R.id.tv_top_title)
    private TextView mTitleTextView;
    private GroupListAdapter mAdapter;
    /**
     * Invariant: mGroups[0, divideNum) are the groups the user created, and the rest are groups
     * they joined.
     */
    private int divideNum = 0;//创建群组的个数
    /**
     * The adapter is built on this list, so changes made here show after notifyDataSetChanged, and
     * mAdapter.remove also removes from it.
     */
    private List<GroupInfo> mGroups = new ArrayList<>();
    private LinearLayout ll_create_group;
    private TextView tv_create_group;
    private long mOrderId = 0;
    /**
     * With no "type" extra this stays -1, which matches no FromType, so every type check falls to
     * its default branch.
     */
    private int mType = -1;

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * activity; the fetch callback posts here before touching views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case GET_GROUP_DATA_SUCCESS:
                    mAdapter.notifyDataSetChanged();
                    // divideNum is known only after the fetch, so the create-group row's text is
                    // set again here.
                    tv_create_group.setText(String.format(getString(R.string.create_new_group), divideNum));
                    break;
            }
            return false;
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        mType = getIntent().getIntExtra("type", -1);
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText(R.string.create_group);
        mOrderId = getIntent().getLongExtra("orderId", 0);

        // The refresh is queued on mHandler, so it runs only after onCreate returns and mAdapter
        // and tv_create_group exist.
        getGroupData();

        ll_create_group = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.group_list_header, null);
        tv_create_group = (TextView)ll_create_group.findViewById(R.id.tv_create_group);


        // From the contact list or either order type, a tappable header row replaces the toolbar
        // create button; its count reads 0 until the fetch finishes.
        if(mType == FromType.FROM_CONTACT_LIST.ordinal() || mType == FromType.FROM_ORDER_CREATE.ordinal() || mType == FromType.FROM_CAN_CREATE.ordinal()){
            mRightTextView.setVisibility(View.GONE);
            mListView.addHeaderView(ll_create_group);
            tv_create_group.setText(String.format(getString(R.string.create_new_group), divideNum));
            ll_create_group.setOnClickListener(this);


            mTitleTextView.setText(R.string.create_or_invite);
        } else {
            mRightTextView.setVisibility(View.VISIBLE);

            mTitleTextView.setText(R.string.me_fridends_group);
        }

        mAdapter = new GroupListAdapter(this, R.layout.group_item_layout, R.id.tv_group_name, mGroups);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header view shifts positions, so the item comes from the ListView's own
                // wrapping adapter and not mAdapter, which keeps the index lined up with mGroups.
                GroupInfo groupInfo = (GroupInfo)parent.getAdapter().getItem(position);

                // Only groups the user created get routing by type; a joined group always opens
                // its chat.
                if(groupInfo.createId == UserInfoManager.instance.getMyUserInfo().uid){
                    if(mType == FromType.FROM_CONTACT_LIST.ordinal()){
                        Intent intent = new Intent(GroupListActivity.this, SelectGroupMemberActivity.class);
                        intent.putExtra("type", FromType.FROM_CONTACT_LIST.ordinal());
                        intent.putExtra("groupId", groupInfo.groupId);
                        startActivity(intent);
                    } else if (mType == FromType.FROM_ORDER_CREATE.ordinal() || mType == FromType.FROM_CAN_CREATE.ordinal()) {
                        Intent intent = new Intent(GroupListActivity.this, SelectGroupMemberActivity.class);
                        intent.putExtra("type", FromType.FROM_OWEN_GROUP_LIST.ordinal());
                        intent.putExtra("orderType", mType);
                        intent.putExtra("orderId", mOrderId);
                        intent.putExtra("groupId", groupInfo.groupId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(GroupListActivity.this, ChatActivity.class);
                        intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                        intent.putExtra("groupId",  groupInfo.groupId);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(GroupListActivity.this, ChatActivity.class);
                    intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                    intent.putExtra("groupId",  groupInfo.groupId);
                    startActivity(intent);
                }
            }
        });

        GroupInfoManager.instance.addGroupListener(this);
    }

    private int groupType = -1;
    private void getGroupData(){
        // The count restarts at zero because the success callback counts created groups again.
        divideNum = 0;
        if(mType == FromType.FROM_ORDER_CREATE.ordinal() || mType == FromType.FROM_CAN_CREATE.ordinal()){//订单转发
            groupType = ME_GCREATE_GROUP;
        } else {
            groupType = ALL_GCREATE_GROUP;
        }
        GroupInfoManager.instance.getMyGroups(new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                UidGroup uidGroup = (UidGroup)classvalue;
                // Created groups go in first and are counted, so they form the leading block;
                // joined groups follow uncounted.
                if(uidGroup.create != null){
                    for (GroupInfo groupInfo : uidGroup.create){
                        mGroups.add(groupInfo);
                        divideNum++;
                    }
                }

                if(uidGroup.attend != null){
                    for (GroupInfo groupInfo : uidGroup.attend){
                        mGroups.add(groupInfo);

                    }
                }

                // The manager receives the combined list in display order.
                GroupInfoManager.instance.getMyGroupsSuc(mGroups);
                mHandler.sendEmptyMessage(GET_GROUP_DATA_SUCCESS);
            }

            @Override
            public void onFailure(int errocode, String msg) {

            }
        }, true, groupType);
    }

    @OnClick(R.id.iv_top_back)
    public void backClick(View view){
        onBackPressed();
    }

    @OnClick(R.id.tv_top_right)
    public void addGroupClick(View view){
        Intent intent = new Intent(this, SelectGroupMemberActivity.class);
        intent.putExtra("orderId", mOrderId);
        intent.putExtra("type", mType);
        startActivityForResult(intent, ADD_GROUP_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code expects a "groupId" string extra in the result; cancelled results
        // open nothing.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == ADD_GROUP_REQUEST){
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                intent.putExtra("groupId", data.getStringExtra("groupId"));
                startActivity(intent);
            } else if(requestCode == ADD_MEMBER_REQUEST){
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                intent.putExtra("groupId", data.getStringExtra("groupId"));
                startActivity(intent);
            }
        }
    }

    @Override
    public void refresh(String groupId) {
        // Only redraws; the group's fields are read from the same GroupInfo objects at bind time.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void add(String groupId) {
        GroupInfo groupInfo = GroupInfoManager.instance.getGroupInfoById(groupId);
        // A group the user created goes in at divideNum, the slot just past the previous created
        // groups, and then grows the leading block. For example, with 3 created groups it goes in
        // at index 3 and the count becomes 4. Joined groups are appended at the end.
        if(groupInfo == null){
            // An id the manager does not know is ignored.
            return;
        }
        if(groupInfo.createId == UserInfoManager.instance.getMyUserInfo().uid){
            mGroups.add(divideNum, groupInfo);
            divideNum++;
        } else {
            mGroups.add(groupInfo);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void delete(String groupId) {
        // Linear search for the first entry with a matching groupId; position stays -1 if none
        // matches.
        int position = -1;
        for(int i = 0; i < mGroups.size(); i++){
            if(mGroups.get(i).groupId.equals(groupId)){
                position = i;
                break;
            }
        }

        if(position != -1) {
            // The count is lowered before removal while the entry is still readable, so the
            // created block keeps the right length.
            if(mGroups.get(position).createId == UserInfoManager.instance.getMyUserInfo().uid){
                divideNum--;
            }

            // ArrayAdapter.remove takes the item out of mGroups and notifies the list.
            mAdapter.remove(mGroups.get(position));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener registered in onCreate, so callbacks stop once the activity is
        // gone.
        GroupInfoManager.instance.removeGroupListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the create-group header row is routed here; it opens the same picker as the toolbar
        // button, with the same request code.
        switch (v.getId()){
            case R.id.ll_create_group:
                Intent intent = new Intent(this, SelectGroupMemberActivity.class);
                intent.putExtra("orderId", mOrderId);
                intent.putExtra("type", mType);
                startActivityForResult(intent, ADD_GROUP_REQUEST);

                break;
        }
    }

    private static final int GET_GROUP_DATA_SUCCESS = 3;
    private static final int GET_GROUP_DATA_FAILED = 4;
    /**
     * Adds the section headings, icon and member count to each ArrayAdapter row.
     */
    class GroupListAdapter extends ArrayAdapter<GroupInfo> {

        public GroupListAdapter(Context context, int resource, int textViewResourceId, List<GroupInfo> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or reuses group_item_layout and fills tv_group_name from
            // toString, which is overwritten below.
            View view = super.getView(position, convertView, parent);

            TextView tvGroupHeader = (TextView) view.findViewById(R.id.tv_group_header);
            SimpleDraweeView ivGroupIcon = (SimpleDraweeView) view.findViewById(R.id.iv_group_icon);
            TextView tvGroupName = (TextView) view.findViewById(R.id.tv_group_name);
            TextView tvGroupNum = (TextView)view.findViewById(R.id.tv_member_num);

            // Example: with 5 groups and divideNum 2, row 0 shows the created heading with 2 and
            // row 2 shows the joined heading with 3. With divideNum 0, row 0 shows the joined
            // heading with the full count. When every group was created, no joined heading
            // appears. Other rows must hide the heading because recycled views may still show one.
            if(position == 0 && divideNum != 0){
                tvGroupHeader.setVisibility(View.VISIBLE);
                tvGroupHeader.setText(String.format(getString(R.string.self_build_num), divideNum));
            } else if(position == 0 && divideNum == 0){
                tvGroupHeader.setVisibility(View.VISIBLE);
                tvGroupHeader.setText(String.format(getString(R.string.other_build_num), (getCount() - divideNum)));
            } else if(position == divideNum && divideNum != 0){
                tvGroupHeader.setVisibility(View.VISIBLE);
                tvGroupHeader.setText(String.format(getString(R.string.other_build_num), (getCount() - divideNum)));
            } else {
                tvGroupHeader.setVisibility(View.GONE);
            }

            GroupInfo groupInfo = getItem(position);
            if(groupInfo != null) {
                tvGroupName.setText(groupInfo.groupName);
                // The icon URL is built from the creator's id and the group's icon value.
                String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(getItem(position).createId, groupInfo.icon,UpLoadingUtils.GROUP_HEAD);
                Tools.setImageLoader(imageUrl, ivGroupIcon);
                // The member count is turned into a string before it is formatted into the bracket
                // text.
                tvGroupNum.setText(String.format(getString(R.string.bracket_num),  groupInfo.num+""));
            } else {
                tvGroupName.setText("");
            }

            return view;
        }
    }
}
