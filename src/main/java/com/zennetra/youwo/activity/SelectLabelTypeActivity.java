package com.zennetra.youwo.activity;

import android.app.Activity;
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
import com.zennetra.youwo.adapter.SelectedOrderTypeAdapter;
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
import java.util.List;

/**
 * @className: SelectLabelTypeActivity
 * @packageName: com.zennetra.youwo.activity
 * @description: 标签选择
 */
@ContentView(R.layout.send_order_select_label_type)
public class SelectLabelTypeActivity extends TAActivity {

    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;
    @ViewInject(R.id.tv_top_right)
    private TextView tv_top_right;
    @ViewInject(R.id.gv_order_type)
    private GridView gv_order_type;
    @ViewInject(R.id.gv_order_type_selected)
    private GridView gv_order_type_selected;
    @ViewInject(R.id.ll_order_select_switch)
    private LinearLayout ll_order_select_switch;
    @ViewInject(R.id.cancel_label)
    private TextView cancel_label;
    @ViewInject(R.id.add_label)
    private TextView add_label;
    @ViewInject(R.id.sc_select)
    private SwitchCompat sc_select;
    /**
     * Switch state restored from preferences; it is only read, not kept in step with the switch
     * afterwards.
     */
    private boolean isCheck;
    private boolean isCan;
    private boolean isIWant;
    /**
     * iWantSelect and iCanSelect turn on picker mode: one click on the upper grid returns that
     * label straight away.
     */
    private boolean iWantSelect;
    private boolean iCanSelect;
    /**
     * Label names the user has picked, in click order; every selection, removal and result uses
     * this list.
     */
    private ArrayList<String> mSelectedOrderTypeList;
    private OrderTypeAdapter mOrderTypeAdapter;
    private SelectedOrderTypeAdapter mSelectedOrderTypeAdapter;
    private String mTitle;
    private List<OrderTypeBean> mOrderTypeList = new ArrayList<>();
    /**
     * True unless the caller passes "single" as false; in single mode at most one label stays
     * selected.
     */
    private boolean singleChecked = true;
    public static final int REMOVE = 1;
    private static final int SELECT_LABEL_SUCC = 2;
    private static final int SELECT_LABEL_FAIL = 3;
    private SweetAlertDialog dialog;
    /**
     * Label names shown in the upper grid, taken from SelectBean during initView.
     */
    private String[] InterestOrLabel;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Posted messages reach this callback on the thread that created the handler, here the
            // main thread, so the upload callbacks can update the dialog and finish safely.
            switch (msg.what) {
                case REMOVE:
                    // Rebuilds every flag from the list after a removal. Example: with selected
                    // list [A, C] and A removed, A's bean goes back to unselected while C's stays
                    // selected.
                    for (int i = 0; i < mOrderTypeList.size(); i++) {
                        OrderTypeBean bean = mOrderTypeList.get(i);
                        if (mSelectedOrderTypeList.contains(bean.orderTypeName)) {
                            bean.isSelected = true;
                            mOrderTypeList.set(i, bean);
                        } else {
                            bean.isSelected = false;
                            mOrderTypeList.set(i, bean);
                        }
                    }
                    mOrderTypeAdapter.notifyDataSetChanged();
                    break;
                case SELECT_LABEL_SUCC:
                    if (dialog != null && dialog.isShowing()) {
                        // The success title is set and the dialog dismissed right away; the result
                        // is then returned as on a plain save.
                        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText(msg.obj + "");
                        dialog.dismiss();

                    }
                    Intent intent = new Intent();
                    if (mSelectedOrderTypeList != null) {
                        intent.putExtra("order_type", mSelectedOrderTypeList);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    onBackPressed();
                    break;
                case SELECT_LABEL_FAIL:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        // On failure the error text shows for 1500 ms and the screen stays open,
                        // so the user can try saving again.
                        dialog.setTitleText(msg.obj + "").dismissDelay(1500);
                    }
                    break;

            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SPUtil.getSharedPreferences(this);
        initView();

    }

