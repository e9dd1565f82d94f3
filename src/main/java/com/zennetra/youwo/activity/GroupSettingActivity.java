/*
 * Shows the settings for one group chat as a three-row list: a mute switch, a pin switch and a
 * clear-history action. Both switches keep their state in the app's current config. The mute flag
 * is stored under the group id plus a suffix, and the pinned group is stored as a single id.
 * Clearing history runs on a worker thread, which reports back through mHandler to update the
 * progress dialog. The activity closes after the dialog is dismissed following a successful clear.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.easemob.chat.EMChatManager;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.manager.MessageRefreshManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 群设置页面
 */
@ContentView(R.layout.normal_list_layout)
public class GroupSettingActivity extends TAActivity implements SweetAlertDialog.OnDialogDismissListener{
    /**
     * Suffix appended to the group id to form the config key for the mute flag, e.g. group "g1"
     * uses key "g1no_trouble".
     */
    public static final String NO_TROUBLE = "no_trouble";

    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;
    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;
    @ViewInject(R.id.list)
    private ListView mListView;
    private NoticeAdapter mAdatper = null;
    private List<String> mData = new ArrayList<String>();
    /**
     * Whether this group is the pinned one; the pin row's switch is drawn from this value rather
     * than read back from config.
     */
    private  boolean mIsMyTop = false;
    private String mGroupId;

    /**
     * Created afresh for each clear request; mHandler assumes it is non-null whenever a result
     * message arrives.
     */
    private SweetAlertDialog mClearDialog = null;
    private final int CLEAR_SUC = 1;
    private final int CLEAR_FAIL = 2;
    /**
     * Written by the worker thread before it posts its result, so onDialogDismiss sees the outcome
     * of the latest clear.
     */
    private boolean isClearSuc = false;
    /**
     * Built as a field during construction, which happens on the main thread, so its callback runs
     * there and may touch the dialog safely; each result swaps the progress dialog to success or
     * error and dismisses it after 1000 ms.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CLEAR_FAIL:
                    mClearDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    mClearDialog.setTitleText("清空聊天记录失败");
                    mClearDialog.dismissDelay(1000);
                    break;
                case CLEAR_SUC:
                    mClearDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    mClearDialog.setTitleText("清空聊天记录成功");
                    mClearDialog.dismissDelay(1000);
                    MessageRefreshManager.instance.refreshMessageList();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(mToolbar);

        // The extra must be present, since equals is called on it just below.
        mGroupId = getIntent().getStringExtra("groupId");
        mTopTitleTextView.setText(R.string.group_setting);

        // Rows are identified later by their label text, so these three strings must stay distinct
        // from one another.
        mData.add(getString(R.string.message_no_trouble));
        mData.add(getString(R.string.top_chat));
        mData.add(getString(R.string.clear_chat_record));

        // Only one pinned id is stored, so this group counts as pinned only when that stored id
        // matches it exactly; the default "" matches no real group id.
        if(mGroupId.equals(MyApplication.instance.getCurrentConfig().getString(R.string.topUsername, ""))) {
            mIsMyTop = true;
        }

        mAdatper =  new NoticeAdapter(this, R.layout.notice_setting_item_layout, R.id.tv_name, mData);
        mListView.setAdapter(mAdatper);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                String itemString = mData.get(position);
                if(itemString.equals(getString(R.string.message_no_trouble))) {
                    // Reads the stored mute flag (defaulting to false) and writes back its
                    // inverse, so each tap flips it.
                    MyApplication.instance.getCurrentConfig().setBoolean(
                            mGroupId + NO_TROUBLE,
                            !MyApplication.instance.getCurrentConfig().getBoolean(mGroupId + NO_TROUBLE, false));
                }
                else if(itemString.equals(getString(R.string.top_chat))) {
                    // Unpinning clears the stored id here; getView writes the pinned group to
                    // config when the list redraws.
                    mIsMyTop = !mIsMyTop;
                    if(!mIsMyTop) {
                        MyApplication.instance.getCurrentConfig().setString(R.string.topUsername, "");
                    }
                }
                else {
                    // The progress dialog is shown before the worker starts, so a result message
                    // always finds it on screen.
                    mClearDialog = new SweetAlertDialog(GroupSettingActivity.this, SweetAlertDialog.PROGRESS_TYPE, null);
                    mClearDialog.setTitleText("清空消息记录中")
                            .show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Any exception from the clear is reported as failure through
                                // CLEAR_FAIL.
                                EMChatManager.getInstance().clearConversation(mGroupId);
                                isClearSuc = true;
                                mHandler.sendEmptyMessage(CLEAR_SUC);
                                MessageRefreshManager.instance.refreshMessageList();
                            } catch (Exception e) {
                                isClearSuc = false;
                                mHandler.sendEmptyMessage(CLEAR_FAIL);
                            }
                        }
                    }).start();
                }
                // Redraws every row so the switches match the new state; for the pin row this
                // redraw is also what stores the group id when it has just been pinned.
                mAdatper.notifyDataSetChanged();
            }
        });
    }

    @OnClick(R.id.back)
    public void backClick(View view) {
        onBackPressed();
    }

    @Override
    public void onDialogDismiss() {// SweetALert 默认监听
        if(isClearSuc){
            onBackPressed();
        }
    }

    /**
     * Binds each label into tv_name through the superclass and configures the rest of the row by
     * matching the label text.
     */
    class NoticeAdapter extends ArrayAdapter<String> {

