/*
 * Builds and publishes a help request. The user picks a label type from a popup grid, types up to
 * 200 characters, can record one audio clip and attach pictures, sets a diamond or cash reward and
 * a target gender, and gets an address from the location callback or a map picker. A publish tap
 * goes through several steps in order. sendOrder validates the form. uploadRes hands the
 * attachments to SendHelpTask. When the upload succeeds, sendToPhp creates the order and the app
 * opens the broadcast screen. mHandler is created on the main thread and is handed to the
 * recorder, the picture adapter and the upload task, and the views, selectItem and progressDialog
 * are updated from its cases. selectItem starts with the record item at index 0 and the
 * add-picture item last, and new pictures are inserted just before that last entry.
 */
package com.zennetra.youwo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.OrderTypeAdapter;
import com.zennetra.youwo.adapter.SendOrderPictureAdapter;
import com.zennetra.youwo.audio.AudioRecoder;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.bean.OrderTypeBean;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.dialog.BroadCastFeeDialog;
import com.zennetra.youwo.dialog.CommonWarningDialog;
import com.zennetra.youwo.dialog.MoneyInputDialog;
import com.zennetra.youwo.dialog.SendHelpWarningDialog;
import com.zennetra.youwo.listeners.InputDialogCallback;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.TaskMessageManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCreateOrder;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.task.SendHelpTask;
import com.zennetra.youwo.utils.Animations;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.FileUtils;
import com.zennetra.youwo.utils.SensitivewordFilter;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.views.Chronometer;
import com.zennetra.youwo.views.MyGridView;
import com.zennetra.youwo.views.WaveformView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_send_help_activity)
public class SendHelpActivity extends TAActivity implements SweetAlertDialog.OnDialogDismissListener, InputDialogCallback,
        DialogInterface.OnCancelListener, UserInfoManager.UpdataUserInfoCallBack, BDLocationListener, View.OnClickListener {
    /**
     * Kept so that onCancel can cancel an upload that is still running when the progress dialog is
     * backed out of.
     */
    private SendHelpTask sendTask;

    public static final String TAG = "SendHelpActivity";
    // 钻石起送价格-值来自服务器
    public static final int LOWEST_DIAMOND_COUNT = PhpParamsManager.instance.getLeastDiamond();
    // 现金起送价格 -值来自服务器
    public static final int LOWEST_CASH_COUNT = PhpParamsManager.instance.getLeastRMB();
    // 每单推广费用-值来自服务器
    public static final int BROADCAST_FEE_PER_ORDER = PhpParamsManager.instance.getPromotions();

    /**
     * Backing list of the picture grid adapter. Entry 0 is the record item; pictures sit between
     * it and the add-picture item at the end.
     */
    private ArrayList<SendItem> selectItem = new ArrayList<SendItem>();

    /**
     * Rebuilt by uploadRes from the pictures plus the record item when a recording exists. After
     * the upload, sendToPhp reads each entry's sendID.
     */
    private ArrayList<SendItem> sendItems;
    @ViewInject(R.id.ll_head)
    private LinearLayout ll_head;
    @ViewInject(R.id.chronometer)
    private Chronometer chronometer;
    @ViewInject(R.id.waveform_view_1)
    private WaveformView waveform_view_1;
    @ViewInject(R.id.waveform_view_2)
    private WaveformView waveform_view_2;
    @ViewInject(R.id.rl_head)
    private RelativeLayout rl_head;
    @ViewInject(R.id.grid_view)
    private MyGridView mGridView;
    private SendOrderPictureAdapter mAdapter;

    /**
     * Null until a label is tapped in the popup, and both sendOrder and checkRight refuse to go on
     * while it is null.
     */
    private String send_orderType;
    /**
     * 0 means no amount was chosen. It is reset to 0 on a type switch, on dialog dismiss, after a
     * too-large diamond reward and after a failed order. In the cash path it is multiplied by 100
     * before upload.
     */
    private int send_money;
    private int send_moneyType = 2;// 1:现金 2：钻石
    private GridView gv_order_type;
    /**
     * Refreshed from et_content by both checkRight and sendOrder, so it reflects the latest text
     * before each use.
     */
    private String send_desc;
    /**
     * JSON array of longitude then latitude, written by the location callback or by the map picker
     * result.
     */
    private String send_position;
    /**
     * 0 means no limit, 1 means male only, 2 means female only, as set by the three gender click
     * handlers.
     */
    private int send_sex;
    /**
     * sendID of the uploaded record item, filled while sendToPhp scans sendItems.
     */
    private long send_auio;
    /**
     * Recorder duration sent with the order. Values of 1 or less are sent as 0.
     */
    private int send_auioLen;
    /**
     * JSON list of picture sendIDs built in sendToPhp.
     */
    private String send_picture;
    private String send_address;
    /**
     * Path of the recording file. createRecordFile passes it to the recorder, and initData stores
     * it on the record item.
     */
    private String mRecordFileName;
    private AudioRecoder recoder;
    @ViewInject(R.id.tv_content_num_tips)
    private TextView tv_content_num_tips;
    @ViewInject(R.id.iv_gender_male)
    private ImageView iv_gender_male;
    @ViewInject(R.id.iv_gender_female)
    private ImageView iv_gender_female;
    @ViewInject(R.id.iv_gender_no_limit)
    private ImageView iv_gender_no_limit;
    @ViewInject(R.id.ll_gender_male)
    private LinearLayout ll_gender_male;
    @ViewInject(R.id.ll_gender_female)
    private LinearLayout ll_gender_female;
    @ViewInject(R.id.ll_gender_no_limit)
    private LinearLayout ll_gender_no_limit;
    private OrderTypeAdapter mOrderTypeAdapter;
    private PopupWindow mPopupWindow;
    @ViewInject(R.id.view_label_type_line)
    private View view_label_type_line;
    @ViewInject(R.id.rl_label)
    private RelativeLayout rl_label;
    @ViewInject(R.id.tv_label)
    private TextView tv_label;
    @ViewInject(R.id.tv_label_tip)
    private TextView tv_label_tip;
    @ViewInject(R.id.iv_select_label)
    private ImageView iv_select_label;
    @ViewInject(R.id.bt_confirm)
    private Button bt_confirm;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.rl_address)
    private RelativeLayout rl_address;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.tv_agreement)
    private TextView tv_agreement;
    @ViewInject(R.id.tv_diamond)
    private TextView tv_diamond;
    @ViewInject(R.id.tv_cash)
    private TextView tv_cash;
    @ViewInject(R.id.tv_money_amount)
    private TextView tv_money_amount;
    @ViewInject(R.id.ll_money_count)
    private LinearLayout ll_money_count;
    /**
     * Inflated popup content holding the label-type grid. mPopupWindow wraps it.
     */
    private View mLabelTypeView;
    /**
     * One warning dialog shared by every validation failure. It is reused by changing its type and
     * set to null when closed through the cancel, recharge or input buttons. recharge reads its
     * type to choose what to top up.
     */
    private SendHelpWarningDialog mWaringDialog;
    public boolean isClickAgain;

    private SweetAlertDialog mSweetAlertDialog;

    private BroadCastFeeDialog mBroadCastFeeDialog;
    /**
     * Filled by onReceiveLocation and passed to OrderBroadcastActivity after a successful order.
     */
    private GISInfo gisInfo = new GISInfo();
    /**
     * Set from the order-creation success callback and read when the broadcast screen is opened.
     */
    private OrderInfo orderInfo;

    @ViewInject(R.id.tv_broadcast_fee)
    private TextView tv_broadcast_fee;
    /**
     * Upload progress dialog. The first STARTSEND creates it, and it is set back to null on upload
     * failure, order failure, order success and cancel, so the next attempt builds a fresh one.
     */
    private SweetAlertDialog progressDialog;
    private TAActivity mAct;
    // 标签类型列表
    private List<OrderTypeBean> mOrderTypeList = new ArrayList<OrderTypeBean>();

    /**
     * Every case runs on the main thread. The callback returns false, so the message is still
     * passed on to the Handler's own handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by onActivityResult after new pictures are inserted, so the grid redraws
                // with them.
                case 65289:
                    mAdapter.notifyDataSetChanged();
                    break;
                case 65294:
                    // arg1 is an index into selectItem, and the bounds check ignores stale indexes
                    // that are past the current end.
                    if (msg.arg1 < selectItem.size()) {
                        selectItem.remove(msg.arg1);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // Swaps the idle header for the recording header with the waveforms and starts the
                // chronometer.
                case 65525:
                    rl_head.setVisibility(View.GONE);
                    ll_head.setVisibility(View.VISIBLE);
                    chronometer.start();
                    break;
                // Resets the recorder, stops the timer, tells the adapter the recording is not
                // finished and restores the idle header.
                case 65526:
                    if (recoder != null)
                        recoder.reset();
                    chronometer.stop();
                    mAdapter.setRecordFinished(false);
                    rl_head.setVisibility(View.VISIBLE);
                    ll_head.setVisibility(View.GONE);
                    break;
                // Code 65292 is also posted by the chronometer listener one second after it
                // reaches 59 seconds, so that path ends a recording at about 60 seconds.
                case 65286:
                case 65292:
                    chronometer.stop();
                    rl_head.setVisibility(View.VISIBLE);
                    ll_head.setVisibility(View.GONE);
                    // Assumes index 0 is the record item, as initData builds it, and copies the
                    // recorder's duration onto it.
                    selectItem.get(0).recordStatus = SendItem.RECORD_FINISH_STATUS;
                    selectItem.get(0).audioLen = recoder.getRecordTimes();
                    mAdapter.notifyDataSetChanged();
                    break;
                case 65288:
                    // The same amplitude in arg1 drives both waveform views.
                    int amplitude = msg.arg1;
                    waveform_view_1.updateAmplitude(amplitude);
                    waveform_view_2.updateAmplitude(amplitude);
                    break;
                case 65293:
                    // Closes the screen. It is also posted with a 5000 ms delay after a location
                    // failure.
                    onBackPressed();
                    break;
                case 16769826:
                    // Marks playback of the record item as over. A tap on the record item while it
                    // plays posts this same code.
                    selectItem.get(0).recordStatus = SendItem.RECORD_PLAY_OVER;
                    mAdapter.notifyDataSetChanged();
                    break;
                case 16769825:
                    // arg1 carries the playback progress and switches the record item into its
                    // playing state.
                    int progress = msg.arg1;
                    selectItem.get(0).progress = progress;
                    selectItem.get(0).recordStatus = SendItem.PLAYING;
                    mAdapter.notifyDataSetChanged();
                    break;
                // Stops recording, restores the header, then offers to open this app's system
                // settings page before resetting the record item.
                case 65527:
                    if (recoder != null)
                        recoder.reset();
                    chronometer.stop();
                    rl_head.setVisibility(View.VISIBLE);
                    ll_head.setVisibility(View.GONE);
                    mSweetAlertDialog = new SweetAlertDialog(mAct, SweetAlertDialog.WARNING_TYPE, null);
                    mSweetAlertDialog.setTitleText("没有录音权限，\n" + "是否进入到权限设置界面").setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    Intent localIntent = new Intent();
                                    // NEW_TASK plus the application-details action and a package
                                    // URI built from getPackageName opens this app's own settings
                                    // entry.
                                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(localIntent);
                                    sweetAlertDialog.dismiss();
                                }
                            }).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();
                    // Returns the record item to its initial state so the user can try recording
                    // again.
                    mAdapter.setRecordFinished(false);
                    selectItem.get(0).recordStatus = SendItem.RECORD_INIT_STATUS;
                    mAdapter.notifyDataSetChanged();
                    break;
                case 65287:
                    // Resets the record item's state and the recorder without touching the header
                    // or timer.
                    selectItem.get(0).recordStatus = SendItem.RECORD_INIT_STATUS;
                    mAdapter.notifyDataSetChanged();
                    if (recoder != null) {
                        recoder.reset();
                    }
                    break;
                case 65506:
                    // Location failed. The screen shows two toasts, posts a close 5000 ms later
                    // and shows a dialog offering the app settings; the close happens whatever is
                    // chosen unless onDestroy clears it first.
                    T.showShort(mAct, "需要GPS权限");
                    T.showShort(mAct, "界面即将关闭");
                    mHandler.sendEmptyMessageDelayed(65293, 5000);
                    CommonWarningDialog mDialog = new CommonWarningDialog(SendHelpActivity.this, "是否打开程序设置界面?",
                            CommonWarningDialog.DialogType.OPEN_APP_INFO);
                    mDialog.show();
                    break;
 		// Attachments are uploaded, or there were none. Making the dialog non-cancelable stops
 		// onCancel from re-enabling the button while the order request runs.
 		case SendHelpTask.SEND_OSS_SUCCESS:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setCancelable(false);
                }

                sendToPhp();
                break;
            // Upload failed. The button is re-enabled, the error text goes into the dialog, which
            // is dismissed after 1000 ms, and the reference is dropped so the next STARTSEND
            // builds a new one.
            case SendHelpTask.SEND_OSS_FAIL:
                bt_confirm.setEnabled(true);
                bt_confirm.setText("确定发布");
                TaskMessageManager.instance.setShowImmediately(true);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    progressDialog.setContentText("" + msg.obj);
                    progressDialog.dismissDelay(1000);
                    progressDialog = null;
                }
                break;
            // Order creation failed. Clearing send_money means the next sendOrder falls back to
            // the minimum unless a new amount is entered, and it also drops the value the cash
            // path had already multiplied by 100.
            case 65504:
                T.showShort(mAct, "" + msg.obj);
                send_money = 0;
                bt_confirm.setEnabled(true);
                bt_confirm.setText("确定发布");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                TaskMessageManager.instance.setShowImmediately(false);
                break;
            // Order created. The broadcast screen is opened with the order id and location, then
            // onBackPressed closes this screen.
            case 65505:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Intent intent = new Intent(SendHelpActivity.this, OrderBroadcastActivity.class);
                intent.putExtra("orderId", orderInfo.orderId);
                intent.putExtra("gisInfo", gisInfo);
                startActivity(intent);
                onBackPressed();
                break;
            case SendHelpTask.STARTSEND:
                // Only the first STARTSEND message builds the dialog; later ones just update its
                // text.
                if (progressDialog == null) {
                    progressDialog = new SweetAlertDialog(SendHelpActivity.this, SweetAlertDialog.PROGRESS_TYPE, SendHelpActivity.this)
                            .setTitleText("上传中");
                    progressDialog.setCancelable(true);
                    // Backing out of the dialog calls onCancel, which cancels the task and
                    // restores the button.
                    progressDialog.setOnCancelListener(SendHelpActivity.this);
                    progressDialog.show();
                }
                // msg.obj is the status text, shown after a fixed prefix.
                progressDialog.setContentText("正在上传：" + msg.obj);
                break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Gathers every send_ field plus the uploaded IDs and creates the order. On success it updates
     * local balances; on failure it posts code 65504 with the server message.
     */
    protected void sendToPhp() {
        // A duration of 1 or less counts as no audio. For example, 1 becomes 0 while 3 stays 3.
        if (recoder != null) {
            send_auioLen = recoder.getRecordTimes();
            if (send_auioLen <= 1) {
                send_auioLen = 0;
            }
        }
        ArrayList<Long> pics = new ArrayList<Long>();
        // In sendItems the record item supplies send_auio and every other entry is a picture whose
        // sendID is collected.
        for (SendItem sendItem : sendItems) {
            if (sendItem.itemType == SendItem.ITEM_TYPE_RECORD_TYPE) {
                send_auio = sendItem.sendID;
            } else {
                pics.add(sendItem.sendID);
            }
        }

        // Two pictures with sendIDs 12 and 15 give the string [12,15].
        send_picture = JSON.toJSONString(pics);

        // This is the poster's own sex, sent separately from send_sex, which is the target gender.
        int gender = UserInfoManager.instance.getMyUserInfo().sex;
        // The label name is turned into its type id through SelectBean and sent together with the
        // name.
        ProtocolCreateOrder.Send(Integer.valueOf(SelectBean.findOrderTypeId(send_orderType)), send_orderType,
 		send_money, send_moneyType, send_desc, send_position,
                send_sex, send_auio, send_auioLen, send_picture, send_address, 
		gender, new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T value) {
                        mHandler.sendEmptyMessage(65505);
                        orderInfo = (OrderInfo) value;
                        OrderInfoManager.instance.AddOrderInfo(orderInfo, true);
                        UserInfo mInfo = UserInfoManager.instance.getMyUserInfo();

                        // A diamond reward of 50 with a fee of 10 takes 60 diamonds and no cash. A
                        // cash reward takes only the diamond fee, and cash drops by send_money,
                        // which the cash path has already turned into hundredths (5 becomes 500).
                        int costDiamond = BROADCAST_FEE_PER_ORDER;
                        int costCash = 0;
                        if (send_moneyType == 2) {
                            costDiamond += send_money;
                        } else {
                            costCash = send_money;
                        }
                        mInfo.diamond = mInfo.diamond - costDiamond;
                        mInfo.cash = mInfo.cash - costCash;

                        UserInfoManager.instance.AddUserInfo(mInfo, false);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // Sends the server's message to the main thread as obj so the failure case
                        // can toast it.
                        Message failMsg = Message.obtain();
                        failMsg.what = 65504;
                        failMsg.obj = msg;
                        mHandler.sendMessage(failMsg);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        // The callback registered below is onUserInfoUpdate, which rewrites the balance hint when
        // fresh data arrives.
        UserInfoManager.instance.refreshMyUserInfo();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must be set before initData, because createRecordFile passes mAct to FileUtils.
        mAct = this;
        initView();
        // Requested after initView because onReceiveLocation writes into tv_address.
        BDUtil.requestLocation(this);
        UserInfoManager.instance.addUpdateCallBack(this);
        initData();
    }

    /**
     * Builds the label popup and wires the text counter and the recording time limit.
     */
    private void initView() {
        mLabelTypeView = LayoutInflater.from(this).inflate(R.layout.pop_label_type, null);
        if (mLabelTypeView != null) {
            // 初始化PopupWindow，宽高均为match_parent
            mPopupWindow = new PopupWindow(mLabelTypeView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            gv_order_type = (GridView) mLabelTypeView.findViewById(R.id.gv_order_type);
            // 填充下拉列表数据
            for (String s : SelectBean.iWantLabel) {
                OrderTypeBean bean = new OrderTypeBean();
                bean.orderTypeName = s;
                // send_orderType is still null when onCreate reaches this, so every label starts
                // unselected.
                if (send_orderType != null && send_orderType.equals(s)) {
                    bean.isSelected = true;
                } else {
                    bean.isSelected = false;
                }
                mOrderTypeList.add(bean);
            }

            // The activity is passed as the click listener, so taps on a label reach onClick
            // through the tv_type case.
            mOrderTypeAdapter = new OrderTypeAdapter(this, mOrderTypeList, false, true, this);
            mOrderTypeAdapter.setShowFlag(true);
            gv_order_type.setAdapter(mOrderTypeAdapter);

        }

        tv_cancel.setVisibility(View.VISIBLE);
        tv_agreement.setText(Html.fromHtml(getString(R.string.agreement_tip) + "《有我用户协议和隐私条款》"));
        tv_broadcast_fee.setText("*本次推送费用为" + BROADCAST_FEE_PER_ORDER + "钻石");
        tv_content_num_tips.setText("0/200");
        // The LengthFilter caps the text at 200 characters, matching the counter shown above it.
        InputFilter[] filters = { new InputFilter.LengthFilter(200) };
        et_content.setFilters(filters);
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, int arg1, int arg2, int arg3) {
                // Only the button's background changes. The button stays clickable, and sendOrder
                // runs its own checks.
                if (!checkRight()) {
                    bt_confirm.setBackgroundResource(R.drawable.btn_send_help_disable);
                } else {
                    bt_confirm.setBackgroundResource(R.drawable.btn_send_help_normal);
                }
                tv_content_num_tips.setText(s.length() + "/200");
            }

            @Override
            public void beforeTextChanged(final CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        // When the timer reaches 59, the stop message is posted 1000 ms later, capping a recording
        // at about one minute.
        chronometer.setTimeListner(new Chronometer.TimeListener() {

            @Override
            public void updateTime(int seconds) {
                if (seconds == 59) {
                    mHandler.sendEmptyMessageDelayed(65292, 1000);
                }
            }
        });
    }

    /**
     * Clears every label's flag so that only the tapped label ends up selected.
     */
    private void clearSelectStatus() {
        for (OrderTypeBean tmp : mOrderTypeList) {
            tmp.isSelected = false;
        }
    }

    /**
     * Sets the balance hint and the idle header, creates the recorder, and seeds the grid with the
     * record item and the add-picture item.
     */
    private void initData() {
        tv_money_amount.setHint("可悬赏钻石余额: " + processDiamondBalance());
        rl_head.setVisibility(View.VISIBLE);
        ll_head.setVisibility(View.GONE);
        // Has to run before the adapter is built, because the adapter receives recoder.
        createRecordFile();
        mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        SendItem recordItem = new SendItem();
        recordItem.itemType = SendItem.ITEM_TYPE_RECORD_TYPE;
        recordItem.setDrawableResUri("drawable://" + R.drawable.record_item);
        recordItem.recordStatus = SendItem.RECORD_INIT_STATUS;
        recordItem.path = mRecordFileName;
        selectItem.add(recordItem);

        SendItem addImageItem = new SendItem();
        addImageItem.setDrawableResUri("drawable://" + R.drawable.add_image_item);
        addImageItem.itemType = SendItem.ITEM_TYPE_ADD_PIC_TYPE;
        selectItem.add(addImageItem);

        // The adapter gets the shared list, mHandler and the recorder, so its events come back
        // through the handler cases.
        mAdapter = new SendOrderPictureAdapter(this, selectItem, mHandler, 10, recoder);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes selectItem directly, and the item's type decides the
                // action.
                SendItem clickItem = selectItem.get(position);
                if (clickItem.itemType == SendItem.ITEM_TYPE_ADD_PIC_TYPE) {
                    Intent intent = new Intent(SendHelpActivity.this, SendHelpAlbumActivity.class);
                    // Counts the pictures already attached and passes that count with a maximum of
                    // 9. For example, with 4 attached the album gets imagecount 4.
                    int length = 0;
                    for (SendItem imageItem : selectItem) {
                        if (imageItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                            length++;
                        }
                    }
                    intent.putExtra("imagecount", length);
                    intent.putExtra("maxcount", 9);
                    startActivityForResult(intent, 65522);
                } else if (clickItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                    ArrayList<String> picIDS = new ArrayList<String>();
                    for (SendItem imageItem : selectItem) {
                        if (imageItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                            picIDS.add(imageItem.path);
                        }
                    }
                    Intent intent = new Intent(SendHelpActivity.this, PhotoPreviewActivity.class);

                    // Pictures start at grid position 1 because the record item is at 0, so
                    // position 1 maps to preview index 0.
                    intent.putExtra("position", position - 1);
                    intent.putExtra("picIDS", picIDS);
                    intent.putExtra("type", UpLoadingUtils.URL);
                    startActivity(intent);
                } else if (clickItem.itemType == SendItem.ITEM_TYPE_RECORD_TYPE && clickItem.recordStatus == SendItem.PLAYING) {
                    mHandler.sendEmptyMessage(16769826);
                }
            }
        });
    }

    /**
     * The diamond balance minus the broadcast fee, floored at 0. For example, 30 diamonds with a
     * fee of 50 gives -20, which becomes 0.
     */
    private int processDiamondBalance() {
        int result = UserInfoManager.instance.getMyUserInfo().diamond - BROADCAST_FEE_PER_ORDER;
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    private void createRecordFile() {
        // The recorder writes to this file path and posts its events to mHandler.
        mRecordFileName = FileUtils.getRecordFileName(mAct, "audio_record.wav");
        recoder = new AudioRecoder(mRecordFileName, mHandler);
    }

    /**
     * Runs the checks in order and acts on the first that fails: label chosen, location present,
     * text not blank, no sensitive words, length at most 200, then enough diamonds for the fee.
     * Only then does it handle the reward by money type.
     */
    private void sendOrder() {
        // A second tap within 500 ms of the previous one is ignored.
        if (!ClickUtil.isFastDoubleClick(500)) {
            if (send_orderType == null) {
                mSweetAlertDialog = new SweetAlertDialog(mAct, SweetAlertDialog.NORMAL_TYPE, null);
                mSweetAlertDialog.setTitleText("请选择标签类型");
                mSweetAlertDialog.show();
                mSweetAlertDialog.showCancelButton(false);
                mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // After the prompt is confirmed, the label row shakes to point the user to
                        // it.
                        Animations.shakeHorAnimation(mAct, rl_label);
                        sweetAlertDialog.dismiss();
                    }
                });
            } else {
                send_desc = et_content.getText().toString();
                // If the address label still shows its placeholder text, no location has been
                // received yet.
                if (tv_address.getText().toString().equals("正在定位中...")) {
                    T.showLong(this, "定位权限没有打开");
                } else if (TextUtils.isEmpty(send_desc.trim())) {
                    if (mWaringDialog == null) {
                        mWaringDialog = new SendHelpWarningDialog(this, this, 65280, getString(R.string.send_help_desc_tip));
                    } else {
                        mWaringDialog.setWaringType(65280);
                    }
                    mWaringDialog.show();
                } else if (SensitivewordFilter.getIntance().isContaintSensitiveWord(send_desc)) {
                    T.showLong(this, "内容包含敏感字");
                    et_content.setText(SensitivewordFilter.getIntance().replaceSensitiveWord(send_desc, "*"));
                } else if (send_desc.length() > 200) {
                    mSweetAlertDialog = new SweetAlertDialog(mAct, SweetAlertDialog.WARNING_TYPE, this);
                    mSweetAlertDialog.setTitleText("你输入的内容过长");
                    mSweetAlertDialog.show();
                } else if (BROADCAST_FEE_PER_ORDER > UserInfoManager.instance.getMyUserInfo().diamond) {
                    if (mWaringDialog == null) {
                        mWaringDialog = new SendHelpWarningDialog(this, this,
                                65283,
                                getString(R.string.diamond_not_enough_promote));
                    } else {
                        mWaringDialog.setWaringType(65283);
                    }
                    mWaringDialog.show();
                } else {
                    switch (send_moneyType) {
                        case 1:
                            // A cash amount of 0 becomes the cash minimum. The pay-password screen
                            // gets the amount times 100 (5 becomes 500), and the upload waits for
                            // its result under request code 65295.
                            if (send_money == 0) {
                                send_money = LOWEST_CASH_COUNT;
                            }
                            tv_money_amount.setText("悬赏的现金：" + send_money + "元");
                            Intent intent = new Intent(mAct, InputPayPasswordActivity.class);
                            intent.putExtra("keyword", "有我悬赏");
                            intent.putExtra("money", send_money * 100);
                            intent.putExtra("moneyType", send_moneyType);
                            startActivityForResult(intent, 65295);
                            break;
                        case 2:
                            if (send_money == 0) {
                                send_money = LOWEST_DIAMOND_COUNT;
                            }
                            tv_money_amount.setText("悬赏的钻石：" + send_money);
                            // The diamond reward must fit within the balance minus the fee. For
                            // example, a balance of 100, a fee of 10 and a reward of 95 gives 95 >
                            // 90, so the warning shows and send_money goes back to 0.
                            if (send_money > UserInfoManager.instance.getMyUserInfo().diamond - BROADCAST_FEE_PER_ORDER) {
                                tv_money_amount.setHint("钻石不足");
                                if (mWaringDialog == null) {
                                    mWaringDialog = new SendHelpWarningDialog(this, this,
                                            65284,
                                            getString(R.string.diamond_not_enough));
                                } else {
                                    mWaringDialog.setWaringType(65284);
                                }
                                mWaringDialog.show();
                                send_money = 0;
                            } else {
                                uploadRes();
                            }

                            break;
                    }
                }
            }
        }
    }

    /**
     * Collects what must be uploaded, shows progress and starts the upload or skips straight to
     * success. The button stays disabled until a failure or a cancel re-enables it.
     */
    private void uploadRes() {
 sendItems = new ArrayList<SendItem>();
                sendItems = new ArrayList<SendItem>();
                for (SendItem sendItem : selectItem) {
                    if (sendItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                        sendItems.add(sendItem);
                    } else if (sendItem.itemType == SendItem.ITEM_TYPE_RECORD_TYPE) {
                        // The record item is included only when the recorder reports a duration
                        // above 0.
                        if (recoder.getRecordTimes() > 0) {
                            sendItems.add(sendItem);
                        }
                    }
                }
                // STARTSEND is posted first so the progress dialog exists before SEND_OSS_SUCCESS
                // starts sendToPhp.
                Message msg = Message.obtain();
                msg.what = SendHelpTask.STARTSEND;
                msg.obj = "正在上传资料";
                mHandler.sendMessage(msg);
                // With nothing to upload, posting SEND_OSS_SUCCESS goes straight to sendToPhp.
                if (sendItems.size() == 0) {
                    mHandler.sendEmptyMessage(SendHelpTask.SEND_OSS_SUCCESS);
                } else {
                    sendTask = new SendHelpTask();
                    sendTask.execute(sendItems, mHandler);
                }
                bt_confirm.setText("正在发布……");
                bt_confirm.setEnabled(false);
                TaskMessageManager.instance.setShowImmediately(false);
    }

    @Override
    public void setPendingTransition() {
        overridePendingTransition(R.anim.in_from_down, R.anim.out_from_down);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoManager.instance.removeUpdateCallBack(this);
        // Removes every pending message, including the delayed close, so that no handler case
        // touches views after the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (recoder != null) {
            recoder.release();
            recoder = null;
        }
    }

    @OnClick(R.id.rl_label)
    public void labelClick(View view) {
        // Toggles the popup below the divider line and flips the arrow icon to match.
        if (mPopupWindow != null) {
            if (!mPopupWindow.isShowing()) {// 未显示则弹出
                iv_select_label.setImageResource(R.drawable.send_help_arrow_up);
                mPopupWindow.showAsDropDown(view_label_type_line);
            } else {
                iv_select_label.setImageResource(R.drawable.send_help_arrow_down);
                mPopupWindow.dismiss();// 关闭
            }
        }
    }

    @OnClick(R.id.rl_address)
    public void mapClick(View view) {
        // The chosen place comes back through onActivityResult with request code 65521.
        startActivityForResult(new Intent(this, FixedPointAcitivity.class), 65521);

    }

    @OnClick(R.id.bt_confirm)
    public void sendOrderClick(View view) {
        sendOrder();
    }

    @OnClick(R.id.tv_cancel)
    public void colseClick(View view) {
        // Asks for confirmation before leaving, and only the confirm button closes the screen.
        SweetAlertDialog exitDiglog = new SweetAlertDialog(mAct, SweetAlertDialog.NORMAL_TYPE, null);
        exitDiglog.setTitleText(getString(R.string.exit_tip)).setConfirmText(getString(R.string.dialog_ok))
                .setCancelText(getString(R.string.dialog_cancel)).showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        SendHelpActivity.this.onBackPressed();
                    }
                }).show();
    }

    /**
     * Setting the dialog to null makes the next warning build a new dialog.
     */
    public void warningCancelClick() {
        if (mWaringDialog != null && mWaringDialog.isShowing()) {
            mWaringDialog.dismiss();
            mWaringDialog = null;
        }
    }

    @OnClick(R.id.tv_diamond)
    public void diamondClick(View view) {
        tv_diamond.setBackgroundResource(R.drawable.tv_diamond_bg_checked);
        tv_diamond.setTextColor(mAct.getResources().getColor(R.color.white));
        tv_cash.setBackgroundResource(R.drawable.tv_money_bg_normal);
        tv_cash.setTextColor(mAct.getResources().getColor(R.color.color_eb3045));
        // Switching the money type clears the amount, so a value entered in one unit is never
        // reused in the other.
        send_money = 0;
        send_moneyType = 2;
        tv_money_amount.setText("");
        tv_money_amount.setHint("可悬赏钻石余额: " + processDiamondBalance());
    }

    @OnClick(R.id.tv_cash)
    public void cashClick(View view) {
        tv_money_amount.setText("");
        send_money = 0;
        tv_diamond.setBackgroundResource(R.drawable.tv_diamond_bg_normal);
        tv_diamond.setTextColor(mAct.getResources().getColor(R.color.color_eb3045));
        tv_cash.setBackgroundResource(R.drawable.tv_money_bg_checked);
        tv_cash.setTextColor(mAct.getResources().getColor(R.color.white));
        send_moneyType = 1;
        // Cash is stored in hundredths and shown in whole units by integer division. For example,
        // 1299 shows as 12.
        tv_money_amount.setHint("可悬赏现金余额: " + UserInfoManager.instance.getMyUserInfo().cash / 100);
    }

    @OnClick(R.id.ll_money_count)
    public void showInputClick(View view) {
        MoneyInputDialog moneyInputDialog;
        // The input dialog gets the balance available for the current type: diamonds after the
        // fee, or whole cash units.
        if (send_moneyType == 2) {
            moneyInputDialog = new MoneyInputDialog(this, this, processDiamondBalance(), send_moneyType);
        } else {
            moneyInputDialog = new MoneyInputDialog(this, this, UserInfoManager.instance.getMyUserInfo().cash / 100,
                    send_moneyType);
        }
        moneyInputDialog.show();
    }

    @OnClick(R.id.tv_broadcast_fee)
    public void broadCastInfoClick(View view) {
        if (mBroadCastFeeDialog == null) {
            mBroadCastFeeDialog = new BroadCastFeeDialog(this);
        }
        mBroadCastFeeDialog.show();
    }

    /**
     * Reached through onClick when the sufficient button inside the fee dialog is tapped.
     */
    public void cancelbroadCastInfoClick(View view) {
        if (mBroadCastFeeDialog != null && mBroadCastFeeDialog.isShowing()) {
            mBroadCastFeeDialog.dismiss();
            mBroadCastFeeDialog = null;
        }
    }

    @OnClick(R.id.tv_broadcast_charge)
    public void broadCastChargeClick(View view) {
        recharge();
    }

    /**
     * send_sex is set to 0, matching the no-limit icon shown as selected.
     */
    @OnClick(R.id.ll_gender_no_limit)
    public void allUserClick(View view) {
        iv_gender_no_limit.setImageResource(R.drawable.send_help_gender_selected);
        iv_gender_male.setImageResource(R.drawable.send_help_gender_normal);
        iv_gender_female.setImageResource(R.drawable.send_help_gender_normal);
        send_sex = 0;
    }

    @OnClick(R.id.ll_gender_male)
    public void onlyMaleUserClick(View view) {
        iv_gender_no_limit.setImageResource(R.drawable.send_help_gender_normal);
        iv_gender_male.setImageResource(R.drawable.send_help_gender_selected);
        iv_gender_female.setImageResource(R.drawable.send_help_gender_normal);
        send_sex = 1;
    }

    @OnClick(R.id.ll_gender_female)
    public void onlyFemaleUserClick(View view) {
        iv_gender_no_limit.setImageResource(R.drawable.send_help_gender_normal);
        iv_gender_male.setImageResource(R.drawable.send_help_gender_normal);
        iv_gender_female.setImageResource(R.drawable.send_help_gender_selected);
        send_sex = 2;
    }

    @OnClick(R.id.tv_agreement)
    public void agreeServiceClick(View v) {
        Intent intent = new Intent(this, RegisterAgreeServiceActivity.class);
        startActivity(intent);
    }

    /**
     * A pending warning of one of the two types built with the diamond-shortage texts forces a
     * diamond top-up; otherwise the current money type is used.
     */
    private void recharge() {
        int chargeType = send_moneyType;
        if (mWaringDialog != null && (mWaringDialog.getWarningType() == 65283
                || mWaringDialog.getWarningType() == 65284)) {
            chargeType = 2;
        }
        Intent intent = new Intent();
        intent.putExtra("moneyType", chargeType);
        intent.setClass(this, ChargeAcitivty.class);
        startActivity(intent);
    }

    @Override
    public void onDialogDismiss() {
        send_money = 0;
    }

    @Override
    public void getInputData(int inputData) {
        if (send_moneyType == 2) {
            if (inputData > processDiamondBalance()) {
                tv_money_amount.setHint("钻石不足");
                if (mWaringDialog == null) {
                    mWaringDialog = new SendHelpWarningDialog(this, this,
                            65284, getString(R.string.diamond_not_enough));
                } else {
                    mWaringDialog.setWaringType(65284);
                }
                mWaringDialog.show();
            } else {
                tv_money_amount.setText("悬赏的钻石：" + inputData);
                send_money = inputData;
            }
        } else {
            // Cash input is in whole units and compared in hundredths. For example, 13 becomes
            // 1300, which is over a cash balance of 1299, so the warning shows.
            if (inputData * 100 > UserInfoManager.instance.getMyUserInfo().cash) {
                if (mWaringDialog == null) {
                    tv_money_amount.setHint("现金不足");
                    mWaringDialog = new SendHelpWarningDialog(this, this, 65285,
                            getString(R.string.cash_not_enough));
                } else {
                    mWaringDialog.setWaringType(65285);
                }
                mWaringDialog.show();
            } else {
                tv_money_amount.setText("悬赏的现金：" + inputData + "元");
                send_money = inputData;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == TAActivity.RESULT_OK) {
            switch (requestCode) {
                // Each returned path becomes a picture item inserted just before the add-picture
                // entry.
                case 65522:
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("paths");
                        for (int i = 0; i < paths.size(); i++) {
                            SendItem imageItem = new SendItem();
                            imageItem.path = paths.get(i);
                            imageItem.itemType = SendItem.ITEM_TYPE_PIC_TYPE;
                            selectItem.add(selectItem.size() - 1, imageItem);
                            mAdapter.notifyDataSetChanged();
                        }
                        mHandler.sendEmptyMessage(65289);

                    }
                    break;
                case 65295:
                    // The pay-password step passed, so the amount is converted to hundredths
                    // before the upload (5 becomes 500).
                    send_money = send_money * 100;
                    uploadRes();
                    break;
                case 65521:
                    // The picker returns city and place name; together they form both the label
                    // text and send_address.
                    String city = data.getStringExtra("city");
                    String name = data.getStringExtra("name");
                    tv_address.setText(city + name);
                    send_address = city + name;
                    double latitude = data.getDoubleExtra("latitude", 0.0);
                    double longitude = data.getDoubleExtra("longitude", 0.0);
                    // Longitude comes first, matching the order used by onReceiveLocation.
                    Double tempdouble[] = { longitude, latitude };
                    send_position = JSON.toJSONString(tempdouble);
                    break;
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (sendTask != null) {
            sendTask.cancel(true);
        }
        bt_confirm.setEnabled(true);
        bt_confirm.setText("确定发布");
        progressDialog = null;
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        if (uid == UserInfoManager.instance.getMyUserInfo().uid) {
            if (send_moneyType == 2) {
                tv_money_amount.setHint("可悬赏钻石余额: " + processDiamondBalance());
            } else {
                tv_money_amount.setHint("可悬赏现金余额: " + UserInfoManager.instance.getMyUserInfo().cash / 100);
            }
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null location, or one with neither a city code nor a city, posts the location-failure
        // message.
        if (location == null) {
            mHandler.sendEmptyMessage(65506);
        } else {
            String cityCode = location.getCityCode();
            String city = location.getCity();
            if (TextUtils.isEmpty(cityCode) && TextUtils.isEmpty(city)) {
                mHandler.sendEmptyMessage(65506);
            } else {
                // A coordinate within 0.1 of zero on either axis counts as invalid, and both
                // values are replaced.
                if (Math.abs(location.getLatitude()) < 0.1f || Math.abs(location.getLongitude()) < 0.1f) {
                    // 坐标无效时使用默认坐标
                    location.setLatitude(22.501272);
                    location.setLongitude(113.924282);

                }
                // The address is city, district and street joined with no separator.
                send_address = location.getCity() + location.getDistrict() + location.getStreet();
                tv_address.setText(send_address);
                Double tempdouble[] = { location.getLongitude(), location.getLatitude() };
                send_position = JSON.toJSONString(tempdouble);
                gisInfo.latitude = location.getLatitude();
                gisInfo.longitude = location.getLongitude();
            }
        }
    }

    /**
     * True only when a label is chosen and the text is not blank. As a side effect it refreshes
     * send_desc.
     */
    private boolean checkRight() {
        boolean result = false;
        {
            if (send_orderType != null) {
                send_desc = et_content.getText().toString();
                if (!send_desc.trim().equals("")) {
                    result = true;
                }

            }

        }
        return result;
    }

    /**
     * Invoked when a view is clicked.
     */
    @Override
    public void onClick(View view) {
        // Shared handler for the popup labels and the warning and fee dialogs, which receive the
        // activity as their listener.
        switch (view.getId()) {
            case R.id.tv_broadcast_sufficient:
                cancelbroadCastInfoClick(view);
                break;
            case R.id.tv_type: // 标签类型
                // The adapter stores the grid position in the tag, and the same index is used both
                // in the adapter and in mOrderTypeList.
                Integer position = (Integer) view.getTag();
                clearSelectStatus();
                OrderTypeBean bean = (OrderTypeBean) mOrderTypeAdapter.getItem(position);
                bean.isSelected = true;
                mOrderTypeList.set(position, bean);
                mOrderTypeAdapter.notifyDataSetChanged();
                send_orderType = bean.orderTypeName;
                tv_label.setText(send_orderType);
                tv_label.setVisibility(View.VISIBLE);
                tv_label_tip.setVisibility(View.GONE);
                if (!checkRight()) {
                    bt_confirm.setBackgroundResource(R.drawable.btn_send_help_disable);
                } else {
                    bt_confirm.setBackgroundResource(R.drawable.btn_send_help_normal);
                }
                iv_select_label.setImageResource(R.drawable.send_help_arrow_down);
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.tv_send_help_warning_cancel:
                warningCancelClick();
                break;
            case R.id.tv_recharge:
                recharge();
                if (mWaringDialog != null && mWaringDialog.isShowing()) {
                    mWaringDialog.dismiss();
                    mWaringDialog = null;
                }
                break;
            case R.id.tv_input:
                // The tag holds the warning type. Nothing happens unless the dialog is showing,
                // and after dismissing it the matching field shakes: 65280 shakes the content box,
                // while 65281 and 65282 shake the amount row.
                int warningType = (Integer) view.getTag();

                if (mWaringDialog != null && mWaringDialog.isShowing()) {
                    mWaringDialog.dismiss();
                    mWaringDialog = null;
                } else {
                    break;
                }
                if (warningType == 65280) {
                    Animations.shakeHorAnimation(this, et_content);
                } else if (warningType == 65281
                        || warningType == 65282) {
                    Animations.shakeHorAnimation(this, ll_money_count);
                }
                break;
            default:
                break;
        }
    }
}
