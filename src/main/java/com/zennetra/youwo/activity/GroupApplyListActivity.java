/*
 * Shows the join-group applications held by JoinApplyInfoManager as a list and lets the group
 * owner accept or decline each one. Each row is built from the stored application plus user and
 * group data fetched through UserInfoManager and GroupInfoManager. Accepting asks the backend to
 * invite the applicant, then posts a notice into the group chat. Declining calls the chat SDK's
 * decline API on a worker thread, then sends a command message to the applicant. The activity
 * registers as a listener of both managers in onCreate and removes itself in onDestroy, so refresh
 * callbacks only reach it while it exists.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.JoinApplyInfo;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.JoinApplyInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请加群列表界面
 *
 */
@ContentView(R.layout.normal_list_layout)
public class GroupApplyListActivity extends TAActivity implements JoinApplyInfoManager.JoinApplyListener, GroupInfoManager.GroupListener {


    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;

    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;

    @ViewInject(R.id.list)
    private ListView mListView;

    /**
     * The list the adapter is built over; its rows are JoinApplyInfo objects whose status field
     * drives which buttons each row shows.
     */
    private List<JoinApplyInfo> mData = new ArrayList<>();
    private ApplyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(mToolbar);
        mTopTitleTextView.setText(R.string.join_group_apply);
        // Replaces the empty initial list with the manager's stored applications before the
        // adapter is created, so the adapter wraps this list.
        mData = JoinApplyInfoManager.instance.getAllApplyInfo();
        // ArrayAdapter writes each item's toString into tv_apply_nickname; getView then overwrites
        // that text with the nickname, or with an empty string.
        mAdapter = new ApplyAdapter(this, R.layout.group_apply_item_layout, R.id.tv_apply_nickname, mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final JoinApplyInfo joinApplyInfo = mData.get(position);
            }
        });
        // Registration here is paired with deleteListener and removeGroupListener in onDestroy, so
        // the managers drop their reference when the activity goes away.
        JoinApplyInfoManager.instance.addListener(this);
        GroupInfoManager.instance.addGroupListener(this);
    }

    @OnClick(R.id.include_back_textview)
    public void backClick(View view) {
        onBackPressed();
    }

    /**
     * Called by JoinApplyInfoManager when applications change; the list is reloaded and the
     * adapter notified inside runOnUiThread, because list views must be updated on the UI thread.
     */
    @Override
    public void refreshJoin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mData = JoinApplyInfoManager.instance.getAllApplyInfo();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both listeners after super.onDestroy stops later manager callbacks from
        // touching this destroyed activity's views.
        JoinApplyInfoManager.instance.deleteListener(this);
        GroupInfoManager.instance.removeGroupListener(this);
    }

    @Override
    public void add(String groupId) {

    }

    @Override
    public void delete(String groupId) {

    }

    /**
     * Group info changed, so rows are redrawn to pick up new group names from GroupInfoManager.
     */
    @Override
    public void refresh(String groupId) {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 申请群列表adapter
     */
    class ApplyAdapter extends ArrayAdapter<JoinApplyInfo> {

        public ApplyAdapter(Context context, int resource, int textViewResourceId, List<JoinApplyInfo> objects) {
            super(context, resource, textViewResourceId, objects);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates group_apply_item_layout or reuses convertView and fills
            // tv_apply_nickname; because rows are recycled, every field set below must be reset
            // for each position.
            View view = super.getView(position, convertView, parent);
            TextView tv_group_name = (TextView) view.findViewById(R.id.tv_group_name);
            TextView tv_apply_time = (TextView) view.findViewById(R.id.tv_apply_time);
            TextView tv_apply_nickname = (TextView) view.findViewById(R.id.tv_apply_nickname);
            TextView tvAge = (TextView) view.findViewById(R.id.tv_age);
            SimpleDraweeView ivSex = (SimpleDraweeView) view.findViewById(R.id.iv_sex);
            LinearLayout llSex = (LinearLayout) view.findViewById(R.id.ll_sex);
            TextView tv_apply_reason = (TextView) view.findViewById(R.id.tv_apply_reason);
            final TextView tv_item_left = (TextView) view.findViewById(R.id.tv_item_left);
            final TextView tv_item_right = (TextView) view.findViewById(R.id.tv_item_right);
            SimpleDraweeView iv_apply_head = (SimpleDraweeView) view.findViewById(R.id.iv_apply_head);
            final JoinApplyInfo joinApplyInfo = getItem(position);
            // fromUID is stored as a string, so it is converted with Tools.safeParseInt before the
            // user lookup; a null result means the user is not available yet.
            final UserInfo userInfo = UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(joinApplyInfo.fromUID), false);
            tv_apply_time.setText(Tools.getTimeByPatten("yyyy年-MM月-dd日 HH:mm", joinApplyInfo.time));
            tv_apply_reason.setText(joinApplyInfo.reason);
            if (userInfo != null) {
                tv_apply_nickname.setText(userInfo.nickname);
                // Only sex == 1 gets the male icon and background; every other value, including 0,
                // falls to the female branch.
                if (userInfo.sex == 1) {
                    ivSex.setImageResource(R.drawable.orderlist_male);
                    llSex.setBackgroundResource(R.drawable.orderlist_male_bg);
                } else {
                    ivSex.setImageResource(R.drawable.orderlist_female);
                    llSex.setBackgroundResource(R.drawable.orderlist_female_bg);
                }
                // Concatenating with an empty string makes a String, so the CharSequence overload
                // of setText is used rather than setText(int), which would treat the age as a
                // resource id.
                tvAge.setText("" + UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday));
                String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
                Tools.setImageLoader(imageUrl, iv_apply_head);
            } else {
                // Clears the text left by super.getView or by a recycled row when no user data is
                // found.
                tv_apply_nickname.setText("");
            }

            //根据申请状态来进行显示文字
            if (joinApplyInfo.status == JoinApplyInfo.ApplyStatus.BEAPPLYED.ordinal()) {
                tv_item_left.setVisibility(View.VISIBLE);
                tv_item_left.setText(R.string.let_ta_in);
                tv_item_right.setVisibility(View.VISIBLE);
                tv_item_right.setText(R.string.rude_refuse);
            } else if (joinApplyInfo.status == JoinApplyInfo.ApplyStatus.AGREED.ordinal()) {
                tv_item_left.setVisibility(View.VISIBLE);
                tv_item_left.setText(R.string.passed);
                tv_item_right.setVisibility(View.GONE);
            } else if (joinApplyInfo.status == JoinApplyInfo.ApplyStatus.REFUSED.ordinal()) {
                tv_item_left.setVisibility(View.VISIBLE);
                tv_item_left.setText(R.string.refused);
                tv_item_right.setVisibility(View.GONE);
            } else if (joinApplyInfo.status == JoinApplyInfo.ApplyStatus.BEREFUSED.ordinal()) {
                tv_item_left.setVisibility(View.VISIBLE);
                tv_item_left.setText(R.string.be_refused_by_grouper);
                tv_item_right.setVisibility(View.GONE);
            }
            // Group name comes from GroupInfoManager by the application's groupId; when it returns
            // null the name view is left untouched.
            GroupInfo groupInfo = GroupInfoManager.instance.getGroupInfoById(joinApplyInfo.groupId, false);
            if (groupInfo != null) {
                tv_group_name.setText(groupInfo.groupName);
            }

            // Tapping the applicant's avatar opens their profile, passing the parsed UID as the
            // showUID extra.
            iv_apply_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupApplyListActivity.this, PersonInfoActivity.class);
                    intent.putExtra("showUID", Tools.safeParseInt(joinApplyInfo.fromUID));
                    startActivity(intent);
                }
            });


            tv_item_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is dispatched on the label text currently shown. After an
                    // application is agreed, the left label reads the passed string, so a second
                    // tap no longer matches let_ta_in and does nothing.
                    String tempString = tv_item_left.getText().toString();
                    //点击文字
                    if (tempString.equals(getString(R.string.let_ta_in))) {
                        //邀请申请人入群
                        GroupInfoManager.instance.inviteMember(joinApplyInfo.groupId, new int[]{Tools.safeParseInt(joinApplyInfo.fromUID)}, 0, new PhpHttpBuild.PHPCallBack() {
                            @Override
                            public <T> void onSuccess(T classvalue) {
                                //成功
                                joinApplyInfo.status = JoinApplyInfo.ApplyStatus.AGREED.ordinal();
                                // The changed status is written back through addApply and the row
                                // redrawn, so the left label switches to the passed text.
                                JoinApplyInfoManager.instance.addApply(joinApplyInfo);
                                mAdapter.notifyDataSetChanged();
                                //在群聊中发送新人入群的提示消息
                                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                                // A text message is built and sent into the group so members see
                                // that a new member joined; newUid and is_agree_enter_group ride
                                // along as extra attributes.
                                TextMessageBody txtBody = new TextMessageBody("[新人入群]");
                                message.addBody(txtBody);
                                message.setAttribute("newUid", Tools.safeParseInt(joinApplyInfo.fromUID));
                                message.setFrom(UserInfoManager.instance.getMyUserInfo().uid + "");
                                message.setAttribute("is_agree_enter_group", true);
                                // setReceipt sets the recipient: here the group id, matching the
                                // GroupChat chat type set next.
                                message.setReceipt(joinApplyInfo.groupId + "");
                                message.setChatType(EMMessage.ChatType.GroupChat);
                                // The message is saved locally before sending so it appears in
                                // this device's conversation history for the group.
                                EMChatManager.getInstance().saveMessage(message);
                                EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        Log.v("=====>>", "同意入群成功");
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                    }

                                    @Override
                                    public void onProgress(int i, String s) {

                                    }
                                });
                            }

                            // On backend failure the message is shown as a toast and the
                            // application is stored as REFUSED.
                            @Override
                            public void onFailure(int errocode, String msg) {
                                //失败,弹吐司
                                com.zennetra.youwo.utils.T.showShort(GroupApplyListActivity.this, msg);
                                //更改状态为拒绝的状态
                                joinApplyInfo.status = JoinApplyInfo.ApplyStatus.REFUSED.ordinal();
                                //重新插入
                                JoinApplyInfoManager.instance.addApply(joinApplyInfo);
                            }
                        });
                    }
                }
            });
            tv_item_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tempString = tv_item_right.getText().toString();
                    //点击文字
                    if (tempString.equals(getString(R.string.rude_refuse))) {

                        // declineApplication is a blocking network call, so it runs on a new
                        // thread; the state change and follow-up message run only if it returns
                        // without throwing.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //拒绝该入群请求
                                    EMGroupManager.getInstance().declineApplication(joinApplyInfo.fromUID, joinApplyInfo.groupId, getString(R.string.refuse_join_group_reason_normal));
                                    // View and adapter updates must happen on the UI thread, so
                                    // the status change, list refresh and message send are posted
                                    // back with runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //更改状态为拒绝的状态
                                            joinApplyInfo.status = JoinApplyInfo.ApplyStatus.REFUSED.ordinal();
                                            //重新插入
                                            JoinApplyInfoManager.instance.addApply(joinApplyInfo);
                                            mAdapter.notifyDataSetChanged();

                                            //发送一条透传消息给那个人
                                            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                                            String action = "cmd_refrese_group_enter";
                                            CmdMessageBody cmdBody = new CmdMessageBody(action);
                                            message.addBody(cmdBody);
                                            message.setAttribute("decliner", UserInfoManager.instance.getMyUserInfo().uid); //扩展属性，拒绝者的UID
                                            message.setAttribute("reason", getString(R.string.refuse_join_group_reason_normal));
                                            message.setAttribute("groupId", joinApplyInfo.groupId);
                                            message.setAttribute("fromUID", joinApplyInfo.fromUID);
                                            message.setFrom(UserInfoManager.instance.getMyUserInfo().uid + "");
                                            // Unlike the accept path, the recipient here is the
                                            // applicant's UID in a one-to-one Chat, not the group.
                                            message.setReceipt(joinApplyInfo.fromUID + "");
                                            message.setChatType(EMMessage.ChatType.Chat);
                                            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                                                @Override
                                                public void onSuccess() {
                                                }

                                                @Override
                                                public void onError(int i, String s) {
                                                }

                                                @Override
                                                public void onProgress(int i, String s) {

                                                }
                                            });
                                        }
                                    });
                                } catch (EaseMobException e) {
                                    // If the decline call throws, the stack trace is printed and
                                    // nothing else runs: the status stays BEAPPLYED and no command
                                    // message is sent.
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            });
            // Returns the row, whose labels and listeners were set again for this position,
            // replacing any left over from a recycled view.
            return view;
        }

    }

}
