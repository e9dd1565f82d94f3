/*
 * Takes an account entered twice and an amount to withdraw, checks them against the cached cash
 * balance, and asks for a pay password in InputPayPasswordActivity before sending the request.
 * withdrawalNextClick validates the input, stores the amount and account in fields, and starts the
 * password screen with request code 65295. onActivityResult calls withdrawCash only on RESULT_OK
 * for that code. withdrawCash drives a single SweetAlertDialog through confirm, progress, and then
 * success or error. After the success dialog closes, it refreshes the user info and moves on to
 * CommitWithdrawalAcitivty.
 */
package com.zennetra.youwo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolExtractMoney;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.SumUtils;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

@ContentView(R.layout.withdrawal_activity_layout)
public class WithdrawalAcitivty extends TAActivity{
    @ViewInject(value = R.id.et_one)
    private EditText et_one;
    @ViewInject(value = R.id.et_two)
    private EditText et_two;
    @ViewInject(value = R.id.tv_get_time)
    private TextView tv_get_time;
    @ViewInject(value = R.id.tv_top_title)
    private TextView tv_title;
    @ViewInject(value = R.id.et_withdrawal_money)
    private EditText et_withdrawal_money;
    /**
     * withdrawalMoney and first are written in withdrawalNextClick and read later in
     * onActivityResult, so they carry the input across the password screen.
     */
    private String withdrawalMoney;
    /**
     * Stays empty when no user info is cached; otherwise it holds the balance in yuan as text.
     */
    private String leftMoney = "";

    private SweetAlertDialog mDialog = null;
    private final int REQUEST_SET_PAY_PASSWORD = 290;
    private String first;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        // Opens the soft keyboard as soon as the screen shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        tv_get_time.setText("预计到账时间 : " + Tools.getArrivetime());
        tv_title.setText(R.string.withdrawal_cash);
        UserInfo mInfo = UserInfoManager.instance.getMyUserInfo();
        // Example: cash 12345 gives "123.45", while 10000 gives "100.0", because the double result
        // is concatenated as is.
        if(mInfo != null){
            // cash is in fen; show the balance in yuan including the fractional part
            leftMoney = "" + (mInfo.cash / 100.0);
        }
        et_withdrawal_money.setHint("当前现金余额" + leftMoney);
        // Created once and reused by every withdrawCash call, which is why withdrawCash resets its
        // type first.
        mDialog = new SweetAlertDialog(WithdrawalAcitivty.this);
    }

    @OnClick(value = R.id.btn_top_back)
    public void backClick(View view) {
        onBackPressed();
    }
    @OnClick(value = R.id.btn_next)
    public void withdrawalNextClick(View view) {
        // Taps that ClickUtil.isFastDoubleClick reports for the 1000 interval are ignored.
        if (!ClickUtil.isFastDoubleClick(1000)) {
            first = et_one.getText().toString();
            String second = et_two.getText().toString();
            withdrawalMoney = et_withdrawal_money.getText().toString();
            // The account and its repeat plus the amount are all required; any empty one stops
            // here with a toast.
            if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second) || TextUtils.isEmpty(withdrawalMoney)) {
                T.showShort(MyApplication.instance, "请填写支付宝账号或者提现金额");
                return;
            }
            // The two account entries must match exactly.
            if (!TextUtils.equals(first, second)) {
                T.showShort(MyApplication.instance, "两次输入的支付宝账号不一致");
                return;
            }
            // Rejects any amount whose first character is "0", so "0.5" and "05" are both refused;
            // substring is reached only after the empty check above.
            if("0".equals(withdrawalMoney.substring(0, 1))) {
                T.showShort(MyApplication.instance, "输入金额有误");
                return;
            }
            // A negative result from SumUtils.subtractT(leftMoney, withdrawalMoney) means the
            // amount exceeds the shown balance and blocks the request.
            if (SumUtils.subtractT(leftMoney, withdrawalMoney) < 0) {
                T.showShort(MyApplication.instance, "超出本次可以提现金额");
                return;
            }
            Intent intent = new Intent(this, InputPayPasswordActivity.class);
            intent.putExtra("keyword", "现金提现");
            // The amount is sent converted by SumUtils.calFen, and moneyType 1 matches the type
            // later passed to ProtocolExtractMoney.
            intent.putExtra("money", SumUtils.calFen(withdrawalMoney));
            intent.putExtra("moneyType", 1);
            // This request code must match the check in onActivityResult, or the withdrawal is
            // never sent.
            startActivityForResult(intent, 65295);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the password screen, leaves the form as it was.
        if(resultCode == Activity.RESULT_OK && requestCode == 65295) {
            withdrawCash(withdrawalMoney, first);
        }
    }
    /**
     * 提现
     * @param withdrawCash
     */
    private void withdrawCash(final String withdrawCash,  final String alipayAccountNumber) {
        // Without cached user info no dialog appears and nothing is sent.
        UserInfo mInfo = UserInfoManager.instance.getMyUserInfo();
        if (mInfo != null) {
            // The reused dialog may still be in the error or success state from an earlier
            // attempt, so it is returned to the normal confirm layout.
            mDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
            mDialog.setTitleText("是否确认提现吗").setConfirmText("确认").setCancelText("取消");
            mDialog.show();
            mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {

                    // The same dialog turns into a progress spinner while the request runs.
                    mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    mDialog.setTitleText("提现中...");
                    // The amount string is converted to fen again here, using the value captured
                    // when withdrawCash was called.
                    ProtocolExtractMoney.Send(SumUtils.calFen(withdrawCash), 1, alipayAccountNumber, new PhpHttpBuild.PHPCallBack() {

                        @Override
                        public <T> void onSuccess(T classvalue) {
                            mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            mDialog.setTitleText("提现成功");
                            // The next screen opens from the dismiss listener below, so navigation
                            // waits for this delayed dismiss.
                            mDialog.dismissDelay(1000);
                            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Refreshes the cached user info so that the balance reflects
                                    // the withdrawal.
                                    UserInfoManager.instance.refreshMyUserInfo();
                                    Intent intent = new Intent(WithdrawalAcitivty.this, CommitWithdrawalAcitivty.class);
                                    intent.putExtra("withdrawCash", withdrawCash);
                                    intent.putExtra("alipayAccountNumber", alipayAccountNumber);
                                    startActivity(intent);
                                    // Finishing means back from the commit screen does not return
                                    // to this form.
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            // The message from the server is shown as the dialog title before it
                            // closes.
                            mDialog.setTitleText(msg);
                            mDialog.dismissDelay(1000);
                        }
                    });
                }
            });
            mDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
        }
    }
}
