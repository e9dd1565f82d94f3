/*
 * Help menu with three rows: feedback, service agreement and version. The rows are matched by
 * their label text on click. Feedback opens a single chat and the agreement row opens its own
 * screen. The version row runs an update check through the Umeng update agent and handles the
 * returned status itself. The adapter shows the current version and channel only on the version
 * row.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.utils.ChannelUtil;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 帮助页面
 *
 */
@ContentView(R.layout.normal_zrc_listview)
public class HelpActivity extends TAActivity {
    @ViewInject(R.id.top_divider)
    private View top_divider;
    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;
    @ViewInject(R.id.list)
    private ZrcListView list;       // 列表

    private HelpAdapter mAdapter;                       // 帮助适配器
    private List<String> mDatas = new ArrayList<>();    // 帮助数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        top_divider.setVisibility(View.VISIBLE);
        tv_top_title.setText(getString(R.string.help));

        mDatas.add(getString(R.string.feedback));
        mDatas.add(getString(R.string.agreement));
        mDatas.add(getString(R.string.version));

        // Pull-to-refresh header with a transparent spinner circle; the footer keeps its default
        // look.
        final SimpleHeader header = new SimpleHeader(this);
        header.setCircleColor(getResources().getColor(R.color.transparent));
        list.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(this);
        list.setFootable(footer);

        mAdapter = new HelpAdapter(this, R.layout.adapter_help, R.id.tv_name, mDatas);
        list.setAdapter(mAdapter);

        list.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                String item = mAdapter.getItem(position);
                if (item.equals(getString(R.string.feedback))) {
                    // Finishes any ChatActivity instance that is still alive before starting a new
                    // one, so only the feedback chat remains.
                    if (ChatActivity.activityInstance != null) {
                        ChatActivity.activityInstance.finish();
                    }
                    Intent intent = new Intent(HelpActivity.this, ChatActivity.class);
                    // Passed as an int extra, together with the single-chat type, to choose the
                    // conversation partner.
                    intent.putExtra("chatUid", 2);
                    intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
                    startActivity(intent);
                } else if (item.equals(getString(R.string.agreement))) {
                    Intent intent = new Intent(HelpActivity.this, RegisterAgreeServiceActivity.class);
                    startActivity(intent);
                } else if (item.equals(getString(R.string.version))) {
                    // With the automatic popup off, the listener below decides what to show for
                    // each status; statuses other than 0–3 produce no feedback.
                    UmengUpdateAgent.setUpdateAutoPopup(false);// 关闭自动弹出更新对话框
                    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                        @Override
                        public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                            switch (updateStatus) {
                                case 0: // 有更新
                                    UmengUpdateAgent.showUpdateDialog(HelpActivity.this, updateInfo);
                                    break;
                                case 1: // 没有更新
                                    T.showLong(HelpActivity.this, "没有更新");
                                    break;
                                case 2: // 没有wifi
                                    T.showLong(HelpActivity.this, "没有wifi连接， 建议在wifi下更新");
                                    // With no wifi connection the user is warned but still offered
                                    // the update dialog.
                                    UmengUpdateAgent.showUpdateDialog(HelpActivity.this, updateInfo);
                                    break;
                                case 3: // 超时
                                    T.showLong(HelpActivity.this, "超时");
                                    break;
                            }
                        }
                    });
                    UmengUpdateAgent.update(HelpActivity.this);// 检查是否需要更新。
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The update listener is set globally on the agent and its anonymous class refers to this
        // activity, so it is cleared here to stop callbacks after the screen is gone.
        UmengUpdateAgent.setUpdateListener(null);
        super.onDestroy();
    }

    @OnClick(R.id.back)
    public void back(View view) {
        onBackPressed();
    }

    /**
     * 帮助适配器
     */
    private class HelpAdapter extends ArrayAdapter<String> {
        public HelpAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            // Sets the label again from mDatas by position, which matches the text the superclass
            // already bound from the same list.
            tv_name.setText(mDatas.get(position));

            TextView tv_current_version = (TextView) view.findViewById(R.id.tv_current_version); // 版本信息

            View line_top = view.findViewById(R.id.line_top);
            // Hides the divider above the first row only, so the list does not start with a line.
            if (position == 0) {
                line_top.setVisibility(View.GONE);
            } else {
                line_top.setVisibility(View.VISIBLE);
            }

            // Shown only on the version row as the version followed by the channel in parentheses;
            // other rows hide it again because views can be recycled.
            if (mDatas.get(position).equals(getString(R.string.version))) {
                tv_current_version.setVisibility(View.VISIBLE);
                tv_current_version.setText(Tools.getVersion() + "(" + ChannelUtil.getChannel(HelpActivity.this) + ")");
            } else {
                tv_current_version.setVisibility(View.GONE);
            }

            return view;
        }
    }
}
