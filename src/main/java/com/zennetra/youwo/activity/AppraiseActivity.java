/*
 * Rates a finished order with a score, a short text and up to three optional pictures. The picture
 * grid is backed by selectItem, where picked images sit ahead of an "add image" placeholder. The
 * confirm button checks the text, then runs SendHelpTask over selectItem, with mHandler as the
 * single point where the task's progress, success and failure messages change the UI. After the
 * upload succeeds, sendToPhp submits the appraisal with the collected picture ids. A successful
 * submit updates the cached order and leaves the screen, while a failure or a cancelled progress
 * dialog re-enables the button.
 */
package com.zennetra.youwo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.AppraisePictureAdaper;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolOrderAppraise;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.task.SendHelpTask;
import com.zennetra.youwo.utils.Animations;
import com.zennetra.youwo.utils.SensitivewordFilter;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.views.MyGridView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;

@ContentView(R.layout.appraise_layout)
public class AppraiseActivity extends TAActivity implements OrderInfoManager.UpdataOrederInfoCallBack, UserInfoManager.UpdataUserInfoCallBack,
        DialogInterface.OnCancelListener {
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.ratingBar)
    private RatingBar mRatingBar;
    @ViewInject(R.id.tv_top_right)
    private TextView mTvTopRight;
    @ViewInject(R.id.grid_view)
    private MyGridView mGridView;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.tv_content_num_tips)
    private TextView num_tips;
    @ViewInject(R.id.bt_confirm)
    private Button bt_confirm;
    /**
     * Used only for the "n/50" counter under the text box, while COMMENT_LENGTH is the limit
     * evaluateClick enforces; both are 50.
     */
    private final static int WORD_LENGTH = 50;
    private static final int EVALUATE_FAIL = 2;
    private static final int REFRESH = 0;
    private static final int EVALUATE_SUC = 1;
    private SweetAlertDialog mSweetAlertDialog;
    private long orderId = 0;
    /**
     * Defaults to 5 so a user who never touches the rating bar submits a score of 5.
     */
    private int mScore = 5;
    private OrderInfo orderInfo;
    private AppraisePictureAdaper mAdapter;
    private ArrayList<SendItem> selectItem = new ArrayList<SendItem>();
    public static final int REQUEST_CODE_ALBUM = 0xF2;
    /**
     * Passed to the grid adapter and to the album screen as "maxcount" so no more than 3 pictures
     * can be picked.
     */
    public static final int COMMENT_PICTURE_NUMBER = 3;// 最多允许发送的图片数量
    private AppraiseActivity mAct;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    showData();
                    break;
                case EVALUATE_SUC:// 评价成功
                    // The dialog is dismissed and cleared before leaving so it is not left
                    // attached to a finishing activity.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AppraiseActivity.this.onBackPressed();
                    break;
                case EVALUATE_FAIL:
                    T.showShort(mAct, msg.obj + "");
                    // Restores the confirm button that evaluateClick disabled, so the user can
                    // retry.
                    bt_confirm.setEnabled(true);
                    bt_confirm.setText(getString(R.string.dialog_ok));
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    break;
                case GET_PICTURES_SUCCESS:
                    mAdapter.notifyDataSetChanged();
                    break;
                case SendHelpTask.SEND_OSS_SUCCESS:// 图片上传完成，提交评价
                    if (progressDialog != null && progressDialog.isShowing()) {
                        // From here the submit request is in flight, so the dialog can no longer
                        // be cancelled; onCancel could not stop it.
                        progressDialog.setCancelable(false);
                    }
                    sendToPhp();
                    break;
                case SendHelpTask.SEND_OSS_FAIL:// 图片上传失败
                    bt_confirm.setEnabled(true);
                    bt_confirm.setText(getString(R.string.dialog_ok));
                    if (progressDialog != null && progressDialog.isShowing()) {
                        // The progress dialog is turned into an error dialog that closes itself
                        // after a delay of 1000, and the field is cleared so the next upload
                        // builds a new one.
                        progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        progressDialog.setContentText(msg.obj + "");
                        progressDialog.dismissDelay(1000);
                        progressDialog = null;
                    }
                    break;
                case SendHelpTask.STARTSEND:// 上传进度
                    // The dialog is created once per upload on the first progress message and
                    // reused for later ones; cancelling it runs onCancel on this activity.
                    if (progressDialog == null) {
                        progressDialog = new SweetAlertDialog(mAct, SweetAlertDialog.PROGRESS_TYPE, null).setTitleText("上传中");
                        progressDialog.setCancelable(true);
                        progressDialog.setOnCancelListener(mAct);
                        progressDialog.show();
                    }
                    progressDialog.setContentText("正在上传：" + msg.obj);
                    break;
                // Removes the item at index arg1 from selectItem and redraws the grid.
                case 65294:// 删除图片
                    selectItem.remove(msg.arg1);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    private String send_desc;
    private SendHelpTask sendTask;
    private SweetAlertDialog progressDialog;
    private String send_picture;
    public static final int GET_PICTURES_SUCCESS = 9;
    public static final int COMMENT_LENGTH = 50;

    /**
     * Builds the picture list from the sendID of each uploaded picture item, skipping the
     * placeholder, and posts the result to mHandler, because the callbacks may not run on the UI
     * thread.
     */
    public void sendToPhp() {
        ArrayList<Long> pics = new ArrayList<Long>();
        for (SendItem item : selectItem) {
            if (item.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                pics.add(item.sendID);
            }
        }
        // Serialised as a JSON array of ids, e.g. two pictures with ids 11 and 12 become
        // "[11,12]", and no pictures give "[]".
        send_picture = JSON.toJSONString(pics);
        // 获取自己性别
        int sex = UserInfoManager.instance.getMyUserInfo().sex;
        ProtocolOrderAppraise.Send(orderId, send_desc, send_picture, mScore, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                mHandler.sendEmptyMessage(EVALUATE_SUC);
                if (orderInfo != null) {
                    // Before the cached order is stored again, its status is set to 3.
                    orderInfo.status = 3;
                    OrderInfoManager.instance.AddOrderInfo(orderInfo, true);
                }
            }

            @Override
            public void onFailure(int errocode, String msg) {
                Message message = Message.obtain();
                message.what = EVALUATE_FAIL;
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        mAct = this;
        mTvTopTitle.setText(R.string.service_evaluate);
        mTvTopRight.setText(R.string.complain);
        mTvTopRight.setVisibility(View.INVISIBLE);

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The rating is truncated to an int, so 3.5 stars are sent as 3.
                mScore = (int) rating;
            }
        });
        orderId = getIntent().getLongExtra("orderId", 0);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against WORD_LENGTH, e.g. 12 characters display as
                // "12/50".
                num_tips.setText(s.length() + "/" + WORD_LENGTH);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        showData();
    }

    /**
     * Does nothing when the order is not cached; otherwise it adds the placeholder to selectItem
     * and binds the grid adapter and click handling to that list.
     */
    private void showData() {
        orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false);
        if (orderInfo != null) {
            mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            SendItem addImageItem = new SendItem();
            addImageItem.setDrawableResUri("drawable://" + R.drawable.appraise_add_image);
            addImageItem.itemType = SendItem.ITEM_TYPE_ADD_PIC_TYPE;
            // The placeholder is added first and picked images are later inserted at index 0, so
            // it stays the last cell.
            selectItem.add(addImageItem);
            mAdapter = new AppraisePictureAdaper(this, selectItem, mHandler, COMMENT_PICTURE_NUMBER);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SendItem clickItem = selectItem.get(position);
                    if (clickItem.itemType == SendItem.ITEM_TYPE_ADD_PIC_TYPE) {
                        Intent intent = new Intent(mAct, SendHelpAlbumActivity.class);
                        // Only real pictures are counted, so the album knows how many of the 3
                        // slots are already used.
                        int length = 0;
                        for (SendItem item : selectItem) {
                            if (item.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                                length++;
                            }
                        }
                        intent.putExtra("imagecount", length);
                        intent.putExtra("maxcount", COMMENT_PICTURE_NUMBER);
                        startActivityForResult(intent, REQUEST_CODE_ALBUM);
                    } else if (clickItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                        ArrayList<String> picIDS = new ArrayList<String>();
                        for (SendItem item : selectItem) {
                            if (item.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                                picIDS.add("file://" + item.path);
                            }
                        }
                        Intent intent = new Intent(mAct, PhotoPreviewActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("picIDS", picIDS);
                        intent.putExtra("type", UpLoadingUtils.URL);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @OnClick(R.id.tv_top_back)
    public void back(View view) {
        onBackPressed();
    }

    @OnClick(R.id.tv_top_right)
    public void complaintClick(View view) {
        Intent intent = new Intent(this, ComplaintActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    @OnClick(R.id.bt_confirm)
    public void evaluateClick(final View view) {
        // The button is disabled at once to block repeated taps; each early-exit branch below
        // re-enables it.
        view.setEnabled(false);
        send_desc = et_content.getText().toString();
        // Text made only of spaces counts as empty; the button comes back only when the dialog is
        // confirmed, after the text box is shaken.
        if (TextUtils.isEmpty(send_desc.trim())) {
            mSweetAlertDialog = new SweetAlertDialog(mAct, SweetAlertDialog.NORMAL_TYPE, null);
            mSweetAlertDialog.setTitleText(getString(R.string.comment_desc_tip));
            mSweetAlertDialog.show();
            mSweetAlertDialog.showCancelButton(false);
            mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    Animations.shakeHorAnimation(mAct, et_content);
                    sweetAlertDialog.dismiss();
                    view.setEnabled(true);
                }
            });
        } else if (SensitivewordFilter.getIntance().isContaintSensitiveWord(send_desc)) {
            T.showLong(this, "内容包含敏感字");
            et_content.setText(SensitivewordFilter.getIntance().replaceSensitiveWord(send_desc, "*"));
            view.setEnabled(true);
        } else if (send_desc.length() > COMMENT_LENGTH) {
            mSweetAlertDialog = new SweetAlertDialog(mAct, SweetAlertDialog.NORMAL_TYPE, null);
            mSweetAlertDialog.setTitleText("输入的内容不能超过" + COMMENT_LENGTH + "个字");
            mSweetAlertDialog.show();
            mSweetAlertDialog.showCancelButton(false);
            view.setEnabled(true);
        } else {
            // 开始上传
            Message msg = Message.obtain();
            msg.what = SendHelpTask.STARTSEND;
            msg.obj = "正在上传资料";
            mHandler.sendMessage(msg);
            if (selectItem.size() == 0) {
                mHandler.sendEmptyMessage(SendHelpTask.SEND_OSS_SUCCESS);
            } else {
                // The task reports back through mHandler with SEND_OSS_SUCCESS, SEND_OSS_FAIL or
                // STARTSEND, and the handler drives the rest of the flow.
                sendTask = new SendHelpTask();
                sendTask.execute(selectItem, mHandler);
            }
            // The button stays disabled with a busy label until the handler reports failure or the
            // dialog is cancelled.
            bt_confirm.setText("评价中……");
            bt_confirm.setEnabled(false);
        }
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // Any user or order update re-runs showData through the handler rather than directly from
        // the callback.
        mHandler.sendEmptyMessage(REFRESH);
    }

    @Override
    public void onOrderInfoUpdate(long orderId) {
        mHandler.sendEmptyMessage(REFRESH);
    }

    // 选择照片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择返回
                case REQUEST_CODE_ALBUM:
                    // Each path becomes a picture item inserted at index 0, so picking a then b on
                    // [add] gives [b, a, add].
                    ArrayList<String> paths = data.getStringArrayListExtra("paths");
                    for (int i = 0; i < paths.size(); i++) {
                        SendItem imageItem = new SendItem();
                        imageItem.path = paths.get(i);
                        imageItem.itemType = SendItem.ITEM_TYPE_PIC_TYPE;
                        selectItem.add(0, imageItem);
                        mAdapter.notifyDataSetChanged();
                    }
                    // A final refresh is posted through the handler after all items are inserted.
                    mHandler.sendEmptyMessage(GET_PICTURES_SUCCESS);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A task is cancelled only if one was started; the button is restored and the dialog
        // reference cleared so the next attempt builds a fresh dialog.
        if (sendTask != null) {
            sendTask.cancel(true);
        }
        bt_confirm.setEnabled(true);
        bt_confirm.setText(getString(R.string.dialog_ok));
        progressDialog = null;
    }
}
