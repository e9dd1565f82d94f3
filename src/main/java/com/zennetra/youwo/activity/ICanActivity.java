/*
 * Lets a user fill in and publish an offer order, or edit an existing one when the launching
 * intent carries a nonzero canId and a CanInfo. Text fields, a category popup, a location result
 * and a grid holding one recording slot plus picked pictures all feed the send_* fields. check()
 * only restyles the confirm button; sendCheck() is the gate that actually blocks publishing.
 * Publishing runs in two stages: sendOrder picks the items to upload and hands them to
 * SendHelpTask, or jumps straight to SEND_OSS_SUCCESS when there are none, and that message makes
 * sendToPhp post the order through ProtocolCreateCan. Every stage, and every recorder and adapter
 * event, reports back as a message to mHandler, so view and dialog changes run in that one
 * callback on the thread that created the activity.
 */
package com.zennetra.youwo.activity;

import android.app.Activity;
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
import com.zennetra.youwo.dialog.CommonWarningDialog;
import com.zennetra.youwo.dialog.SendHelpWarningDialog;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCreateCan;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.task.SendHelpTask;
import com.zennetra.youwo.utils.Animations;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.FileUtils;
import com.zennetra.youwo.utils.SensitivewordFilter;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.views.Chronometer;
import com.zennetra.youwo.views.MyGridView;
import com.zennetra.youwo.views.WaveformView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我可以发单的界面
 */
