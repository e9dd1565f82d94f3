/*
 * Shows the comments of one order in a list and lets the user load more, post, reply to and delete
 * them. Each Protocol*.Send callback either changes the shared oderCommentContents list or stores
 * a response, then posts a message to mHandler. mHandler updates the adapter and pushes the
 * comment count to the hosting ICanOrderDetialActivity. Tapping a row sets replyId, which the next
 * send uses. Tapping delete stores the row's position and database id in fields, and a
 * confirmation dialog then starts the delete request using them.
 */
package com.zennetra.youwo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.ICanOrderDetialActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.adapter.OrderCommentAdapter;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolDeleteOrderComment;
import com.zennetra.youwo.php.ProtocolGetOrderComment;
import com.zennetra.youwo.php.ProtocolSetOrderComment;
import com.zennetra.youwo.php.bean.OrderComment;
import com.zennetra.youwo.php.bean.OrderCommentContent;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.views.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ICanCommentsFragment extends Fragment implements View.OnClickListener{

    /**
     * Filled by ViewUtils.inject in onCreateView; it is null until then.
     */
    @ViewInject(R.id.lv_recomments)
    private MyListView mCommentsListView;

    //订单ID
    private long orderId;
    /**
     * Offset sent with each load; it grows only when a load returns at least one comment, so the
     * next load asks for the following page.
     */
    private int page = 0;// offset
    /**
     * Uid of the user being replied to; 0 means a plain comment and is sent unchanged by send.
     */
    private int replyId = 0;// 回复ID
    /**
     * Latest load response; the GETSUCCESS case reads it, so it must be assigned before that
     * message is posted.
     */
    private OrderComment orderComment;
    // 评论对象
    private ArrayList<OrderCommentContent> oderCommentContents = new ArrayList<>();
    /**
     * Created once in initAdapter over oderCommentContents itself, so list changes appear only
     * after notifyDataSetChanged.
     */
    private OrderCommentAdapter commentAdapter;
    /**
     * "what" codes handled by mHandler.
     */
    protected static final int GETSUCCESS = 1;
    protected static final int ERROR = 2;
    protected static final int REFRESH = 3;
    protected static final int DELETE_SUCCESS = 4;
    protected static final int DELETE_FAIE = 5;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment;
     * every adapter refresh and count update goes through it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETSUCCESS:
                    // Appends the new page to the rows already shown, so repeated loads
                    // accumulate; load posts GETSUCCESS only when data is non-empty.
                    for (int i = 0; i < orderComment.data.length; i++) {
                        oderCommentContents.add(orderComment.data[i]);
                    }
                    // getActivity() is null once the fragment is detached, and this check keeps
                    // late messages from using a missing activity.
                    if (getActivity() != null) {
                        ((ICanOrderDetialActivity)getActivity()).setCommentNum(orderComment.totalNum);
                    }
                    commentAdapter.notifyDataSetChanged();
                    break;

                case ERROR:
                    if (getActivity() != null) {
                        // Concatenating with "" turns a null message into the text "null" rather
                        // than throwing.
                        com.zennetra.youwo.utils.T.showLong(getActivity(), msg.obj + "");
                    }
                    break;
                // Reports the local row count, because REFRESH follows a comment added locally.
                case REFRESH:
                    if (getActivity() != null) {
                        ((ICanOrderDetialActivity)getActivity()).setCommentNum(oderCommentContents.size());
                    }
                    commentAdapter.notifyDataSetChanged();
                    break;
                // The row was already removed in the delete callback; the dialog switches to
                // success and closes itself after 1500 ms.
                case DELETE_SUCCESS:
                    if (passDialog != null && passDialog.isShowing()) {

                        passDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        passDialog.dismissDelay(1500);
                    }
                    if (getActivity() != null) {
                        ((ICanOrderDetialActivity)getActivity()).setCommentNum(oderCommentContents.size());
                    }
                    commentAdapter.notifyDataSetChanged();
                    break;
                case DELETE_FAIE:
                    if (passDialog != null && passDialog.isShowing()) {
                        passDialog.dismiss();
                    }
                    if (getActivity() != null) {
                        com.zennetra.youwo.utils.T.showLong(getActivity(), "删除评论失败!");
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.comments_layout, container, false);
        // Binds the @ViewInject fields to views inside rootView; initAdapter relies on
        // mCommentsListView being set here.
        ViewUtils.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Defaults to 0 when the argument is absent; getArguments() must not be null.
        orderId = getArguments().getLong("orderId",0);
        initAdapter();
        load();
    }

    private void initAdapter() {
        // Keeps one adapter across view recreations so it stays tied to the same list.
        if (commentAdapter == null) {
            commentAdapter = new OrderCommentAdapter(getActivity(), oderCommentContents, this);
        }
        mCommentsListView.setAdapter(commentAdapter);
        mCommentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped row's author becomes the target of the next send.
                setReplyID(oderCommentContents.get(position).uid);
                // Tapping your own comment resets the target to 0, so the next send is a plain
                // comment.
                if (replyId == UserInfoManager.instance.getMyUserInfo().uid) {
                    setReplyID(0);
                } else {
                    // Prefers the nickname; when the user is unknown, the uid is shown as text,
                    // e.g. uid 42 gives "42".
                    UserInfo userInfo = UserInfoManager.instance.getUserInfoById(replyId, false , null);
                    if (userInfo != null) {
                        ((ICanOrderDetialActivity)getActivity()).replyComment(userInfo.nickname);
                    } else {
                        ((ICanOrderDetialActivity)getActivity()).replyComment( replyId + "");
                    }
                }

            }
        });
    }

    public void setReplyID(int replyId) {
        this.replyId = replyId;
    }

    //评论列表
    public void refresh() {
        // Routes the refresh through mHandler instead of notifying the adapter directly.
        mHandler.sendEmptyMessage(REFRESH);
    }

    //获取评论
    public void load() {
        // Requests the comments of orderId at the current page offset.
        ProtocolGetOrderComment.Send(orderId, page, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                orderComment = (OrderComment) classvalue;
                // Missing or empty data leaves page unchanged and posts nothing, yet the activity
                // still gets commentSuccess and the server total.
                if (orderComment.data != null && orderComment.data.length > 0) {
                    page++;
                    mHandler.sendEmptyMessage(GETSUCCESS);
                }
                if (getActivity() != null) {
                    ((ICanOrderDetialActivity)getActivity()).commentSuccess();

                    ((ICanOrderDetialActivity)getActivity()).setCommentNum(orderComment.totalNum);
                }
            }

            @Override
            public void onFailure(int errocode, String _msg) {
                // Message.obtain takes a message from the shared pool instead of allocating one.
                Message msg = Message.obtain();
                msg.what = ERROR;
                msg.obj = _msg;
                mHandler.sendMessage(msg);
            }
        });
    }

    //发表评论
    public void send(String content) {
        // If the user is not logged in, this opens the login screen and the content is not posted.
        if (!UserInfoManager.ifLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            String mcontent = content;
            // Sends order id, own uid, replyId (0 for a plain comment), the text and a fixed 1.
            ProtocolSetOrderComment.Send(orderId, UserInfoManager.instance.getMyUserInfo().uid,
                    replyId, mcontent, 1, new PhpHttpBuild.PHPCallBack() {

                        @Override
                        public <T> void onSuccess(T classvalue) {
                            OrderCommentContent orderCommentContent = (OrderCommentContent) classvalue;
                            // Adds the returned comment to the end of the local list instead of
                            // reloading from the server.
                            oderCommentContents.add(orderCommentContent);
                            refresh();
                            if (getActivity() != null) {
                                ((ICanOrderDetialActivity)getActivity()).commentSuccess();
                            }
                        }

                        @Override
                        public void onFailure(int errocode, String _msg) {
                            Message msg = Message.obtain();
                            msg.what = ERROR;
                            msg.obj = _msg;
                            mHandler.sendMessage(msg);
                            // commentSuccess is called on failure too, so the activity gets it
                            // after every send attempt.
                            if (getActivity() != null) {
                                ((ICanOrderDetialActivity)getActivity()).commentSuccess();
                            }
                        }
                    });
        }
    }

    /**
     * Set in onClick just before deleteComment; the success callback removes this index.
     */
    private int deletePosition;// 删除列表位置
    private int deleteCommentId; // 删除数据库ID
    private SweetAlertDialog passDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete_comment:
                // Both tags are unboxed from Integer, so the delete view must carry them.
                deletePosition = (Integer) v.getTag(R.id.order_comment_delete_position);
                deleteCommentId = (Integer) v.getTag(R.id.order_comment_delete_id);
                deleteComment();
                break;
        }

    }

    private void deleteComment() {
        // A new dialog for each delete; passDialog holds the latest one, which the DELETE cases in
        // mHandler update.
        passDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE, null);
        passDialog.setTitleText("是否删除评论？").setCancelText("取消");
        passDialog.showCancelButton(true);
        passDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Becomes a progress dialog while the request runs.
                passDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                passDialog.setTitleText("请稍后");
                ProtocolDeleteOrderComment.Send(deleteCommentId,
                        new PhpHttpBuild.PHPCallBack() {

                            @Override
                            public <T> void onSuccess(T classvalue) {
                                // Removes by the position captured at click time.
                                oderCommentContents.remove(deletePosition);
                                mHandler.sendEmptyMessage(DELETE_SUCCESS);
                            }

                            @Override
                            public void onFailure(int errocode, String msg) {
                                Message message = Message.obtain();
                                message.what = DELETE_FAIE;
                                message.obj = msg;
                                mHandler.sendMessage(message);
                            }
                        });
            }
        });
        // Nothing is sent until the user confirms.
        passDialog.show();
    }

}
