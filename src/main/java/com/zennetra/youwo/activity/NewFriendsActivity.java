/*
 * Lists the stored invitation messages and accepts one when a row's accept button is clicked.
 * onCreate must run first. It loads the list once from InviteMessgeDao and hands the same list
 * object to NewFriendsAdapter, whose buttons report back here with the row position as their tag.
 * Acceptance calls the chat SDK on a background thread. It then returns to the UI thread to mark
 * the message AGREED, write that status to the database and redraw. Meanwhile mAccepting stops a
 * second click from starting another acceptance for the same request.
 */
package com.zennetra.youwo.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.NewFriendsAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.lorletec.ywtx.hx.chat.db.InviteMessgeDao;
import com.lorletec.ywtx.hx.chat.entity.InviteMessage;
import com.zennetra.youwo.utils.T;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 新的朋友: the stored friend requests. NewFriendsAdapter hands the "接受" button clicks here, with
 * the list position as the button's tag.
 */
@ContentView(R.layout.new_friends_layout)
public class NewFriendsActivity extends TAActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleText;
    @ViewInject(R.id.list)
    private ListView mListView;

    /**
     * Created in onCreate, and used again after each acceptance to write the new status back to
     * storage.
     */
    private InviteMessgeDao mInviteMessgeDao;
    /**
     * Loaded once in onCreate and shared by reference with mAdapter, so a status set on one of its
     * messages shows after notifyDataSetChanged.
     */
    private List<InviteMessage> mMessages;
    private NewFriendsAdapter mAdapter;
    /** Requests whose acceptance is still in progress; touched only on the UI thread. */
    private final Set<InviteMessage> mAccepting = new HashSet<InviteMessage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopTitleText.setText(R.string.new_friend);
        mInviteMessgeDao = new InviteMessgeDao(this);
        mMessages = mInviteMessgeDao.getMessagesList();
        mAdapter = new NewFriendsAdapter(this, mMessages, R.layout.new_friends_item);
        mListView.setAdapter(mAdapter);
    }

    /** 接受好友请求 */
    @Override
    public void onClick(View v) {
        // The tag is the row position set by the adapter. It indexes the same list the adapter
        // draws, which is never reloaded here, so the two stay aligned.
        final InviteMessage msg = mMessages.get((Integer) v.getTag());
        // A recycled row keeps this listener after its request was accepted.
        if (msg.getStatus() != InviteMessage.InviteMesageStatus.BEINVITEED) {
            return;
        }
        // add returns false when this request is already in mAccepting, so a double tap before the
        // first attempt ends starts only one thread.
        if (!mAccepting.add(msg)) {
            return;
        }
        // The SDK accept calls run off the UI thread, and mAccepting, the message status and the
        // adapter are only changed again inside runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // With no group id, the request is a friend invitation from msg.getFrom().
                    // Otherwise it is an application by msg.getFrom() to join that group.
                    if (TextUtils.isEmpty(msg.getGroupId())) {
                        EMChatManager.getInstance().acceptInvitation(msg.getFrom());
                    } else {
                        EMGroupManager.getInstance().acceptApplication(msg.getFrom(), msg.getGroupId());
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
                            ContentValues values = new ContentValues();
                            // The status column stores the enum's ordinal rather than its name.
                            values.put("status", msg.getStatus().ordinal());
                            mInviteMessgeDao.updateMessage(msg.getId(), values);
                            // The message is removed from mAccepting only after its status became
                            // AGREED, so the status check at the top of onClick already turns away
                            // later clicks on it.
                            mAccepting.remove(msg);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    // 刷新好友列表
                    MyApplication.instance.setContactList(EMContactManager.getInstance().getContactUserNames());
                } catch (final Exception e) {
                    // On any exception the status stays BEINVITEED and the request leaves
                    // mAccepting, so tapping accept again retries it.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            T.showShort(NewFriendsActivity.this, "同意失败:" + e.getMessage());
                            mAccepting.remove(msg);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }

    @OnClick(R.id.iv_top_left)
    public void backClick(View view) {
        onBackPressed();
    }
}
