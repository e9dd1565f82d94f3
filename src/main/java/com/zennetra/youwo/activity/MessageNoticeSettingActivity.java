/*
 * Shows a list of switches for message notification settings and flips a setting when its row is
 * tapped. Rows are identified by their label text. The click listener and NoticeAdapter.getView
 * both compare each row's string with the same string resources, so the labels in mData and both
 * if-chains must stay in step. The first three settings live in the chat SDK helper's model and
 * the message-content one lives in the app config; all four are flipped locally at once. The
 * group-invite setting is instead sent to the server through ProtocolSetGroupBlock and stored only
 * when the reply arrives, with the value sent held in the shared status field.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.im.controller.YouWoHXSDKHelper;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSetGroupBlock;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知设置
 */
@ContentView(R.layout.normal_list_layout)
public class MessageNoticeSettingActivity extends TAActivity {

    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;

    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;

    @ViewInject(R.id.list)
    private ListView mListView;

    private NoticeAdapter mAdapter = null;

    private List<String> mData = new ArrayList<>();
    
    /**
     * Switch state for each row position, which getView reads when it calls setChecked. onCreate
     * fills seven false entries, enough to cover the five rows, because set() on a missing index
     * would throw.
     */
    private List<Boolean> mIsSelect = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(mToolbar);

        mTopTitleTextView.setText(R.string.message_setting);

        // The adapter keeps a reference to mData, so the labels added just below still appear.
        // ArrayAdapter writes each label into tv_name of the item layout.
        mAdapter = new NoticeAdapter(this, R.layout.notice_setting_item_layout, R.id.tv_name, mData);

        // The order of these adds fixes row positions; getView shows the section header only on
        // the received-new-message row.
        mData.add(getString(R.string.received_new_message_warning));
        mData.add(getString(R.string.sound));
        mData.add(getString(R.string.vibration));
        mData.add(getString(R.string.notice_show_message_content));
        mData.add(getString(R.string.allow_bring_me_to_group));

        for (int i = 0; i < 7; i++) {
            mIsSelect.add(false);
        }

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each branch finds its setting by matching the tapped label, so reordering rows
                // needs no index changes. For example, tapping the Sound row while sound is on
                // calls setSettingMsgSound(false).
                if (mData.get(position).equals(getString(R.string.received_new_message_warning))) {
                    YouWoHXSDKHelper.getInstance().getModel().setSettingMsgNotification(!YouWoHXSDKHelper.getInstance().getModel().getSettingMsgNotification());
                } else if (mData.get(position).equals(getString(R.string.sound))) {
                    YouWoHXSDKHelper.getInstance().getModel().setSettingMsgSound(!YouWoHXSDKHelper.getInstance().getModel().getSettingMsgSound());
                } else if (mData.get(position).equals(getString(R.string.vibration))) {
                    YouWoHXSDKHelper.getInstance().getModel().setSettingMsgVibrate(!YouWoHXSDKHelper.getInstance().getModel().getSettingMsgVibrate());
                } else if (mData.get(position).equals(getString(R.string.notice_show_message_content))) {
                    // A missing key reads as true, so the first tap stores false.
                    MyApplication.instance.getCurrentConfig().setBoolean(R.string.showMessage, !MyApplication.instance.getCurrentConfig().getBoolean(R.string.showMessage, true));
                } else if (mData.get(position).equals(getString(R.string.no_trouble_hours))) {
                    
                } else if (mData.get(position).equals(getString(R.string.allow_bring_me_to_group))) {
                     // Inside this branch only, this local hides the field of the same name; it
                     // holds whether invites are allowed now, defaulting to true.
                     boolean mIsSelect = MyApplication.instance.getCurrentConfig().getBoolean(R.string.allow_pull_me_to_group, true);
                    // status is the value sent to the server: invites currently allowed gives 0,
                    // currently refused gives 1.
                    if (mIsSelect)
                        status = 0;
                    else
                        status = 1;
                    // The request is asynchronous, so status is kept in a field for the callbacks
                    // to read; a second tap before the reply overwrites it.
                    ProtocolSetGroupBlock.Send(status, new PhpHttpBuild.PHPCallBack() {

                        @Override
                        public <T> void onSuccess(T classvalue) {
                            // Sending 1 means invites become allowed, so the stored flag turns
                            // true, while sending 0 stores false. The switch only follows after
                            // the redraw below.
                            if (status == 1)
                                MyApplication.instance.getCurrentConfig().setBoolean(R.string.allow_pull_me_to_group, true);
                            else
                                MyApplication.instance.getCurrentConfig().setBoolean(R.string.allow_pull_me_to_group, false);

                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            // A failure stores back the value held before the request.
                            MyApplication.instance.getCurrentConfig().setBoolean(R.string.allow_pull_me_to_group, status == 0);
                        }
                    });
                }
                // Flips the cached state for immediate feedback, but getView replaces it from the
                // stored setting on every redraw. For the invite row the switch therefore shows
                // the old value until onSuccess stores the new one.
                mIsSelect.set(position, !mIsSelect.get(position));
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Last status sent for the invite row, shared between the click handler and the request
     * callbacks.
     */
    int status = 0;

