package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAFragmentActivity;
import com.zennetra.youwo.R;
import com.zennetra.youwo.dialog.MyAchieveDialogAct;
import com.zennetra.youwo.fragment.ContactFragment;
import com.zennetra.youwo.fragment.LeftFragment;
import com.zennetra.youwo.fragment.SquareFragment;
import com.zennetra.youwo.fragments.MessageFragment;
import com.zennetra.youwo.fragments.OrderListFragment;
import com.zennetra.youwo.manager.CMDBean;
import com.zennetra.youwo.manager.CMDManager;
import com.zennetra.youwo.manager.TaskMessageManager;

/**
 * 主界面：首页（我想 / 我能）、消息、联系人、广场和我的，底部切换
 */
@ContentView(R.layout.youwo_activity_main)
public class MainActivity extends TAFragmentActivity implements CMDManager.NewCMDMessageCallBack,
        TaskMessageManager.TaskMsgCallBack {
    public static MainActivity intance;
    /** Set once the IM login has gone through (LoginHXCommand); SplashUI clears it. */
    public static boolean isHxLogin;
    /** Set by OrderConfirmFinishActivity when the main screen is shown again. */
    public static boolean isSecond;

    /** Request code of SelectLabelTypeNewActivity, started by the home pages through this host. */
    public static final int SELECT_LABEL = 65523;

    @ViewInject(R.id.tv_main_top_want)
    private TextView tv_main_top_want;
    @ViewInject(R.id.tv_main_top_can)
    private TextView tv_main_top_can;
    @ViewInject(R.id.tv_main_unread)
    private TextView tv_main_unread;

    private OrderListFragment orderListFragment;
    private MessageFragment messageFragment;
    private final Fragment[] pages = new Fragment[5];
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intance = this;
        orderListFragment = new OrderListFragment();
        messageFragment = new MessageFragment();
        pages[0] = orderListFragment;
        pages[1] = messageFragment;
        pages[2] = new ContactFragment();
        pages[3] = new SquareFragment();
        pages[4] = new LeftFragment();
        showPage(0);
        // A completed daily task or achievement comes as a command message; each waits its turn
        // in TaskMessageManager and is shown in its reward dialog.
        CMDManager.instance.addUpdateCallBack(this, "cmd_every_day_task", "cmd_achievement_task");
        TaskMessageManager.instance.setTaskMsgCallBack(this);
    }

    @Override
    public void onNewCMDMessage(final CMDBean newCMDBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaskMessageManager.instance.addMsg(newCMDBean);
            }
        });
    }

    @Override
    public void onCMDChange() {
    }

    @Override
    public void updateTaskMsg(CMDBean cmdBean) {
        boolean achievement = "cmd_achievement_task".equals(cmdBean.getAction());
        Intent intent = new Intent(this, achievement ? MyAchieveDialogAct.class : GetRewardDialog.class);
        intent.putExtra("cmdBean", cmdBean);
        startActivity(intent);
    }

    private void showPage(int index) {
        if (index == current) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) ft.hide(pages[current]);
        if (pages[index].isAdded()) {
            ft.show(pages[index]);
        } else {
            ft.add(R.id.fl_main_content, pages[index]);
        }
        ft.commitAllowingStateLoss();
        current = index;
        int top = index == 0 ? View.VISIBLE : View.GONE;
        tv_main_top_want.setVisibility(top);
        tv_main_top_can.setVisibility(top);
    }

    @OnClick({R.id.tv_main_home, R.id.tv_main_message, R.id.tv_main_contact, R.id.tv_main_square, R.id.tv_main_me})
    private void onTabClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_home:
                showPage(0);
                break;
            case R.id.tv_main_message:
                showPage(1);
                break;
            case R.id.tv_main_contact:
                showPage(2);
                break;
            case R.id.tv_main_square:
                showPage(3);
                break;
            case R.id.tv_main_me:
                showPage(4);
                break;
        }
    }

    @OnClick({R.id.tv_main_top_want, R.id.tv_main_top_can})
    private void onTopTabClick(View v) {
        int position = v.getId() == R.id.tv_main_top_want ? 0 : 1;
        orderListFragment.switchPager(position);
        mainSwitchTopTab(position);
    }

    /** 发布：选择"我想"或"我能" */
    @OnClick(R.id.tv_main_publish)
    private void onPublishClick(View v) {
        startActivity(new Intent(this, SelectOrderTypeActivity.class));
    }

    /** Keeps the top "I want | I can" switch on the page the home pager shows. */
    public void mainSwitchTopTab(int position) {
        tv_main_top_want.setSelected(position == 0);
        tv_main_top_can.setSelected(position == 1);
    }

    /** Called when a command message changed what the pages show. */
    public void refreshUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUnreadLabel();
                if (messageFragment.isAdded()) messageFragment.refresh();
            }
        });
    }

    public void updateUnreadLabelOnUiThead() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUnreadLabel();
            }
        });
    }

    private void updateUnreadLabel() {
        int count = 0;
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        tv_main_unread.setText(String.valueOf(count));
        tv_main_unread.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUnreadLabel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_LABEL) {
            orderListFragment.addTable(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CMDManager.instance.removeUpdateCallBack(this);
        if (intance == this) intance = null;
    }
}
