/*
 * Shows the user's daily tasks in a list and lets them claim each task's diamond award. onCreate
 * binds the adapter to mData and asks the server for the task list once, appending what comes
 * back. A tap on a row's button calls obtainAward, which marks the task claimed, shows a
 * LoginSendDialog and posts a delayed message. mHandler then stores the task back into mData,
 * redraws the list, closes the dialog and removes the task's red point. mData is the one list read
 * by the adapter, the handler and the click path.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.MyRedPoint;
import com.zennetra.youwo.dialog.LoginSendDialog;
import com.zennetra.youwo.manager.MyRedPointManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolAcceptTaskAward;
import com.zennetra.youwo.php.ProtocolGetTaskInfos;
import com.zennetra.youwo.php.bean.TaskInfo;
import com.zennetra.youwo.php.bean.TaskInfos;
import com.zennetra.youwo.utils.Constant;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

// 每日任务
@ContentView(R.layout.normal_zrc_listview)
public class DailyQuestActivity extends TAActivity {
    private DailyTaskAdapter   mAdapter;
    /**
     * Handed to DailyTaskAdapter, so rows change by adding or replacing entries here and then
     * calling notifyDataSetChanged.
     */
    private List<TaskInfo> mData    = new ArrayList<TaskInfo>();
    @ViewInject(R.id.in_1)
    private Toolbar          mToolbar;
    @ViewInject(R.id.tv_top_title)
    private TextView         mTopTitleTextView;
    /**
     * Created on each successful claim and dismissed by mHandler after the delay, if it is still
     * showing.
     */
    private LoginSendDialog  mLoginSendDialog;
    @ViewInject(R.id.list)
    private ZrcListView mListView;
    /**
     * Outer reference that the anonymous callbacks use as the Context for the dialog and the
     * toast.
     */
    private DailyQuestActivity mAct;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setSupportActionBar(mToolbar);
        mAct = this;
        mTopTitleTextView.setText(R.string.me_every_task);

        // 加载
        SimpleHeader header = new SimpleHeader(this);
        header.setCircleColor(getResources().getColor(R.color.transparent));
        mListView.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(this);
        mListView.setFootable(footer);
        // The text view id lets ArrayAdapter bind a default text, which getView then overwrites
        // with the task name.
        mAdapter = new DailyTaskAdapter(this, R.layout.youwo_item_daily_type_adapter, R.id.tv_task_title, mData);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        ProtocolGetTaskInfos.Send(new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                TaskInfos taskInfos = (TaskInfos) classvalue;
                // Only a reply with code 1 is used, and its tasks are appended in the order given.
                if (taskInfos.code == 1) {
                    for (TaskInfo taskInfo : taskInfos.taskInfos) {
                        mData.add(taskInfo);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errocode, String msg) {
            }
        });
    }

    @OnClick(R.id.ll_top_left)
    public void backClick(View view) {
        onBackPressed();
    }

    /**
     * Runs on the thread that created the activity, so the delayed claim message updates views
     * there; returning false lets the Handler's own handleMessage run too.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
            case 0xFFC5:// 领取奖励2s之后，显示"已领取"
                TaskInfo info = (TaskInfo) message.obj;
                // arg1 is the row position captured at the tap; the object is the same TaskInfo
                // whose status obtainAward already set to obtained.
                mData.set(message.arg1, info);
                mAdapter.notifyDataSetChanged();
                if (mLoginSendDialog != null && mLoginSendDialog.isShowing()) {
                    mLoginSendDialog.dismiss();
                }
                    
                //更新红点
                MyRedPoint taskPoint = new MyRedPoint();
                taskPoint.redPointId = info.id;
                taskPoint.type = MyRedPoint.RedPointType.TASK.ordinal();
                MyRedPointManager.instance.remove(taskPoint);
                break;
            }
            return false;
        }
    });

    class DailyTaskAdapter extends ArrayAdapter<TaskInfo> {

        public DailyTaskAdapter(Context context, int resource, int textViewResourceId, List<TaskInfo> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // ArrayAdapter inflates or recycles the row; each field below is set on every bind
            // because a recycled row still shows an earlier task.
            View view = super.getView(position, convertView, parent);
            final TaskInfo taskInfo = mData.get(position);
            View view_line_1 = view.findViewById(R.id.view_line_1);
            SimpleDraweeView iv_daily_icon = (SimpleDraweeView) view.findViewById(R.id.iv_daily_icon);
            TextView tv_task_title = (TextView) view.findViewById(R.id.tv_task_title);
            TextView tv_award_amount = (TextView) view.findViewById(R.id.tv_award_amount);
            TextView tv_get_award = (TextView) view.findViewById(R.id.tv_get_award);

            String taskUrl = UpLoadingUtils.getTaskUrl(taskInfo.icon);
            Tools.setImageLoader(taskUrl, iv_daily_icon);
            tv_task_title.setText(taskInfo.taskName);
            tv_award_amount.setText(taskInfo.diamond + "");
            // Not completed gives a grey, disabled button; completed but unclaimed gives an
            // enabled "receive" button; completed with any other award status gives a grey,
            // disabled "already received" one.
            if (taskInfo.isComplete == Constant.TaskStatus.UNCOMPLETED.ordinal()) {
                tv_get_award.setBackgroundResource(R.drawable.bg_c7c7c7_radius_4);
                tv_get_award.setText(getString(R.string.task_not_comlete));
                tv_get_award.setEnabled(false);
            }
            if (taskInfo.isComplete == Constant.TaskStatus.COMPLETED.ordinal()) {
                if (taskInfo.status == Constant.TaskAwardStatus.UNOBTAIN_AWARD.ordinal()) {
                    tv_get_award.setBackgroundResource(R.drawable.order_bottom_apply_selector);
                    tv_get_award.setText(getString(R.string.receive));
                    tv_get_award.setEnabled(true);
                } else {
                    tv_get_award.setBackgroundResource(R.drawable.bg_c7c7c7_radius_4);
                    tv_get_award.setText(getString(R.string.already_received));
                    tv_get_award.setEnabled(false);
                }
            }
            // A new listener on each bind keeps the captured position matching the row now shown.
            tv_get_award.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled at once so a second tap cannot send another claim while the request
                    // is in flight.
                    v.setEnabled(false);
                    obtainAward(position);
                }
            });
            if (position == 0) {
                view_line_1.setVisibility(View.INVISIBLE);
            } else {
                // 复用的视图需恢复分割线
                view_line_1.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    private void obtainAward(final int position) {
        // getItem returns the element of mData itself, so the status change below alters the list
        // entry directly.
        final TaskInfo taskInfo = mAdapter.getItem(position);
        ProtocolAcceptTaskAward.Send(Long.valueOf(taskInfo.id), new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                // Set before the delayed message, so a redraw within the 2000 ms already shows the
                // task as claimed.
                taskInfo.status = Constant.TaskAwardStatus.OBTAINED_AWARD.ordinal();
                Message message = mHandler.obtainMessage();
                message.what = 0xFFC5;
                message.arg1 = position;
                message.obj = taskInfo;
                mHandler.sendMessageDelayed(message, 2000);
                mLoginSendDialog = new LoginSendDialog(mAct, taskInfo, 65478);
                mLoginSendDialog.show();
            }

            @Override
            public void onFailure(int errocode, String msg) {
                // The status is unchanged, so redrawing re-enables the receive button the tap
                // disabled; the server's message is then shown as a short toast.
                mAdapter.notifyDataSetChanged();
                com.zennetra.youwo.utils.T.showShort(mAct, msg);
            }
        });
    }

}