    /**
     * Relies on ArrayAdapter for inflation and the label text, then sets the header, the switch
     * and its enabled state for each row by its label.
     */
    class NoticeAdapter extends ArrayAdapter<String> {
        public NoticeAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            TextView tv_header = (TextView) view.findViewById(R.id.tv_header);

            SwitchCompat sc_select = (SwitchCompat) view.findViewById(R.id.sc_select);
            // Reset first because a recycled view may come back disabled from the sound or
            // vibration row.
            sc_select.setEnabled(true);
            TextView tv_no_trouble_time = (TextView) view.findViewById(R.id.tv_no_trouble_time);

            String itemString = getItem(position);
            if (itemString.equals(getString(R.string.received_new_message_warning))) {
                // Only this row shows the section header; every other branch hides it, which
                // matters because views are recycled.
                tv_header.setVisibility(View.VISIBLE);
                tv_header.setText(R.string.new_message_warning);
                tv_no_trouble_time.setVisibility(View.GONE);
                sc_select.setVisibility(View.VISIBLE);
                mIsSelect.set(position, YouWoHXSDKHelper.getInstance().getModel().getSettingMsgNotification());
            } else if (itemString.equals(getString(R.string.sound))) {
                tv_header.setVisibility(View.GONE);
                tv_no_trouble_time.setVisibility(View.GONE);
                sc_select.setVisibility(View.VISIBLE);
                // The sound and vibration switches are greyed out while new-message alerts are
                // off, but their stored values are kept.
                if (!YouWoHXSDKHelper.getInstance().getModel().getSettingMsgNotification()){
                    sc_select.setEnabled(false);
                }else {
                    sc_select.setEnabled(true);
                }
                mIsSelect.set(position, YouWoHXSDKHelper.getInstance().getModel().getSettingMsgSound());
            } else if (itemString.equals(getString(R.string.vibration))) {
                tv_header.setVisibility(View.GONE);
                tv_no_trouble_time.setVisibility(View.GONE);
                sc_select.setVisibility(View.VISIBLE);
                if (!YouWoHXSDKHelper.getInstance().getModel().getSettingMsgNotification()){
                    sc_select.setEnabled(false);
                }else {
                    sc_select.setEnabled(true);
                }
                mIsSelect.set(position, YouWoHXSDKHelper.getInstance().getModel().getSettingMsgVibrate());
            } else if (itemString.equals(getString(R.string.notice_show_message_content))) {
                tv_header.setVisibility(View.GONE);
                tv_no_trouble_time.setVisibility(View.GONE);
                sc_select.setVisibility(View.VISIBLE);
                mIsSelect.set(position, MyApplication.instance.getCurrentConfig().getBoolean(R.string.showMessage, true));
            } else if (itemString.equals(getString(R.string.allow_bring_me_to_group))) {
                tv_header.setVisibility(View.GONE);
                tv_no_trouble_time.setVisibility(View.GONE);
                sc_select.setVisibility(View.VISIBLE);
                mIsSelect.set(position, MyApplication.instance.getCurrentConfig().getBoolean(R.string.allow_pull_me_to_group, true));
            }
            // A label that matches none of the branches keeps whatever mIsSelect already held for
            // that position.
            sc_select.setChecked(mIsSelect.get(position));
            return view;
        }
    }

    @OnClick(R.id.iv_top_back)
    public void backClick(View view) {
        onBackPressed();
    }
}
