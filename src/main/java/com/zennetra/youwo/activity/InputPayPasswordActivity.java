/*
 * Collects a six-digit payment password on its own number pad and hands it back to the caller.
 * onCreate reads the amount, currency type, quantity, label and a json payload, then asks the
 * server whether a pay key exists. If none is set, the user is offered the set-up screen. If one
 * is set, checkAccount compares the amount with the cash or diamond balance and shows either a
 * warning dialog with a recharge path or the pad. Digits build up in mInputList, shown box by box
 * through mTextViewList. On the sixth digit the MD5 of the digits goes to the server, and a
 * verified key returns "payKey" and "json" with RESULT_OK.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.dialog.SendHelpWarningDialog;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolIsSetPayKey;
import com.zennetra.youwo.php.ProtocolVerifyPayKey;
import com.zennetra.youwo.php.bean.BasePhpBean;
import com.zennetra.youwo.php.bean.IsSetPayKey;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.MD5;
import com.zennetra.youwo.utils.SumUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 只用于输入支付密码的界面
 */
@ContentView(R.layout.input_pay_password_layout)
public class InputPayPasswordActivity extends TAActivity implements View.OnClickListener {


    private boolean isShowKeyboard = false;
    @ViewInject(R.id.tv_money)
    private TextView mMoneyTextView;
    @ViewInject(R.id.ll_passward_keyboard)
    private LinearLayout ll_passward_keyboard;
    @ViewInject(R.id.ll_password_frame)
    private LinearLayout ll_password_frame;
    @ViewInject(R.id.tv_type_content)
    private TextView mTypeContext;//类别的文字描述
    private int mMoney = 0;//消费的金额数
    private int mMoneyType = 1;//消费的类型 1:人民币 其他:钻石
    private int mNum = 1;//购买数量 默认为1个
    private SweetAlertDialog sweetAlertDialog;
    /**
     * Digits typed so far, from 0 to 6 of them. Entry i is shown in mTextViewList entry i.
     */
    private List<Integer> mInputList = new ArrayList<>();
    private List<TextView> mTextViewList = new ArrayList<>();
    private UserInfo mUserInfo = null;
    private boolean mIsSetPay = false;//默认为没有设置支付密码
    private InputPayPasswordActivity mAct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        mAct = this;
        // Not read here; it is passed back unchanged on successful verification.
        mJson = getIntent().getStringExtra("json");
        mMoney = getIntent().getIntExtra("money", 0);
        mMoneyType = getIntent().getIntExtra("moneyType", 0);
        mNum = getIntent().getIntExtra("num", 1);
        mKeyWord = getIntent().getStringExtra("keyword");
        if(!TextUtils.isEmpty(mKeyWord)) {
            mTypeContext.setText(mKeyWord);
        }
        // The keypad stays hidden until showPwdFrame runs after the balance check, a recharge or a
        // reset.
        ll_passward_keyboard.setVisibility(View.GONE);

        // The displayed total is mMoney times mNum. For money 150 and num 2, type 1 sends "300"
        // through SumUtils.calYuan, and any other type shows "300" as is.
        if(mMoneyType == 1){//人民币
            mMoneyTextView.setText(SumUtils.calYuan(mMoney*mNum+""));
        }else{
            mMoneyTextView.setText(""+mMoney*mNum);
        }

