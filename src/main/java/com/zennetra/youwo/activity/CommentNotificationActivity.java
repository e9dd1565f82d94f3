/*
 * Shows the messages of chat conversation "3" as a notification list, newest first, with
 * pull-to-refresh and load-more. onLoadData fills the shared mDatas list from the conversation and
 * pages older messages from the local database, with mAllIds keeping each message id only once. It
 * then posts REFRESH to mHandler, which redraws the adapter, resets the list's refresh and load
 * states and switches between the empty view and the list. Tapping a row opens one of two order
 * detail screens, picked by the message's "type" attribute, and the warning dialog's confirm
 * button clears the conversation. User and order updates from the two managers, registered in
 * onCreate and removed in onDestroy, also trigger a redraw.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.CommentNotificationAdapter;
import com.zennetra.youwo.dialog.WarningDialog;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

@ContentView(R.layout.message_notification)
public class CommentNotificationActivity extends TAActivity implements View.OnClickListener, UserInfoManager.UpdataUserInfoCallBack, OrderInfoManager.UpdataOrederInfoCallBack {
    @ViewInject(R.id.tv_top_title)
    private TextView    mTvTopTitle;

    @ViewInject(R.id.iv_top_right_1)
    private ImageView   mIvDelete;

    @ViewInject(R.id.tv_everyday_login_diamond)
    private TextView tv_everyday_login_diamond;


    @ViewInject(R.id.lv_message_notification)
    private ZrcListView lv_message_notification;
    private CommentNotificationAdapter meaageAdapter;
    private EMConversation conversation;
    /**
     * The number of messages asked of loadMoreMsgFromDB on each load; the returned batch can be
     * smaller.
     */
    private final int pagesize=20;
    /**
     * Id of the oldest message in mDatas when the last database page was requested.
     */
    private String lastMesId;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    /**
     * The adapter is built on this same list object, so it is always changed in place and never
     * replaced.
     */
    private List<EMMessage> mDatas=new ArrayList<EMMessage>();
    WarningDialog  warningDialog=null;
    private static final int REFRESH = 0;
    private static final int MORE = 1;
    /**
     * The Handler is created with the activity, on the main thread, so REFRESH posted from manager
     * callbacks is still handled on the UI thread; REFRESH is the only code handled.
     */
    private Handler mHandler =new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    // A REFRESH can follow either a pull-to-refresh or a load-more, so the success
                    // and stop calls for both are made each time.
                    meaageAdapter.notifyDataSetChanged();
                    lv_message_notification.setRefreshSuccess();
                    lv_message_notification.setLoadMoreSuccess();
                    lv_message_notification.stopLoadMore();

                    // This switches between the empty view and the list to match mDatas.
                    if (mDatas.size() > 0) {
                        tv_empty.setVisibility(View.GONE);
                        lv_message_notification.setVisibility(View.VISIBLE);
                    } else {
                        tv_empty.setVisibility(View.VISIBLE);
                        lv_message_notification.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    })
            ;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        mTvTopTitle.setText(getText(R.string.comment_notification));
        tv_everyday_login_diamond.setVisibility(View.GONE);
        mIvDelete.setVisibility(View.GONE);
        mIvDelete.setImageResource(R.drawable.message_delect);

        UserInfoManager.instance.addUpdateCallBack(this);
        OrderInfoManager.instance.addUpdateCallBack(this);

        // The conversation is fetched by the fixed id "3", and onClick clears it by the same id,
        // so the two must stay in step.
        conversation = EMChatManager.getInstance().getConversation("3");
        mIsFirstLoad = true;
        // The REFRESH that onLoadData posts is only handled after onCreate returns, so the adapter
        // created two lines below already exists by then.
        onLoadData();
        conversation.markAllMessagesAsRead();
        meaageAdapter = new CommentNotificationAdapter(this, mDatas, R.layout.message_notification_item, this);
        // Shows the empty view straight away; the pending REFRESH checks mDatas again.
        if (mDatas.size() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
            lv_message_notification.setVisibility(View.GONE);

        }
        meaageAdapter.notifyDataSetChanged();

        // 头部
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);

        header.setCircleColor(0xffff5353);
        lv_message_notification.setHeadable(header);
        // 加载更多
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xffff5353);
        lv_message_notification.setFootable(footer);
        // 设置列表项出现动画
        lv_message_notification.setItemAnimForTopIn(R.anim.topitem_in);
        lv_message_notification.setItemAnimForBottomIn(R.anim.bottomitem_in);
        lv_message_notification.setAdapter(meaageAdapter);
        // Pull-to-refresh sets mIsFirstLoad so that onLoadData rebuilds the list from scratch.
        lv_message_notification.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                mIsFirstLoad = true;
                onLoadData();

            }
        });

        // Load-more clears mIsFirstLoad so that onLoadData keeps the current rows and appends the
        // next older page.
        lv_message_notification.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                    mIsFirstLoad = false;
                    onLoadData();
            }
        });
        lv_message_notification.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // A missing or "0" type opens OrderDetialActivity, and any other value opens
                // ICanOrderDetialActivity; both take the orderId attribute parsed with
                // safeParseLong from a default of "0".
                if (mDatas.get(position).getStringAttribute("type","0").equals("0")){
                    Intent intent = new Intent(CommentNotificationActivity.this,OrderDetialActivity.class);
                    long orderId = Tools.safeParseLong(mDatas.get(position).getStringAttribute("orderId", "0"));
                    intent.putExtra("orderId",orderId);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(CommentNotificationActivity.this,ICanOrderDetialActivity.class);
                    long orderId = Tools.safeParseLong(mDatas.get(position).getStringAttribute("orderId", "0"));
                    intent.putExtra("orderId",orderId);
                    startActivity(intent);
                }


            }
        });
    }
