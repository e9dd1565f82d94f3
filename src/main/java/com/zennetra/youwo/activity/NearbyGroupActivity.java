/*
 * Shows a list of groups fetched once from the group search request, with recommended groups first
 * and nearby groups after them, each section led by a header row. The fetch callback fills mData,
 * which GroupAdapter wraps and renders. Header rows are GroupInfo placeholders whose groupId holds
 * the header text, so both the adapter and the item click listener tell them apart by comparing
 * groupId. Tapping a real group opens GroupInfoActivity. The top-right icon starts member
 * selection for a new group and, when that returns OK, opens a group chat with the returned
 * groupId.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGroupSearch;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.GroupInfos;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.normal_list_layout)
public class NearbyGroupActivity extends TAActivity implements View.OnClickListener {

    /**
     * Request code for SelectGroupMemberActivity; onActivityResult reacts only to results carrying
     * this code.
     */
    public static final int ADD_GROUP_REQUEST = 1;
    /**
     * Backing list shared with GroupAdapter. It holds header placeholders and real groups in
     * display order, is changed only in the search callback, and the adapter is then notified.
     */
    private List<GroupInfo> mData = new ArrayList<>();
    private GroupAdapter mGroupAdapter;
    @ViewInject(R.id.list)
    private ListView mListView;
    private LinearLayout ll_search_nearby_group;

    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;

    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;

    @ViewInject(R.id.iv_top_right_1)
    private ImageView mTopRightImageView;

    /**
     * Injected from the same view id as mTopRightImageView, so both fields refer to one view;
     * onCreate configures it through this field.
     */
    @ViewInject(R.id.iv_top_right_1)
    private ImageView iv_top_right_1;

    /**
     * Passed as extras to SelectGroupMemberActivity; nothing in this class changes them, so both
     * extras are always sent as 0.
     */
    private long mOrderId=0;
    private int mType=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopTitleTextView.setText(R.string.group_nearby);
        iv_top_right_1.setVisibility(View.VISIBLE);
        iv_top_right_1.setImageResource(R.drawable.more_add_icon);
        setSupportActionBar(mToolbar);

        // The adapter wraps mData itself, so rows appended later appear after
        // notifyDataSetChanged. R.id.tv_group_name is the text view that ArrayAdapter fills with
        // the item's toString before getView overwrites it.
        mGroupAdapter = new GroupAdapter(this, R.layout.near_by_group_item_layout, R.id.tv_group_name, mData);
        mListView.setAdapter(mGroupAdapter);
        // Sent once per activity creation with a null argument; the list stays empty until this
        // callback runs.
        ProtocolGroupSearch.Send(null, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T result) {
                GroupInfos groupInfos = (GroupInfos) result;
                // Example: two recommended and three nearby groups give seven rows: the
                // recommended header, the two groups, the nearby header, then the three groups.
                // Without recommended groups, that header is left out and the nearby header
                // becomes row 0.
                if (groupInfos.customizeGroup != null) {
                    GroupInfo customGroup = new GroupInfo();
                    customGroup.groupId = "推荐群组";
                    mData.add(0, customGroup);
                    for (GroupInfo groupInfo : groupInfos.customizeGroup) {
                        mData.add(groupInfo);
                    }
                }
                //推荐群与附近的群中间加一个title
                GroupInfo nearbyGroup = new GroupInfo();
                // The nearby header is added even when groupArr is null, so the list can then show
                // a lone header row.
                nearbyGroup.groupId = "附近群组";
                mData.add(nearbyGroup);
                if (groupInfos.groupArr != null) {
                    for (GroupInfo groupInfo : groupInfos.groupArr) {
                        mData.add(groupInfo);
                    }
                }
                // The adapter is told only after every row is appended, so the list redraws once.
                mGroupAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int errocode, String msg) {
                // On failure mData is left empty and only a short toast is shown.
                Toast.makeText(NearbyGroupActivity.this, "获取附近的群失败", Toast.LENGTH_SHORT).show();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from the adapter, so position maps directly onto mData.
                GroupInfo groupInfo = (GroupInfo) parent.getAdapter().getItem(position);
                if (groupInfo != null) {
                    // Header rows are matched by their exact groupId text and skipped, so tapping
                    // a header does nothing.
                    if (!(groupInfo.groupId.equals("推荐群组") || groupInfo.groupId.equals("附近群组"))){
                        Intent intent = new Intent(NearbyGroupActivity.this, GroupInfoActivity.class);
                        intent.putExtra("groupId", groupInfo.groupId);
                        intent.putExtra("groupInfo", groupInfo);
                        // The source screen is sent as the int ordinal of
                        // GroupInfoActivity.From.SEARCH rather than as the enum value.
                        intent.putExtra("from", GroupInfoActivity.From.SEARCH.ordinal());
                        NearbyGroupActivity.this.startActivity(intent);
                    }
                } else {
                    // Reached only when the adapter returns null for the tapped position; it shows
                    // a short message and opens nothing.
                    com.zennetra.youwo.utils.T.showShort(NearbyGroupActivity.this, "进入搜索界面");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
    }


    @OnClick(R.id.iv_back)
    public void backClick(View view) {
        onBackPressed();
    }

    @OnClick(R.id.iv_top_right_1)
    public void createGroupClick(View view) {
        Intent intent2Select = new Intent(this, SelectGroupMemberActivity.class);
        intent2Select.putExtra("orderId",mOrderId);
        intent2Select.putExtra("type", mType);
        startActivityForResult(intent2Select, ADD_GROUP_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled selection returns a different result code and must
        // not open a chat.
        if (resultCode == RESULT_OK && requestCode == ADD_GROUP_REQUEST) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
            // groupId is read from the Intent returned by SelectGroupMemberActivity.
            intent.putExtra("groupId", data.getStringExtra("groupId"));
            startActivity(intent);
        }
    }


    /**
     * Reuses ArrayAdapter's row inflation and view recycling, then switches each row between a
     * section header and a group entry.
     */
    class GroupAdapter extends ArrayAdapter<GroupInfo> {

        public GroupAdapter(Context context, int resource, int textViewResourceId, List<GroupInfo> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            SimpleDraweeView iv_group_icon = (SimpleDraweeView) view.findViewById(R.id.iv_group_icon);
            TextView tv_group_name = (TextView) view.findViewById(R.id.tv_group_name);
            TextView tv_group_desc = (TextView) view.findViewById(R.id.tv_group_desc);
            TextView tv_hot = (TextView) view.findViewById(R.id.tv_hot);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_right);
            TextView tv_group_num = (TextView) view.findViewById(R.id.tv_group_num);
            TextView tv_header = (TextView) view.findViewById(R.id.tv_header);
            RelativeLayout rt_nearby_group = (RelativeLayout) view.findViewById(R.id.rt_nearby_group);
            GroupInfo groupInfo = getItem(position);
            if (groupInfo != null) {
                if (groupInfo.groupId.trim().equals("推荐群组")) {
                    // Header rows hide the group body and show tv_header with clicking and
                    // enabling turned off.
                    rt_nearby_group.setVisibility(View.GONE);
                    tv_header.setVisibility(View.VISIBLE);
                    tv_header.setText("推荐群组");
                    tv_header.setClickable(false);
                    tv_header.setEnabled(false);
                } else if (groupInfo.groupId.trim().equals("附近群组")) {
                    rt_nearby_group.setVisibility(View.GONE);
                    tv_header.setVisibility(View.VISIBLE);
                    tv_header.setText("附近群组");
                    tv_header.setClickable(false);
                    tv_header.setEnabled(false);
                } else {
                    // Every branch sets both visibilities and the header's click state, because a
                    // recycled convertView may last have shown the other kind of row.
                    rt_nearby_group.setVisibility(View.VISIBLE);
                    tv_header.setVisibility(View.GONE);
                    tv_header.setClickable(true);
                    tv_header.setEnabled(true);
                    // The icon URL is built from the creator id and icon name using the small
                    // group-head type, then handed to the shared image loader.
                    String groupIconUrl = UpLoadingUtils.getSmallPicUrlFromType(groupInfo.createId, groupInfo.icon, UpLoadingUtils.GROUP_HEAD);
                    Tools.setImageLoader(groupIconUrl, iv_group_icon);
                    tv_group_name.setText(groupInfo.groupName);
                    tv_group_desc.setText(groupInfo.desc);
                    // num is inserted into the current_member_in_group format string from
                    // resources.
                    tv_group_num.setText(String.format(getString(R.string.current_member_in_group), groupInfo.num));
                    tv_hot.setVisibility(View.GONE);
                }
            } else {
                // ArrayAdapter has already filled tv_group_name from the item, so for a null item
                // the text is cleared here.
                tv_group_name.setText("");
            }
            return view;
        }
    }
}
