/*
 * Lists the members of one group, or of a chat room passed in by the caller, as rows sorted under
 * first-letter headers with the creator pinned on top. onCreate reads the intent extras and picks
 * the group info, and addGroupMember turns its member uids into UIDInfo rows, sorts them and
 * records in mHeadMap where each letter first appears. The inner adapter draws rows from mData,
 * mHeadMap, mBlackList and mEditModel, all owned by the activity. When mPersonType is 2, a
 * top-right menu adds members or enters edit mode for removal, and rows get ban or unban buttons.
 * Listeners registered in onCreate drive refresh, delete and onUserInfoUpdate until onDestroy
 * removes them.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.easemob.util.HanziToPinyin;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolAddBlock;
import com.zennetra.youwo.php.ProtocolDeleteBlock;
import com.zennetra.youwo.php.ProtocolGetBlackList;
import com.zennetra.youwo.php.bean.BlackList;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述:群成员列表界面
 */
@ContentView(R.layout.normal_list_layout)
public class GroupMemberListActivity extends TAActivity implements GroupInfoManager.GroupListener, UserInfoManager.UpdataUserInfoCallBack {

    @ViewInject(R.id.list)
    private ListView mListView;
    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;
    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;
    @ViewInject(R.id.iv_top_right_1)
    private ImageView mTopRightImageView;
    @ViewInject(R.id.tv_top_right)
    private TextView mTopRightTextView;
    /**
     * Rows shown by the list. The adapter is built on this same list, so reordering or removing
     * here changes what it draws after notifyDataSetChanged.
     */
    private List<UIDInfo> mData = new ArrayList<>();
    private UIDAdapter mUIDAdapter;
    /**
     * Uids banned in this group, loaded from the server in onCreate and changed by the row
     * buttons; a row's button reads as unban when its uid is in here.
     */
    private List<Integer> mBlackList = new ArrayList<>();//拉黑成员
    private String mGroupId;
    private GroupInfo mGroupInfo;
    private boolean mIsAtFunction = false;//是否是群@功能过来的
    /**
     * Role passed by the caller, -1 when absent; only the value 2 shows the top-right menu and the
     * per-row ban buttons.
     */
    private int mPersonType = -1;

    /**
     * One list row. headLetter is an upper-case letter, "#", or the grouper string for the pinned
     * creator row; the adapter and the click handler tell the creator row apart only by that
     * string.
     */
    class UIDInfo {
        public int uid;//聊天用户的uid
        public String headLetter;//姓名全拼以后的首字母
        public boolean isSelect;//是否被选中了
        public int createId;//创建者的uid
    }

    /**
     * Maps each header letter to the first index in mData that has it, so the adapter draws a
     * header only above that row. For sorted letters [grouper, A, A, B] it holds grouper→0, A→1,
     * B→3. It must be rebuilt after each change to the order or content of mData.
     */
    private Map<String, Integer> mHeadMap = new ConcurrentHashMap<>();
    private boolean mIsRoomChat = false;//是否是聊天室过来的
    private boolean mEditModel = false;//是否是编辑模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(mToolbar);
        mTopTitleTextView.setText(R.string.group_members);
        mTopRightImageView.setImageResource(R.drawable.youwo_chat_more_icon_pop);