/**
 * When true, the next onLoadData first rebuilds mDatas from the conversation's in-memory messages;
 * onLoadData sets it back to false after requesting a page.
 */
private boolean mIsFirstLoad=false;
    /**
     * Ids of every message in mDatas, checked before each add so that a message already present
     * from memory or an earlier page is not listed twice.
     */
    private List<String> mAllIds=new ArrayList<String>();
    /**
     * Example: with 50 messages in total and 20 in memory, the first load lists 20, then 50 > 20
     * fetches up to 20 older ones, giving 40. A load-more adds the remaining 10, and after that 50
     * == 50 only resets the list states.
     */
    private void onLoadData() {
        if(mIsFirstLoad)
        {
            mDatas.clear();
            mAllIds.clear();
            lv_message_notification.startLoadMore();
            for (EMMessage t : conversation.getAllMessages())
                if(!mAllIds.contains(t.getMsgId())) {
                    mDatas.add(t);
                    mAllIds.add(t.getMsgId());
                }

        }
        int currentCount = mDatas.size();
        int allCount = conversation.getAllMsgCount();
        // More pages are requested only while the conversation reports more messages than are
        // listed.
        if (allCount > currentCount) {
            // The oldest message, last after sorting, is the anchor passed to loadMoreMsgFromDB.
            Collections.sort(mDatas,mComparator);
            lastMesId = mDatas.get(mDatas.size() - 1).getMsgId();

            List<EMMessage> temp = conversation.loadMoreMsgFromDB(lastMesId, pagesize);



            // Further calls append pages until a rebuild is asked for again.
            mIsFirstLoad = false;
            for (EMMessage t : temp)
                if(!mAllIds.contains(t.getMsgId())) {
                    mDatas.add(t);
                    mAllIds.add(t.getMsgId());
                }
        }else {
            // Nothing is left to load, so the list's loading states are finished at once; REFRESH
            // repeats this harmlessly.
            lv_message_notification.setRefreshSuccess();
            lv_message_notification.setLoadMoreSuccess();
            lv_message_notification.stopLoadMore();
        }


        // The final list is sorted newest first before the redraw, whichever branch ran.
        Collections.sort(mDatas,mComparator);
        mHandler.sendEmptyMessage(REFRESH);
    }

    /**
     * Orders messages by getMsgTime in descending order, so times 200 and 100 sort as 200 then
     * 100; equal times return 0, and the stable Collections.sort keeps their existing order.
     */
    private Comparator mComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            if (((EMMessage)lhs).getMsgTime() > ((EMMessage)rhs).getMsgTime()) {
                return -1;
            } else if (((EMMessage)lhs).getMsgTime() < ((EMMessage)rhs).getMsgTime()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // These pair with the registrations in onCreate, so the manager singletons drop their
        // reference to this activity.
        UserInfoManager.instance.removeUpdateCallBack(this);
        OrderInfoManager.instance.removeUpdateCallBack(this);

    }


    @OnClick(R.id.iv_back)
    private void back(View v){
        onBackPressed();
    }

    @OnClick(R.id.iv_top_right_1)
    private void clearMessage(View v){
        // The activity is passed as the dialog's click listener, so the dialog's btn_yes and
        // btn_no clicks arrive in onClick, which relies on warningDialog being set here.
        warningDialog=new WarningDialog(CommentNotificationActivity.this,CommentNotificationActivity.this);
        warningDialog.show();


    }


    //CommentNotification的点击事件
    @Override
    public void onClick(View v) {


        switch (v.getId())
        {
            case R.id.id_massege_item_image:
                //点击头像，进入到用户详情
                int uid=(Integer)v.getTag(R.id.id_massege_item_image);
                Intent intent=new Intent(CommentNotificationActivity.this,PersonInfoActivity.class);
                intent.putExtra("showUID", uid);
                startActivity(intent);
                break;

            //清空确定按钮
            case R.id.btn_yes:

                EMChatManager.getInstance().clearConversation("3");

                // Emptying mDatas makes the REFRESH below show the empty view.
                mDatas.clear();

                mHandler.sendEmptyMessage(REFRESH);
                warningDialog.dismiss();

                break;

            //清空取消按钮
            case R.id.btn_no:
                warningDialog.dismiss();

                break;

            default:
                break;
        }




    }

    @Override
    public void onOrderInfoUpdate(long orderId) {
        // Order and user updates only redraw the existing rows; no messages are reloaded.
        mHandler.sendEmptyMessage(REFRESH);
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        mHandler.sendEmptyMessage(REFRESH);

    }
}