@ContentView(R.layout.activity_i_can)
public class ICanActivity extends TAActivity implements SweetAlertDialog.OnDialogDismissListener, DialogInterface.OnCancelListener, UserInfoManager.UpdataUserInfoCallBack, BDLocationListener, View.OnClickListener {
    @ViewInject(R.id.et_money_mount)
    private EditText et_money_mount;//输入的钻石或现金数量 
    @ViewInject(R.id.et_i_can_theme)
    private EditText et_i_can_theme;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.num_tips)
    private TextView num_tips;
    @ViewInject(R.id.tv_broadcast_fee)
    private TextView tv_broadcast_fee;//广播费用
    @ViewInject(R.id.tv_content_num_tips)
    private TextView tv_content_num_tips;
    @ViewInject(R.id.tv_diamond)
    private TextView tv_diamond;//钻石
    @ViewInject(R.id.tv_cash)
    private TextView tv_cash;//现金
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.rl_label)
    private RelativeLayout rl_label;
    /**
     * Unit text typed by the user; both checkRight and sendCheck require it to be non-blank.
     */
    @ViewInject(R.id.et_money_unit)
    private EditText et_money_unit;
    /**
     * Both waveform views receive the same amplitude from message 65288 while recording is in
     * progress.
     */
    @ViewInject(R.id.waveform_view_1)
    private WaveformView waveform_view_1;
    @ViewInject(R.id.waveform_view_2)
    private WaveformView waveform_view_2;
    /**
     * Started by 65525 and stopped by the finish, reset and permission-failure messages; its time
     * listener ends recording near 60 seconds.
     */
    @ViewInject(R.id.chronometer)
    private Chronometer chronometer;
    /**
     * rl_head and ll_head swap visibility: ll_head shows while recording, and rl_head shows the
     * rest of the time.
     */
    @ViewInject(R.id.rl_head)
    private RelativeLayout rl_head;
    @ViewInject(R.id.ll_head)
    private LinearLayout ll_head;
    @ViewInject(R.id.grid_view)
    private MyGridView mGridView;
    @ViewInject(R.id.bt_confirm)
    private Button bt_confirm;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_money_count)
    private LinearLayout ll_money_count;
    @ViewInject(R.id.ll_money_unit)
    private LinearLayout ll_money_unit;
    @ViewInject(R.id.tv_label)
    private TextView tv_label;
    @ViewInject(R.id.iv_select_label)
    private ImageView iv_select_label;//选择分类的
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    /**
     * Shown in place of tv_label until a category has been chosen.
     */
    @ViewInject(R.id.tv_label_tip)
    private TextView tv_label_tip;

    private GridView gv_order_type;
    /**
     * Grid model shared with SendOrderPictureAdapter: initData puts the recording slot at index 0
     * and the add-picture button last, and new pictures are inserted at size() - 1 so the button
     * stays at the end.
     */
    private ArrayList<SendItem> selectItem = new ArrayList<SendItem>();
    private SendOrderPictureAdapter mAdapter;
    private String mRecordFileName;
    private AudioRecoder recoder;
    /**
     * Set when a recording finishes (65292/65286) and cleared by 65287; it decides whether the
     * record item is uploaded and whether its id is sent as the audio.
     */
    private boolean isRecord = false;
    private final static int SEND_NEW_CAN_ORDER = 0, EDIT_CAN_ORDER = 1;
    public static final String TAG = "ICanActivity";

    /**
     * 广播的单价
     */
    public static final int BROADCAST_FEE_PER_ORDER = 400;
    private SendHelpWarningDialog mWaringDialog;
    private String send_orderType;//发单的类型  
    private String sendTitle;//发单的标题
    private String send_desc;//发单的描述
    /**
     * Kept in smallest units: sendCheck multiplies a cash amount by 100 and keeps diamonds as
     * typed, so "12" cash becomes 1200 and "12" diamonds stays 12.
     */
    private int send_money;//发单输入的钻石或现金数量 
    private int send_moneyType = 2;//发单的金额类型（1现金，2钻石）
    private String sendUnit;//发单的单位
    private String send_picture;//发单的图片
    /**
     * Server id of the audio: taken from mCanInfo when editing or from the uploaded record item in
     * sendToPhp, and reset to 0 when the recording is discarded.
     */
    private long send_auio;//发单的语音
    private int send_auioLen;//发单的语音时长
    /**
     * JSON array with longitude first, then latitude, written by the location callback or the map
     * picker, whichever ran last.
     */
    private String send_position;//发单的定位
    /**
     * Human-readable address sent with the order; set from the same two sources as send_position.
     */
    private String send_address;
    private GISInfo gisInfo = new GISInfo();//GPS定位的
    /**
     * Created by STARTSEND only when it is null, and set back to null each time it is dismissed,
     * fails or is cancelled, so the next send builds a fresh dialog.
     */
    private SweetAlertDialog progressDialog;
    /**
     * Single dispatch point for the recorder, the picture adapter, the upload task, the location
     * callback and the network callback, so each of them changes views only through these cases.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SendHelpTask.SEND_OSS_SUCCESS:
                    //发布订单
                    if (progressDialog != null && progressDialog.isShowing()) {
                        // From here on the server request is under way. Back-cancel is turned off
                        // because onCancel only cancels the upload task and re-enables the button;
                        // it cannot stop this request. sendOrder queues STARTSEND before
                        // SEND_OSS_SUCCESS, so the dialog exists here.
                        progressDialog.setCancelable(false);
                    }
                    // A nonzero canId makes the same request update that order instead of creating
                    // a new one.
                    if (canId != 0) {
                        sendToPhp(canId);//更新订单
                    } else {
                        sendToPhp(0);//发布订单
                    }
                    break;
                case SendHelpTask.SEND_OSS_FAIL://发布订单各种错误
                    bt_confirm.setEnabled(true);
                    bt_confirm.setText("确定发布");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        progressDialog.setContentText("" + msg.obj);
                        // The dialog dismisses itself after 1000 ms. The field is cleared at once,
                        // so a retry's STARTSEND creates a new dialog instead of reusing this one.
                        progressDialog.dismissDelay(1000);
                        progressDialog = null;
                    }
                    break;
                case SendHelpTask.STARTSEND://发布订单中“正在上传...”
                    // The null check lets repeated STARTSEND messages from one send only update
                    // the text of the dialog already open.
                    if (progressDialog == null) {
                        progressDialog = new SweetAlertDialog(ICanActivity.this, SweetAlertDialog.PROGRESS_TYPE, ICanActivity.this);
                        progressDialog.setTitleText("上传中");
                        progressDialog.setCancelable(true);
                        progressDialog.setOnCancelListener(ICanActivity.this);
                        progressDialog.show();
                    }
                    progressDialog.setContentText("正在上传：" + msg.obj);
                    break;
                // Removes the grid item at arg1 and, for an edited order, also drops its URL from
                // backupPictureList so the two lists stay in step.
                case 65294://删除显示栏目中的图片
                    SendItem sendItem = selectItem.get(msg.arg1);
                    if (backupPictureList != null) {
                        for (int i = 0; i < backupPictureList.size(); i++) {
                            if (backupPictureList.get(i).equals(sendItem.getPath())) {
                                backupPictureList.remove(i);
                                // Step back after a removal so the element that shifted into slot
                                // i is also compared; this handles duplicate paths.
                                i--;
                            }
                        }
                    }
                    // The item is read before this removal because its path is needed for the
                    // backup match above.
                    selectItem.remove(msg.arg1);
                    mAdapter.notifyDataSetChanged();
                    break;
                // Only refreshes the grid; onActivityResult posts this after inserting picked
                // pictures.
                case 65289:
                    mAdapter.notifyDataSetChanged();
                    break;
                case 65293:// 关闭当前界面
                    onBackPressed();
                    break;
                // Posted by onReceiveLocation when no usable location arrives. It queues a close
                // (65293) in 5000 ms and offers the app settings; onDestroy drops that queued
                // close if the screen is gone first.
                case 65506:
                    com.zennetra.youwo.utils.T.showShort(mAct, "需要GPS权限");
                    com.zennetra.youwo.utils.T.showShort(mAct, "界面即将关闭");
                    ICanActivity.this.mHandler.sendEmptyMessageDelayed(65293, 5000);
                    CommonWarningDialog mDialog = new CommonWarningDialog(mAct, "是否打开程序设置界面?",
                            CommonWarningDialog.DialogType.OPEN_APP_INFO);
                    mDialog.show();
                    break;
                // Posted by onSuccess in sendToPhp; the finish screen receives the canId of the
                // CanInfo that the server returned.
                case 65505:// 创建宣言单成功
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Intent intent = new Intent(ICanActivity.this, SendICanFinishActivity.class);
                    intent.putExtra("canId", mCanInfo.canId);
                    startActivity(intent);
                    onBackPressed();
                    break;
                // Posted by onFailure with the server message; send_money is zeroed, and sendCheck
                // recomputes it on the next press.
                case 65504:// 发单失败
                    com.zennetra.youwo.utils.T.showShort(mAct, "" + msg.obj);
                    send_money = 0;
                    bt_confirm.setEnabled(true);
                    bt_confirm.setText("确定发布");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    break;
                // Discards the recording: resetting the slot, the length and the audio id, and
                // clearing isRecord, keeps the record item out of the next upload and sends no
                // audio.
                case 65287:
                    selectItem.get(0).recordStatus = SendItem.RECORD_INIT_STATUS;
                    if (mCanInfo != null) {// 重新录制时时长清零
                        mCanInfo.audioLen = 0;
                    }
                    send_auio = 0;
                    send_auioLen = 0;
                    mAdapter.notifyDataSetChanged();
                    isRecord = false;
                    if (recoder != null) {// 重置录音
                        recoder.reset();
                    }
                    break;
                // Either the automatic stop from the chronometer listener or a manual stop; both
                // mark the slot finished and make isRecord true so the clip is uploaded.
                case 65292:
                case 65286:
                    chronometer.stop();
                    rl_head.setVisibility(View.VISIBLE);
                    ll_head.setVisibility(View.GONE);
                    selectItem.get(0).recordStatus = SendItem.RECORD_FINISH_STATUS;
                    // The slot shows the recorder's own measured length rather than the
                    // chronometer's count.
                    selectItem.get(0).audioLen = recoder.getRecordTimes();
                    mAdapter.notifyDataSetChanged();
                    isRecord = true;
                    break;
                case 65288:
                    int amplitude = msg.arg1;
                    waveform_view_1.updateAmplitude(amplitude);
                    waveform_view_2.updateAmplitude(amplitude);
                    break;
                // Swaps the header for the waveform view while recording runs.
                case 65525:// 开始录音
                    rl_head.setVisibility(View.GONE);
                    ll_head.setVisibility(View.VISIBLE);
                    chronometer.start();
                    break;
                // Unlike 65287, this leaves the slot's recordStatus as it is and only tells the
                // adapter that no recording is finished.
                case 65526:
                    if (recoder != null) {
                        recoder.reset();
                    }
                    chronometer.stop();
                    rl_head.setVisibility(View.VISIBLE);
                    ll_head.setVisibility(View.GONE);
                    mAdapter.setRecordFinished(false);
                    break;
                // Besides resetting the recorder and the slot, this offers to open the app's
                // permission settings.
                case 65527:// 没有权限录音
                    if (recoder != null) {// 重置录音
                        recoder.reset();
                    }
                    chronometer.stop();
                    rl_head.setVisibility(View.VISIBLE);
                    ll_head.setVisibility(View.GONE);
                    mSweetAlertDialog = new SweetAlertDialog(ICanActivity.this, SweetAlertDialog.WARNING_TYPE, null);
                    mSweetAlertDialog.setTitleText("没有录音权限，\n是否进入到权限设置界面").setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    Intent localIntent = new Intent();
                                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A "package" Uri built from this app's package name opens the
                                    // details page of this app.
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
                    mAdapter.setRecordFinished(false);
                    selectItem.get(0).recordStatus = SendItem.RECORD_INIT_STATUS;
                    mAdapter.notifyDataSetChanged();
                    break;

                // Playback ended, or the user tapped the slot during playback (see the grid click
                // listener).
                case 16769826:
                    selectItem.get(0).recordStatus = SendItem.RECORD_PLAY_OVER;
                    mAdapter.notifyDataSetChanged();
                    break;
                // arg1 carries playback progress, which the adapter draws on the record slot.
                case 16769825:
                    int progress = msg.arg1;
                    selectItem.get(0).progress = progress;
                    selectItem.get(0).recordStatus = SendItem.PLAYING;
                    mAdapter.notifyDataSetChanged();
                    break;

            }
            // Returning false lets Handler fall through to its own handleMessage, which a plain
            // Handler leaves empty.
            return false;
        }
    });

    private TAActivity mAct;
    private ArrayList<SendItem> sendItems;
    private SweetAlertDialog mSweetAlertDialog;
    private CanInfo mCanInfo;// 根据传递过来的CanInfo进行设置参数，如果从外面进来是为null,减少从新创建麻烦。
    private List<String> backupPictureList;// 备份从外面带进来的图片列表
    /**
     * 0 means a new order. A nonzero value comes from the intent; it makes onCreate prefill the
     * form and sendToPhp update that order.
     */
    private long canId;

    /**
     * The order of steps matters: canId and mCanInfo must be read first, and initData must build
     * selectItem and mAdapter before showICanOrderInfo writes to selectItem.get(0) and the
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        canId = intent.getLongExtra("canId", 0);
        mCanInfo = (CanInfo) intent.getSerializableExtra("canOrderInfo");
        // The diamond balance read by sendCheck comes from UserInfoManager's copy, so it is
        // refreshed as the screen opens.
        UserInfoManager.instance.refreshMyUserInfo();
        // Keeps the keyboard closed at start and pans the window instead of resizing it when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mAct = this;
        initView();
        // Passes this activity, which implements the location listener; results arrive in
        // onReceiveLocation.
        BDUtil.requestLocation(this);// 发送定位
        // Paired with removeUpdateCallBack in onDestroy.
        UserInfoManager.instance.addUpdateCallBack(this);// 添加用户信息更改监听器
        initData();
        if (canId != 0) {// 从编辑进入，填充原有数据
            showICanOrderInfo();
        }
    }

    private PopupWindow mPopupWindow;
    private View mLabelTypeView;
    private OrderTypeAdapter mOrderTypeAdapter;// 分类listview的适配器
    private List<OrderTypeBean> mOrderTypeList = new ArrayList<OrderTypeBean>();// 选择的帮帮单分类
    @ViewInject(R.id.rl_address)
    private RelativeLayout rl_address;


    /**
     * Builds the category popup from SelectBean.iCanLabel and attaches a watcher to each input, so
     * every edit re-runs check() and restyles the confirm button.
     */
    private void initView() {
        mLabelTypeView = LayoutInflater.from(this).inflate(R.layout.pop_label_type, null);
        if (mLabelTypeView != null) {
            mPopupWindow = new PopupWindow(mLabelTypeView, WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.FILL_PARENT);
            gv_order_type = (GridView) mLabelTypeView.findViewById(R.id.gv_order_type);
            for (String s : SelectBean.iCanLabel) {// 手动添加类型
                OrderTypeBean bean = new OrderTypeBean();
                bean.orderTypeName = s;
                // send_orderType is still null when onCreate reaches this point, so no entry
                // starts selected; edit mode shows its category through tv_label instead.
                if (send_orderType != null && send_orderType.equals(s)) {
                    bean.isSelected = true;
                } else {
                    bean.isSelected = false;
                }
                mOrderTypeList.add(bean);
            }
            // This activity is passed as the click listener, so taps on a category arrive in
            // onClick as R.id.tv_type.
            mOrderTypeAdapter = new OrderTypeAdapter(this, mOrderTypeList, true, false, this);
            mOrderTypeAdapter.setShowFlag(true);
            gv_order_type.setAdapter(mOrderTypeAdapter);
        }
        tv_cancel.setVisibility(View.VISIBLE);
        tv_title.setText(getString(R.string.i_can));
        tv_broadcast_fee.setText("*本次费用为400钻石");
        tv_agreement.setText(Html.fromHtml(getString(R.string.agreement_tip)+"《有我用户协议和隐私条款》"));
        // Initial counter for the empty description; the watcher below updates it on every change.
        tv_content_num_tips.setText("0/200");
        // 可以发单的限制文字数量监听器
        et_i_can_theme.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows length over 12; the watcher itself does not cut longer titles.
                num_tips.setText(s.length() + "/12");
                check();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 代码实现android:maxLength属性
        InputFilter[] filters = {new InputFilter.LengthFilter(200)};// 设置最大长度为200
        et_content.setFilters(filters);
        // 监听输入文字个数以及是否可以发单
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_content_num_tips.setText(s.length() + "/200");
                check();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The amount and unit watchers exist only to re-run check(), since both fields are
        // required by checkRight.
        et_money_mount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                check();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 检查是否可以发单
        et_money_unit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                check();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 录音监听器，当超过60秒的时候停止
        chronometer.setTimeListner(new Chronometer.TimeListener() {

            @Override
            public void updateTime(int seconds) {
                // At second 59, 65292 is posted with a 1000 ms delay, so recording stops at about
                // 60 seconds, the same upper bound sendToPhp accepts.
                if (seconds == 59) {// 延时1秒停止录音
                    mHandler.sendEmptyMessageDelayed(65292, 1000);
                }
            }
        });
    }

    private void clearSelectStatus() {
        Iterator<OrderTypeBean> iterator = mOrderTypeList.iterator();
        while (iterator.hasNext()) {
            OrderTypeBean orderTypeBean = iterator.next();
            orderTypeBean.isSelected = false;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        rl_head.setVisibility(View.VISIBLE);
        ll_head.setVisibility(View.GONE);
        // The recorder must exist before the adapter below, because the adapter is constructed
        // with it.
        createRecordFile();
        // 关闭过度滚动效果
        mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The record slot's path is the fixed recording file, so each new recording writes to the
        // same file.
        SendItem recordItem = new SendItem();
        recordItem.itemType = SendItem.ITEM_TYPE_RECORD_TYPE;
        recordItem.setDrawableResUri("drawable://" + R.drawable.record_item);
        recordItem.recordStatus = SendItem.RECORD_INIT_STATUS;
        recordItem.path = mRecordFileName;
        selectItem.add(recordItem);
        // 添加图片按钮
        SendItem addImageItem = new SendItem();
        addImageItem.setDrawableResUri("drawable://" + R.drawable.add_image_item);
        addImageItem.itemType = SendItem.ITEM_TYPE_ADD_PIC_TYPE;
        selectItem.add(addImageItem);
        mAdapter = new SendOrderPictureAdapter(ICanActivity.this, selectItem, mHandler, 10,
                recoder);
        mGridView.setAdapter(mAdapter);
        // 监听图片和按钮的选择列表
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Handles taps on the grid: the add button opens the album, a picture opens the
                // preview, and a playing record slot stops playback.
                SendItem clickItem = selectItem.get(position);
                if (clickItem.itemType == SendItem.ITEM_TYPE_ADD_PIC_TYPE) {// 添加按钮
                    Intent intent = new Intent(ICanActivity.this, SendHelpAlbumActivity.class);
                    // Counts the pictures already in the grid so the album can limit the new picks
                    // to 9 in total.
                    int length = 0;
                    for (SendItem imageItem : selectItem) {
                        if (imageItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                            length++;
                        }
                    }
                    intent.putExtra("imagecount", length);
                    intent.putExtra("maxcount", 9);
                    startActivityForResult(intent, 65522);
                } else if (clickItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {// 是图片，则预览放大图片
                    ArrayList<String> picIDS = new ArrayList<String>();
                    for (SendItem imageItem : selectItem) {
                        if (imageItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                            picIDS.add(imageItem.path);
                        }
                    }
                    Intent intent = new Intent(ICanActivity.this, PhotoPreviewActivity.class);
                    // Index 0 of the grid is the record slot, so grid position 1 is picture 0 in
                    // picIDS; for example, tapping grid position 3 previews picIDS[2].
                    intent.putExtra("position", position - 1);
                    intent.putExtra("picIDS", picIDS);
                    intent.putExtra("type", UpLoadingUtils.URL);
                    startActivity(intent);
                } else if (clickItem.itemType == SendItem.ITEM_TYPE_RECORD_TYPE
                        && clickItem.recordStatus == SendItem.PLAYING) {
                    mHandler.sendEmptyMessage(16769826);// 当单击的时候停止播放
                }
            }
        });
    }

    /**
     * 创建录音文件和初始化录音功能
     */
    private void createRecordFile() {
        // The recording always goes to a file named audio_record.wav, resolved by FileUtils.
        mRecordFileName = FileUtils.getRecordFileName(mAct, "audio_record.wav");
        recoder = new AudioRecoder(mRecordFileName, mHandler);
    }

    /**
     * 发送订单
     */
    private void sendOrder() {
        // Nothing happens unless sendCheck passes; it shows its own warning for the first field it
        // rejects.
        if (sendCheck()) {
            sendItems = new ArrayList<SendItem>();
            // Only pictures, plus the record slot when isRecord is set, are uploaded; the
            // add-picture button is never included.
            for (SendItem sendItem : selectItem) {
                if (sendItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                    sendItems.add(sendItem);
                } else if (sendItem.itemType == SendItem.ITEM_TYPE_RECORD_TYPE) {// 录音
                    if (isRecord) {// 选择加上录音了，那么录音上传到服务器端
                        sendItems.add(sendItem);
                    }
                }
            }
            // STARTSEND opens the progress dialog if none exists. The button is disabled until
            // SEND_OSS_FAIL, 65504 or onCancel re-enables it, so a second press cannot start
            // another send.
            Message msg = Message.obtain();
            msg.what = SendHelpTask.STARTSEND;
            msg.obj = "正在上传资料";
            mHandler.sendMessage(msg);
            // With no files to upload, success is posted at once, so sendToPhp runs with an empty
            // sendItems and sends an empty picture list.
            if (sendItems.size() == 0) {// 没有文件需要上传
                mHandler.sendEmptyMessage(SendHelpTask.SEND_OSS_SUCCESS);// 发送上传到服务器端
            } else {
                sendTask = new SendHelpTask();
                // The task receives mHandler and reports progress and results through STARTSEND,
                // SEND_OSS_SUCCESS and SEND_OSS_FAIL.
                sendTask.execute(sendItems, mHandler);
            }
            bt_confirm.setText("正在发布……");
            bt_confirm.setEnabled(false);
        }
    }

    private SendHelpTask sendTask;
    /**
     * 创建只有确定按钮的警告框
     * @param warning
     * @param view
     */
    private void createWarningDialog(String warning, final View view) {
        // Warning dialog with a single confirm button; confirming shakes the given view to point
        // at the field that needs attention.
        mSweetAlertDialog = new SweetAlertDialog(mAct, SweetAlertDialog.NORMAL_TYPE, null);
        mSweetAlertDialog.setTitleText(warning);
        mSweetAlertDialog.show();
        // The cancel button is hidden after show(), which leaves only the confirm button.
        mSweetAlertDialog.showCancelButton(false);
        mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                Animations.shakeHorAnimation(mAct, view);
                sweetAlertDialog.dismiss();
            }
        });
    }

    /**
     * 检测内容是否全部填写完全
     */
    private boolean checkRight() {
        // Silent version of the field checks in sendCheck: the same category, title, description,
        // amount and unit order, without the location, sensitive-word or diamond checks. It also
        // writes sendTitle, send_desc and sendUnit as it goes.
        boolean b = false;
        if (send_orderType == null) {// 没有选择类别
        } else {// 标题部分
            sendTitle = et_i_can_theme.getText().toString();
            if (sendTitle.trim().equals("")) {// 没有输入标题
            } else {// 判断详情，是否填写
                send_desc = et_content.getText().toString();
                if (send_desc.trim().equals("")) {// 没有输入详情
                } else {// 判断输入金额是否为空
                    String money = et_money_mount.getText().toString();
                    if (money.trim().equals("")) {// 输入金额为空
                    } else {// 判断输入单位是否为空
                        sendUnit = et_money_unit.getText().toString();
                        if (sendUnit.trim().equals("")) {// 单位为空
                        } else {
                            b = true;
                        }
                    }
                }
            }
        }
        return b;
    }

    /**
     * 检查是否可以发单，以便修改发单按钮的背景图
     */
    private void check() {
        // Only restyles the button; the button stays clickable either way, and sendCheck decides
        // whether a send goes ahead.
        if (!checkRight()) {
            bt_confirm.setBackgroundResource(R.drawable.btn_send_help_disable);
        } else {
            bt_confirm.setBackgroundResource(R.drawable.btn_send_help_normal);
        }
    }

    /**
     * 发单检测
     */
    private boolean sendCheck() {
        // Returns true only after every check passes. Each failing branch shows its own prompt and
        // leaves b false, and checks stop at the first failure.
        boolean b = false;
        // A second press within 500 ms is ignored and returns false without any prompt.
        if (!ClickUtil.isFastDoubleClick(500)) {// 防快速点击
            if (send_orderType == null) {// 没有选择分类报警
                createWarningDialog(getString(R.string.unselect_lable_warning), rl_label);
            } else {// 标题部分
                sendTitle = et_i_can_theme.getText().toString();
                if (sendTitle.trim().equals("")) {// 没有输入标题
                    createWarningDialog(getString(R.string.uninput_title_warning), rl_title);
                } else {// 判断详情，是否填写
                    send_desc = et_content.getText().toString();
                    // The address label keeps this placeholder text until a location or map pick
                    // replaces it, so publishing is blocked until one of them arrives.
                    if (tv_address.getText().toString().equals("正在定位中...")) {// 定位没有权限
                        com.zennetra.youwo.utils.T.showLong(this, "定位权限没有打开");
                    } else if (TextUtils.isEmpty(send_desc.trim())) {// 没有输入详情
                        if(mWaringDialog==null){
                            mWaringDialog = new SendHelpWarningDialog(this,
                                    this,
                                    65280,
                                    getString(R.string.send_help_desc_tip));
                        }else{
                            mWaringDialog.setWaringType(65280);
                        }
                        mWaringDialog.show();
                    } else if (SensitivewordFilter.getIntance().isContaintSensitiveWord(send_desc)) {// 敏感字内容
                        com.zennetra.youwo.utils.T.showLong(this, "内容包含敏感字");
                        et_content.setText(SensitivewordFilter.getIntance().replaceSensitiveWord(send_desc, "*"));
                    } else if (send_desc.length() > 200) {
                        // 超过200字
                        mSweetAlertDialog = new SweetAlertDialog(mAct, SweetAlertDialog.WARNING_TYPE, this);
                        mSweetAlertDialog.setTitleText("你输入的内容过长");
                        mSweetAlertDialog.show();
                    } else {// 判断输入金额是否为空
                        String money = et_money_mount.getText().toString();
                        if (money.trim().equals("")) {// 输入金额为空
                            createWarningDialog(getString(R.string.uninput_money_warning), ll_money_count);
                        } else {
                            // isDigitsOnly rejects signs and decimal points, so "12.5" or "-3"
                            // shows the input error.
                            if (!TextUtils.isDigitsOnly(money)) {
                                createWarningDialog(getString(R.string.input_error), ll_money_count);
                            } else {
                                // The value parsed here replaces whatever showICanOrderInfo or an
                                // earlier attempt left in send_money.
                                send_money = Tools.safeParseInt(money);
                                if (send_moneyType == 1) {
                                    // 现金金额乘以100
                                    send_money = send_money * 100;
                                }
                                // 判断输入单位是否为空
                                sendUnit = et_money_unit.getText().toString();
                                if (sendUnit.trim().equals("")) {// 单位为空
                                    createWarningDialog(getString(R.string.uninput_money_warning), ll_money_unit);
                                } else {// 全部输入完毕，判断钻石是否够用于发帖子
                                    // The fee is charged in diamonds whatever the money type: with
                                    // 350 diamonds, 400 > 350 opens the recharge warning of type
                                    // 65283; with 400 or more, the send proceeds.
                                    if (BROADCAST_FEE_PER_ORDER > UserInfoManager.instance.getMyUserInfo().diamond) {// 如果钻石不够用，进行提示充值
                                        mWaringDialog = new SendHelpWarningDialog(this, this,
                                                65283,
                                                getString(R.string.diamond_not_enough_send_can));
                                        mWaringDialog.show();
                                    } else {
                                        b = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return b;
    }

    /**
     * 发布广播订单
     */
    private void sendToPhp(final long canId) {
        // When isRecord is false, any audio length loaded in edit mode is left unchanged.
        if (isRecord && recoder != null) {
            int recordTime = recoder.getRecordTimes();
            // A fresh recording counts only if it lasts 1 to 60 seconds, the same window the
            // chronometer enforces. Otherwise the length already set is kept if it is at least 1,
            // else 0. Deleting the clip (65287) clears both the audio id and the length.
            if (recordTime <= 60 && recordTime >= 1) {
                send_auioLen = recordTime;
            } else if (send_auioLen < 1) {
                send_auioLen = 0;
            }
        }
        // Recording length example: a fresh 15-second clip sets 15; a recorder reading of 0 in
        // edit mode keeps the loaded 15; a reading of 75 with no earlier length gives 0.
        ArrayList<Long> pics = new ArrayList<Long>();
        // sendItems holds the record slot only when isRecord is set, so every other item's sendID
        // becomes a picture id. For example, a record slot plus pictures 7 and 9 give send_picture
        // "[7,9]".
        for (SendItem sendItem : sendItems) {
            if(sendItem.itemType==SendItem.ITEM_TYPE_RECORD_TYPE&&isRecord){
                send_auio = sendItem.sendID;
            }else{
                pics.add(sendItem.sendID);
            }
        }
        send_picture = JSON.toJSONString(pics);
        // The category id is looked up from its name, and both are sent; canId 0 creates an order
        // and a nonzero canId updates it.
        ProtocolCreateCan.Send(canId, SelectBean.findCanTypeId(send_orderType),
                               send_orderType, sendTitle, send_desc, send_money,
                               send_moneyType, sendUnit, send_position,
                               send_auio, send_auioLen, send_picture,send_address,
                               new PhpHttpBuild.PHPCallBack() {
                                   @Override
                                   public <T> void onSuccess(T classvalue) {
                                       // The success handler opens the finish screen with the
                                       // returned order's canId, and the returned CanInfo is
                                       // stored in ICanOrderInfoManager.
                                       mHandler.sendEmptyMessage(65505);
                                       mCanInfo = (CanInfo) classvalue;
                                       ICanOrderInfoManager.instance.AddCanInfo(mCanInfo, true);
                                       // Only a new order deducts the 400-diamond fee from the
                                       // cached user info; an edit leaves the balance unchanged.
                                       if(canId==0){
                                           UserInfo mInfo = UserInfoManager.instance.getMyUserInfo();
                                           mInfo.diamond-=BROADCAST_FEE_PER_ORDER;
                                           UserInfoManager.instance.AddUserInfo(mInfo, false);
                                       }
                                   }

                                   @Override
                                   public void onFailure(int errocode, String msg) {
                                       Message _msg = Message.obtain();
                                       _msg.what = 65504;
                                       _msg.obj = msg;
                                       mHandler.sendMessage(_msg);
                                   }
                               });
    }

    @Override
    public void setPendingTransition() {
        overridePendingTransition(R.anim.in_from_down, R.anim.out_from_down);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls the adapter's stop whenever the screen leaves the foreground.
        if (mAdapter != null) {
            mAdapter.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate, drops queued messages such as the delayed close
        // and the delayed recording stop, and releases the recorder.
        UserInfoManager.instance.removeUpdateCallBack(this);
        mHandler.removeCallbacksAndMessages(null);
        if (recoder != null) {
            recoder.release();
            recoder = null;
        }

    }

    /**
     * 选择分类
     */
    @OnClick({R.id.rl_label})
    public void labelClick(View v) {
        // Toggles the category popup under the divider line, flipping the arrow icon to match.
        if (mPopupWindow != null) {
            if (!mPopupWindow.isShowing()) {
                iv_select_label.setImageResource(R.drawable.send_help_arrow_up);
                mPopupWindow.showAsDropDown(view_label_type_line);
            } else {
                iv_select_label.setImageResource(R.drawable.send_help_arrow_down);
                mPopupWindow.dismiss();
            }
        }
    }

    @ViewInject(R.id.view_label_type_line)
    private View view_label_type_line;// 类型下分割线
    @ViewInject(R.id.tv_agreement)
    private TextView tv_agreement;


    /**
     * 地图定位
     */
    @OnClick({R.id.rl_address})
    public void mapClick(View v) {
        // The map picker's result is handled in onActivityResult under request code 65521.
        startActivityForResult(new Intent(this, FixedPointAcitivity.class), 65521);
    }

    /**
     * 发布订单的点击监听器
     */
    @OnClick({R.id.bt_confirm})
    public void sendOrderClick(View v) {
        sendOrder();
    }

    /**
     * 关闭按钮点击事件
     */
    @OnClick({R.id.tv_cancel})
    public void colseClick(View v) {
        // Asks for confirmation before leaving, because leaving discards the unsent form.
        SweetAlertDialog exitDiglog = new SweetAlertDialog(mAct, SweetAlertDialog.NORMAL_TYPE, null);
        exitDiglog.setTitleText(getString(R.string.exit_tip)).setConfirmText(getString(R.string.dialog_ok))
                .setCancelText(getString(R.string.dialog_cancel)).showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        ICanActivity.this.onBackPressed();

                    }
                }).show();
    }

    /**
     * 选择钻石
     */
    @OnClick({R.id.tv_diamond})
    public void diamondClick(View v) {
        tv_diamond.setBackgroundResource(R.drawable.tv_diamond_bg_checked);
        tv_diamond.setTextColor(mAct.getResources().getColor(R.color.white));
        tv_cash.setBackgroundResource(R.drawable.tv_money_bg_normal);
        tv_cash.setTextColor(mAct.getResources().getColor(R.color.color_eb3045));
        // Switching type zeroes send_money; the multiplier is chosen at send time from
        // send_moneyType, so nothing typed is converted here.
        send_money = 0;
        send_moneyType = 2;
    }

    /**
     * 选择现金
     */
    @OnClick({R.id.tv_cash})
    public void cashClick(View v) {
        // Cash sets type 1, which makes sendCheck multiply the typed amount by 100.
        send_money = 0;
        tv_diamond.setBackgroundResource(R.drawable.tv_diamond_bg_normal);
        tv_diamond.setTextColor(mAct.getResources().getColor(R.color.color_eb3045));
        tv_cash.setBackgroundResource(R.drawable.tv_money_bg_checked);
        tv_cash.setTextColor(mAct.getResources().getColor(R.color.white));
        send_moneyType = 1;
    }

    /**
     * 界面展示帮帮单数据
     */
    private void showICanOrderInfo() {
        // Prefills the form from mCanInfo in edit mode; when mCanInfo is null it only runs
        // check().
        if (mCanInfo != null) {
            mAdapter.setCanInfo(mCanInfo);
            // These isEmpty calls assume canType, title, desc and unit are non-null strings in the
            // CanInfo received.
            if (!mCanInfo.canType.isEmpty()) {
                tv_label.setVisibility(View.VISIBLE);
                tv_label.setText(mCanInfo.canType);
                tv_label_tip.setVisibility(View.GONE);
                send_orderType = mCanInfo.canType;
            }
            if (!mCanInfo.title.isEmpty()) {
                et_i_can_theme.setText(mCanInfo.title);
                num_tips.setText(mCanInfo.title.length() + "/12");
                sendTitle = mCanInfo.title;
            }
            if (!mCanInfo.desc.isEmpty()) {
                et_content.setText(mCanInfo.desc);
                send_desc = mCanInfo.desc;
            }
            // 防止出现duration为0的情况
            if (mCanInfo.audioLen > 0) {
                send_auio = mCanInfo.audio;
                send_auioLen = mCanInfo.audioLen;
                if (selectItem != null) {
                    //第一张需要是录音
                    selectItem.get(0).itemType = SendItem.ITEM_TYPE_RECORD_TYPE;
                    selectItem.get(0).recordStatus = SendItem.RECORD_FINISH_STATUS;
                    selectItem.get(0).audioLen = mCanInfo.audioLen;
                    mAdapter.setRecordFinished(true);
                }
                
            }
            // Any moneyType other than 2 is shown as cash.
            if (mCanInfo.moneyType == 2) {// 钻石类型
                tv_diamond.setBackgroundResource(R.drawable.tv_diamond_bg_checked);
                tv_diamond.setTextColor(getResources().getColor(R.color.white));
                tv_cash.setBackgroundResource(R.drawable.tv_money_bg_normal);
                tv_cash.setTextColor(getResources().getColor(R.color.second_text_color_value_2));
                if (mCanInfo.money != 0) {
                    et_money_mount.setText(mCanInfo.money + "");
                }
            } else {// 现金类型
                tv_diamond.setBackgroundResource(R.drawable.tv_diamond_bg_normal);
                tv_diamond.setTextColor(getResources().getColor(R.color.second_text_color_value_2));
                tv_cash.setBackgroundResource(R.drawable.tv_money_bg_checked);
                tv_cash.setTextColor(getResources().getColor(R.color.white));
                if (mCanInfo.money != 0) {
                    // Cash is stored times 100, so a stored 1200 is shown as "12"; integer
                    // division drops any remainder, so 1250 also shows "12".
                    et_money_mount.setText(mCanInfo.money / 100 + "");
                }
            }
            // Copies the stored amount, which is already in smallest units; sendCheck recalculates
            // it from the text field anyway.
            send_money = mCanInfo.money;
            send_moneyType = mCanInfo.moneyType;
            sendUnit = mCanInfo.unit;
            if (!mCanInfo.unit.isEmpty()) {
                et_money_unit.setText(mCanInfo.unit);
            }
            // Existing pictures reuse their server ids as sendID and are marked uploaded. Their
            // URLs are kept in backupPictureList so deleting one (65294) can match it by path.
            if (mCanInfo.picture != null && mCanInfo.picture.length > 0) {
                backupPictureList = new ArrayList<String>(mCanInfo.picture.length);
                for (int i = 0; i < mCanInfo.picture.length; i++) {
                    SendItem imageItem = new SendItem();
                    String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(UserInfoManager.instance.getMyUserInfo().uid, mCanInfo.picture[i], UpLoadingUtils.DETALPHOTO);
                    imageItem.path = imageUrl;
                    imageItem.itemType = SendItem.ITEM_TYPE_PIC_TYPE;
                    imageItem.isUpload = true;
                    imageItem.sendID = mCanInfo.picture[i];
                    // Inserted before the add-picture button, keeping the button last.
                    selectItem.add(selectItem.size() - 1, imageItem);
                    backupPictureList.add(imageUrl);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
        // Runs after prefilling so the confirm button's style matches the loaded fields.
        check();
    }

    @Override
    public void onDialogDismiss() {
        // Called when a dialog created with this activity as its dismiss listener closes, such as
        // the progress dialog or the over-length warning.
        send_money = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Result of the map picker: the address is city plus place name, and the
                // coordinates are stored longitude first, as in onReceiveLocation.
                case 65521:
                    String city = data.getStringExtra("city");
                    String area = data.getStringExtra("name");
                    tv_address.setText(city + area);
                    send_address = city+area;
                    double latitude = data.getDoubleExtra("latitude", 0);
                    double longitude = data.getDoubleExtra("longitude", 0);
                    // Missing extras default to 0, which would be stored as a coordinate.
                    Double[] tempdouble = new Double[] {longitude, latitude};
                    send_position = JSON.toJSONString(tempdouble);
                    break;
                case 65522:
                    // Result of the album: each returned path is inserted before the add-picture
                    // button as a picture that is not yet uploaded.
                    ArrayList<String> paths = data.getStringArrayListExtra("paths");
                    for (int i = 0; i < paths.size(); i++) {
                        SendItem imageItem = new SendItem();
                        imageItem.path = paths.get(i);
                        imageItem.itemType = SendItem.ITEM_TYPE_PIC_TYPE;
                        selectItem.add(selectItem.size() - 1, imageItem);
                        mAdapter.notifyDataSetChanged();
                    }
                    // One more refresh after the loop, through the handler.
                    mHandler.sendEmptyMessage(65289);
                    break;
                // A category result counts only when exactly one type is returned; otherwise the
                // tip is shown again, while the previous send_orderType is kept.
                case 65523:
                    if (data != null) {
                        List<String> orderTypeList = data.getStringArrayListExtra("order_type");
                        if (orderTypeList == null || orderTypeList.size() != 1) {// 没有选择类型，显示选择类型提示
                            tv_label.setVisibility(View.GONE);
                            tv_label_tip.setVisibility(View.VISIBLE);
                        } else {// 选择了类型，显示选择的类型
                            send_orderType = orderTypeList.get(0);
                            tv_label.setText(send_orderType);
                            tv_label.setVisibility(View.VISIBLE);
                            tv_label_tip.setVisibility(View.GONE);
                        }
                        check();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Only the upload task is cancelled; a request already handed to ProtocolCreateCan is not
        // stopped. progressDialog is cleared so the next STARTSEND builds a new dialog.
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
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // No location object, or one with neither city code nor city, is treated as missing
        // permission and posts 65506, which schedules the screen to close.
        if (location == null) {// 定位失败,没有开启权限
            mHandler.sendEmptyMessage(65506);
        } else {
            String cityCode = location.getCityCode(); // 获取citycode
            String city = location.getCity(); // 获取城市

            if (TextUtils.isEmpty(cityCode) && TextUtils.isEmpty(city)) {
                mHandler.sendEmptyMessage(65506);
            } else {
                // A latitude or longitude closer than 0.1 to zero is replaced by fixed fallback
                // coordinates; for example, latitude 0.05 triggers the replacement.
                if (Math.abs(location.getLatitude()) < 0.1f || Math.abs(location.getLongitude()) < 0.1f) {
                    // 如果定位失败使用默认坐标
                    location.setLatitude(22.501272);
                    location.setLongitude(113.924282);
                }
                // The address joins city, district and street with no separators.
                send_address = location.getCity()+location.getDistrict()+location.getStreet();
                tv_address.setText(send_address);
                // 设置定位参数
                Double[] tempdouble1 = new Double[] {location.getLongitude(), location.getLatitude()};
                send_position = JSON.toJSONString(tempdouble1);
                gisInfo.latitude = location.getLatitude();
                gisInfo.longitude = location.getLongitude();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type:// 选择分类后的回调
                // Category tap from the popup: the tag carries the position, and the selection
                // becomes exclusive by clearing every flag before setting this one.
                int position = (Integer) v.getTag();
                clearSelectStatus();
                OrderTypeBean bean = (OrderTypeBean) mOrderTypeAdapter.getItem(position);
                bean.isSelected = true;
                mOrderTypeList.set(position, bean);// 更新选择的设置为true
                mOrderTypeAdapter.notifyDataSetChanged();// 更新选择视图为显示选择状态
                send_orderType = bean.orderTypeName;
                tv_label.setText(send_orderType);
                tv_label.setVisibility(View.VISIBLE);
                tv_label_tip.setVisibility(View.GONE);
                // Same restyling as check(), since a category was the first field checkRight
                // requires.
                if (!checkRight()) {
                    bt_confirm.setBackgroundResource(R.drawable.btn_send_help_disable);
                } else {
                    bt_confirm.setBackgroundResource(R.drawable.btn_send_help_normal);
                }
                iv_select_label.setImageResource(R.drawable.send_help_arrow_down);
                // Picking a category also closes the popup and resets the arrow.
                mPopupWindow.dismiss();
                break;
            case R.id.tv_send_help_warning_cancel:// 警告取消
                warningCancelClick();
                break;
            case R.id.tv_recharge:// 警告框重新充值
                recharge();
                // After opening the recharge screen, the warning dialog is closed and released.
                if(mWaringDialog!=null&&mWaringDialog.isShowing()){
                    mWaringDialog.dismiss();
                    mWaringDialog = null;
                }
                break;
            case R.id.tv_input:// 输入数据
                // The tag holds the warning type. Type 65280, the empty-description warning,
                // shakes the description field after the dialog closes.
                int type = (Integer) v.getTag();
                if(mWaringDialog!=null&&mWaringDialog.isShowing()){
                    mWaringDialog.dismiss();
                    mWaringDialog = null;
                    if (type == 65280) {
                        Animations.shakeHorAnimation(this,et_content);
                    }
                }
                break;
        }
    }

    /**
     * Closes and releases the shared warning dialog if it is showing.
     */
    public void warningCancelClick() {
        if(mWaringDialog!=null&&mWaringDialog.isShowing()){
            mWaringDialog.dismiss();
            mWaringDialog = null;
        }
    }

    private void recharge() {
        // Recharge defaults to the selected money type but is forced to diamonds (2) for warning
        // types 65283 and 65284; the fee warning from sendCheck uses 65283.
        int moneyType = send_moneyType;
        if(mWaringDialog!=null&&(mWaringDialog.getWarningType()==65283
                ||mWaringDialog.getWarningType()== 65284)){
            moneyType = 2;
        }
        Intent intent = new Intent();
        intent.putExtra("moneyType", moneyType);
        intent.setClass(this, ChargeAcitivty.class);
        startActivity(intent);
    }
    
    /**
     * Opens the user agreement screen from the agreement link text set in initView.
     */
    @OnClick({R.id.tv_agreement})
    public void agreeServiceClick(View v){
        Intent intent = new Intent(this,RegisterAgreeServiceActivity.class);
        startActivity(intent);
    }
}
