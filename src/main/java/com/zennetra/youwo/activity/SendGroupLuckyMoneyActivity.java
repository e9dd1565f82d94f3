/*
 * Screen where the user enters a total amount, a packet count and an optional message for a group
 * lucky-money packet, then sends them to the server through ProtocolSendGroupRedbouns. onCreate
 * reads the target group id from the launching intent. It also attaches a watcher to the amount
 * and count fields that swaps the button background as the user types. The click handler reads all
 * three fields only at the moment of the click. A separate helper builds a CMD chat message
 * addressed to the same group id.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSendGroupRedbouns;
import com.zennetra.youwo.php.bean.RedBounsId;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 发红包
 */
@ContentView(R.layout.send_group_lucky_money_layout)
public class SendGroupLuckyMoneyActivity extends TAActivity {
    @ViewInject(R.id.et_total_amount)
    private AppCompatEditText mInputTotalMoneyEditText;
    @ViewInject(R.id.et_message)
    private AppCompatEditText mInputMessageEditText;
    @ViewInject(R.id.et_lucky_money_num)
    private AppCompatEditText mLuckMoneyNumEditText;
    @ViewInject(R.id.bt_prepare_lucky_money)
    private View mPrepareView;

    /**
     * Overwritten in onCreate by the "groupId" intent extra; getStringExtra returns null when that
     * extra is absent, so the empty default does not survive in that case.
     */
    private String groupId = "";

    /**
     * Passed unchanged as the type argument of every send request from this screen.
     */
    private int type = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        // Each field gets its own watcher, and a watcher sees only its own field's text. So the
        // background follows whichever field was edited last: clearing the count shows the
        // disabled drawable even if the amount still has text.
        mInputTotalMoneyEditText.addTextChangedListener(new MyTextWatcher());
        mLuckMoneyNumEditText.addTextChangedListener(new MyTextWatcher());
        groupId = getIntent().getStringExtra("groupId");
    }

    @OnClick(R.id.bt_prepare_lucky_money)
    public void prepareLuckyMoney(View view) {
        int money = Tools.safeParseInt(mInputTotalMoneyEditText.getText().toString());
        String mark = mInputMessageEditText.getText().toString();
        // A blank message falls back to the normal_best_wishes string resource, so the request
        // never carries an empty remark.
        mark = TextUtils.isEmpty(mark) ? getString(R.string.normal_best_wishes) : mark;
        int num = Tools.safeParseInt(mLuckMoneyNumEditText.getText().toString());
        // Money and count are passed exactly as parsed from the fields. The success callback takes
        // no further action here; a refusal or network failure shows the server's message.
        ProtocolSendGroupRedbouns.Send(groupId, money, num, type, mark, 4, null, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                RedBounsId id = (RedBounsId) classvalue;
            }

            @Override
            public void onFailure(int errocode, String msg) {
                T.showShort(SendGroupLuckyMoneyActivity.this, msg);
            }
        });
    }


    private void sendHXVisitor() {
        // CMD messages carry only an action string and no visible text; the receiver matches on
        // "cmd_send_group_lucky_money".
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = "cmd_send_group_lucky_money";//action可以自定义
        CmdMessageBody cmdBody = new CmdMessageBody(action);
        message.addBody(cmdBody);
        // Concatenating with "" turns the numeric uid into the String that setFrom expects; the
        // receipt is built the same way from groupId.
        message.setFrom(UserInfoManager.instance.getMyUserInfo().uid + "");
        message.setReceipt(groupId + "");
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


    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the background drawable changes here; the click handler stays attached and
            // submits whatever the fields contain.
            if (s.length() > 0) {
                mPrepareView.setBackgroundResource(R.drawable.btn_login_selector);
            } else {
                mPrepareView.setBackgroundResource(R.drawable.btn_disable_selector);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