    private void initView() {
        //初始化数据
        Intent intent = getIntent();
        if (intent != null) {
            mSelectedOrderTypeList = intent.getStringArrayListExtra("order_type");
            if (mSelectedOrderTypeList == null) {
                mSelectedOrderTypeList = new ArrayList<String>();
            }
            singleChecked = intent.getBooleanExtra("single", true);
            mTitle = intent.getStringExtra("title");
            isCan = intent.getBooleanExtra("isCan", false);
            isIWant = intent.getBooleanExtra("isIWant", false);
            iWantSelect = intent.getBooleanExtra("iwant_select",false);
            iCanSelect = intent.getBooleanExtra("ican_select",false);




        }
        // On first use "isNoFrist" is still false and the switch starts on; once onSelectClick has
        // stored a choice, "isCheck" restores it.
        boolean isFrist = SPUtil.getBoolean(this, "isNoFrist");
        if (!isFrist) {
            sc_select.setChecked(true);
        } else {
            isCheck = SPUtil.getBoolean(this, "isCheck");
            sc_select.setChecked(isCheck);
        }

        // The switch row is shown only when isIWant is set and isCan is not.
        if (isCan) {
            ll_order_select_switch.setVisibility(View.GONE);
        } else {
            if (isIWant) {
                ll_order_select_switch.setVisibility(View.VISIBLE);
            } else {
                ll_order_select_switch.setVisibility(View.GONE);
            }
        }


        tv_top_title.setText(mTitle);
        tv_top_right.setVisibility(View.VISIBLE);
        tv_top_right.setText(getString(R.string.save));
        if (isCan) {
            InterestOrLabel = SelectBean.iCanLabel;
        } else {
            if (isIWant){
                InterestOrLabel = SelectBean.iWantLabel;
            }else {
                if (iWantSelect) {
                    InterestOrLabel = SelectBean.iWantLabel;
                }else if(iCanSelect){
                    InterestOrLabel = SelectBean.iCanLabel;
                }else {
                    InterestOrLabel = SelectBean.iWantLabel;
                }
            }
        }

        // Each bean starts selected only if the caller already passed its name in "order_type".
        for (String s : InterestOrLabel) {
                OrderTypeBean bean = new OrderTypeBean();
            bean.orderTypeName = s;
                if (mSelectedOrderTypeList.contains(s)) {
                    bean.isSelected = true;
                } else {
                    bean.isSelected = false;
                }
            mOrderTypeList.add(bean);
        }

        mOrderTypeAdapter = new OrderTypeAdapter(this, mOrderTypeList, false, false);
        gv_order_type.setAdapter(mOrderTypeAdapter);
        // This listener uses mSelectedOrderTypeAdapter, which is created further down; that only
        // works because no click can arrive before initView returns.
        gv_order_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderTypeBean bean = (OrderTypeBean) mOrderTypeAdapter.getItem(position);

                // Clicking a selected label never deselects it. Labels are removed only through
                // the lower grid.
                bean.isSelected = true;
                if (!singleChecked) {
                    if (!mSelectedOrderTypeList.contains(bean.orderTypeName)) {
                        mSelectedOrderTypeList.add(bean.orderTypeName);
                    }
                } else {
                    // In single mode every flag and the list are cleared first. Example: selected
                    // [A], click B, and the list becomes [B] with only B flagged.
                    clearSelectStatus();
                    mSelectedOrderTypeList.clear();
                    bean.isSelected = true;
                    mSelectedOrderTypeList.add(bean.orderTypeName);
                }
                mSelectedOrderTypeAdapter.notifyDataSetChanged();
                mOrderTypeList.set(position, bean);
                mOrderTypeAdapter.notifyDataSetChanged();

                // In picker mode the chosen label is sent back and the screen closes at once, with
                // no save step.
                if(iCanSelect || iWantSelect){
                    Intent intent = new Intent();
                    if (mSelectedOrderTypeList != null) {
                        intent.putExtra("order_type", mSelectedOrderTypeList);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    onBackPressed();
                }


            }
        });
        mSelectedOrderTypeAdapter = new SelectedOrderTypeAdapter(this, mSelectedOrderTypeList,
                R.layout.adapter_selected_order_type, mHandler,isCan,isIWant);
        gv_order_type_selected.setAdapter(mSelectedOrderTypeAdapter);
        gv_order_type_selected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tempStr = mSelectedOrderTypeAdapter.getItem(position);

                if (isIWant || isCan) {
                    // 固定标签不可移除
                    if (tempStr.equals("附近")||tempStr.equals("新鲜")||tempStr.equals("火爆")) {

                    } else {
                        // The removal goes by grid position, so the lower grid's positions must
                        // match the list's indexes.
                        mSelectedOrderTypeList.remove(position);
                        mSelectedOrderTypeAdapter.notifyDataSetChanged();
                        // REMOVE then updates the upper grid's flags to match the shortened list.
                        mHandler.sendEmptyMessage(REMOVE);
                    }
                } else {
                    mSelectedOrderTypeList.remove(position);
                    mSelectedOrderTypeAdapter.notifyDataSetChanged();
                    mHandler.sendEmptyMessage(REMOVE);
                }
            }
        });

        // Picker mode hides the selected grid, the switch, the cancel and add controls and the
        // save button, leaving only the label grid.
        if(iWantSelect || iCanSelect){
            gv_order_type_selected.setVisibility(View.GONE);
            ll_order_select_switch.setVisibility(View.GONE);
            cancel_label.setVisibility(View.GONE);
            add_label.setVisibility(View.GONE);
            tv_top_right.setVisibility(View.GONE);
        }

    }


    /**
     * Resets only the beans' flags and leaves mSelectedOrderTypeList unchanged; callers refresh
     * the adapters themselves.
     */
    private void clearSelectStatus() {
        for (OrderTypeBean bean : mOrderTypeList) {
            bean.isSelected = false;
        }
    }


    @Override
    public void setPendingTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @OnClick(R.id.rl_top_back)
    public void onClickBack(View v) {
        onBackPressed();
    }

    @OnClick(R.id.cancel_label)
    private void onClickCancel(View v) {
        // Cancel only removes the highlights in the upper grid; the selected list and the lower
        // grid stay as they are.
        clearSelectStatus();
        mOrderTypeAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_top_right)
    private void onClick(View v) {
        if (isIWant) {
            dialog = new SweetAlertDialog(SelectLabelTypeActivity.this, SweetAlertDialog.PROGRESS_TYPE, null);
            //设置Dialog显示的文字
            dialog.setTitleText("稍等片刻");
            dialog.show();
            sendLabelToPhp(mSelectedOrderTypeList);

        }else{
            // Every other mode returns the list at once, with no network call.
            Intent intent = new Intent();
            if (mSelectedOrderTypeList != null) {
                intent.putExtra("order_type", mSelectedOrderTypeList);

            }
            setResult(Activity.RESULT_OK, intent);
            onBackPressed();

        }
    }

    private void sendLabelToPhp(ArrayList<String> mSelectedOrderTypeList) {
        // Only entries from index 3 on go into the JSON, so the list must hold at least three
        // entries or subList throws. Example: [a, b, c, d, e] sends ["d","e"].
        String labelJson = JSON.toJSONString(mSelectedOrderTypeList.subList(3,mSelectedOrderTypeList.size()));
        // labelJson fills one argument slot and the rest are null; the reply is passed on to
        // mHandler as a success or failure message.
        ProtocolSetAccountInfo.Send(null, null, null, null,
                labelJson,
                null, null, null, null, null, null,
                null,null,
                null, null,
                new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        Message message = Message.obtain();
                        message.what = SELECT_LABEL_SUCC;
                        message.obj = "成功";
                        mHandler.sendMessage(message);
                    }



                    @Override
                    public void onFailure(int errocode, String msg) {
                        Message message = Message.obtain();
                        message.what = SELECT_LABEL_FAIL;
                        message.obj = "失败";
                        mHandler.sendMessage(message);
                    }
                });
    }

    @OnClick(R.id.sc_select)
    private void onSelectClick(View v) {
        // Both branches set "isNoFrist" to true, so from then on initView restores the switch from
        // "isCheck" instead of turning it on.
        if (sc_select.isChecked()) {
            SPUtil.putBoolean(this, "isCheck", true);
            SPUtil.putBoolean(this, "isNoFrist", true);
        } else {
            SPUtil.putBoolean(this, "isCheck", false);
            SPUtil.putBoolean(this, "isNoFrist", true);


        }
    }

}