        // The add order fixes which box shows which digit; processClick and delteteNum index into
        // this list by position.
        mTextViewList.add(mPassword1TextView);
        mTextViewList.add(mPassword2TextView);
        mTextViewList.add(mPassword3TextView);
        mTextViewList.add(mPassword4TextView);
        mTextViewList.add(mPassword5TextView);
        mTextViewList.add(mPassword6TextView);
        mUserInfo = UserInfoManager.instance.getMyUserInfo();
        // The reply arrives asynchronously, and the keypad stays hidden until it does. A value
        // other than 0 or 1 leaves the screen unchanged.
        ProtocolIsSetPayKey.Send(new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                IsSetPayKey isSetPayKey = (IsSetPayKey) classvalue;
                if(isSetPayKey.isSetPayKey == 0){//未设置过支付密码
                    sweetAlertDialog = new SweetAlertDialog(mAct, SweetAlertDialog.NORMAL_TYPE, null);
                    // Confirm opens FirstSetPayPasswordActivity and closes this screen; cancel
                    // just closes it.
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent intent = new Intent(InputPayPasswordActivity.this, FirstSetPayPasswordActivity.class);
                            startActivityForResult(intent, REQUEST_SET_PAY_PASSWORD);
                            mIsSetPay = false;
                            finish();
                            sweetAlertDialog.dismiss();
                        }
                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finish();
                        }
                    }).setTitleText("现金支付需要设置支付密码")
                    .setCancelText("取消").setConfirmText("设置").show();
                }else if(isSetPayKey.isSetPayKey == 1){//设置过支付密码
                    mIsSetPay = true;
                    checkAccount();
                }

            }

            @Override
            public void onFailure(int errocode, String msg) {

            }
        });
    }

    /**
     * Uses the fab_in and fab_out animations for this screen's transitions.
     */
    @Override
    public void setPendingTransition() {
        this.overridePendingTransition(R.anim.fab_in, R.anim.fab_out);
    }
    private SendHelpWarningDialog mWaringDialog;

    private String mJson;
    private String mKeyWord;

    /**
     * The balance comes fresh from UserInfoManager on each call. An equal balance passes: with
     * mMoney 500, cash 500 shows the pad but cash 499 shows the warning. An existing dialog is
     * reused with its type updated. The dialog gets this activity as its click listener, so its
     * buttons reach onClick.
     */
    private void checkAccount() {

        if(mMoneyType == 1){
            if(mMoney>UserInfoManager.instance.getMyUserInfo().cash){
                if(mWaringDialog == null) {
                    mWaringDialog = new SendHelpWarningDialog(InputPayPasswordActivity.this, InputPayPasswordActivity.this, 65285,  getString(R.string.cash_not_enough));
                }else {
                    mWaringDialog.setWaringType(65285);
                }
                mWaringDialog.show();
            }else{
                showPwdFrame();
            }
        }else{
            if(mMoney>UserInfoManager.instance.getMyUserInfo().diamond){
                if(mWaringDialog == null) {
                    mWaringDialog = new SendHelpWarningDialog(InputPayPasswordActivity.this, InputPayPasswordActivity.this, 65284,  getString(R.string.gift_diamond_not_enough));
                }else {
                    mWaringDialog.setWaringType(65284);
                }
                mWaringDialog.show();
            }else{
                showPwdFrame();
            }
        }
    }

    /**
     * The charge screen gets the purchase's currency type, except that type 2 is sent when the
     * open warning dialog has type 65283 or 65284.
     */
    private void recharge() {
        int chargeType = mMoneyType;
        if(mWaringDialog!=null && (mWaringDialog.getWarningType() == 65283 ||mWaringDialog.getWarningType() == 65284) ){//余额不足
            chargeType=2;
        }
        Intent intent = new Intent();
        intent.putExtra("moneyType",chargeType);
        intent.setClass(this, ChargeAcitivty.class);
        startActivityForResult(intent, REQUEST_CHARGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled. For the set-up request, data must carry the
        // "isSetPayKey" extra.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case REQUEST_SET_PAY_PASSWORD:
                    mIsSetPay = data.getBooleanExtra("isSetPayKey", false);
                    checkAccount();
                    break;
                case REQUEST_CHARGE:
                    // Nulling the dialog makes a later checkAccount build a new one.
                    if(mWaringDialog!=null && mWaringDialog.isShowing()){
                        mWaringDialog.dismiss();
                        mWaringDialog = null;
                    }
                    //完成充值操作
                    showPwdFrame();
                    break;
            }
        }
    }

    @ViewInject(R.id.tv_password_1)
    private TextView mPassword1TextView;
    @ViewInject(R.id.tv_password_2)
    private TextView mPassword2TextView;
    @ViewInject(R.id.tv_password_3)
    private TextView mPassword3TextView;
    @ViewInject(R.id.tv_password_4)
    private TextView mPassword4TextView;
    @ViewInject(R.id.tv_password_5)
    private TextView mPassword5TextView;
    @ViewInject(R.id.tv_password_6)
    private TextView mPassword6TextView;

    @OnClick(R.id.tv_num_0)
    public void textClick0(View view) {
        processClick(0);
    }


    @OnClick(R.id.tv_num_1)
    public void textClick1(View view) {
        processClick(1);
    }

    @OnClick(R.id.tv_num_2)
    public void textClick2(View view) {
        processClick(2);
    }

    @OnClick(R.id.tv_num_3)
    public void textClick3(View view) {
        processClick(3);
    }

    @OnClick(R.id.tv_num_4)
    public void textClick4(View view) {
        processClick(4);
    }

    @OnClick(R.id.tv_num_5)
    public void textClick5(View view) {
        processClick(5);
    }

    @OnClick(R.id.tv_num_6)
    public void textClick6(View view) {
        processClick(6);
    }

    @OnClick(R.id.tv_num_7)
    public void textClick7(View view) {
        processClick(7);
    }

    @OnClick(R.id.tv_num_8)
    public void textClick8(View view) {
        processClick(8);
    }

    @OnClick(R.id.tv_num_9)
    public void textClick9(View view) {
        processClick(9);
    }

    private static final int REQUEST_SET_PAY_PASSWORD = 1;
    private static final int REQUEST_CHARGE = 2;
    /**
     * Plain digit string, built only once six digits are in. The server receives its MD5, while
     * the caller receives the plain string.
     */
    private String payKey = "";

    /**
     * Presses beyond six are ignored, and all filled boxes are redrawn from the list. Pressing 1,
     * 2, 3, 4, 5, 6 builds "123456", whose byte digest is sent, but only when mIsSetPay is true.
     */
    private void processClick(int num) {
        if(mInputList.size()==6){
            return ;
        }
        mInputList.add(num);
        for (int i = 0; i < mInputList.size(); i++) {
            mTextViewList.get(i).setText("" + mInputList.get(i));
        }
        payKey = "";
        if(mInputList.size()==6){
            for (Integer integer : mInputList) {
                payKey += integer;
            }
            if(mIsSetPay){
                ProtocolVerifyPayKey.Send(MD5.getMessageDigest(payKey.getBytes()),new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        //密码验证成功后返回，返回
                        BasePhpBean basePhpBean = (BasePhpBean)classvalue;
                        // Only code 1 counts as verified and closes the screen with the result.
                        if(basePhpBean.code == 1){
                            Intent intent = new Intent();
                            intent.putExtra("payKey",payKey);
                            intent.putExtra("json",mJson);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        // Hides the pad and shows the server message with two choices. "Forgot"
                        // opens GetPayPasswordVCodeActivity and "try again" stays here; both reset
                        // the entry through clearPwd.
                        hidePwdFrame();
                        sweetAlertDialog = new SweetAlertDialog(mAct, SweetAlertDialog.NORMAL_TYPE, null);
                        sweetAlertDialog.setTitleText(msg)
                                .setConfirmText(getString(R.string.input_pwd_forget))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        startActivity(new Intent(mAct,GetPayPasswordVCodeActivity.class));
                                        sweetAlertDialog.dismiss();
                                        clearPwd();
                                    }
                                })
                                .setCancelText(getString(R.string.input_pwd_try_again))
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        clearPwd();
                                    }
                                }).showCancelButton(true).show();
                    }
                });

            }
        }
    }

    @OnClick(R.id.iv_num_delete)
    public void delteteNum(View view) {
        // The box is cleared before the digit is removed, because its index comes from the current
        // size. An empty list is a no-op.
        if(mInputList.size()>0){
            mTextViewList.get(mInputList.size()-1).setText("");
            mInputList.remove(mInputList.size()-1);
        }
    }

    @OnClick(R.id.pay_password_back)
    public void backClick(View view) {
        onBackPressed();
    }

    /**
     * 清空密码框里的内容，并且密码框恢复初始状态
     */
    private void clearPwd() {
        showPwdFrame();
        // Emptying the list lets processClick accept six new digits, since it ignores presses once
        // six are stored.
        mInputList.clear();
        for (TextView view : mTextViewList) {
            view.setText("");
        }
    }

    /**
     * Handles the warning dialog's buttons. Cancel dismisses the dialog and leaves the screen, and
     * recharge opens ChargeAcitivty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_help_warning_cancel:
                if(mWaringDialog!=null && mWaringDialog.isShowing()){
                    mWaringDialog.dismiss();
                    mWaringDialog = null;
                }
                //返回到上级目录
                this.onBackPressed();
                break;
            case R.id.tv_recharge:
                recharge();
                break;
            default:
                break;
        }

    }

    /**************************占位布局的显示切换**************************/

    private void showPwdFrame() {//显示
        ll_password_frame.setVisibility(View.VISIBLE);
        ll_passward_keyboard.setVisibility(View.VISIBLE);
    }

    private void  hidePwdFrame() {
        ll_password_frame.setVisibility(View.GONE);
        ll_passward_keyboard.setVisibility(View.GONE);
    }


}
