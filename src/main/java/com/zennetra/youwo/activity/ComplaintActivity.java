/*
 * Lets the user file a complaint about the order given by the "orderId" extra. The order is looked
 * up from OrderInfoManager in onCreate, and again on each tap while it is missing. The complaint
 * text must be non-empty and at least 20 characters long before ProtocolOrderComplain sends it.
 * The network callback posts COMPLAIN_SUC or COMPLAIN_FAIL to mHandler, which on success marks and
 * stores the order and turns the shared SweetAlertDialog into a success or error message.
 * onDialogDismiss then leaves the screen only when the dialog closes in the success state.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolOrderComplain;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 投诉
 */
@ContentView(R.layout.complain_layout)
public class ComplaintActivity extends TAActivity implements SweetAlertDialog.OnDialogDismissListener {
    /**
     * 标题
     */
    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;

    /**
     * 完成
     */
    @ViewInject(R.id.tv_top_right)
    private TextView mTopRightTextView;

    /**
     * 内容
     */
    @ViewInject(R.id.et_reason)
    private EditText et_reason;

    /**
     * 订单id
     */
    private long orderId;

    /**
     * 获取订单信息
     */
    private OrderInfo mOrderInfo;

    /**
     * Message codes that the complaint callback posts to mHandler.
     */
    private final int COMPLAIN_SUC = 1;
    private final int COMPLAIN_FAIL = 2;

    /**
     * A new dialog is made on each tap, and mHandler and onDialogDismiss act on whichever one was
     * created last.
     */
    private SweetAlertDialog mSweetAlertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        mTopTitleTextView.setText(R.string.complain);
        mTopRightTextView.setText(R.string.complete);
        mTopRightTextView.setVisibility(View.VISIBLE);

        // Falls back to 0 when the extra is absent.
        orderId = getIntent().getLongExtra("orderId",0);
        // The lookup may return null; complaintClick checks for that before sending.
        mOrderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId,false);

    }



    /**
     * 完成
     */
    @OnClick(R.id.toolbar_right_text)
    public void complaintClick(View view){
        // With no order, the tap shows a warning and retries the lookup, so a later tap can go
        // ahead once the order is available.
        if (mOrderInfo == null){
            mSweetAlertDialog = new SweetAlertDialog(ComplaintActivity.this, SweetAlertDialog.WARNING_TYPE, this);
            mSweetAlertDialog
                    .setTitleText("订单数据获取失败，请重试").show();
            mOrderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId,false);
        }
        else{
            String reason = et_reason.getText().toString();
            // An empty reason does nothing at all, with no dialog shown.
            if (!TextUtils.isEmpty(reason)){
                mSweetAlertDialog = new SweetAlertDialog(ComplaintActivity.this, SweetAlertDialog.PROGRESS_TYPE, this);
                mSweetAlertDialog
                        .setTitleText("投诉中..."
                        ).show();
                // The reason needs at least 20 characters. A shorter reason is rejected. The
                // progress dialog already shown is turned into a warning.
                if(reason.length() < 20){
                    mSweetAlertDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    mSweetAlertDialog.setTitleText("投诉描述不能少于20个字");
                    mSweetAlertDialog.dismissDelay(1500);
                }else{
                    // The complaint targets the other party to the order. Example: with uid 5 and
                    // selectuid 9, user 5 complains about 9, while any other user, such as 9,
                    // complains about 5.
                    int complainId = mOrderInfo.uid;
                    if (mOrderInfo.uid == UserInfoManager.instance.getMyUserInfo().uid)
                        complainId = mOrderInfo.selectuid;
                    // Whatever thread the callbacks run on, their results reach the dialog only
                    // through mHandler on the main thread.
                    ProtocolOrderComplain.Send(complainId, orderId, reason, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            mHandler.sendEmptyMessage(COMPLAIN_SUC);
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            mHandler.sendEmptyMessage(COMPLAIN_FAIL);
                        }
                    });
                }
            }
        }
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case COMPLAIN_SUC:
                    // 标记为投诉状态
                    mOrderInfo.status = 6;
                    // Writes the changed order back into OrderInfoManager.
                    OrderInfoManager.instance.AddOrderInfo(mOrderInfo,true);
                    // If the dialog was already dismissed, only the dialog update is dropped.
                    if(mSweetAlertDialog!=null&&mSweetAlertDialog.isShowing()) {
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        mSweetAlertDialog.setTitleText("投诉成功");
                        mSweetAlertDialog.dismissDelay(1500);

                    }
                    break;
                case COMPLAIN_FAIL:
                    if(mSweetAlertDialog!=null&&mSweetAlertDialog.isShowing()) {
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        mSweetAlertDialog.setTitleText("投诉失败，请重试");
                        mSweetAlertDialog.dismissDelay(1500);

                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onDialogDismiss() {
        // Only a success dismissal leaves the screen; after an error or warning the user stays to
        // correct the text or retry.
        switch (mSweetAlertDialog.getAlertType()) {
            case SweetAlertDialog.SUCCESS_TYPE:
                onBackPressed();
                break;
            case SweetAlertDialog.ERROR_TYPE:
                break;
            case SweetAlertDialog.WARNING_TYPE:
                break;
            case SweetAlertDialog.PROGRESS_TYPE:
                break;
        }
    }

    /**
     * 返回
     */
    @OnClick(R.id.iv_back)
    public void backClick(View view){
        onBackPressed();
    }
}