        public NoticeAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows may be recycled views, so each branch below sets the visibility of every child
            // view to avoid carrying over another row's layout.
            View view = super.getView(position, convertView, parent);
            TextView tv_header = (TextView) view.findViewById(R.id.tv_header);

            SwitchCompat sc_select = (SwitchCompat) view.findViewById(R.id.sc_select);
            sc_select.setEnabled(true);
            TextView tv_no_trouble_time = (TextView) view.findViewById(R.id.tv_no_trouble_time);
            View view_20_line = view.findViewById(R.id.view_20_line);
            View view_10_line = view.findViewById(R.id.view_10_line);

            String itemString = getItem(position);
            if(itemString.equals(getString(R.string.message_no_trouble))) {
                tv_header.setVisibility(View.GONE);
                tv_header.setText(R.string.new_message_warning);
                tv_no_trouble_time.setVisibility(View.GONE);
                sc_select.setVisibility(View.VISIBLE);
                view_20_line.setVisibility(View.VISIBLE);
                view_10_line.setVisibility(View.GONE);

                // Shows the stored mute flag for this group, defaulting to off when it has never
                // been set.
                sc_select.setChecked(MyApplication.instance.getCurrentConfig().getBoolean(mGroupId + NO_TROUBLE, false));
            }
            else if(itemString.equals(getString(R.string.top_chat))) {
                sc_select.setChecked(mIsMyTop);
                if(mIsMyTop) {
                    // Writes this group as the pinned id each time the row is drawn while pinned,
                    // replacing any other pinned group.
                    MyApplication.instance.getCurrentConfig().setString(R.string.topUsername, mGroupId);
                }
                tv_header.setVisibility(View.GONE);
                tv_header.setText(R.string.new_message_warning);
                tv_no_trouble_time.setVisibility(View.GONE);
                sc_select.setVisibility(View.VISIBLE);
                view_20_line.setVisibility(View.GONE);
                view_10_line.setVisibility(View.GONE);
            }
            else {
                // The clear row has no switch, and only the 10-unit divider is shown.
                tv_header.setVisibility(View.GONE);
                tv_header.setText(R.string.new_message_warning);
                tv_no_trouble_time.setVisibility(View.GONE);
                sc_select.setVisibility(View.GONE);
                view_20_line.setVisibility(View.GONE);
                view_10_line.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
}
