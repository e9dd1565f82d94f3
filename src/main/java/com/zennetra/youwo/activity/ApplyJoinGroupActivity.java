/*
 * Lets the current user send a request to join a group, with a reason, to that group's creator.
 * The group id comes from the "groupId" intent extra and is used to look up the group info. The
 * apply button builds a command message with the action "cmd_send_group_apply" and sends it as a
 * one-to-one chat. The send callback posts a result code to mHandler, which shows a toast and
 * closes the screen on success.
 */
package com.zennetra.youwo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.utils.T;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 描述 ：申请加入群Activity
 */

@ContentView(R.layout.apply_join_group_layout)
public class ApplyJoinGroupActivity extends TAActivity {

    @ViewInject(R.id.in_1)
   private  Toolbar mToolbar;

    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;

    @ViewInject(R.id.et_join_reason)
    private EditText mJsonReasonEditText;
    private String mGroupId = "";
    private GroupInfo mGroupInfo = null;
    private String joinReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(mToolbar);
        mTopTitleTextView.setText(R.string.join_group_apply);

        // This id is sent as the groupId attribute and also selects the group whose createId
        // becomes the receiver.
        mGroupId = getIntent().getStringExtra("groupId");
        mGroupInfo = GroupInfoManager.instance.getGroupInfoById(mGroupId);
    }

    @OnClick(value = R.id.back)
    public void backClick(View view) {
        onBackPressed();
    }


    @OnClick(value = R.id.btn_start_video)
    public void applyClick(View view) {
        joinReason = mJsonReasonEditText.getText().toString();
        // An empty input falls back to the hint text; the "" + prefix turns the CharSequence into
        // a String, and a null hint would become "null".
        if (TextUtils.isEmpty(joinReason)) {
            joinReason = "" + mJsonReasonEditText.getHint();
        }

        // A CMD message carries an action string and attributes rather than visible text; the
        // receiver tells this request apart by the action and the is_group_apply flag.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = "cmd_send_group_apply";
        CmdMessageBody cmdBody = new CmdMessageBody(action);
        message.addBody(cmdBody);
        //fromUid:申请入群用户Id  reason:申请入群理由  groupId:申请加入的群Id
        message.setAttribute("fromUid", UserInfoManager.instance.getMyUserInfo().uid);
        message.setAttribute("reason", joinReason);
        message.setAttribute("groupId", mGroupId);


        message.setFrom("" + UserInfoManager.instance.getMyUserInfo().uid);
        message.setAttribute("is_group_apply", true);
        message.setReceipt("" + mGroupInfo.createId);   //接收者用户id
        // Single chat, not group chat, so only the creator receives the request.
        message.setChatType(EMMessage.ChatType.Chat);
        // The callbacks touch no views themselves; they only post a what code that mHandler turns
        // into UI feedback.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                mHandler.sendEmptyMessage(WHAT_SEND_APPLY_SUCCESS);
            }

            @Override
            public void onError(int i, String s) {
                mHandler.sendEmptyMessage(WHAT_SEND_APPLY_FAIL);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

    }


    /**
     * These codes only need to differ from each other inside mHandler.
     */
    private static final int WHAT_SEND_APPLY_SUCCESS = 0xFFE1;
    private static final int WHAT_SEND_APPLY_FAIL = 0xFFE2;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SEND_APPLY_SUCCESS:
                    T.showShort(ApplyJoinGroupActivity.this, "发送加群请求成功");
                    // Only success closes the screen; on failure it stays open so the user can try
                    // again.
                    onBackPressed();
                    break;
                case WHAT_SEND_APPLY_FAIL:
                    T.showShort(ApplyJoinGroupActivity.this, "发送加群请求失败");
                    break;
            }
            // Returning false lets Handler's own handleMessage run too, which does nothing for a
            // plain Handler.
            return false;
        }
    });


}
