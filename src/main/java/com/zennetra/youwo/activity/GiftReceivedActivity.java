/*
 * Shows a gift exchange from intent extras: sender and recipient ids, an exchange id and the gift
 * as fastjson text. The screen shows who gave the gift to whom, the gift count and name, the
 * reward value and an animated image of the gift. A server query on the exchange record relabels
 * the action button as close or expired. Pressing the button then either closes the screen or
 * exchanges the gift and returns the resulting record as JSON. The activity registers for
 * UserInfoManager updates so the giver and receiver line is rebuilt once profiles load, and
 * unregisters in onDestroy.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.SendGiftList;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolExchangeGift;
import com.zennetra.youwo.php.ProtocolGetExchangeGiftInfo;
import com.zennetra.youwo.php.bean.AcceptRecord;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.SumUtils;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

@ContentView(R.layout.gift_recieved_layout)
public class GiftReceivedActivity extends TAActivity implements UserInfoManager.UpdataUserInfoCallBack{
    @ViewInject(R.id.tv_send_gift_left)
    private TextView mGiftLeftTextView;
    @ViewInject(R.id.tv_send_gift_desc)
    private TextView mGiftDescTextView;
    @ViewInject(R.id.tv_send_gift_num)
    private TextView mGiftNumTextView;
    @ViewInject(R.id.tv_send_gift_right)
    private TextView mGiftRightTextView;
    @ViewInject(R.id.tv_received)
    private TextView mReceivedTextView;
    @ViewInject(R.id.giv_gift)
    private SimpleDraweeView mGifImageView;
    /**
     * Both uids default to 0 when the extra is absent.
     */
    private int mSendUid = 0;
    private int mAcceptUid = 0;
    private UserInfo mSendUserInfo;
    private UserInfo mAcceptUserInfo;
    private SendGiftList mGiftList;
    private String mExchangeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSendUid = getIntent().getIntExtra("sendUid",0);
        mAcceptUid = getIntent().getIntExtra("acceptUid",0);
        mExchangeId = getIntent().getStringExtra("exchangeId");
        String giftJson = getIntent().getStringExtra("giftJson");
        // The parsed gift is used without a null check, so the caller must always pass valid
        // giftJson.
        mGiftList = JSON.parseObject(giftJson,SendGiftList.class);
        // The sender's wishes take priority; the gift's own description is shown only when the
        // wishes are empty.
        if(TextUtils.isEmpty(mGiftList.wishes)){
            mGiftDescTextView.setText(mGiftList.desc);
        }else{
            mGiftDescTextView.setText(mGiftList.wishes);
        }
        mGiftNumTextView.setText(""+mGiftList.num);
        // This text follows the count shown in mGiftNumTextView, so a count of 3 reads as "3"
        // followed by "个" and the gift name.
        mGiftRightTextView.setText("个"+mGiftList.giftName);
        UserInfoManager.instance.addUpdateCallBack(this);
        // These lookups may come back null; dealWithLeft skips missing profiles and
        // onUserInfoUpdate retries them.
        mSendUserInfo = UserInfoManager.instance.getUserInfoById(mSendUid,false);
        mAcceptUserInfo = UserInfoManager.instance.getUserInfoById(mAcceptUid,false);
        dealWithLeft();
        String moneyText = "";
        // The total is saleMoney times num: 5 × 3 gives "15", which goes through calYuan when
        // moneyType is 1 and is shown as diamonds otherwise.
        if(mGiftList.moneyType==1){
            moneyText = SumUtils.calYuan(""+mGiftList.saleMoney*mGiftList.num)+getString(R.string.yuan);
        }else{
            moneyText = mGiftList.saleMoney*mGiftList.num+ getString(R.string.diamond);
        }
        mReceivedTextView.setText(String.format(getString(R.string.receive_how_much_reward),moneyText));
        String giftUrl = UpLoadingUtils.getGiftUrl(mGiftList.gifId,1);
        Tools.setGifLoader(giftUrl,mGifImageView);
        // Status 1 or 2, or the current user being the sender, replaces the reward label with "关闭"
        // (close) or "已过期" (expired). receivedClick treats those labels as close actions.
        ProtocolGetExchangeGiftInfo.Send(mExchangeId, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                AcceptRecord acceptRecord = (AcceptRecord) classvalue;
                if(acceptRecord.status==1){
                    mReceivedTextView.setText("关闭");

                }else if(acceptRecord.status==2){
                    mReceivedTextView.setText("已过期");
                }
                if(acceptRecord.sendUid ==UserInfoManager.instance.getMyUserInfo().uid){
                    mReceivedTextView.setText("关闭");
                }
            }

            @Override
            public void onFailure(int errocode, String msg) {
                com.zennetra.youwo.utils.T.showShort(GiftReceivedActivity.this,msg);
            }
        });
    }

    @Override
    public void setStatusBarColor(int statusBarColor) {
        super.setStatusBarColor(getResources().getColor(R.color.eighty_back));
    }

    /**
     * If the current user sent the gift, the line reads "you gave <recipient>", but only once the
     * recipient's profile is known. Otherwise it reads "<sender> gave you". Nothing is set until
     * the sender's profile is loaded.
     */
    private void dealWithLeft(){
        if(mSendUserInfo!=null){
            if(mSendUid== UserInfoManager.instance.getMyUserInfo().uid){
                if(mAcceptUserInfo!=null){
                    mGiftLeftTextView.setText("你赠送了"+mAcceptUserInfo.nickname);
                }
            }else{
                mGiftLeftTextView.setText(mSendUserInfo.nickname+"赠送了你");
            }
        }

    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // Sender and recipient updates are both handled.
        if(uid==mSendUid||uid==mAcceptUid){
            mSendUserInfo = UserInfoManager.instance.getUserInfoById(mSendUid,false);
            mAcceptUserInfo = UserInfoManager.instance.getUserInfoById(mAcceptUid,false);
            dealWithLeft();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops update callbacks from reaching a destroyed activity.
        UserInfoManager.instance.removeUpdateCallBack(this);
    }

    @OnClick(R.id.tv_received)
    public void receivedClick(View v){
        // The button label holds the state: the close or expired labels just close the screen, and
        // any other label triggers the exchange.
        if(mReceivedTextView.getText().toString().equals("关闭")||mReceivedTextView.getText().toString().equals("已过期")){
            onBackPressed();
            return;
        }
        ProtocolExchangeGift.Send(mExchangeId, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                AcceptRecord acceptRecord = (AcceptRecord) classvalue;
                // Only code 1 finishes the screen with a result; any other code leaves the screen
                // open without feedback.
                if(acceptRecord.code==1){
                    com.zennetra.youwo.utils.T.showShort(GiftReceivedActivity.this,acceptRecord.msg);
                    Intent intent = new Intent();
                    // The caller receives the whole exchange record as JSON under the "json" key.
                    intent.putExtra("json", JSON.toJSONString(acceptRecord));
                    setResult(RESULT_OK,intent);
                    finish();
                }

            }

            @Override
            public void onFailure(int errocode, String msg) {
                com.zennetra.youwo.utils.T.showShort(GiftReceivedActivity.this,msg);
            }
        });
    }
}
