/*
 * Tops up the user's cash or diamond balance through Alipay. The moneyType extra picks the mode,
 * and in diamond mode the exchange rate is shown and a diamond preview follows the typed amount.
 * Pressing next checks the amount and asks the server for an order. The callback builds and signs
 * the Alipay order string and posts it to the handler, which starts payment on a worker thread.
 * The payment result comes back to the same handler as message 16; a success status refreshes the
 * user info, sets RESULT_OK and closes the screen.
 */
package com.zennetra.youwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.im.utils.SignUtils;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetAliPayOrder;
import com.zennetra.youwo.php.bean.AliPayOrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.SumUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 充值
 *  1，现金充值
 *  2，钻石充值
 */
@ContentView(R.layout.charge_activity_layout)
public class ChargeAcitivty extends TAActivity {

    @ViewInject(R.id.tv_top_title)private TextView tv_title; //标题

    @ViewInject(R.id.btn_charge_next)private Button btn_charge_next;
    @ViewInject(R.id.et_charge_money) private EditText et_charge_money; //输入金额
    @ViewInject(R.id.ll_diamond) private LinearLayout ll_diamond;
    @ViewInject(R.id.tv_diamond) private TextView tv_diamond;//钻石
    @ViewInject(R.id.tv_rate) private TextView tv_rate;//汇率
    @ViewInject(R.id.viewline)
    private View viewline;
    /**
     * Set only in diamond mode. The text watcher checks whether it is empty to skip the diamond
     * preview in cash mode.
     */
    private String exchangeRate;

    /**
     * Read from the moneyType extra with a default of 0. Any value other than 1 or 2 makes
     * operationMoney do nothing.
     */
    private int mMoneyType = 0;//1 现金 2 钻石

    private Activity mActivity;

    private static final int CAN_REFRESH_MY_WALLET = 0x12;
    private static final int ERROR = 0xff;

    /**
     * A CAN_NEXT message carries an AlipayBean that holds the order string and its signature.
     */
    private static final int CAN_NEXT = 0x13;
    private static final int FINISH= 0x14;

    //handler
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The payment thread posts here, so its result is handled on the main thread where
            // views can be changed. Message 16 carries the raw Alipay result, ERROR carries a
            // server message and CAN_NEXT carries an order to pay.
            switch (msg.what){
                case 16:
                    String str = (String)msg.obj;
                    // The raw result is matched by substring. One status is replaced with a cancel
                    // notice and the other with a success notice; any other result is shown as it
                    // came back.
                    if (str.contains("resultStatus={6001}")){
                        str = "操作已经取消";
                    }else if(str.contains("resultStatus={9000}")) {
                        str = "充值成功";
                        // Refreshed so the new balance shows when the caller receives RESULT_OK.
                        UserInfoManager.instance.refreshMyUserInfo();//刷新UserInfo
                        setResult(Activity.RESULT_OK);
                        onBackPressed();
                    }
                    com.zennetra.youwo.utils.T.showShort(ChargeAcitivty.this, str);
                    break;
                case ERROR:
                    Crouton.makeText(ChargeAcitivty.this , (String)msg.obj , Style.ALERT).show();
                    break;
                case CAN_NEXT:
                    AlipayBean bean=(AlipayBean) msg.obj;
                    senPayToAlipay(bean.orderInfo,bean.sign);
                    break;
                case FINISH:
                    onBackPressed();
                    break;
                default:
                    break;

            }

            // Returning false lets Handler's own handleMessage run as well, and that method does
            // nothing by default.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar=(Toolbar)findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        Intent intent=getIntent();
        mMoneyType = intent.getIntExtra("moneyType" , 0);
        if (mMoneyType == 1){
            tv_title.setText(R.string.charge_cash);
        }else if(mMoneyType == 2){
            tv_title.setText(R.string.charge_diamond);
            viewline.setVisibility(View.VISIBLE);
            ll_diamond.setVisibility(View.VISIBLE);
            exchangeRate= PhpParamsManager.instance.getExchageRate();
            // With a rate of "10" the label reads "(兑换比率1:10)".
            String rateStr = "("+"兑换比率1:"+exchangeRate+")";
            tv_rate.setText(rateStr);
        }
       mActivity=this;

        UserInfo mInfo  = UserInfoManager.instance.getMyUserInfo();
        if(mInfo != null){
        	// The stored cash value is divided by 100 for display, so 12345 shows as 123.45.
        	et_charge_money.setHint("当前现金余额："+ mInfo.cash / 100d);
        }

