/*
 * Lets the user pick people to put into a new group or add to an existing one. onCreate builds the
 * uid list from the launch type (an order's or can-info's sign-ups, or the followed-user list),
 * gives each uid a SelectStatus that starts selected, and, when any uid is selected, sends them
 * with the group id to ProtocolCheckUid. The reply comes back through mHandler, which marks uids
 * as selected, shielded or already existing and stores the server's member count. Row taps, the
 * select-all toggle and the handler recount the total as chosen uids plus that count plus 1 and
 * show it against maxNum. The invite button passes the chosen uids and group id to
 * CreateGroupActivity and hands its result back to the caller.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.CityBean;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCheckUid;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UidStatus;
import com.zennetra.youwo.php.bean.UidStatuses;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.CityConstants;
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

@ContentView(R.layout.select_group_member_layout)
public class SelectGroupMemberActivity extends TAActivity implements UserInfoManager.UpdataUserInfoCallBack, OrderInfoManager.UpdataOrederInfoCallBack {
    @ViewInject(R.id.list)
    private ListView mListView;
    private SelectAdapter mSelectAdapter;
    /**
     * Uids shown as rows, in row order; the adapter is built on whichever list this field holds
     * when onCreate reaches the adapter setup.
     */
    private ArrayList<Integer> data = new ArrayList<Integer>();
    /**
     * Selection state per uid, keyed by the same uid that SelectStatus.uid holds, so a uid listed
     * twice in data shares one status.
     */
    private Map<Integer, SelectStatus> selects = new HashMap<Integer, SelectStatus>();
    @ViewInject(R.id.btn_invite)
    private TextView btn_invite;
    private SweetAlertDialog dialog;
    @ViewInject(R.id.tv_group_header)
    private TextView mGroupHeaderTextView;
    /**
     * Limit shown in the title; the over-limit checks compare against the literal 100 instead.
     */
    private int maxNum = 100;
    /**
     * Member count reported by the server in the check reply; stays 0 until that reply arrives.
     */
    private int maxCurrentNum = 0;
    @ViewInject(R.id.tv_top_title)
    private TextView mTitleTextView;
    @ViewInject(R.id.tv_top_right)
    private TextView tv_top_right;

    /**
     * Format string from resources, filled with two integers: the running total and maxNum.
     */
    private String mTitleText;
    private final int REFRESH_NUM = 1;
    private final int LOAD_GROUP_MEMBER = 2;
    private final int LOAD_GROUP_MEMBER_FAIL = 3;
    private final int ALREADY_HAVE_100_MEMBERS = 4;
    /**
     * Progress dialog shown only while the uid check is in flight.
     */
    private SweetAlertDialog mDialog = null;
    /**
     * Gate read by inviteClick; set whenever the total goes over 100.
     */
    private boolean mIsOverMaxMember = false;
    private Handler mHandler = new Handler(new Handler.Callback() {


        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_NUM:
                    // This count adds 1 to the chosen uids but leaves out maxCurrentNum, unlike
                    // the other title updates.
                    mTitleTextView.setText(String.format(mTitleText, getChooseUids().size() + 1, maxNum));
                    break;
                case LOAD_GROUP_MEMBER:
                    UidStatuses uidStatuses = (UidStatuses) msg.obj;
                    UidStatus[] uids = uidStatuses.uidStatuses;
                    // The server count feeds every later total, so it must be stored before the
                    // title and limit are recomputed below.
                    maxCurrentNum = uidStatuses.max;
                    for (UidStatus uidStatus : uids) {
                        // Finds the status whose uid matches the reply entry; reply uids with no
                        // status here are skipped.
                        for (java.util.Map.Entry<Integer, SelectStatus> entry : selects.entrySet()) {
                            if (entry.getValue().uid != uidStatus.uid) {
                                continue;
                            }
                            // Status 0 selects the uid, 1 shields it and 2 marks it already in the
                            // group; both 1 and 2 deselect, so getChooseUids stops counting them,
                            // and any other status leaves the entry unchanged.
                            if(uidStatus.status == 0){
                                SelectStatus selectStatus = selects.get(uidStatus.uid);
                                selectStatus.isSelect = true;
                                selects.put(uidStatus.uid, selectStatus);
                            }else if(uidStatus.status == 1){
                                SelectStatus selectStatus = selects.get(uidStatus.uid);
                                selectStatus.isShield = true;
                                selectStatus.isSelect = false;
                                selects.put(uidStatus.uid, selectStatus);
                            }else if(uidStatus.status == 2){
                                SelectStatus selectStatus = selects.get(uidStatus.uid);
                                selectStatus.isExist = true;
                                selectStatus.isSelect = false;
                                selects.put(uidStatus.uid, selectStatus);
                            }
                            // At most one entry matches a uid, so the scan stops at the first
                            // match.
                            break;
                        }
                    }
                    mSelectAdapter.notifyDataSetChanged();
                    // The invite click only launches when the button shows this text, so the uid
                    // check must succeed before an invite can go out.
                    btn_invite.setText(R.string.invite);
                    mTitleTextView.setText(String.format(mTitleText,
                            (getChooseUids().size() + maxCurrentNum + 1),
                            maxNum));

                    if(mDialog != null && mDialog.isShowing()){
                        // Dismissed after a 500 ms delay instead of at once.
                        mDialog.dismissDelay(500);
                    }

                    // Example: 10 chosen + 90 server members + 1 = 101, which is over 100, so the
                    // button is disabled and the flag blocks inviting.
                    if (getChooseUids().size() + maxCurrentNum + 1 > 100) {
                        mIsOverMaxMember = true;
                        btn_invite.setBackgroundResource(R.drawable.btn_disable_selector);
                    } else {
                        mIsOverMaxMember = false;
                        btn_invite.setBackgroundResource(R.drawable.btn_login_selector);
                    }
                    break;
                // Only the progress dialog is closed; the failure text placed in msg.obj is not
                // read here.
                case LOAD_GROUP_MEMBER_FAIL:
                    if(mDialog != null && mDialog.isShowing()){
                        mDialog.dismissDelay(500);
                    }
                    break;
                case ALREADY_HAVE_100_MEMBERS:
                    com.zennetra.youwo.utils.T.showShort(SelectGroupMemberActivity.this,R.string.group_already_have_100_members);
                    break;

            }
            // Returning false lets the Handler run its own handleMessage too, which does nothing
            // extra here.
            return false;
        }
    });
    /**
     * Launch type as a GroupListActivity.FromType ordinal; the default -1 matches no branch,
     * leaving data empty.
     */
    private int mType = -1;
    private long mOrderId = 0;
    /**
     * Empty means a new group is being created; inviteClick applies a different minimum when it is
     * set. TextUtils.isEmpty also covers a null extra.
     */
    private String mGroupId = "";
    /**
     * Only read for FROM_OWEN_GROUP_LIST, to pick whether the sign-ups come from an order or from
     * can info.
     */
    private int mOrderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra("type", -1);
        mTitleText = getString(R.string.select_contact_num_text);

        mOrderId = getIntent().getLongExtra("orderId", 0);
        tv_top_right.setText(getString(R.string.choose_all));
        tv_top_right.setVisibility(View.VISIBLE);

        // Order creation lists the order's sign-ups; with no cached order or no sign-ups the list
        // stays empty.
        if (mType == GroupListActivity.FromType.FROM_ORDER_CREATE.ordinal()) {
            OrderInfo orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(mOrderId, false);
            if(orderInfo != null && orderInfo.signUp != null) {
                for (OrderApplyInfo orderApplyInfo : orderInfo.signUp) {
                    data.add(orderApplyInfo.uid);
                }
            }else{
                data.clear();
            }
        } else if (mType == GroupListActivity.FromType.FROM_CAN_CREATE.ordinal()) {
            CanInfo canInfo = ICanOrderInfoManager.instance.getCanInfoByOrderId(mOrderId, false);
            if(canInfo != null && canInfo.signUp != null) {
                for (OrderApplyInfo orderApplyInfo : canInfo.signUp) {
                    data.add(orderApplyInfo.uid);
                }
            }else{
                data.clear();
            }
        } else if (mType == GroupListActivity.FromType.FROM_CONTACT_LIST.ordinal()) {
            // Contact-list launches replace data with the followed-user list and also carry a
            // group id to add members to.
            data = (ArrayList<Integer>) FollowerManager.instance.getMyCares();
            mGroupHeaderTextView.setText(R.string.follow_person);
            mGroupId = getIntent().getStringExtra("groupId");
        } else if (mType == GroupListActivity.FromType.NORMAL.ordinal()) {
            data = (ArrayList<Integer>) FollowerManager.instance.getMyCares();
            mGroupHeaderTextView.setText(R.string.follow_person);
        } else if (mType == GroupListActivity.FromType.FORWARD_MSG.ordinal()) {
            // nothing to preload when forwarding a message
        } else if (mType == GroupListActivity.FromType.FROM_OWEN_GROUP_LIST.ordinal()) {

            // Re-reads the order id and defaults the order type to order creation when the extra
            // is missing.
            mOrderId = getIntent().getLongExtra("orderId", 0);
            mOrderType = getIntent().getIntExtra("orderType", GroupListActivity.FromType.FROM_ORDER_CREATE.ordinal());
            mGroupId = getIntent().getStringExtra("groupId");

            if (mOrderType == GroupListActivity.FromType.FROM_ORDER_CREATE.ordinal()) {
                OrderInfo orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(mOrderId, false);
                if (orderInfo != null && orderInfo.signUp != null) {
                    for (OrderApplyInfo orderApplyInfo : orderInfo.signUp) {
                        data.add(orderApplyInfo.uid);
                    }
                }
            } else if (mOrderType == GroupListActivity.FromType.FROM_CAN_CREATE.ordinal()) {
                CanInfo canInfo = ICanOrderInfoManager.instance.getCanInfoByOrderId(mOrderId, false);
                if (canInfo != null && canInfo.signUp != null) {
                    for (OrderApplyInfo orderApplyInfo : canInfo.signUp) {
                        data.add(orderApplyInfo.uid);
                    }
                }
            }else{
                data.clear();
            }


        }else if(mType == GroupListActivity.FromType.ADD_MORE_MEMBERS.ordinal()){
            mGroupId = getIntent().getStringExtra("groupId");
            data = (ArrayList<Integer>) FollowerManager.instance.getMyCares();
            mGroupHeaderTextView.setText(R.string.follow_person);
        }


        // Every uid starts selected and unlocked; the server reply then locks shielded and
        // existing ones.
        for (Integer mInteger : data) {
            SelectStatus value = new SelectStatus();
            value.isSelect = true;
            value.isExist = false;
            value.isShield = false;
            value.uid = mInteger;
            selects.put(mInteger, value);
        }
        mTitleTextView.setText(String.format(mTitleText,
                (getChooseUids().size() + 1),
                maxNum));
        mSelectAdapter = new SelectAdapter(this, R.layout.select_group_member_item_layout, R.id.tv_nickname, data);
        mListView.setAdapter(mSelectAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shielded or already-present rows ignore taps; other rows toggle and the total is
                // recomputed the same way as in the handler.
                SelectStatus selectStatus = selects.get(data.get(position));
                if (selectStatus.isShield || selectStatus.isExist) {
                    return;
                }
                selectStatus.isSelect = !selectStatus.isSelect;
                selects.put(data.get(position), selectStatus);
                mSelectAdapter.notifyDataSetChanged();
                int allSize = getChooseUids().size() + maxCurrentNum + 1;
                if (allSize > 100) {
                    mIsOverMaxMember = true;
                    btn_invite.setBackgroundResource(R.drawable.btn_disable_selector);
                } else {
                    mIsOverMaxMember = false;
                    btn_invite.setBackgroundResource(R.drawable.btn_login_selector);
                }
                mTitleTextView.setText(String.format(mTitleText,
                        (allSize),
                        maxNum));
            }
        });

        // Registered so cached user or order changes redraw the list; onDestroy removes both.
        UserInfoManager.instance.addUpdateCallBack(this);
        OrderInfoManager.instance.addUpdateCallBack(this);
        ArrayList<Integer> uids = getChooseUids();
        // Because every uid starts selected, the check is sent only when data is non-empty; with
        // an empty list the dialog never appears.
        if (uids.size() > 0) {
            mDialog = new SweetAlertDialog(SelectGroupMemberActivity.this, SweetAlertDialog.PROGRESS_TYPE,null);
            mDialog.setTitleText(getString(R.string.data_loading));
            mDialog.show();
            String uidsJson = JSON.toJSONString(uids);
            ProtocolCheckUid.Send(uidsJson, mGroupId, new PhpHttpBuild.PHPCallBack() {
                // One Message per callback object, filled by whichever of onSuccess or onFailure
                // runs.
                Message message = Message.obtain();
                @Override
                public <T> void onSuccess(T classvalue) {
                    UidStatuses uidStatuses = (UidStatuses) classvalue;
                    message.obj = uidStatuses;
                    message.what = LOAD_GROUP_MEMBER;
                    mHandler.sendMessage(message);

                }

                @Override
                public void onFailure(int errocode, String msg) {

                    com.zennetra.youwo.utils.T.showShort(SelectGroupMemberActivity.this, msg);
                    // A failure text containing "100" is treated as a full group. The group's
                    // known members found in the list are locked as existing and deselected, so
                    // getChooseUids no longer counts them.
                    if(msg.contains("100")){
                        mIsOverMaxMember = true;
                        btn_invite.setBackgroundResource(R.drawable.btn_disable_selector);
                        GroupInfo groupInfo = GroupInfoManager.instance.getGroupInfoById(mGroupId, false);
                        if(groupInfo != null && groupInfo.member != null){
                            for(Integer i : groupInfo.member){
                                if(selects.containsKey(i)) {
                                    SelectStatus value = selects.get(i);
                                    value.isExist = true;
                                    value.isSelect = false;
                                    value.isShield = false;
                                }
                            }
                            mSelectAdapter.notifyDataSetChanged();
                        }
                    }
                    // The handler dismisses the progress dialog for this message; the failure text
                    // itself is already shown by the toast above.
                    message.obj = getString(R.string.fail);
                    message.what = LOAD_GROUP_MEMBER_FAIL;
                    mHandler.sendMessage(message);
                }
            });
        }

    }

    @OnClick(R.id.rl_back)
    public void backClick(View v){
        onBackPressed();
    }

    @OnClick(R.id.btn_invite)
    public void inviteClick(View v) {

        // Blocks inviting while the total is over 100 and shows a toast instead.
        if (mIsOverMaxMember) {
            com.zennetra.youwo.utils.T.showShort(this, "群成员不能超过100人");
        } else {
            ArrayList<Integer> uids = getChooseUids();
            // A new group (no group id) needs at least 2 chosen uids; adding to an existing group
            // needs at least 1. Each warning dialog closes itself after 1500 ms.
            if (uids.size() < 2 && TextUtils.isEmpty(mGroupId)) {
                dialog = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE,null);
                dialog.setTitleText("建群至少需要2人").dismissDelay(1500).show();
                dialog.setConfirmText("我知道了").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).showCancelButton(false);
            } else if (uids.size() < 1 && !TextUtils.isEmpty(mGroupId)) {
                dialog = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE,null);
                dialog.setTitleText("拉人至少需要1人").dismissDelay(1500).show();
                dialog.setConfirmText("我知道了").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).showCancelButton(false);
            } else {
                // Request code 1 marks the group-creation screen, whose result onActivityResult
                // passes on.
                if (btn_invite.getText().toString().equals(getString(R.string.invite))) {
                    Intent intent = new Intent(this, CreateGroupActivity.class);
                    intent.putIntegerArrayListExtra("uids", uids);
                    intent.putExtra("groupId", mGroupId);
                    startActivityForResult(intent, 1);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 are handled alike: the returned group id is passed back to this
        // activity's caller and the activity closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Intent intent = new Intent();
                intent.putExtra("groupId", data.getStringExtra("groupId"));
                setResult(RESULT_OK, intent);
                finish();
            } else if (requestCode == 2) {

                Intent intent = new Intent();
                intent.putExtra("groupId", data.getStringExtra("groupId"));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Collects uids whose isSelect is set, in HashMap iteration order rather than row order; this
     * order is what is sent to the server and to CreateGroupActivity.
     */
    private ArrayList<Integer> getChooseUids() {
        ArrayList<Integer> uids = new ArrayList<Integer>();

        for (java.util.Map.Entry<Integer, SelectStatus> entry : selects.entrySet()) {
            if (entry.getValue().isSelect) {
                uids.add(entry.getKey());
            }
        }
        return uids;
    }


    /**
     * isShield and isExist lock a row: taps are ignored, select-all skips it, and the row shows
     * the already-selected check drawable.
     */
    class SelectStatus {
        public int uid;
        public boolean isSelect;
        public boolean isExist;
        public boolean isShield;
    }


    class SelectAdapter extends ArrayAdapter<Integer> {

        public SelectAdapter(Context context, int resource, int textViewResourceId, ArrayList objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The base adapter writes the uid's number into tv_nickname; it is replaced below when
            // user info is cached.
            View view = super.getView(position, convertView, parent);
            TextView tvNickName = (TextView) view.findViewById(R.id.tv_nickname);
            CheckBox cbSelect = (CheckBox) view.findViewById(R.id.cb_select);
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar1);
            TextView tvDistance = (TextView) view.findViewById(R.id.tv_distance);
            TextView tvAge = (TextView) view.findViewById(R.id.tv_age);
            SimpleDraweeView ivHeader = (SimpleDraweeView) view.findViewById(R.id.iv_user_header);

            SimpleDraweeView ivSex = (SimpleDraweeView) view.findViewById(R.id.iv_sex);

            LinearLayout llSex = (LinearLayout) view.findViewById(R.id.ll_sex);
            // User info is read only from the cache; onUserInfoUpdate redraws the rows when it
            // changes.
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(getItem(position).intValue(), false);
            if (userInfo != null) {
                String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
                Tools.setImageLoader(imageUrl, ivHeader);
                tvNickName.setText(userInfo.nickname);
                // Sex value 1 picks the male icon and background; every other value picks the
                // female ones.
                if (userInfo.sex == 1) {
                    ivSex.setImageResource(R.drawable.orderlist_male);
                    llSex.setBackgroundResource(R.drawable.orderlist_male_bg);
                } else {
                    ivSex.setImageResource(R.drawable.orderlist_female);
                    llSex.setBackgroundResource(R.drawable.orderlist_female_bg);
                }

                tvAge.setText(UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday) + "");
                // Stars come from honest divided by tradeNum, taking the whole part from 1 to 5.
                // Example: honest 7, tradeNum 2 gives 3.5 and 3 stars. Zero trades, or a ratio
                // below 1, leave 5 stars.
                int startNum = 5;
                int totalGround = userInfo.honest;
                int olderFinish = userInfo.tradeNum;
                if (olderFinish != 0) {
                    double sincerityValue = (float) totalGround / (float) olderFinish;

                    BigDecimal bd = new BigDecimal(sincerityValue);
                    bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                    if (sincerityValue >= 1 && sincerityValue < 2) {
                        startNum = 1;
                    } else if (sincerityValue >= 2 && sincerityValue < 3) {
                        startNum = 2;
                    } else if (sincerityValue >= 3 && sincerityValue < 4) {
                        startNum = 3;
                    } else if (sincerityValue >= 4 && sincerityValue < 5) {
                        startNum = 4;
                    } else if (sincerityValue >= 5) {
                        startNum = 5;
                    }

                } else {
                    startNum = 5;
                }
                ratingBar.setRating(startNum);

                // The address is looked up in the city map; when no city matches, the distance
                // text is left as it was.
                CityBean cityBean = SelectCityActivity.getFilledDataMap(CityConstants.city).get(userInfo.address);
                if (cityBean != null) {
                    tvDistance.setText(cityBean.cityName);
                }
            } else {
                // Without cached user info the row shows only the uid number.
                tvNickName.setText("" + getItem(position));
            }
            SelectStatus selectStatus = selects.get(getItem(position));
            if (selectStatus != null) {
                // Locked rows are drawn checked with the already-selected drawable whatever
                // isSelect holds; other rows mirror isSelect.
                if (selectStatus.isShield) {
                    cbSelect.setChecked(true);
                    cbSelect.setButtonDrawable(R.drawable.cb_arleady_selector);
                } else if (selectStatus.isExist) {
                    cbSelect.setChecked(true);
                    cbSelect.setButtonDrawable(R.drawable.cb_arleady_selector);
                } else {
                    cbSelect.setChecked(selectStatus.isSelect);
                    cbSelect.setButtonDrawable(R.drawable.cb_select_member_selector);
                }
            }
            return view;
        }
    }

    @Override
    public void onUserInfoUpdate(int playId) {
        // Redraws every row so names, avatars and ratings appear once user info has loaded.
        mSelectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOrderInfoUpdate(long orderId) {
        // Reacts only to the order this screen was opened for. When that order has sign-ups, the
        // list is rebuilt from them.
        if (orderId == mOrderId) {
            OrderInfo orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false);
            if(orderInfo != null && orderInfo.signUp != null) {
                data.clear();
                selects.clear();
                for (OrderApplyInfo orderApplyInfo : orderInfo.signUp) {
                    data.add(orderApplyInfo.uid);

                }
            }
            // Every status is recreated as selected and unlocked, dropping the shield and existing
            // flags the server reply had set.
            for (Integer mInteger : data) {
                SelectStatus value = new SelectStatus();
                value.isSelect = true;
                value.isExist = false;
                value.isShield = false;
                value.uid = mInteger;
                selects.put(mInteger, value);
            }
            // Posted so the title update runs through the handler; REFRESH_NUM only rewrites the
            // title count.
            mHandler.sendEmptyMessage(REFRESH_NUM);
        }
    }

    /**
     * True means the next tap selects all; it starts false, so the first tap deselects everything.
     */
    private boolean isSelectAll = false;
    @OnClick(R.id.ll_right)
    public void chooseAllOrNot(View view){
        if(isSelectAll){
            setSelectAll();
            isSelectAll = false;
        }else{
            clear();
            isSelectAll = true;
        }
        mSelectAdapter.notifyDataSetChanged();
        // Unlike a row tap, this recount does not update mIsOverMaxMember or the invite button
        // background.
        int allSize = getChooseUids().size() + maxCurrentNum + 1;
        mTitleTextView.setText(String.format(mTitleText,
                (allSize),
                maxNum));
    }


    /**
     * Deselects every entry, locked ones included; lock flags are left as they are.
     */
    private void clear(){
        Set<Integer> set = selects.keySet();
        Iterator<Integer> it = set.iterator();
        while(it.hasNext()){
            int uid = it.next();
            selects.get(uid).isSelect = false;
        }
    }

    /**
     * Sets isSelect on every entry that is not locked.
     */
    private void setSelectAll(){
        Set<Integer> set = selects.keySet();
        Iterator<Integer> it = set.iterator();
        while(it.hasNext()){
            int uid = it.next();
            SelectStatus status = selects.get(uid);
            // Locked entries are forced to unselected, so the count from getChooseUids never
            // includes them.
            status.isSelect = !(status.isShield || status.isExist);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callbacks added in onCreate so neither manager keeps a reference to this
        // finished activity.
        UserInfoManager.instance.removeUpdateCallBack(this);
        OrderInfoManager.instance.removeUpdateCallBack(this);
    }
}
