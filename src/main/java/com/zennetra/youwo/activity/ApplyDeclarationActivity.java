/*
 * Collects a sign-up declaration for an order, or in contribute mode an anonymous post, made of
 * text, a capped number of pictures, an optional voice recording and the current location, and
 * submits it. onCreate reads the order id and mode from the intent, sets the limits, builds the
 * grid list and asks for a location fix. onReceiveLocation and the map picker fill the address and
 * coordinates. sendOrder validates the text and gathers the items to upload, then either posts
 * SEND_OSS_SUCCESS at once or runs SendHelpTask. mHandler is the hub: upload results lead to
 * sendToPhp or sendContributeToPhp, their callbacks post APPLY_SUCC or APPLY_FAIL back to it, and
 * the recorder and adapter receive the same handler for their messages.
 */
package com.zennetra.youwo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.SendOrderPictureAdapter;
import com.zennetra.youwo.audio.AudioRecoder;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.dialog.CommonWarningDialog;
import com.zennetra.youwo.dialog.SendHelpWarningDialog;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolAddPost;
import com.zennetra.youwo.php.ProtocolSignUpOrder;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.OrderInfo;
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
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.ta.TAActivity;

import java.util.ArrayList;

@ContentView(R.layout.activity_apply_declararion)
public class ApplyDeclarationActivity extends TAActivity implements SweetAlertDialog.OnDialogDismissListener,
        DialogInterface.OnCancelListener, UserInfoManager.UpdataUserInfoCallBack, BDLocationListener,
        View.OnClickListener {
    public static final String TAG = "ApplyDeclaration";
    public final static int UPDATE_RECODER_AMPLITUDE = 8;
    /**
     * Works out to 9; mHandler handles it after the album result to refresh the grid.
     */
    public final static int GET_PICTURES_SUCCESS = UPDATE_RECODER_AMPLITUDE + 1;
    /**
     * REQUEST_CODE_MAP (241) and REQUEST_CODE_ALBUM (242) tell the two results in onActivityResult
     * apart.
     */
    public static final int REQUEST_CODE_MAP = 241;
    public static final int REQUEST_CODE_ALBUM = REQUEST_CODE_MAP + 1;
    /**
     * NEED_OPEN_GPS_PERMISSIOM works out to 9 - 4 = 5, and GET_PICTURES_SUCCESS to 9. These share
     * one what-space in mHandler with APPLY_FAIL (224), APPLY_SUCC (225), NEED_GPS_PERMISSION
     * (226), SendHelpTask's codes (193-195) and the literal codes 65280-65527 and
     * 16769825-16769826, so a new code must not equal any of them.
     */
    private static final int NEED_OPEN_GPS_PERMISSIOM = GET_PICTURES_SUCCESS - 4;
    private static final int APPLY_FAIL = 224;
    private static final int APPLY_SUCC = APPLY_FAIL + 1;
    private static final int NEED_GPS_PERMISSION = APPLY_SUCC + 1;
    /**
     * These statics are not final. Each onCreate sets DECLARATION_LIMIT_LENGTH to 50 or 300 and
     * APPLY_DECLARATION_PIC_NUM to 3 or 8 for the mode. The text watcher, the grid click handler
     * and sendOrder read them live, so they see the values from the latest onCreate.
     */
    public static int DECLARATION_LIMIT_LENGTH = 50;
    /**
     * Minimum text length of 15, checked only in contribute mode by sendOrder.
     */
    public static int DECLARATION_LIMIT_LENGTH_LEST = 15;
    public static int APPLY_DECLARATION_PIC_NUM = 3;
    private TAActivity mAct;
    private SweetAlertDialog mSweetAlertDialog;
    /**
     * Path from createRecordFile. It is given both to the recorder and to the record item's path.
     */
    private String mRecordFileName;
    @ViewInject(R.id.chronometer)
    private Chronometer chronometer;
    @ViewInject(R.id.grid_view)
    private MyGridView mGridView;
    private SendOrderPictureAdapter mAdapter;
    /**
     * Backing list of the grid. initData puts the record item at index 0 and the add-picture item
     * last, and onActivityResult inserts pictures just before the last entry. The handler's get(0)
     * calls depend on the record item staying first.
     */
    private ArrayList<SendItem> selectItem = new ArrayList<SendItem>();
    /**
     * Created in createRecordFile and released and nulled in onDestroy. sendToPhp and sendOrder
     * read getRecordTimes from it.
     */
    private AudioRecoder recoder;
    @ViewInject(R.id.rl_head)
    private RelativeLayout rl_head;
    @ViewInject(R.id.ll_head)
    private LinearLayout ll_head;
    @ViewInject(R.id.waveform_view_1)
    private WaveformView waveform_view_1;
    @ViewInject(R.id.waveform_view_2)
    private WaveformView waveform_view_2;
    @ViewInject(R.id.bt_confirm)
    private Button bt_confirm;
    @ViewInject(R.id.tv_declaration_title)
    private TextView tv_declaration_title;
    @ViewInject(R.id.tv_declaration_tips)
    private TextView tv_declaration_tips;
    @ViewInject(R.id.tv_top_left)
    private TextView tv_top_left;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_content_num_tips)
    private TextView tv_content_num_tips;
    @ViewInject(R.id.et_content)
    private EditText et_content;

    /**
     * Created during field initialisation, so it is bound to the thread that builds the activity.
     * Network callbacks post here instead of touching views directly. handleMessage returns false,
     * so the message is then also passed to Handler.handleMessage, which does nothing for a plain
     * Handler.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // delayed close after the missing GPS permission warning
                case NEED_OPEN_GPS_PERMISSIOM:
                    onBackPressed();
                    break;
                case GET_PICTURES_SUCCESS:
                    mAdapter.notifyDataSetChanged();
                    break;
                // uploads done, submit the form
                case SendHelpTask.SEND_OSS_SUCCESS:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        // From here on the dialog can no longer be cancelled. The back key
                        // therefore cannot run onCancel while the server request is in flight.
                        progressDialog.setCancelable(false);
                    }
                    // The mode flag picks the endpoint. Both endpoints report back through
                    // APPLY_SUCC or APPLY_FAIL.
                    if (mIsContribute) {
                        sendContributeToPhp();
                    } else {
                        sendToPhp();
                    }

                    break;
                // upload failed
                case SendHelpTask.SEND_OSS_FAIL:
                    bt_confirm.setEnabled(true);
                    bt_confirm.setText(getString(R.string.enroll));
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        progressDialog.setContentText("" + msg.obj);
                        // The error text stays visible for about a second before the dialog
                        // closes.
                        progressDialog.dismissDelay(1000);
                        // Cleared so that the next STARTSEND message creates a fresh dialog and
                        // does not reuse the one that is closing.
                        progressDialog = null;
                    }
                    break;
                // upload progress
                case SendHelpTask.STARTSEND:
                    // The progress dialog is created lazily on the first progress message. Later
                    // STARTSEND messages only update its text.
                    if (progressDialog == null) {
                        progressDialog = new SweetAlertDialog(ApplyDeclarationActivity.this,
                                SweetAlertDialog.PROGRESS_TYPE, ApplyDeclarationActivity.this).setTitleText("上传中");
                        // Cancelling this dialog calls onCancel, which stops sendTask and
                        // re-enables the confirm button.
                        progressDialog.setCancelable(true);
                        progressDialog.setOnCancelListener(ApplyDeclarationActivity.this);
                        progressDialog.show();
                    }
                    // msg.obj carries the progress text, which is appended to the fixed prefix.
                    progressDialog.setContentText("正在上传：" + msg.obj);
                    break;
                case APPLY_FAIL:
                    // msg.obj is the server's failure message from onFailure.
                    T.showShort(mAct, "" + msg.obj);
                    bt_confirm.setEnabled(true);
                    bt_confirm.setText(getString(R.string.enroll));
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    break;
                case APPLY_SUCC:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Only sign-up mode opens ApplyListActivity for this order. Both modes then
                    // close this screen.
                    if (!mIsContribute) {
                        Intent intent = new Intent(mAct, ApplyListActivity.class);
                        intent.putExtra("orderId", mOrderId);
                        startActivity(intent);
                    }
                    onBackPressed();
                    break;
                case NEED_GPS_PERMISSION:
                    T.showShort(mAct, "需要GPS权限");
                    T.showShort(mAct, "界面即将关闭");
                    // NEED_OPEN_GPS_PERMISSIOM calls onBackPressed after 5000 ms. The screen
                    // therefore closes on that timer whether or not the user uses the settings
                    // dialog shown next.
                    mHandler.sendEmptyMessageDelayed(NEED_OPEN_GPS_PERMISSIOM, 5000L);
                    CommonWarningDialog mDialog = new CommonWarningDialog(mAct, "是否打开程序设置界面?",
                            CommonWarningDialog.DialogType.OPEN_APP_INFO);
                    mDialog.show();
                    break;
                // recording finished or timed out
                case 65286:
                case 65292:
                    // Both finish paths are handled the same way, including the 65292 that the
                    // chronometer listener posts at second 59. The recording header is swapped
                    // back and the record item is marked finished with the length taken from the
                    // recorder.
                    chronometer.stop();
                    rl_head.setVisibility(View.VISIBLE);
                    ll_head.setVisibility(View.GONE);
                    selectItem.get(0).recordStatus = SendItem.RECORD_FINISH_STATUS;
                    selectItem.get(0).audioLen = recoder.getRecordTimes();
                    mAdapter.notifyDataSetChanged();
                    break;
                // recording removed
                case 65287:
                    // Returns the record item and the recorder to their initial state so a new
                    // recording can be made.
                    selectItem.get(0).recordStatus = SendItem.RECORD_INIT_STATUS;
                    mAdapter.notifyDataSetChanged();
                    if (recoder != null) {
                        recoder.reset();
                    }
                    break;
                // recording amplitude
                case 65288:
                    // arg1 carries the amplitude, and both waveform views show the same value.
                    waveform_view_1.updateAmplitude(msg.arg1);
                    waveform_view_2.updateAmplitude(msg.arg1);
                    break;
                // picture removed
                case 65294:
                    // arg1 is the index in selectItem of the entry to drop, so the grid and list
                    // positions must match.
                    selectItem.remove(msg.arg1);
                    mAdapter.notifyDataSetChanged();
                    break;
                // recording started
                case 65525:
                    // Swaps to the recording header and starts the on-screen timer. 65286, 65292,
                    // 65526 and 65527 reverse this swap.
                    rl_head.setVisibility(View.GONE);
                    ll_head.setVisibility(View.VISIBLE);
                    chronometer.start();
                    break;
                // recording cancelled
                case 65526:
                    if (recoder != null) {
                        recoder.reset();
                    }
                    chronometer.stop();
                    rl_head.setVisibility(View.VISIBLE);
                    ll_head.setVisibility(View.GONE);
                    // Tells the adapter that no finished recording exists.
                    mAdapter.setRecordFinished(false);
                    break;
                // recording failed, most likely no permission
                case 65527:
                    if (recoder != null) {
                        recoder.reset();
                    }
                    chronometer.stop();
                    rl_head.setVisibility(View.VISIBLE);
                    ll_head.setVisibility(View.GONE);
                    mSweetAlertDialog = new SweetAlertDialog(ApplyDeclarationActivity.this,
                            SweetAlertDialog.WARNING_TYPE, null);

                    mSweetAlertDialog.setTitleText("没有录音权限，\n是否进入到权限设置界面")
                            .setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Opens this app's page in system settings, using the standard details
                            // action with a package URI. NEW_TASK is added to the intent.
                            Intent localIntent = new Intent();
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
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
                    // After the failure the record item returns to its initial state, so the grid
                    // shows it as not yet recorded.
                    mAdapter.setRecordFinished(false);
                    selectItem.get(0).recordStatus = SendItem.RECORD_INIT_STATUS;
                    mAdapter.notifyDataSetChanged();
                    break;
                // playback progress
                case 16769825:
                    int progress = msg.arg1;
                    // arg1 is the playback progress. It is stored on the record item, and the item
                    // is marked as playing for the adapter to draw.
                    selectItem.get(0).progress = progress;
                    selectItem.get(0).recordStatus = SendItem.PLAYING;
                    mAdapter.notifyDataSetChanged();
                    break;
                // playback over
                case 16769826:
                    selectItem.get(0).recordStatus = SendItem.RECORD_PLAY_OVER;
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            // Returning false leaves the message unconsumed, as described at the handler's
            // creation.
            return false;
        }
    });
    @ViewInject(R.id.sw_open_declaration)
    private SwitchCompat sw_open_declaration;
    @ViewInject(R.id.switch_tips)
    private TextView switch_tips;

    /**
     * Built by sendOrder. The submit methods read each item's sendID when SEND_OSS_SUCCESS
     * arrives.
     */
    private ArrayList<SendItem> sendItems;
    private SendHelpTask sendTask;
    private SweetAlertDialog progressDialog;
    private OrderInfo mOrderInfo;
    /**
     * The send_* fields hold the values of the last submission. The sign-up success callback
     * copies them into the local OrderApplyInfo.
     */
    private long send_auio;
    private int send_auioLen;
    private String send_desc;
    private String send_picture;
    private String send_address;
    private String send_position;
    /**
     * This is 0 when the intent has no order_id extra.
     */
    private long mOrderId;
    private OrderApplyInfo[] signUp;
    /**
     * 0 while the declaration switch is on and 1 when it is off. initView turns the switch on,
     * which matches the field's default of 0.
     */
    public int isPublic;
    /**
     * Only onReceiveLocation writes these coordinates. The map result updates send_address and
     * send_position but not gisInfo, and sendToPhp sends gisInfo's values.
     */
    private GISInfo gisInfo = new GISInfo();
    private SendHelpWarningDialog mWaringDialog;
    private boolean mIsContribute;

    /**
     * Submits the sign-up. A recorder length of 1 or less is sent as 0, while 2 stays 2. The
     * record item's id becomes send_auio, and every other item's id goes into a JSON array such as
     * [11,12]. On success it posts APPLY_SUCC and stores the order again with a new applicant
     * entry added.
     */
    protected void sendToPhp() {

        send_auio = 0;
        send_auioLen = recoder.getRecordTimes();
        if (send_auioLen <= 1) {
            send_auioLen = 0;
        }
        ArrayList<Long> pics = new ArrayList<Long>();
        for (SendItem sendItem : sendItems) {
            if (sendItem.itemType == SendItem.ITEM_TYPE_RECORD_TYPE) {
                // send_auio is only written when a record item is among sendItems. Otherwise it
                // stays at the 0 set above.
                send_auio = sendItem.sendID;
            } else {
                pics.add(sendItem.sendID);
            }
        }
        send_picture = JSON.toJSONString(pics);


        // The callbacks do no view work themselves. They only post messages to mHandler.
        ProtocolSignUpOrder.Send(mOrderId, gisInfo.longitude, gisInfo.latitude, this.send_desc, isPublic, send_auio,
                send_auioLen, send_picture, send_address,

                new PhpHttpBuild.PHPCallBack() {

                    @Override
                    public <T> void onSuccess(T val) {

                        Message msg = Message.obtain();
                        msg.what = APPLY_SUCC;
                        msg.obj = "报名成功";
                        mHandler.sendMessage(msg);

                        // Copies the existing applicants into an array one slot longer. With 2
                        // applicants the array has length 3 and the new entry goes to index 2.
                        // With no applicants the array has length 1.
                        if (mOrderInfo.signUp != null) {
                            signUp = new OrderApplyInfo[mOrderInfo.signUp.length + 1];
                            for (int i = 0; i < mOrderInfo.signUp.length; i++) {
                                signUp[i] = mOrderInfo.signUp[i];
                            }
                        } else {
                            signUp = new OrderApplyInfo[1];
                        }
                        OrderApplyInfo orderApplyInfo = new OrderApplyInfo();
                        orderApplyInfo.address = send_address;
                        orderApplyInfo.audio = send_auio;
                        orderApplyInfo.audioLen = send_auioLen;
                        orderApplyInfo.desc = send_desc;
                        orderApplyInfo.isPublic = isPublic;
                        // The coordinates are kept as strings by concatenating them with an empty
                        // string.
                        orderApplyInfo.latitude = gisInfo.latitude + "";
                        orderApplyInfo.longitude = gisInfo.longitude + "";
                        orderApplyInfo.picture = send_picture;
                        orderApplyInfo.uid = UserInfoManager.instance.getMyUserInfo().uid;

                        signUp[signUp.length - 1] = orderApplyInfo;
                        mOrderInfo.signUp = signUp;
                        OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true);

                    }

                    @Override
                    public void onFailure(int errocode, String msg) {

                        Message tempMsg = Message.obtain();
                        tempMsg.what = APPLY_FAIL;
                        tempMsg.obj = msg;
                        mHandler.sendMessage(tempMsg);
                    }
                });
    }

    /**
     * Prepares the audio and pictures the same way as sendToPhp, then posts through
     * ProtocolAddPost without order id, location or address. On success only the handler message
     * is sent, with the published_succes string as its text.
     */
    protected void sendContributeToPhp() {

        send_auio = 0;
        send_auioLen = recoder.getRecordTimes();
        if (send_auioLen <= 1) {
            send_auioLen = 0;
        }
        ArrayList<Long> pics = new ArrayList<Long>();
        for (SendItem sendItem : sendItems) {
            if (sendItem.itemType == SendItem.ITEM_TYPE_RECORD_TYPE) {
                send_auio = sendItem.sendID;
            } else {
                pics.add(sendItem.sendID);
            }
        }
        send_picture = JSON.toJSONString(pics);


        ProtocolAddPost.Send(send_desc, send_auio, send_picture, isPublic, send_auioLen, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                Message msg = Message.obtain();
                msg.what = APPLY_SUCC;
                msg.obj = getString(R.string.published_succes);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                Message tempMsg = Message.obtain();
                tempMsg.what = APPLY_FAIL;
                tempMsg.obj = msg;
                mHandler.sendMessage(tempMsg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);

        setSupportActionBar(toolbar);

        // Refreshes the user's info, and the update callback is registered further down.
        // onUserInfoUpdate does nothing here.
        UserInfoManager.instance.refreshMyUserInfo();
        // Keeps the keyboard hidden when the screen opens and pans the window instead of resizing
        // it when the keyboard appears.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mAct = this;

        // There is no return after this branch, so the setup below still runs.
        if (!UserInfoManager.ifLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            onBackPressed();
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The order is looked up in OrderInfoManager's store. sendToPhp's success callback
            // later writes to mOrderInfo.
            mOrderId = intent.getLongExtra("order_id", 0);
            mOrderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(mOrderId, false);
            mIsContribute = intent.getBooleanExtra("isContribute", false);
            // Contribute mode raises the limits to 8 pictures and 300 characters and swaps the
            // screen's texts.
            if (mIsContribute) {
                APPLY_DECLARATION_PIC_NUM = 8;
                DECLARATION_LIMIT_LENGTH = 300;
                tv_declaration_title.setText(getString(R.string.anonymous_contribute));
                bt_confirm.setText(getString(R.string.published));
                et_content.setHint(getString(R.string.contribute_content_tip));
                switch_tips.setText(getString(R.string.declaration_switch_contribute_tips));
                tv_declaration_tips.setVisibility(View.INVISIBLE);
            } else {
                // The limits are set back explicitly, because the statics can still hold
                // contribute values from an earlier launch.
                APPLY_DECLARATION_PIC_NUM = 3;
                DECLARATION_LIMIT_LENGTH = 50;
            }
        }
        // This runs after the contribute branch, so the filter and the counter text pick up the
        // raised limit: 300 in contribute mode, otherwise 50.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(DECLARATION_LIMIT_LENGTH)};
        et_content.setFilters(filters);
        tv_content_num_tips.setText("0/" + DECLARATION_LIMIT_LENGTH);
        initView();
        // Passes this activity as the listener, so the fix arrives in onReceiveLocation.
        BDUtil.requestLocation(this);
        // Unregistered in onDestroy.
        UserInfoManager.instance.addUpdateCallBack(this);
        // initData builds the recorder and adapter, so it must run before anything uses mAdapter
        // or recoder.
        initData();

    }

    private void initView() {
        tv_top_left.setVisibility(View.VISIBLE);
        if (mIsContribute) {
            tv_title.setText(getString(R.string.contribute));
        } else {
            tv_title.setText(getString(R.string.enroll_declaration));
            // The same server-supplied text is used in sendOrder as the declaration when the field
            // is left empty.
            et_content.setHint(PhpParamsManager.instance.getSignUpDesc());
        }
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over the live limit, for example "12/50".
                tv_content_num_tips.setText(s.length() + "/" + DECLARATION_LIMIT_LENGTH);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts with the declaration public, which gives isPublic = 0 through
        // onDeclarationChanged.
        sw_open_declaration.setChecked(true);
        chronometer.setTimeListner(new Chronometer.TimeListener() {
            @Override
            public void updateTime(int second) {
                // stop recording once the time limit is reached
                if (second == 59) {
                    mHandler.sendEmptyMessage(65292);
                }
            }
        });
    }

    /**
     * Acts only on tv_input, and only while the warning dialog is open. The view's tag must be an
     * Integer holding the warning type. For type 65280 the text field is shaken to point at it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_input:
                final int warningType = (Integer) v.getTag();
                if (mWaringDialog != null && mWaringDialog.isShowing()) {
                    mWaringDialog.dismiss();
                    mWaringDialog = null;
                    // empty content warning
                    if (warningType == 65280) {
                        Animations.shakeHorAnimation(this, et_content);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the header, creates the recorder, then builds the two fixed grid entries and the
     * adapter on top of selectItem.
     */
    private void initData() {
        rl_head.setVisibility(View.VISIBLE);
        ll_head.setVisibility(View.GONE);

        // The recorder has to exist before the adapter, because the adapter receives recoder.
        createRecordFile();

        mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final SendItem item = new SendItem();
        item.itemType = SendItem.ITEM_TYPE_RECORD_TYPE;
        item.setDrawableResUri("drawable://" + R.drawable.record_item);
        item.recordStatus = SendItem.RECORD_INIT_STATUS;
        item.path = mRecordFileName;
        selectItem.add(item);
        SendItem addImageItem = new SendItem();
        addImageItem.setDrawableResUri("drawable://" + R.drawable.add_image_item);
        addImageItem.itemType = SendItem.ITEM_TYPE_ADD_PIC_TYPE;
        selectItem.add(addImageItem);

        // The count passed is APPLY_DECLARATION_PIC_NUM + 1, which is 4 in sign-up mode and 9 in
        // contribute mode.
        mAdapter = new SendOrderPictureAdapter(this, selectItem, this.mHandler, APPLY_DECLARATION_PIC_NUM + 1, recoder);

        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SendItem clickItem = selectItem.get(position);
                if (clickItem.itemType == SendItem.ITEM_TYPE_ADD_PIC_TYPE) {
                    Intent intent = new Intent(ApplyDeclarationActivity.this, SendHelpAlbumActivity.class);
                    // Counts the pictures already chosen so the album can cap the selection.
                    // Example in sign-up mode: [record, pic, pic, add] gives imagecount 2 and
                    // maxcount 3.
                    int length = 0;
                    for (SendItem imageItem : selectItem) {
                        if (mIsContribute) {
                            if (imageItem.itemType == SendItem.ITEM_TYPE_CONTRIBUTE) {
                                length++;
                            }
                        } else {
                            if (imageItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE
                                    || imageItem.itemType == SendItem.ITEM_TYPE_CONTRIBUTE) {
                                length++;
                            }
                        }
                    }
                    intent.putExtra("imagecount", length);
                    intent.putExtra("maxcount", APPLY_DECLARATION_PIC_NUM);
                    ApplyDeclarationActivity.this.startActivityForResult(intent, REQUEST_CODE_ALBUM);
                } else if (clickItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                    ArrayList<String> picIDS = new ArrayList<String>();
                    for (SendItem imageItem : selectItem) {
                        if (imageItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                            picIDS.add(imageItem.path);
                        }
                    }
                    Intent intent = new Intent(ApplyDeclarationActivity.this, PhotoPreviewActivity.class);
                    // The record item sits at grid position 0 and picIDS holds only pictures, so
                    // grid position 1 maps to picIDS index 0.
                    intent.putExtra("position", position - 1);
                    intent.putExtra("picIDS", picIDS);
                    intent.putExtra("type", UpLoadingUtils.URL);
                    startActivity(intent);
                } else if (clickItem.itemType == SendItem.ITEM_TYPE_RECORD_TYPE) {
                    if (clickItem.recordStatus == SendItem.PLAYING) {
                        // A tap on the record item while it plays only posts the play-over
                        // message, which marks the item RECORD_PLAY_OVER.
                        mHandler.sendEmptyMessage(16769826);
                    }
                }

            }
        });
    }

    private void createRecordFile() {
        // The recorder receives mHandler and is also given to the adapter in initData.
        mRecordFileName = FileUtils.getRecordFileName(mAct, "audio_record.wav");
        recoder = new AudioRecoder(mRecordFileName, mHandler);
    }


    /**
     * The checks run in this order: double click, location shown, empty text, sensitive words,
     * then length. Each failure returns before anything is uploaded.
     */
    private void sendOrder() {
        // Clicks within 500 ms of the previous one are ignored.
        if (!ClickUtil.isFastDoubleClick(500)) {
            send_desc = et_content.getText().toString();
            // While the address still shows the locating placeholder, no fix has been written to
            // tv_address and submission stops.
            if (tv_address.getText().toString().equals("正在定位中...")) {
                T.showLong(ApplyDeclarationActivity.this, "定位权限没有打开");
                return;
            }
            // Empty or blank text is handled by mode. Contribute mode shows the warning dialog
            // with type 65280 and reuses the dialog if it exists. Sign-up mode substitutes the
            // server's default declaration.
            if (TextUtils.isEmpty(send_desc.trim())) {
                if (mIsContribute) {
                    if (mWaringDialog == null) {
                        String desc_tip;
                        if (mIsContribute) {
                            desc_tip = getString(R.string.contribute_content);
                        } else {
                            desc_tip = getString(R.string.enroll_declaraion_desc_tip);
                        }
                        mWaringDialog = new SendHelpWarningDialog(this, this, 65280, desc_tip);
                    } else {
                        mWaringDialog.setWaringType(65280);
                    }
                    mWaringDialog.show();
                    return;
                } else {
                    send_desc = PhpParamsManager.instance.getSignUpDesc();
                }
            } else if (SensitivewordFilter.getIntance().isContaintSensitiveWord(send_desc)) {
                T.showLong(this, "内容包含敏感字");
                // The field receives the text with sensitive words replaced by "*", and the user
                // must submit again.
                et_content.setText(SensitivewordFilter.getIntance().replaceSensitiveWord(send_desc, "*"));
                return;
            }
            // With the default limit, 51 characters fail here. In contribute mode, 14 characters
            // fail the minimum of 15 below.
            if (send_desc.length() > DECLARATION_LIMIT_LENGTH) {
                mSweetAlertDialog = new SweetAlertDialog(mAct, SweetAlertDialog.NORMAL_TYPE, this);
                mSweetAlertDialog.setTitleText("输入的内容不能超过" + DECLARATION_LIMIT_LENGTH + "个字");
                mSweetAlertDialog.show();
                mSweetAlertDialog.showCancelButton(false);
                return;
            } else if (mIsContribute && send_desc.length() < DECLARATION_LIMIT_LENGTH_LEST) {
                mSweetAlertDialog = new SweetAlertDialog(mAct, SweetAlertDialog.NORMAL_TYPE, this);
                mSweetAlertDialog.setTitleText("输入的内容不能少于" + DECLARATION_LIMIT_LENGTH_LEST + "个字");
                mSweetAlertDialog.show();
                mSweetAlertDialog.showCancelButton(false);
                return;
            }
            // Picks the pictures of the current mode's type. The record item is added only when
            // the recorder reports a length above 0.
            sendItems = new ArrayList<SendItem>();
            for (SendItem sendItem : selectItem) {
                if (mIsContribute) {
                    if (sendItem.itemType == SendItem.ITEM_TYPE_CONTRIBUTE) {
                        sendItems.add(sendItem);
                    }
                } else {
                    if (sendItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                        sendItems.add(sendItem);
                    }
                }
                if (sendItem.itemType == SendItem.ITEM_TYPE_RECORD_TYPE && recoder.getRecordTimes() > 0) {
                    sendItems.add(sendItem);
                }
            }

            // Sent before the upload task starts or the form is submitted. The first STARTSEND
            // message creates the cancelable progress dialog whose cancel runs onCancel.
            Message msg = Message.obtain();
            msg.what = SendHelpTask.STARTSEND;
            msg.obj = "正在上传资料";
            mHandler.sendMessage(msg);

            // nothing to upload, submit the form directly
            if (sendItems.size() == 0) {
                // With nothing to upload, the handler goes straight to the submit step.
                mHandler.sendEmptyMessage(SendHelpTask.SEND_OSS_SUCCESS);
            } else {
                sendTask = new SendHelpTask();
                // The task receives the items and the handler and reports through STARTSEND and
                // SEND_OSS_SUCCESS or SEND_OSS_FAIL.
                sendTask.execute(sendItems, mHandler);
            }

            // The button stays disabled until SEND_OSS_FAIL, APPLY_FAIL or onCancel re-enables it,
            // which blocks a second submission while one is pending.
            bt_confirm.setText(getString(R.string.enrolling));
            bt_confirm.setEnabled(false);

        }

    }

    @Override
    public void setPendingTransition() {
        overridePendingTransition(R.anim.in_from_down, R.anim.out_from_down);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            // Stops the adapter whenever the screen leaves the foreground.
            mAdapter.stop();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoManager.instance.removeUpdateCallBack(this);
        // recoder is nulled after release, and the handler cases check it for null before calling
        // reset.
        if (recoder != null) {
            recoder.release();
            recoder = null;
        }
    }

    @OnClick(R.id.rl_map)
    public void mapClick(View view) {
        // The result comes back in onActivityResult under REQUEST_CODE_MAP.
        startActivityForResult(new Intent(this, FixedPointAcitivity.class), REQUEST_CODE_MAP);
    }

    @OnClick(R.id.bt_confirm)
    public void sendOrderClick(View view) {
        sendOrder();
    }

    @OnClick(R.id.toolbar_close)
    public void colseClick(View view) {
        // Leaving through the close button needs a confirmation. The back button in onClickBack
        // works the same way.
        SweetAlertDialog exitDiglog = new SweetAlertDialog(mAct, SweetAlertDialog.NORMAL_TYPE, null);
        exitDiglog.setTitleText(getString(R.string.exit_tip)).setConfirmText(getString(R.string.dialog_ok))
                .setCancelText(getString(R.string.dialog_cancel)).showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        onBackPressed();
                    }
                }).show();

    }

    @OnClick(R.id.bt_cancel)
    public void warningCancelClick(View view) {
        if (mWaringDialog != null && mWaringDialog.isShowing()) {
            mWaringDialog.dismiss();
            mWaringDialog = null;

        }
    }

    @OnCompoundButtonCheckedChange(R.id.sw_open_declaration)
    public void onDeclarationChanged(CompoundButton buttonView, boolean isChecked) {
        // Setting the same checked state again has no further effect. The value stored in isPublic
        // is inverted: checked gives 0 and unchecked gives 1.
        sw_open_declaration.setChecked(isChecked);
        if (isChecked) {
            isPublic = 0;
        } else {
            isPublic = 1;
        }

    }

    @OnClick(R.id.toolbar_back)
    private void onClickBack(View v) {
        SweetAlertDialog exitDiglog = new SweetAlertDialog(mAct, SweetAlertDialog.NORMAL_TYPE, null);
        exitDiglog.setTitleText(getString(R.string.exit_tip)).setConfirmText(getString(R.string.dialog_ok))
                .setCancelText(getString(R.string.dialog_cancel)).showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        onBackPressed();
                    }
                }).show();

    }

    @Override
    public void onDialogDismiss() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are used. Cancelled picks leave the screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_MAP:
                    String city = data.getStringExtra("city");
                    String name = data.getStringExtra("name");
                    tv_address.setText(city + name);
                    // The address is the city followed by the place name. The position is stored
                    // as the JSON array [longitude, latitude], and each coordinate defaults to 0
                    // when its extra is absent.
                    send_address = city + name;

                    double latitude = data.getDoubleExtra("latitude", 0f);
                    double longitude = data.getDoubleExtra("longitude", 0f);
                    Double[] tempdouble = {longitude, latitude};
                    send_position = JSON.toJSONString(tempdouble);
                    break;
                case REQUEST_CODE_ALBUM:
                    ArrayList<String> paths = data.getStringArrayListExtra("paths");
                    for (int i = 0; i < paths.size(); i++) {
                        SendItem imageItem = new SendItem();
                        imageItem.path = paths.get(i);
                        if (mIsContribute) {
                            imageItem.itemType = SendItem.ITEM_TYPE_CONTRIBUTE;
                        } else {
                            imageItem.itemType = SendItem.ITEM_TYPE_PIC_TYPE;
                        }
                        // Inserting at size - 1 keeps the add-picture item last. [record, add]
                        // plus two paths becomes [record, p1, p2, add].
                        selectItem.add(selectItem.size() - 1, imageItem);
                        mAdapter.notifyDataSetChanged();
                    }
                    mHandler.sendEmptyMessage(GET_PICTURES_SUCCESS);
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        // Stops the upload if one was started, re-enables the button and clears progressDialog so
        // the next STARTSEND creates a new dialog.
        if (sendTask != null) {
            sendTask.cancel(true);
        }
        bt_confirm.setEnabled(true);
        bt_confirm.setText(getString(R.string.enroll));
        progressDialog = null;
    }

    @Override
    public void onUserInfoUpdate(int type) {

    }

    @Override
    public void onReceiveLocation(BDLocation location) {

        // A null fix, or one with neither city code nor city, is treated as a missing GPS
        // permission and leads to the delayed close.
        if (location == null) {
            mHandler.sendEmptyMessage(NEED_GPS_PERMISSION);
        } else {
            String cityCode = location.getCityCode();
            String city = location.getCity();
            if (TextUtils.isEmpty(cityCode) && TextUtils.isEmpty(city)) {
                mHandler.sendEmptyMessage(NEED_GPS_PERMISSION);
            } else {

                // fall back to a fixed position when the reported one is near zero
                if (Math.abs(location.getLatitude()) < 0.1f || Math.abs(location.getLongitude()) < 0.1f) {
                    location.setLatitude(22.501272);
                    location.setLongitude(113.924282);

                }
                // The address joins city, district and street. The JSON position puts longitude
                // first, matching the map result.
                this.send_address = location.getCity() + location.getDistrict() + location.getStreet();
                tv_address.setText(send_address);
                Double[] tempdouble = {location.getLongitude(), location.getLatitude()};
                send_position = JSON.toJSONString(tempdouble);
                gisInfo.latitude = location.getLatitude();
                gisInfo.longitude = location.getLongitude();
            }
        }

    }
}