        // The caller supplies groupId, personType, isAtFunction and isRoomChat; missing flags
        // default to false and the role to -1.
        mGroupId = getIntent().getStringExtra("groupId");
        mPersonType = getIntent().getIntExtra("personType", -1);
        mIsAtFunction = getIntent().getBooleanExtra("isAtFunction", false);
        mIsRoomChat = getIntent().getBooleanExtra("isRoomChat", false);
        if (!mIsRoomChat) {
            mGroupInfo = GroupInfoManager.instance.getGroupInfoById(mGroupId, true);
        } else {
            mGroupInfo = (GroupInfo) getIntent().getSerializableExtra("roomInfo");
        }
        if (mPersonType == 2) {
            mTopRightImageView.setVisibility(View.VISIBLE);
        }
        // The adapter must exist before the blacklist callback and addGroupMember run, since both
        // call it.
        mUIDAdapter = new UIDAdapter(this, R.layout.normal_member_list_layout, R.id.tv_name, mData, mPersonType);
        mListView.setAdapter(mUIDAdapter);
        //编辑模式下点击列表项选择成员,否则打开成员资料
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mData directly, as the list has no header or footer views.
                UIDInfo uidInfo = GroupMemberListActivity.this.mData.get(position);
                // In @ mode a tap returns the member's nickname as "atMember" and closes the
                // screen; if the user is not found, the tap does nothing.
                if (mIsAtFunction) {//是群@功能过来的
                    UserInfo userInfo = UserInfoManager.instance.getUserInfoById(uidInfo.uid, false);
                    if (userInfo != null) {
                        Intent intent = new Intent();
                        intent.putExtra("atMember", userInfo.nickname);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    // In edit mode a tap toggles selection, except on the creator row, which opens
                    // the profile instead; getSelectNum also swaps the top-right icon and confirm
                    // text.
                    if (mEditModel && !uidInfo.headLetter.equals(getString(R.string.grouper))) {
                        uidInfo.isSelect = !uidInfo.isSelect;
                        mTopRightTextView.setText(String.format(getString(R.string.confirm_num), "" + getSelectNum()));
                        mUIDAdapter.notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent(GroupMemberListActivity.this, PersonInfoActivity.class);
                        intent.putExtra("showUID", uidInfo.uid);
                        startActivity(intent);
                    }
                }
            }
        });
        // Loaded asynchronously. On success each banned uid is appended and the rows are redrawn
        // so their buttons switch to unban; a failure is ignored and the list stays empty.
        ProtocolGetBlackList.Send(mGroupId, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                BlackList blackList = (BlackList) classvalue;
                if (blackList.blacklist != null) {
                    for (int blackUid : blackList.blacklist) {
                        mBlackList.add(blackUid);
                    }
                    mUIDAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errocode, String msg) {
            }
        });
        // Room-chat screens build no rows here; only a later refresh for this id can fill the
        // list.
        if (!mIsRoomChat)
            addGroupMember();

        // Both registrations are removed again in onDestroy.
        GroupInfoManager.instance.addGroupListener(this);
        UserInfoManager.instance.addUpdateCallBack(this);
    }

    /**
     * 添加群成员
     */
    private void addGroupMember() {
        // The adapter shares mData, so both are cleared before the rows are rebuilt.
        mData.clear();
        mUIDAdapter.clear();
        if (mGroupInfo.member != null) {
            for (int uid : mGroupInfo.member) {
                // A member whose info is not returned here goes under "#" until onUserInfoUpdate
                // regroups it.
                UserInfo userInfo = UserInfoManager.instance.getUserInfoById(uid, false);
                UIDInfo uidInfo = new UIDInfo();
                uidInfo.uid = uid;
                uidInfo.createId = mGroupInfo.createId;
                // Unknown users, users without a nickname and the creator all go under "#"; the
                // creator's own entry stays in the list this way, besides the pinned row added
                // after sorting.
                if (userInfo == null || userInfo.nickname == null || uid == mGroupInfo.createId) {
                    uidInfo.headLetter = "#";
                } else {
                    if (!TextUtils.isEmpty(userInfo.nickname)) {
                        // A first character found in number_limit is upper-cased and used
                        // directly. Any other character goes through pinyin, and the first letter
                        // of its pinyin is kept, so "zhang" gives "Z" and "a" gives "A". A letter
                        // that is not in number_limit still falls back to "#".
                        if (getString(R.string.number_limit).contains(userInfo.nickname.substring(0, 1))) {
                            uidInfo.headLetter = userInfo.nickname.substring(0, 1).toUpperCase();
                        } else {
                            ArrayList<HanziToPinyin.Token> temp = HanziToPinyin.getInstance().get(userInfo.nickname.substring(0, 1));
                            // If pinyin gives no token or an empty one, the row falls back to "#".
                            if (temp.size() > 0 && temp.get(0).target.length() > 0) {
                                uidInfo.headLetter = temp.get(0).target.substring(0, 1).toUpperCase();
                                if (!getString(R.string.number_limit).contains(uidInfo.headLetter)) {
                                    uidInfo.headLetter = "#";
                                }
                            } else {
                                uidInfo.headLetter = "#";
                            }
                        }
                    } else {
                        uidInfo.headLetter = "#";
                    }
                }
                uidInfo.isSelect = false;
                mData.add(uidInfo);
            }
            //排序
            Collections.sort(mData, new UIDComparator());
            // The creator row is added only after sorting, so it stays at index 0. It is skipped
            // when createId is not positive, and its isSelect stays false.
            UIDInfo grouperInfo = new UIDInfo();
            grouperInfo.headLetter = getString(R.string.grouper);
            grouperInfo.uid = mGroupInfo.createId;
            if (mGroupInfo.createId > 0)
                mData.add(0, grouperInfo);
            // Rebuilding after the insert at 0 keeps every index in mHeadMap matching mData.
            mHeadMap.clear();
            for (int i = 0; i < mData.size(); i++) {//拿到每个首字母所在的position
                if (!mHeadMap.containsKey(mData.get(i).headLetter)) {
                    mHeadMap.put(mData.get(i).headLetter, i);
                }
            }
        }
    }

    /**
     * 得到选择的数目
     */
    private int getSelectNum() {
        // Besides counting, this swaps the top-right controls: no selection shows the menu icon,
        // and one or more shows the confirm text, so every call for the count also changes the
        // toolbar.
        int result = 0;
        for (UIDInfo uidInfo : mData) {
            if (uidInfo.isSelect) {
                result++;
            }
        }
        if (result == 0) {
            mTopRightTextView.setVisibility(View.GONE);
            mTopRightImageView.setVisibility(View.VISIBLE);
        } else {
            mTopRightTextView.setVisibility(View.VISIBLE);
            mTopRightImageView.setVisibility(View.GONE);
        }
        return result;
    }

    @OnClick({R.id.iv_top_left})
    public void backClick(final View view) {
        onBackPressed();
    }

    @OnClick(value = {R.id.iv_top_right_1})
    public void rightOperationClick(View v) {
        // Only role 2 gets the menu; for other roles the tap has no effect.
        if (mPersonType == 2) {
            //添加一个系统列表选项
            ActionSheetDialog sheetDialog = new ActionSheetDialog(this, null, null).builder().setCancelable(true).setCanceledOnTouchOutside(true);
            sheetDialog.addSheetItem(getString(R.string.add_group_member), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which, String name) {
                    Intent intent = new Intent();
                    // The mode is passed as the enum's ordinal, so the receiver decodes it by
                    // position and the order of FromType values matters.
                    intent.putExtra("type", GroupListActivity.FromType.ADD_MORE_MEMBERS.ordinal());
                    intent.putExtra("groupId", mGroupId);
                    intent.setClass(GroupMemberListActivity.this, SelectGroupMemberActivity.class);
                    startActivity(intent);
                }
            }).addSheetItem(getString(R.string.delete_group_member), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which, String name) {
                    // Edit mode only shows the checkboxes and the confirm text; the removal itself
                    // happens in deleteMemberClick.
                    mEditModel = true;
                    mTopRightTextView.setVisibility(View.VISIBLE);
                    mTopRightImageView.setVisibility(View.GONE);
                    mUIDAdapter.notifyDataSetChanged();
                }
            }).show();
        }
    }

    @OnClick(value = {R.id.btn_delete})
    public void deleteMemberClick(View v) {
        // Kept in mDialog so both callbacks can dismiss it.
        mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
        mDialog.setTitleText(getString(R.string.deleting_dot));
        mDialog.show();
        //开始删除成员
        GroupInfoManager.instance.exitGroup(mGroupId, getSelectMembers(), new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Counted before any removal, so it gives the number of passes below.
                int selectNum = getSelectNum();
                // Each pass removes the first still-selected row and breaks out at once, because
                // going on with a for-each after removing from its list would throw
                // ConcurrentModificationException. With 3 selected, 3 passes remove one row each.
                for (int i = 0; i < selectNum; i++) {
                    for (UIDInfo uidInfo : GroupMemberListActivity.this.mData) {
                        if (uidInfo.isSelect) {
                            GroupMemberListActivity.this.mData.remove(uidInfo);
                            GroupMemberListActivity.this.mUIDAdapter.remove(uidInfo);
                            break;
                        }
                    }
                }
                // Indices shift after the removals, so the header map is rebuilt.
                GroupMemberListActivity.this.mHeadMap.clear();
                for (int i = 0; i < GroupMemberListActivity.this.mData.size(); i++) {//拿到每个首字母所在的position
                    if (!GroupMemberListActivity.this.mHeadMap.containsKey(GroupMemberListActivity.this.mData.get(i).headLetter)) {
                        GroupMemberListActivity.this.mHeadMap.put(GroupMemberListActivity.this.mData.get(i).headLetter, i);
                    }
                }
                // Tells the manager how many members were removed.
                GroupInfoManager.instance.deleteMemberSuc(mGroupId, selectNum);
                // No row is selected now, so the label shows "0" and getSelectNum hides the
                // confirm text and shows the menu icon again; edit mode itself stays on.
                mTopRightTextView.setText(String.format(getString(R.string.confirm_num), "" + GroupMemberListActivity.this.getSelectNum()));
            }

            @Override
            public void onFailure(int errocode, String msg) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Only a non-empty server message is shown; otherwise the failure is silent and
                // the selections remain.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(GroupMemberListActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Collects the uids of the selected rows in list order; the creator row cannot be selected, so
     * it is never sent.
     */
    private List<Integer> getSelectMembers() {
        List<Integer> result = new ArrayList<>();
        for (UIDInfo uidInfo : mData) {
            if (uidInfo.isSelect)
                result.add(uidInfo.uid);
        }
        return result;
    }

    /**
     * Draws one member row from the activity's mData, mHeadMap, mBlackList, mEditModel and
     * mPersonType fields.
     */
    public class UIDAdapter extends ArrayAdapter<UIDInfo> {

        /**
         * The last argument is not stored; getView reads the activity's own mPersonType.
         */
        public UIDAdapter(Context context, int resource, int textViewResourceId, List<UIDInfo> objects, int mPersonType) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or reuses the row and writes the item's toString into
            // tv_name, which is overwritten below. Rows are recycled, so visibilities are set
            // explicitly instead of relying on the layout defaults.
            View view = super.getView(position, convertView, parent);
            final CheckBox cb_select = (CheckBox) view.findViewById(R.id.cb_select);
            final SimpleDraweeView riv_header = (SimpleDraweeView) view.findViewById(R.id.riv_header);
            final TextView tv_header = (TextView) view.findViewById(R.id.tv_header);//首字母
            final TextView tv_grouper = (TextView) view.findViewById(R.id.tv_grouper);//群主
            final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);//成员姓名
            final View line_bottom = view.findViewById(R.id.line_bottom);
            final TextView tv_operation = (TextView) view.findViewById(R.id.tv_operation);
            final UIDInfo uidInfo = getItem(position);
            if (mEditModel) {
                cb_select.setChecked(mData.get(position).isSelect);
                cb_select.setVisibility(View.VISIBLE);
            } else {
                cb_select.setVisibility(View.GONE);
            }
            // The creator row shows the grouper label as its header and has no checkbox or ban
            // button.
            if (uidInfo.headLetter.equals(getString(R.string.grouper))) {//是群主
                tv_header.setText(R.string.grouper);
                tv_grouper.setVisibility(View.VISIBLE);
                tv_operation.setVisibility(View.GONE);
                tv_header.setVisibility(View.VISIBLE);
                cb_select.setVisibility(View.GONE);
            } else {
                tv_grouper.setVisibility(View.GONE);
                // INVISIBLE keeps the button's space so the names line up, where GONE would
                // collapse it.
                if (mPersonType == 2) {//群主才有拉黑/解除拉黑选项
                    tv_operation.setVisibility(View.VISIBLE);
                } else {
                    tv_operation.setVisibility(View.INVISIBLE);
                }
                // Unboxes the map entry, so each row's letter must be in mHeadMap. A header, and
                // no divider, appears only on the first row of each letter.
                if (mHeadMap.get(uidInfo.headLetter) == position) {
                    tv_header.setText(uidInfo.headLetter);
                    tv_header.setVisibility(View.VISIBLE);
                    line_bottom.setVisibility(View.GONE);
                } else {
                    tv_header.setVisibility(View.GONE);
                    line_bottom.setVisibility(View.VISIBLE);
                }
            }
            // Without user info, the name is left blank and the default head image is shown.
            final UserInfo userInfo = UserInfoManager.instance.getUserInfoById(uidInfo.uid, false);
            if (userInfo != null) {
                String url = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
                Tools.setImageLoader(url, riv_header);
                tv_name.setText(userInfo.nickname);
                // The label chosen here also drives the click handler, which reads the text back
                // to decide between ban and unban.
                if (mBlackList.contains(uidInfo.uid)) {//已经被黑名单了就显示解除
                    tv_operation.setText(R.string.relieve);
                    tv_operation.setBackgroundResource(R.drawable.unblock_selector);
                } else {
                    tv_operation.setBackgroundResource(R.drawable.btn_login_selector);
                    tv_operation.setText(R.string.ban);
                }
            } else {
                tv_name.setText("");
                String url = "drawable://" + R.drawable.group_member_default_head;
                Tools.setImageLoader(url, riv_header);
            }
            tv_operation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 1000 ms of the previous one are ignored.
                    if (!ClickUtil.isFastDoubleClick(1000L)) {
                        String textString = tv_operation.getText().toString();
                        if (textString.equals(getString(R.string.ban))) {//点击时拉黑
                            // Sends a JSON array holding the uid as a string; for example, uid 42
                            // becomes ["42"].
                            ProtocolAddBlock.Send(mGroupId, JSON.toJSON(new String[]{"" + uidInfo.uid}), new PhpHttpBuild.PHPCallBack() {
                                @Override
                                public <T> void onSuccess(T classvalue) {
                                    // The check keeps the uid from being listed twice when the
                                    // server confirms a member who is already banned.
                                    if (!mBlackList.contains(uidInfo.uid)) {
                                        mBlackList.add(uidInfo.uid);
                                        mUIDAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onFailure(int errocode, String msg) {
                                }
                            });

                        } else {
                            ProtocolDeleteBlock.Send(mGroupId, uidInfo.uid, new PhpHttpBuild.PHPCallBack() {
                                @Override
                                public <T> void onSuccess(T classvalue) {
                                    // indexOf finds the position first because remove(int) takes
                                    // an index; passing the uid directly would remove whatever
                                    // sits at that index.
                                    if (mBlackList.indexOf(uidInfo.uid) != -1) {
                                        mBlackList.remove(mBlackList.indexOf(uidInfo.uid));
                                        mUIDAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onFailure(int errocode, String msg) {
                                }
                            });
                        }
                    }
                }
            });
            return view;
        }
    }

    /**
     * Orders rows by headLetter. Any comparison that involves a row labelled "群主" returns 1;
     * otherwise plain String order applies, so "#" (0x23) comes before "A" (0x41) through "Z".
     */
    public class UIDComparator implements Comparator<UIDInfo> {

        @Override
        public int compare(UIDInfo o1, UIDInfo o2) {
            if (o1.headLetter.equals("群主") || o2.headLetter.equals("群主"))
                return 1;
            return o1.headLetter.compareTo(o2.headLetter);
        }
    }

    @Override
    public void refresh(String groupId) {
        // Only changes to this group rebuild the list; the one-argument lookup reloads its info
        // before the rows and headers are rebuilt.
        if (groupId.equals(mGroupId)) {
            mGroupInfo = GroupInfoManager.instance.getGroupInfoById(mGroupId);
            addGroupMember();
            mUIDAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adding another group does not affect this screen.
     */
    @Override
    public void add(String groupId) {

    }

    @Override
    public void delete(String groupId) {
        // When this group is deleted, the screen is closed.
        if (groupId.equals(mGroupId)) {
            finish();
        }
    }

    /**
     * Unregisters what onCreate registered, so the managers stop calling back into this finished
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GroupInfoManager.instance.removeGroupListener(this);
        UserInfoManager.instance.removeUpdateCallBack(this);
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // Only the row with this uid changes, and never a row carrying the creator's uid. The
        // letter rule matches addGroupMember, except that an empty nickname also gives "#" here.
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                UIDInfo uidInfo = mData.get(i);
                if (uidInfo.uid == uid && mGroupInfo != null && uidInfo.uid != mGroupInfo.createId) {
                    UserInfo userInfo = UserInfoManager.instance.getUserInfoById(uid, false);
                    if (userInfo == null || TextUtils.isEmpty(userInfo.nickname)) {
                        uidInfo.headLetter = "#";
                    } else {
                        if (getString(R.string.number_limit).contains(userInfo.nickname.substring(0, 1))) {
                            uidInfo.headLetter = userInfo.nickname.substring(0, 1).toUpperCase();
                        } else {
                            ArrayList<HanziToPinyin.Token> temp = HanziToPinyin.getInstance().get(userInfo.nickname.substring(0, 1));
                            if (temp.size() > 0 && temp.get(0).target.length() > 0) {
                                uidInfo.headLetter = temp.get(0).target.substring(0, 1).toUpperCase();
                                if (!getString(R.string.number_limit).contains(uidInfo.headLetter)) {
                                    uidInfo.headLetter = "#";
                                }
                            } else {
                                uidInfo.headLetter = "#";
                            }
                        }
                    }
                }
            }
            // The list is resorted and mHeadMap rebuilt even when no row matched; the pinned
            // creator row takes part in this sort.
            Collections.sort(mData, new UIDComparator());
            mHeadMap.clear();
            for (int i = 0; i < mData.size(); i++) {//拿到每个首字母所在的position
                if (!mHeadMap.containsKey(mData.get(i).headLetter)) {
                    mHeadMap.put(mData.get(i).headLetter, i);
                }
            }
            mUIDAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Progress dialog of the delete request, created in deleteMemberClick.
     */
    private SweetAlertDialog mDialog = null;

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode and hides the checkboxes. The isSelect flags
        // are kept, so entering edit mode again shows the same selection.
        if (mEditModel) {
            mEditModel = false;
            mTopRightTextView.setVisibility(View.GONE);
            mTopRightImageView.setVisibility(View.VISIBLE);
            mUIDAdapter.notifyDataSetChanged();
        } else
            super.onBackPressed();
    }
}
