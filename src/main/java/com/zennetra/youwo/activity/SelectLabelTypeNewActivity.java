/*
 * Shows a grid of labels, marks those named in the incoming "order_type" extra, and hands the
 * chosen names back to the caller as an "order_type" string list with RESULT_OK. initView picks
 * the label set from the intent flags and puts fixed tags, which cannot be toggled, at the front.
 * It then wires a click listener that keeps each OrderTypeBean.isSelected and
 * mSelectedOrderTypeList in step. In the two select modes a single tap returns at once. Otherwise
 * the top-right button returns the list; in the isIWant mode it first sends the list to the
 * server, and the result is set only after the callback reaches mHandler. The state of a switch is
 * kept in SPUtil preferences.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.OrderTypeAdapter;
import com.zennetra.youwo.bean.OrderTypeBean;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSetAccountInfo;
import com.zennetra.youwo.utils.SPUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@ContentView(R.layout.send_order_select_label_type_new)
public class SelectLabelTypeNewActivity extends TAActivity {
    /**
     * Message codes for mHandler; the server callbacks in sendLabelToPhp send SELECT_LABEL_SUCC and
     * SELECT_LABEL_FAIL.
     */
    public static final int REMOVE = 1;

    private static final int SELECT_LABEL_SUCC = 2;

    private static final int SELECT_LABEL_FAIL = 3;
    @ViewInject(R.id.gv_order_type)
    private GridView gv_order_type;

    @ViewInject(R.id.ll_order_select_switch)
    private LinearLayout ll_order_select_switch;

    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;

    @ViewInject(R.id.tv_top_right)
    private TextView tv_top_right;

    @ViewInject(R.id.sc_select)
    private SwitchCompat sc_select;
    private OrderTypeAdapter mOrderTypeAdapter;
    /**
     * Names of the selected labels, in tap order; this list is returned to the caller and must
     * stay in step with the isSelected flags in mOrderTypeList.
     */
    private ArrayList<String> mSelectedOrderTypeList;

    private List<OrderTypeBean> mOrderTypeList = new ArrayList<>();

    private boolean singleChecked = true;

    private String mTitle;

    // 是否为我能

    private boolean isCan;

    private boolean isIWant;

    /**
     * Set from "iwant_select" and "ican_select"; in these modes a tap returns the result at once,
     * and the save button and switch row are hidden.
     */
    private boolean iWantSelect;
    private boolean iCanSelect;

    /**
     * Last stored switch state, read only once the switch has been toggled at least once.
     */
    private boolean isCheck;

    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Runs before initView, which reads the switch flags through SPUtil.
        SPUtil.getSharedPreferences(this);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // 获取选中的orderType
            mSelectedOrderTypeList = intent.getStringArrayListExtra("order_type");
            // 首次进入防止为空！
            if (mSelectedOrderTypeList == null) {
                mSelectedOrderTypeList = new ArrayList<String>();
            }
            // 获取是否单选
            singleChecked = intent.getBooleanExtra("single", true);
            mTitle = intent.getStringExtra("title");
            isCan = intent.getBooleanExtra("isCan", false);
            isIWant = intent.getBooleanExtra("isIWant", false);
            iWantSelect = intent.getBooleanExtra("iwant_select", false);
            iCanSelect = intent.getBooleanExtra("ican_select", false);

        }
        // "isNoFrist" stays false until onSelectClick first writes it, so the switch starts
        // checked; after that the stored "isCheck" value restores the user's last choice.
        boolean isFrist = SPUtil.getBoolean(this, "isNoFrist");
        if (!isFrist) {
            sc_select.setChecked(true);
        } else {
            isCheck = SPUtil.getBoolean(this, "isCheck");
            sc_select.setChecked(isCheck);
        }
        // The switch row is shown only in the isIWant mode, and isCan takes precedence over it;
        // the select modes hide the row again at the end of initView.
        if (isCan) {
            ll_order_select_switch.setVisibility(View.GONE);
        } else if (isIWant) {
            ll_order_select_switch.setVisibility(View.VISIBLE);
        } else {
            ll_order_select_switch.setVisibility(View.GONE);
        }

        tv_top_title.setText(mTitle);
        tv_top_right.setVisibility(View.VISIBLE);
        tv_top_right.setText(getString(R.string.save));
        // 获取标签list
        String[] InterestOrLabel;
        // isCan and iCanSelect use iCanLabel, and isIWant and iWantSelect use iWantLabel. With no
        // flag set the default is iWantLabel, and isCan wins if it and isIWant are both set.
        if (isCan) {
            InterestOrLabel = SelectBean.iCanLabel;
        } else if (isIWant) {
            InterestOrLabel = SelectBean.iWantLabel;
        } else if (iWantSelect) {
            InterestOrLabel = SelectBean.iWantLabel;
        } else if (iCanSelect) {
            InterestOrLabel = SelectBean.iCanLabel;
        } else {
            InterestOrLabel = SelectBean.iWantLabel;
        }
        for (String s : InterestOrLabel) {
            OrderTypeBean orderTypeBean = new OrderTypeBean();
            orderTypeBean.orderTypeName = s;
            // A label starts selected only if its exact name is in the incoming list; names that
            // are not in the label set stay in the list but get no grid cell.
            if (mSelectedOrderTypeList.contains(s)) {
                orderTypeBean.isSelected = true;
            } else {
                orderTypeBean.isSelected = false;
            }
            mOrderTypeList.add(orderTypeBean);
        }
        // Each fixed tag is inserted at index 0, so the tags end up in reverse order of insertion:
        // for isIWant the grid starts 火爆, 附近, 新鲜, and for isCan it starts 附近, 新鲜. They start
        // unselected.
        if (isIWant) {
            // 添加 我想相关特殊标签
            OrderTypeBean free = new OrderTypeBean();
            free.orderTypeName = "新鲜";
            free.isSelected = false;
            mOrderTypeList.add(0, free);

            OrderTypeBean nearby = new OrderTypeBean();
            nearby.orderTypeName = "附近";
            nearby.isSelected = false;
            mOrderTypeList.add(0, nearby);

            OrderTypeBean hot = new OrderTypeBean();
            hot.orderTypeName = "火爆";
            hot.isSelected = false;
            mOrderTypeList.add(0, hot);
        } else if (isCan) {
            // 添加 我能相关特殊标签
            OrderTypeBean free = new OrderTypeBean();
            free.orderTypeName = "新鲜";
            free.isSelected = false;
            mOrderTypeList.add(0, free);

            OrderTypeBean nearby = new OrderTypeBean();
            nearby.orderTypeName = "附近";
            nearby.isSelected = false;
            mOrderTypeList.add(0, nearby);
        }
        mOrderTypeAdapter = new OrderTypeAdapter(this, mOrderTypeList, isIWant, isCan);
        gv_order_type.setAdapter(mOrderTypeAdapter);
        // 点击监听
        gv_order_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                OrderTypeBean orderTypeBean = (OrderTypeBean) mOrderTypeAdapter.getItem(i);
                // Taps on the fixed tags fall into the empty branch below, so those names never
                // enter mSelectedOrderTypeList through a click.
                String item = orderTypeBean.orderTypeName;
                // 若是特殊标签则不添加进去
                if (item.equals("附近") || item.equals("新鲜") || item.equals("火爆")) {
                } else {
                    // 改变点击item 的状态
                    if (orderTypeBean.isSelected) {
                        // add appends and remove drops only the first matching name, so a label
                        // tapped off and then on again moves to the end of the list.
                        orderTypeBean.isSelected = false;
                        mSelectedOrderTypeList.remove(orderTypeBean.orderTypeName);
                    } else {
                        orderTypeBean.isSelected = true;
                        mSelectedOrderTypeList.add(orderTypeBean.orderTypeName);
                    }
                    // Writes the toggled bean back at position i of the backing list before the
                    // adapter is told to redraw.
                    mOrderTypeList.set(i, orderTypeBean);
                    // 更新ui
                    mOrderTypeAdapter.notifyDataSetChanged();
                    /**
                     * 从选择入口进入时，选中后直接返回结果
                     */
                    if (iCanSelect || iWantSelect) {
                        Intent intent = new Intent();
                        if (mSelectedOrderTypeList != null) {
                            intent.putExtra("order_type", mSelectedOrderTypeList);
                        }
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    }
                }
            }
        });
        // Runs after the earlier visibility choices, so the select modes hide the switch row and
        // the save button whatever isCan or isIWant say.
        if (iWantSelect || iCanSelect) {
            ll_order_select_switch.setVisibility(View.GONE);
            tv_top_right.setVisibility(View.GONE);
        }

    }


    /**
     * 清除所有的选中状态
     */
    private void clearSelectStatus() {
        // Clears the flag on every bean, fixed tags included, but leaves mSelectedOrderTypeList
        // untouched; onClickCancel trims that list separately.
        Iterator<OrderTypeBean> iterator = mOrderTypeList.iterator();
        while (iterator.hasNext()) {
            OrderTypeBean next = iterator.next();
            next.isSelected = false;
        }
    }

    @Override
    public void setPendingTransition() {
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @OnClick(R.id.tv_top_back)
    public void onClickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.tv_select_send_order_type_cancel)
    private void onClickCancel(View view) {
        // After the flags are cleared, retainAll keeps only the three fixed tag names in the list,
        // so every ordinary label is deselected; nothing is returned to the caller until save or a
        // select-mode tap.
        clearSelectStatus();
        // 固定标签不可移除
        mSelectedOrderTypeList.retainAll(Arrays.asList("火爆", "附近", "新鲜"));
        mOrderTypeAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_top_right)
    private void onClick(View view) {
        // In the isIWant mode the result is set only in the SELECT_LABEL_SUCC branch of mHandler,
        // after the server replies; every other mode returns the list at once.
        if (isIWant) {
            // Kept in a field so mHandler can turn it into a success or error alert when the reply
            // arrives.
            dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
            dialog.setTitleText("稍等片刻").show();
            sendLabelToPhp(mSelectedOrderTypeList);
        } else {
            Intent intent = new Intent();
            if (mSelectedOrderTypeList != null) {
                intent.putExtra("order_type", mSelectedOrderTypeList);
            }
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    private void sendLabelToPhp(ArrayList<String> mSelectedOrderTypeList) {
        // subList(3, size) skips the first three entries and serializes the rest as a JSON array,
        // so the list needs at least three entries or subList throws IndexOutOfBoundsException.
        // For example, with [a, b, c, d, e] only ["d","e"] is sent.
        String interest = JSON.toJSONString(mSelectedOrderTypeList.subList(3, mSelectedOrderTypeList.size()));
        // Only the interest argument is filled in; the callbacks post messages to mHandler instead
        // of touching views themselves.
        ProtocolSetAccountInfo.Send(null, null, null, null, interest, null, null, null, null, null, null, null, null, null, null, new PhpHttpBuild.PHPCallBack() {

            @Override
            public <T> void onSuccess(T classvalue) {
                Message msg = Message.obtain();
                msg.what = SELECT_LABEL_SUCC;
                msg.obj = "成功";
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                Message messages = Message.obtain();
                messages.what = SELECT_LABEL_FAIL;
                messages.obj = "失败";
                mHandler.sendMessage(messages);
            }
        });
    }


    /**
     * Created while the activity is constructed and given no explicit Looper, so its callback runs
     * on the main thread's looper; views and the result are changed here after server replies.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REMOVE:
                    // Rebuilds every isSelected flag from mSelectedOrderTypeList, so the grid
                    // matches the list after it changes.
                    for (int i = 0; i < mOrderTypeList.size(); i++) {
                        OrderTypeBean orderTypeBean = mOrderTypeList.get(i);
                        if (mSelectedOrderTypeList.contains(orderTypeBean.orderTypeName)) {
                            orderTypeBean.isSelected = true;
                            mOrderTypeList.set(i, orderTypeBean);
                        } else {
                            orderTypeBean.isSelected = false;
                            mOrderTypeList.set(i, orderTypeBean);
                        }

                    }
                    mOrderTypeAdapter.notifyDataSetChanged();

                    break;
                case SELECT_LABEL_SUCC:
                    // The dialog exists only after the save button was pressed; the list is
                    // returned with RESULT_OK whether or not a dialog was shown.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText(msg.obj + "").dismiss();
                    }
                    Intent intent = new Intent();
                    if (mSelectedOrderTypeList != null) {
                        intent.putExtra("order_type", mSelectedOrderTypeList);
                    }
                    setResult(RESULT_OK, intent);
                    onBackPressed();

                    break;
                case SELECT_LABEL_FAIL:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        // On failure the error alert closes after 1500 ms and the activity stays
                        // open, so the user can save again.
                        dialog.setTitleText(msg.obj + "").dismissDelay(1500);
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @OnClick(R.id.sc_select)
    private void onSelectClick(View view) {
        // Both branches set "isNoFrist", so after the first toggle initView restores "isCheck"
        // instead of forcing the switch on.
        if (sc_select.isChecked()) {
            SPUtil.putBoolean(this, "isCheck", true);
            SPUtil.putBoolean(this, "isNoFrist", true);
        } else {
            SPUtil.putBoolean(this, "isCheck", false);
            SPUtil.putBoolean(this, "isNoFrist", true);
        }
    }

}
