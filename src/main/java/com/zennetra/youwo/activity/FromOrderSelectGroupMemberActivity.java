/*
 * Lets the user pick people from an order's sign-up list, either to start a new group or to add
 * them to the group named by the groupId extra. Pages of uids come from ProtocolCanSignUpList or
 * ProtocolOrderSignUpList, chosen by ORDER_from_Type, through the pull-to-refresh list's refresh
 * and load-more listeners. They fill the shared data list and the selects map, where uids start
 * out selected. Tapping a row toggles it, and the top-right button clears or restores every
 * selection. ProtocolCheckUid replies, routed through mHandler, mark uids as shielded or already
 * in the group and supply the member count behind the 100-member limit; invite hands the chosen
 * uids to CreateGroupActivity, whose OK result is passed back.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCanSignUpList;
import com.zennetra.youwo.php.ProtocolCheckUid;
import com.zennetra.youwo.php.ProtocolOrderSignUpList;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.OrderApplyInfos;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UidStatus;
import com.zennetra.youwo.php.bean.UidStatuses;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

@ContentView(R.layout.from_order_select_group_member_layout)
public class FromOrderSelectGroupMemberActivity extends TAActivity implements UserInfoManager.UpdataUserInfoCallBack, OrderInfoManager.UpdataOrederInfoCallBack{
    /**
     * Uids in list order, also the backing list of every SelectAdapter built here, so clearing or
     * appending to it changes what the adapter shows.
     */
    private ArrayList<Integer> data=new ArrayList<>();
    /**
     * Selection state keyed by uid, kept beside data; a refresh replaces every entry, while load
     * more only adds uids it has not seen.
     */
    private Map<Integer, SelectStatus> selects=new HashMap<>();
    @ViewInject(R.id.list)
    private ZrcListView mListView;
    private SelectAdapter mSelectAdapter;
    @ViewInject(R.id.tv_group_header)
    private TextView mGroupHeaderTextView;
    @ViewInject(R.id.tv_top_title)
    private TextView mTitleTextView;
    @ViewInject(R.id.btn_invite)
    private TextView btn_invite;
    /**
     * Upper limit shown as the second number in the title format; the over-limit checks compare
     * against the literal 100.
     */
    private int maxNum=100;
    /**
     * Count reported by the ProtocolCheckUid reply (its max field), added to the chosen count in
     * every title and limit calculation; stays 0 until that reply arrives.
     */
    private int maxCurrentNum=0;
    /**
     * Ordinal of GroupListActivity.FromType read from the "type" extra, or -1 when absent, which
     * leaves ORDER_from_Type at 0 so no list request is sent.
     */
    private int mType=-1;
    private String mTitleText;
    private long mOrderId;
    private int mOrderType;
    /**
     * Empty means a new group is being built (at least 2 picks needed); non-empty means adding to
     * that group (at least 1 pick).
     */
    private String mGroupId="";
    /**
     * Zero-based page index sent with each list request: reset to 0 by onRefresh and advanced by
     * onLoadMore.
     */
    private int page;
    /**
     * 0 while a refresh is in flight and 1 during load more; the success callbacks read it to
     * decide whether to clear data before appending.
     */
    private int isRefresh_LoadMore;
    @ViewInject(R.id.tv_top_right)
    private TextView tv_top_right;
    /**
     * Message codes for mHandler, so network callbacks hand their results to the handler instead
     * of touching views directly.
     */
    private final int REFRESH_NUM=1;    private final int LOAD_GROUP_MEMBER=2;
    private final int LOAD_GROUP_MEMBER_FAIL=3;    private final int ALREADY_HAVE_100_MEMBERS=4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type picks which sign-up list protocol is used: FROM_ORDER_CREATE gives 2,
        // FROM_CAN_CREATE gives 1, and FROM_OWEN_GROUP_LIST takes the same choice from the
        // orderType extra.
        mType= getIntent().getIntExtra("type", -1);
        mTitleText=getString(R.string.select_contact_num_text);
        mOrderId=getIntent().getLongExtra("orderId", 0l);
        tv_top_right.setText(getString(R.string.choose_all));
        tv_top_right.setVisibility(View.VISIBLE);
        if (mType== GroupListActivity.FromType.FROM_ORDER_CREATE.ordinal()){
            ORDER_from_Type=2;
            mListView.refresh();
        }
        else if (mType== GroupListActivity.FromType.FROM_CAN_CREATE.ordinal()){
            ORDER_from_Type=1;
            mListView.refresh();
        }
        else if (mType== GroupListActivity.FromType.FROM_OWEN_GROUP_LIST.ordinal()){
            mOrderId=getIntent().getLongExtra("orderId", 0l);
            mOrderType=getIntent().getIntExtra("orderType", GroupListActivity.FromType.FROM_ORDER_CREATE.ordinal());
            // getStringExtra returns null when the extra is missing, replacing the "" default;
            // TextUtils.isEmpty in inviteClick treats both alike.
            mGroupId=getIntent().getStringExtra("groupId");
            if (mOrderType== GroupListActivity.FromType.FROM_ORDER_CREATE.ordinal()){
                ORDER_from_Type=2;
                mListView.refresh();
            }
            else if (mOrderType== GroupListActivity.FromType.FROM_CAN_CREATE.ordinal()){
                ORDER_from_Type=1;
                mListView.refresh();
            }
            else {
                data.clear();
            }
        }
        SimpleHeader header=new SimpleHeader(this);
        header.setTextColor(getResources().getColor(R.color.main_app_color_value_1));
        header.setCircleColor(getResources().getColor(R.color.main_app_color_value_1));
        mListView.setHeadable(header);
        SimpleFooter footer=new SimpleFooter(this);
        footer.setCircleColor(getResources().getColor(R.color.main_app_color_value_1));
        mListView.setFootable(footer);
        mListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onRefresh();
            }
        });
        mListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onLoadMore();
            }
        });
        // First load through the refresh listener attached above, which sends the request matching
        // ORDER_from_Type.
        mListView.refresh();
        // Title shows the chosen count plus one out of maxNum; with nothing selected yet it reads
        // 1 of 100.
        mTitleTextView.setText(String.format(mTitleText, getChooseUids().size() + 1, maxNum));
        mListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView zrcListView, View view, int position, long l) {
                // Shielded or existing rows ignore taps; any other row flips isSelect, redraws,
                // and rechecks the limit through showMemberCount.
                SelectStatus selectStatus=selects.get(data.get(position));
                if (selectStatus.isShield||selectStatus.isExist){
                    // 群已经有好友 或 被屏蔽，不能选择
                }else {
                    selectStatus.isSelect=!(selectStatus.isSelect);
                    selects.put(data.get(position), selectStatus);
                    mSelectAdapter.notifyDataSetChanged();
                    showMemberCount();
                }
            }
        });
        UserInfoManager.instance.addUpdateCallBack(this);
        OrderInfoManager.instance.addUpdateCallBack(this);
        // Only when some uid is already selected at this point is the group check sent and a
        // progress dialog shown until mHandler handles the reply.
        final ArrayList<Integer> uids=getChooseUids();
        if (uids.size()>0) {
            mDialog=new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE , null);
            mDialog.setTitleText(getString(R.string.data_loading));
            mDialog.show();
            String uidsJson = JSON.toJSONString(uids);
            // The reply is posted to mHandler as LOAD_GROUP_MEMBER with the UidStatuses, or
            // LOAD_GROUP_MEMBER_FAIL on error; both paths dismiss the progress dialog there.
            ProtocolCheckUid.Send(uidsJson, mGroupId, new PhpHttpBuild.PHPCallBack() {
                // One Message per callback object, used by whichever of the two methods runs.
                Message message = Message.obtain();
                @Override
                public <T> void onSuccess(T classvalue) {
                    UidStatuses uidStatuses = (UidStatuses)classvalue;
                    message.obj=uidStatuses;
                    message.what = LOAD_GROUP_MEMBER;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    com.zennetra.youwo.utils.T.showShort(FromOrderSelectGroupMemberActivity.this, msg);
                    // A failure text containing "100" is treated as a full group. Invite is
                    // disabled, and known group members shown in the list are marked as existing
                    // and unselected, so they cannot be toggled.
                    if(msg.contains("100")){
                        mIsOverMaxMember = true;
                        btn_invite.setBackgroundResource(R.drawable.btn_disable_selector);
                        GroupInfo groupInfo = GroupInfoManager.instance.getGroupInfoById(mGroupId, false);
                        if(groupInfo != null && groupInfo.member != null){
                            int[] member = groupInfo.member;
                            for (Integer integer : member) {
                                if (selects.containsKey(integer)) {
                                    SelectStatus value = selects.get(integer);
                                    value.isExist = true;
                                    value.isSelect = false;
                                    value.isShield = false;
                                }
                            }
                            mSelectAdapter.notifyDataSetChanged();
                        }
                    }
                    message.obj=getString(R.string.fail);
                    message.what=LOAD_GROUP_MEMBER_FAIL;
                    mHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Row state for one uid: isSelect makes it count in getChooseUids, isShield or isExist lock
     * the row and draw it with the already-selected checkbox, and uid repeats the map key so the
     * LOAD_GROUP_MEMBER handler can match entries by value.
     */
    class SelectStatus {
        public boolean isSelect;
        public boolean isExist;
        public boolean isShield;
        public int uid;
    }

    @OnClick(R.id.title_back)
    public void backClick(View view) {
        onBackPressed();
    }

    @OnClick(R.id.btn_invite)
    public void inviteClick(View view) {
        // mIsOverMaxMember is set by showMemberCount, the LOAD_GROUP_MEMBER handler and the check
        // failure path; while true only a toast is shown.
        if(mIsOverMaxMember){
            com.zennetra.youwo.utils.T.showShort(FromOrderSelectGroupMemberActivity.this, "群成员不能超过100人");
        }else{
            // Minimums depend on mode: with no group id fewer than 2 picks shows a warning, with a
            // group id 0 picks does; otherwise the picks go on.
            ArrayList<Integer> uids = getChooseUids();
            if(uids.size() < 2 && TextUtils.isEmpty(mGroupId)) {
                dialog =new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE , null);
                dialog.setTitleText("建群至少需要2人").dismissDelay(1500).show();
                dialog.setConfirmText("我知道了").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).showCancelButton(false);
            } else if(uids.size() < 1 && !TextUtils.isEmpty(mGroupId)) {
                dialog =new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE , null);
                dialog.setTitleText("拉人至少需要1人").dismissDelay(1500).show();
                dialog.setConfirmText("我知道了").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).showCancelButton(false);
            } else {
                // CreateGroupActivity starts only once the button text equals the invite string,
                // which the LOAD_GROUP_MEMBER handler sets after a successful check.
                if(btn_invite.getText().toString().equals(getString(R.string.invite))) {
                    Intent intent = new Intent(this, CreateGroupActivity.class);
                    intent.putIntegerArrayListExtra("uids", uids);
                    intent.putExtra("groupId", mGroupId);
                    // Request code 1 matches the first branch of onActivityResult, which returns
                    // the new group id to this activity's caller.
                    startActivityForResult(intent, 1);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes 1 and 2 forward the returned groupId with RESULT_OK and close this
        // screen; other results are ignored.
        if (resultCode == RESULT_OK) {
            if(requestCode == 1) {
                Intent intent = new Intent();
                intent.putExtra("groupId", data.getStringExtra("groupId"));
                setResult(RESULT_OK, intent);
                finish();
            } else if(requestCode == 2){
                Intent intent = new Intent();
                intent.putExtra("groupId", data.getStringExtra("groupId"));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Builds a new list of selected uids on each call, in HashMap order rather than list order; it
     * is empty when nothing is selected, which drives the dialog check in onCreate and the
     * minimums in inviteClick.
     */
    private ArrayList<Integer> getChooseUids(){
        ArrayList<Integer> uids=new ArrayList<>();
        for (Map.Entry<Integer, SelectStatus> entry:selects.entrySet()){
            if (entry.getValue().isSelect){
                uids.add(entry.getKey());
            }
        }
        return uids;
    }

    /**
     * Row adapter over data: the base ArrayAdapter inflates the row layout and writes the uid into
     * tv_nickname, and getView then overwrites the row from cached user info and the uid's
     * SelectStatus.
     */
    class SelectAdapter extends ArrayAdapter<Integer>{
        public SelectAdapter(Context context, int resource, int textViewResourceId, ArrayList<Integer> objects) {
            super(context, resource, textViewResourceId, objects);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView tvNickName= (TextView)view.findViewById(R.id.tv_nickname);
            CheckBox cbSelect= (CheckBox)view.findViewById(R.id.cb_select);
            RatingBar iv_hornor_icon= (RatingBar) view.findViewById(R.id.ratingBar1);
            TextView tvDistance= (TextView) view.findViewById(R.id.tv_distance);
            TextView tvAge= (TextView) view.findViewById(R.id.tv_age);
            SimpleDraweeView ivHeader= (SimpleDraweeView)view.findViewById(R.id.iv_user_header);
            SimpleDraweeView ivSex= (SimpleDraweeView)view.findViewById(R.id.iv_sex);
            LinearLayout llSex = (LinearLayout) view.findViewById(R.id.ll_sex);
            // Rows for uids not yet in the UserInfoManager cache show the bare uid;
            // onUserInfoUpdate redraws them once info arrives.
            UserInfo userInfo=UserInfoManager.instance.getUserInfoById(getItem(position), false);
            if (userInfo!=null) {
                String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
                Tools.setImageLoader(imageUrl,ivHeader);
                tvNickName.setText(userInfo.nickname);
                // Sex value 1 gets the male icon and background; every other value, including
                // unset, gets the female ones.
                if(userInfo.sex == 1){
                    ivSex.setImageResource(R.drawable.orderlist_male);
                    llSex.setBackgroundResource(R.drawable.orderlist_male_bg);
                }else{
                    ivSex.setImageResource(R.drawable.orderlist_female);
                    llSex.setBackgroundResource(R.drawable.orderlist_female_bg);
                }
                tvAge.setText(UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday) + "");
                // Star rating from honest divided by tradeNum, bucketed by whole number: honest 7
                // over tradeNum 2 gives 3.5 and 3 stars; 12 over 2 gives 6 and 5 stars. With
                // tradeNum 0 or a ratio below 1 (say 1 over 4) the default of 5 stays.
                int startNum = 5;
                int totalGround = userInfo.honest;
                int olderFinish = userInfo.tradeNum;
                if(olderFinish != 0){
                    // The division is done in float before widening, so honest 7 over 2 yields
                    // 3.5, not 3.
                    double sincerityValue = (float)totalGround/olderFinish;
                    BigDecimal bd = new BigDecimal(sincerityValue);
                    bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                    if(sincerityValue >= 1 && sincerityValue < 2){
                        startNum = 1;
                    }else if(sincerityValue >= 2 && sincerityValue < 3){
                        startNum = 2;
                    }else if(sincerityValue >= 3 && sincerityValue < 4){
                        startNum = 3;
                    }else if(sincerityValue >= 4 && sincerityValue < 5){
                        startNum = 4;
                    }else if(sincerityValue >= 5){
                        startNum = 5;
                    }
                }
                iv_hornor_icon.setRating(startNum);
            }else {
                tvNickName.setText("" + String.valueOf(getItem(position)));
            }
            // Shielded and existing uids both draw checked with the already-selected drawable;
            // only free rows reflect isSelect with the selectable drawable.
            SelectStatus selectStatus=selects.get(getItem(position));
            if (selectStatus!=null){
                if (selectStatus.isShield){
					/*被屏蔽*/
                    cbSelect.setChecked(true);
                    cbSelect.setButtonDrawable(R.drawable.cb_arleady_selector);
                }
                else if (selectStatus.isExist){
					/*已经在群里的人*/
                    cbSelect.setChecked(true);
                    cbSelect.setButtonDrawable(R.drawable.cb_arleady_selector);
                }
                else {
                    cbSelect.setChecked(selectStatus.isSelect);
                    cbSelect.setButtonDrawable(R.drawable.cb_select_member_selector);
                }
            }
            return view;
        }
    }
    /**
     * Toggle for the top-right button; starts false, so the first tap clears every selection,
     * since loaded uids start selected.
     */
    private boolean isSelectAll=false;
    @Override
    public void onUserInfoUpdate(int uid) {
        mSelectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOrderInfoUpdate(long orderId) {
        // For this activity's order, the uid list is rebuilt from the cached order's signUp
        // entries; if the order or its signUp is missing, data keeps its uids but every status is
        // still reset to selected.
        if (orderId==mOrderId){
            OrderInfo orderInfo=OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false);
            if (orderInfo!=null){
                if (orderInfo.signUp!=null){
                    data.clear();
                    selects.clear();
                    for (OrderApplyInfo orderApplyInfo:orderInfo.signUp){
                        data.add(orderApplyInfo.uid);
                    }
                }
            }
            // Statuses are recreated for all uids, so shield and exist marks from an earlier check
            // are dropped here.
            for (Integer integer:data){
                SelectStatus value=new SelectStatus();
                value.isSelect=true;
                value.isExist=false;
                value.isShield=false;
                value.uid=integer;
                selects.put(integer, value);
            }
            // The title update here counts selected + maxCurrentNum + 1.
            mHandler.sendEmptyMessage(REFRESH_NUM);
        }
    }
    @OnClick(R.id.tv_top_right)
    public void chooseAllOrNot(View view){
        // The flag is read before flipping: false clears all and becomes true, true selects all
        // and becomes false; the count is then recomputed.
        if (isSelectAll){
            setSelectAll();
            isSelectAll=false;
        }
        else {
            clear();
            isSelectAll=true;
        }
        if (mSelectAdapter != null) {
            mSelectAdapter.notifyDataSetChanged();
        }
        showMemberCount();
    }

    /**
     * Total is chosen + maxCurrentNum + 1: 3 picks with maxCurrentNum 97 gives 101, which disables
     * invite; 2 picks gives 100, which keeps it enabled.
     */
    private void showMemberCount() {
        int allSize = getChooseUids().size() + maxCurrentNum +1;
        if(allSize > 100){
            mIsOverMaxMember = true;
            btn_invite.setBackgroundResource(R.drawable.btn_disable_selector);
        }else{
            mIsOverMaxMember = false;
            btn_invite.setBackgroundResource(R.drawable.btn_login_selector);
        }
        mTitleTextView.setText(String.format(mTitleText, allSize, maxNum));
    }
    /**
     * Deselects every entry in place; shield and exist flags are left as they are.
     */
    private void clear() {
        Set<Integer> set = selects.keySet();
        Iterator<Integer> it=set.iterator();
        while (it.hasNext()){
            Integer uid=it.next();
            selects.get(uid).isSelect = false;
        }
    }
    /**
     * Sets isSelect on every entry whatever its shield or exist flags, so getChooseUids then
     * returns every loaded uid.
     */
    private void setSelectAll(){
        Set<Integer> set = selects.keySet();
        Iterator<Integer> it=set.iterator();
        while (it.hasNext()){
            Integer uid=it.next();
            selects.get(uid).isSelect = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate so the managers stop calling into this activity
        // after it is gone.
        UserInfoManager.instance.removeUpdateCallBack(this);
        OrderInfoManager.instance.removeUpdateCallBack(this);
    }
    /**
     * Requests the next page with the same protocol as the last refresh; a failure still calls
     * setLoadMoreSuccess so the footer leaves its loading state, even though page has already
     * advanced.
     */
    private void onLoadMore(){
        isRefresh_LoadMore=1;
        page++;
        if (ORDER_from_Type==1) {
            ProtocolCanSignUpList.Send(mOrderId,page,new PhpHttpBuild.PHPCallBack(){
                @Override
                public <T> void onSuccess(T classvalue) {
                    mListView.setLoadMoreSuccess();
                    OrderApplyInfos orderInfos= (OrderApplyInfos) classvalue;
                    if (orderInfos!=null){
                        if (orderInfos!=null){
                            OrderApplyInfo[] applyInfos=orderInfos.orderApplyInfos;
                            if (isRefresh_LoadMore==0){
                                data.clear();
                            }
                            // A page shorter than 50 is taken as the last: with 120 sign-ups,
                            // pages 0 and 1 return 50 each and page 2 returns 20, which stops
                            // further load more.
                            if (applyInfos!=null && applyInfos.length<50){
                                mListView.stopLoadMore();
                            }
                            for (int i=0;applyInfos!=null && i<applyInfos.length;i++){
                                data.add(applyInfos[i].uid);
                            }
                            // Only uids without a status yet get a fresh selected status, so
                            // earlier toggles and shield or exist flags are kept.
                            for (Integer integer:data) {
                                if (selects.containsKey(integer)) continue;
                                SelectStatus value = new SelectStatus();
                                value.isSelect = true;
                                value.isExist = false;
                                value.isShield = false;
                                value.uid = integer;
                                selects.put(integer, value);
                            }
                            // A new adapter is set over the same data list on each success, so the
                            // list shows the appended rows.
                            mSelectAdapter = new SelectAdapter(FromOrderSelectGroupMemberActivity.this, R.layout.select_group_member_item_layout, R.id.tv_nickname, data);
                            mListView.setAdapter(mSelectAdapter);
                        }
                    }
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    mListView.setLoadMoreSuccess();
                    com.zennetra.youwo.utils.T.showShort(FromOrderSelectGroupMemberActivity.this, msg);
                }
            });
        }
        else if (ORDER_from_Type==2) {
            ProtocolOrderSignUpList.Send(mOrderId,page,new PhpHttpBuild.PHPCallBack(){
                @Override
                public <T> void onSuccess(T classvalue) {
                    mListView.setLoadMoreSuccess();
                    OrderApplyInfos orderInfos= (OrderApplyInfos) classvalue;
                    if (orderInfos!=null){
                        if (orderInfos!=null){
                            OrderApplyInfo[] applyInfos=orderInfos.orderApplyInfos;
                            if (isRefresh_LoadMore==0){
                                data.clear();
                            }
                            // Same 50-row page rule as the other protocol.
                            if (applyInfos!=null && applyInfos.length<50){
                                mListView.stopLoadMore();
                            }
                            for (int i=0;applyInfos!=null && i<applyInfos.length;i++){
                                data.add(applyInfos[i].uid);
                            }
                            // Keeps existing statuses; only uids new to selects are added as
                            // selected.
                            for (Integer integer:data) {
                                if (selects.containsKey(integer)) continue;
                                SelectStatus value = new SelectStatus();
                                value.isSelect = true;
                                value.isExist = false;
                                value.isShield = false;
                                value.uid = integer;
                                selects.put(integer, value);
                            }
                            mSelectAdapter = new SelectAdapter(FromOrderSelectGroupMemberActivity.this, R.layout.select_group_member_item_layout, R.id.tv_nickname, data);
                            mListView.setAdapter(mSelectAdapter);
                        }
                    }
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    mListView.setLoadMoreSuccess();
                    com.zennetra.youwo.utils.T.showShort(FromOrderSelectGroupMemberActivity.this, msg);
                }
            });
        }
    }
    /**
     * Restarts from page 0 and re-enables load more, which an earlier short page may have stopped,
     * before requesting the first page.
     */
    private void onRefresh(){
        isRefresh_LoadMore=0;
        page=0;
        mListView.startLoadMore();
        if (ORDER_from_Type==1) {
            ProtocolCanSignUpList.Send(mOrderId,page,new PhpHttpBuild.PHPCallBack(){
                @Override
                public <T> void onSuccess(T classvalue) {
                    mListView.setRefreshSuccess();
                    OrderApplyInfos orderInfos= (OrderApplyInfos) classvalue;
                    if (orderInfos!=null){
                        if (orderInfos!=null){
                            OrderApplyInfo[] applyInfos=orderInfos.orderApplyInfos;
                            // isRefresh_LoadMore is 0 here unless a load more started meanwhile,
                            // so data is normally emptied before page 0 is appended.
                            if (isRefresh_LoadMore==0){
                                data.clear();
                            }
                            if (applyInfos!=null && applyInfos.length<50){
                                mListView.stopLoadMore();
                            }
                            for (int i=0;applyInfos!=null && i<applyInfos.length;i++){
                                data.add(applyInfos[i].uid);
                            }
                            // Unlike load more, every uid gets a fresh selected status, replacing
                            // earlier toggles and shield or exist marks.
                            for (Integer integer:data) {
                                SelectStatus value = new SelectStatus();
                                value.isSelect = true;
                                value.isExist = false;
                                value.isShield = false;
                                value.uid = integer;
                                selects.put(integer, value);
                            }
                            mSelectAdapter = new SelectAdapter(FromOrderSelectGroupMemberActivity.this, R.layout.select_group_member_item_layout, R.id.tv_nickname, data);
                            mListView.setAdapter(mSelectAdapter);
                        }
                    }
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    mListView.setRefreshFail();
                    com.zennetra.youwo.utils.T.showShort(FromOrderSelectGroupMemberActivity.this, msg);
                }
            });
        }
        else if (ORDER_from_Type==2) {
            ProtocolOrderSignUpList.Send(mOrderId,page,new PhpHttpBuild.PHPCallBack(){
                @Override
                public <T> void onSuccess(T classvalue) {
                    mListView.setRefreshSuccess();
                    OrderApplyInfos orderInfos= (OrderApplyInfos) classvalue;
                    if (orderInfos!=null){
                        if (orderInfos!=null){
                            OrderApplyInfo[] applyInfos=orderInfos.orderApplyInfos;
                            // Same clearing rule as the other refresh branch.
                            if (isRefresh_LoadMore==0){
                                data.clear();
                            }
                            if (applyInfos!=null && applyInfos.length<50){
                                mListView.stopLoadMore();
                            }
                            for (int i=0;applyInfos!=null && i<applyInfos.length;i++){
                                data.add(applyInfos[i].uid);
                            }
                            // Every status is replaced here too, so a refresh returns all listed
                            // uids to selected.
                            for (Integer integer:data) {
                                SelectStatus value = new SelectStatus();
                                value.isSelect = true;
                                value.isExist = false;
                                value.isShield = false;
                                value.uid = integer;
                                selects.put(integer, value);
                            }
                            mSelectAdapter = new SelectAdapter(FromOrderSelectGroupMemberActivity.this, R.layout.select_group_member_item_layout, R.id.tv_nickname, data);
                            mListView.setAdapter(mSelectAdapter);
                        }
                    }
                }
                @Override
                public void onFailure(int errocode, String msg) {
                    mListView.setRefreshFail();
                    com.zennetra.youwo.utils.T.showShort(FromOrderSelectGroupMemberActivity.this, msg);
                }
            });
        }
    }
    private SweetAlertDialog dialog;
    /**
     * 1 selects ProtocolCanSignUpList and 2 ProtocolOrderSignUpList; any other value makes
     * onRefresh and onLoadMore send nothing.
     */
    private int ORDER_from_Type;
    /**
     * Handler built with the looper of the thread that creates the activity, so the network
     * callbacks' messages update views on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_NUM:
                    mTitleTextView.setText(String.format(mTitleText, getChooseUids().size() + maxCurrentNum + 1, maxNum));
                    break;
                case LOAD_GROUP_MEMBER:
                    // maxCurrentNum takes the reply's max before the title and limit are
                    // recomputed below.
                    UidStatuses uidStatuses = (UidStatuses)msg.obj;
                    UidStatus[] uids = uidStatuses.uidStatuses;
                    maxCurrentNum = uidStatuses.max;
                    // For each reported uid, finds the selects entry whose uid matches and applies
                    // its status once; status 0 selects it, 1 and 2 lock it unselected, other
                    // values leave it unchanged, and uids not in selects are skipped.
                    for (UidStatus uidStatus : uids) {
                        for (Map.Entry<Integer, SelectStatus> entry : selects.entrySet()) {
                            if(entry.getValue().uid != uidStatus.uid) continue;
                            if(uidStatus.status == 0){/*正常情况*/
                                SelectStatus selectStatus=selects.get(uidStatus.uid);
                                selectStatus.isSelect = true;
                                selects.put(uidStatus.uid, selectStatus);
                            } else if(uidStatus.status == 1) {/*被屏蔽*/
                                SelectStatus selectStatus=selects.get(uidStatus.uid);
                                selectStatus.isShield = true;
                                selectStatus.isSelect = false;
                                selects.put(uidStatus.uid, selectStatus);
                            } else if(uidStatus.status == 2){/*已经在群里的人*/
                                SelectStatus selectStatus=selects.get(uidStatus.uid);
                                selectStatus.isExist = true;
                                selectStatus.isSelect = false;
                                selects.put(uidStatus.uid, selectStatus);
                            }
                            break;
                        }
                    }
                    mSelectAdapter.notifyDataSetChanged();
                    // Setting this text is what lets inviteClick start CreateGroupActivity.
                    btn_invite.setText(R.string.invite);
                    mTitleTextView.setText(String.format(mTitleText, getChooseUids().size() + maxCurrentNum +1, maxNum));
                    if(mDialog != null && mDialog.isShowing()){
                        mDialog.dismissDelay(500);
                    }
                    // Same limit as showMemberCount: over 100 in total disables invite.
                    if(getChooseUids().size() + maxCurrentNum +1 > 100){
                        mIsOverMaxMember = true;
                        btn_invite.setBackgroundResource(R.drawable.btn_disable_selector);
                    }else{
                        mIsOverMaxMember = false;
                        btn_invite.setBackgroundResource(R.drawable.btn_login_selector);
                    }
                    break;
                // On failure only the progress dialog is closed; the toast and any full-group
                // marking were done in the callback itself.
                case LOAD_GROUP_MEMBER_FAIL:
                    if(mDialog != null && mDialog.isShowing()){
                        mDialog.dismissDelay(500);
                    }
                    break;
                case ALREADY_HAVE_100_MEMBERS:
                    com.zennetra.youwo.utils.T.showShort(FromOrderSelectGroupMemberActivity.this, R.string.group_already_have_100_members);
                    break;
            }
            return false;
        }
    });

    /**
     * Progress dialog shown while ProtocolCheckUid runs, kept apart from the warning dialog used
     * by inviteClick.
     */
    private SweetAlertDialog mDialog = null;
    /**
     * True when the chosen total would exceed 100 or the check failed with a message containing
     * "100"; blocks inviteClick.
     */
    private boolean mIsOverMaxMember = false;
}