        et_charge_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field resets the preview to calDiamond("0"). Non-empty input updates
                // the preview only when exchangeRate is set, which means only in diamond mode.
                if(s.length()>0){
                    if(!TextUtils.isEmpty(exchangeRate)){
                        tv_diamond.setText(""+SumUtils.calDiamond(s+""));
                    }
                }else{
                    tv_diamond.setText(""+SumUtils.calDiamond("0"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @OnClick(R.id.iv_left_more)public void backClick(View view){
        onBackPressed();
    }




    @OnClick(R.id.btn_charge_next)public void chargeNextClick(View view){
        // A second press within 2000 ms is ignored.
        if(ClickUtil.isFastDoubleClick(2000)) return;
        String temp = btn_charge_next.getText().toString();
        // The button label doubles as state: while it reads "订单生成中..." presses do nothing, until
        // the success callback puts R.string.next back.
        if(temp.equals(getString(R.string.next))){
            String chargeMoney = et_charge_money.getText().toString();
            if(TextUtils.isEmpty(chargeMoney)){
                com.zennetra.youwo.utils.T.showShort(MyApplication.instance , "请输入充值金额");
            }else if(chargeMoney.substring(0,1).equals("0")){
                com.zennetra.youwo.utils.T.showShort(MyApplication.instance , "输入金额有误");
            }else {
                btn_charge_next.setText("订单生成中...");
                operationMoney(chargeMoney);
                // Clickability comes back in both server callbacks.
                view.setClickable(false);
            }

        }
    }

    private void operationMoney(String money) {
        if(mMoneyType == 1){
            tv_title.setText(R.string.charge_cash);
            // The subject and body become the subject and body fields of the Alipay order string.
            getAlipyOrderNo(mMoneyType , money , "现金充值" , "1元=1现金");
        }else if (mMoneyType == 2){
            tv_title.setText(R.string.charge_diamond);
            String rate = PhpParamsManager.instance.getExchageRate();
            getAlipyOrderNo(mMoneyType , money , "钻石充值" , "1元="+rate+"钻石");
        }
    }

    private void getAlipyOrderNo(final int moneyType , final String money , final String subject ,final String body) {
        // The amount goes to the server after conversion by SumUtils.calFen, and the converted
        // value fills two of the parameters.
        ProtocolGetAliPayOrder.Send(moneyType, SumUtils.calFen(money), 1, SumUtils.calFen(money), new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                final AliPayOrderInfo aliPayOrderInfo= (AliPayOrderInfo) classvalue;
                btn_charge_next.setText(R.string.next);
                btn_charge_next.setClickable(true);
//收到 服务器订单号
                Message msg=Message.obtain();
                msg.what=CAN_NEXT;
                // The order string uses the amount exactly as typed, together with the order id,
                // partner, seller and callback URL from the server's response.
                String orderInfo= ChargeAcitivty.this.getOrderInfo(subject, body,
                        money +"" , aliPayOrderInfo.orderId+"",aliPayOrderInfo.aliPartner,aliPayOrderInfo.aliSeller,aliPayOrderInfo.callBackUrl);
                   // Signed with aliRsaPrivate from the same response through SignUtils.
                   String sign =sign(orderInfo,aliPayOrderInfo.aliRsaPrivate);
                   AlipayBean alipayBean=new AlipayBean(orderInfo,sign);
                    msg.obj=alipayBean;
                // Posted to the handler, and its CAN_NEXT case then starts the payment.
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errocode, String _msg) {
                btn_charge_next.setClickable(true);
                Message msg=Message.obtain();
                msg.what=ERROR;
                msg.obj=""+_msg;
                mHandler.sendMessage(msg);
            }
        });
    }



    public String getSDKVersion() {
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        return version;
    }

    private void senPayToAlipay(String _orderInfo, String _sign){
        String sign=_sign;
        try {
            // The signature is URL-encoded before it is quoted into payInfo. If encoding throws,
            // the raw signature is used.
            sign= URLEncoder.encode(_sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Gives orderInfo&sign="<encoded>"&sign_type="RSA", the full string handed to PayTask.pay.
        final String payInfo = _orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                String result="";
                try {
                    PayTask alipay = new PayTask(mActivity);
                    // The result starts as the install-Alipay notice. It is replaced only when
                    // checkAccountIfExist returns true and pay returns, and any exception sets it
                    // back to that notice.
                    result = "请先安装支付宝";
                    boolean check=alipay.checkAccountIfExist();
                    if(check){
                        // 调用支付接口，获取支付结果
                        result = alipay.pay(payInfo);
                    }
                }catch (Exception e){
                    result = "请先安装支付宝";
                }

                //通知Activity
                Message msg = Message.obtain();
                msg.what = 16;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // pay runs on this separate thread, away from the main thread. Its result reaches the UI
        // only through mHandler.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }




    /**
     * create the order info. 创建订单信息
     *
     */
    public String getOrderInfo(String subject, String body, String price,String orderNo,String aliPartner,String aliSeller,String callBack) {
        // 合作者身份ID
        String orderInfo = "partner=" + "\"" + aliPartner + "\"";

        // 卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + aliSeller + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + URLEncoder.encode(callBack) + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Each value is wrapped in double quotes and the pairs are joined by &, for example
        // partner="p"&seller_id="s". Only notify_url is URL-encoded, using the platform default
        // charset.
        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content
     *            待签名订单信息
     */
    public String sign(String content,String aliRsaPrivate) {
        // Delegates to SignUtils with the key from the server's order response.
        return SignUtils.sign(content, aliRsaPrivate);
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    public String getSignType() {
        // senPayToAlipay appends this after the signature.
        return "sign_type=\"RSA\"";
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Pairs the order string with its signature so both travel in one Message.obj to the CAN_NEXT
     * case.
     */
    public class AlipayBean{
        public String orderInfo;
        public String sign;
        public AlipayBean(String orderInfo,String sign){
            this.orderInfo=orderInfo;
            this.sign=sign;
        }
    }
}
