/*
 * Lets the user pick one report reason from a resource string array and submit it with the target
 * details from the intent. A Boolean list parallel to the reasons drives the check boxes, and
 * reportComtext holds the chosen reason text. saveReport shows one progress dialog whose type the
 * handler switches to success or error when the request returns. Its dismissal calls
 * onDialogDismiss, which opens ReportPersonFinishActivity only for the success type.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.YouwoBaseAdapter;
import com.zennetra.youwo.adapter.YouwoViewHolder;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolComplaint;
import com.zennetra.youwo.utils.ClickUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.activity_report_person_info)
public class ReportPersonActivity extends TAActivity implements SweetAlertDialog.OnDialogDismissListener{
    @ViewInject(R.id.tv_top_left)
    private TextView mTvTopLeft;
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.tv_top_right)
    private TextView mTvTopRight;
    @ViewInject(R.id.list)
    private ListView mListView;
    private ReportAdapter mReportAdapter;
    protected static final int REPORT_PERSON_INFO_SUCCESS = 0;
    protected static final int REPORT_PERSON_INFO_FAIL = 1;
	private SweetAlertDialog mSweetAlertDialog;
    private int uid = 0;
    private long orderId = 0;
    private int type = 0;
    private String content = "";
    private String imageType = "";
	/**
	 * Text of the checked reason, or empty when none is; saveReport treats empty as no choice.
	 */
	private String reportComtext = "";

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REPORT_PERSON_INFO_SUCCESS:
                    if (mSweetAlertDialog != null && mSweetAlertDialog.isShowing()) {
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        mSweetAlertDialog.setTitleText("举报成功");
                        // The delayed dismissal calls onDialogDismiss, which sees SUCCESS_TYPE and
                        // opens the finish screen.
                        mSweetAlertDialog.dismissDelay(1500);
                    }
                    break;
                case REPORT_PERSON_INFO_FAIL:
                    if (mSweetAlertDialog != null && mSweetAlertDialog.isShowing()) {
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        mSweetAlertDialog.setTitleText("举报失败，请重试");
                        // An error-type dialog leaves the user on this screen after dismissal, so
                        // the report can be sent again.
                        mSweetAlertDialog.dismissDelay(1500);
                    }
                    break;

                default:
                    break;
            }
        }
    };
	/**
	 * One flag per reason, at the same index as the adapter's data. onCreate fills it before
	 * setting the adapter, because convert reads it by position.
	 */
	private List<Boolean> selects = new ArrayList<Boolean>();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
		setSupportActionBar(toolbar);
        mTvTopTitle.setText(R.string.report);
        mTvTopLeft.setText(R.string.cancel);
        mTvTopLeft.setCompoundDrawables(null, null, null, null);
        mTvTopRight.setVisibility(View.VISIBLE);
        mTvTopRight.setText(R.string.commit);
        final String reasons[] = getResources().getStringArray(R.array.report_reasons);
		for (int i = 0; i < reasons.length; i++) {
			selects.add(false);
		}
        mReportAdapter = new ReportAdapter(this, Arrays.asList(reasons), R.layout.report_item_layout);
        mListView.setAdapter(mReportAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reportComtext = mReportAdapter.getItem(position);
				// Toggles the tapped row and clears all others, so at most one is checked. Tapping
				// row 2 twice leaves every flag false and reportComtext empty.
				for (int i = 0; i < reasons.length; i++) {
					if (i == position) {
						selects.set(i, !selects.get(i));
					} else {
						selects.set(i, false);
					}
				}
				if (!selects.get(position)) {
					reportComtext = "";
				}
				mReportAdapter.notifyDataSetChanged();
            }
        });
        // Missing extras fall back to 0, and null strings to empty, so the complaint request is
        // never given null text.
        uid = getIntent().getIntExtra("uid", 0);
        orderId = getIntent().getLongExtra("orderId", 0L);
        type = getIntent().getIntExtra("type", 0);
        content = getIntent().getStringExtra("content");
        if (content == null) {
            content = "";
        }
        imageType = getIntent().getStringExtra("imageType");
        if (imageType == null) {
            imageType = "";
        }
    }

    class ReportAdapter extends YouwoBaseAdapter<String> {

        public ReportAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(YouwoViewHolder holder, String s, int position) {
            holder.setText(R.id.tv_type, s).setCheck(R.id.cb_type, selects.get(position));
        }

    }

    @OnClick(R.id.tv_top_left)
    private void back(View v) {
        onBackPressed();
    }

	@OnClick(R.id.tv_top_right)
    private void saveReport(View v) {
        if (!ClickUtil.isFastDoubleClick(1000L)) {//防重复提交
            // A new dialog replaces the field on each submit and registers this activity as its
            // dismiss listener, which onDialogDismiss depends on.
            mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, this);
			mSweetAlertDialog.setTitleText("举报中...").show();
            // With no reason chosen, the progress dialog turns into a warning and closes after
            // 1500 ms without sending; its type is not success, so onDialogDismiss does nothing.
            if (TextUtils.isEmpty(reportComtext)) {
                mSweetAlertDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                mSweetAlertDialog.setTitleText("请选择一种举报原因");
                mSweetAlertDialog.dismissDelay(1500);
            } else {
                ProtocolComplaint.Send(uid, orderId, type, content, imageType, reportComtext, new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        mHandler.sendEmptyMessage(REPORT_PERSON_INFO_SUCCESS);
                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        mHandler.sendEmptyMessage(REPORT_PERSON_INFO_FAIL);
                    }
                });
            }
        }
    }

	@Override
	public void onDialogDismiss() {
		// Reads the last dialog made by saveReport. Only the success type moves on, and
		// onBackPressed closes this screen, so going back from the finish screen skips it.
		if (mSweetAlertDialog.getAlertType() == SweetAlertDialog.SUCCESS_TYPE) {
			Intent intent = new Intent(this, ReportPersonFinishActivity.class);
			startActivity(intent);
			onBackPressed();
		}
	}
}
