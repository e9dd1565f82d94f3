/*
 * Shows the comments of one order, loads them page by page from the server, posts new comments and
 * deletes them after a confirmation dialog. The network callbacks mostly post a message code to
 * mHandler, which is the only place the list adapter is told to redraw and the host activity's
 * comment count is updated. The host must be an OrderDetialActivity, because every call back to it
 * casts getActivity() to that type. The fragment expects a "orderId" long in its arguments before
 * onActivityCreated runs.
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
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.adapter.OrderCommentAdapter;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolDeleteOrderComment;
import com.zennetra.youwo.php.ProtocolGetOrderComment;
import com.zennetra.youwo.php.ProtocolSetOrderComment;
import com.zennetra.youwo.php.bean.OrderComment;
import com.zennetra.youwo.php.bean.OrderCommentContent;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.views.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class CommentsFragment extends Fragment implements View.OnClickListener {

    /**
     * Message codes for mHandler; each network callback picks one to say how the list changed.
     */
    protected static final int GETSUCCESS = 1;
    protected static final int ERROR = 2;
    protected static final int REFRESH = 3;
    protected static final int DELETE_SUCCESS = 4;
    protected static final int DELETE_FAIE = 5;



    /**
     * Filled by ViewUtils.inject in onCreateView, so it is only usable after that call.
     */
    @ViewInject(R.id.lv_recomments) private MyListView mCommentsListView;

    private OrderCommentAdapter commentAdapter;

    /**
     * Next page to ask for; it advances only when a page comes back with at least one comment.
     */
    private int page = 0;
    private long orderId ;
    private OrderComment orderComment;
    private int replyId = 0;
    /**
     * The adapter is built on this same list, so changes made here show after
     * notifyDataSetChanged.
     */
    private ArrayList<OrderCommentContent> oderCommentContents = new ArrayList<OrderCommentContent>();
    /**
     * Set from the tapped delete view's tags and read later when the dialog is confirmed, so a
     * second tap before confirming replaces them.
     */
    private int deletePosition;
    private int deleteCommentId;
    private SweetAlertDialog passDialog;


    /**
     * Built with the Looper of the thread that creates the fragment, so the UI work in each case
     * runs there and not on the callback thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GETSUCCESS:
                    // orderComment holds only the latest page, and load sends GETSUCCESS only when
                    // that page has data, so this appends it after the pages already shown.
                    for (int i = 0 ; i < orderComment.data.length ; i++){
                        oderCommentContents.add(orderComment.data[i]);
                    }
                    if(getActivity() != null) {
                        ((OrderDetialActivity)getActivity()).setCommentNum(orderComment.totalNum);
                    }
                    commentAdapter.notifyDataSetChanged();
                    break;
                case REFRESH:

                    // Uses the local list size, not the server's totalNum, since a just-posted
                    // comment is not yet in any page.
                    if(getActivity() != null) {
                        ((OrderDetialActivity)getActivity()).setCommentNum(oderCommentContents.size());
                    }
                    commentAdapter.notifyDataSetChanged();
                    break;
                case DELETE_SUCCESS:
                    // The dialog is in progress mode at this point; it turns to success and closes
                    // itself after 1500 ms.
                    if (passDialog != null && passDialog.isShowing()) {
                        passDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        passDialog.dismissDelay(1500);
                    }
                    // The row was already removed in the delete callback, so the size here is the
                    // count after deletion.
                    if(getActivity() != null) {

                        ((OrderDetialActivity)getActivity()).setCommentNum(oderCommentContents.size());
                    }
                    commentAdapter.notifyDataSetChanged();
                    break;
                case DELETE_FAIE:
                    if (passDialog != null && passDialog.isShowing()) {
                        passDialog.dismiss();
                    }
                    if(getActivity() != null) {
                        T.showLong(getActivity(), "删除评论失败!");
                    }
                    break;
                // msg.obj carries the server's error text; the string concatenation prints "null"
                // if it is absent.
                case ERROR:
                    if(getActivity() != null) {
                        T.showLong(getActivity(), "" + msg.obj);
                    }
                    break;
            }
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing here.
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.comments_layout, container, false);
        // Binds the @ViewInject fields to views in rootView; initAdapter depends on this having
        // run.
        ViewUtils.inject(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getLong returns 0 when the key is missing, which would then be sent as the order id.
        orderId = getArguments().getLong("orderId");
        initAdapter();
        load();
    }

    /**
     * The adapter is created once per fragment instance and reattached to the list each time the
     * view is rebuilt; this fragment is its click listener for delete buttons.
     */
    private void initAdapter(){
        if(commentAdapter == null) {
            commentAdapter = new OrderCommentAdapter(getActivity(),oderCommentContents,this);
        }
        mCommentsListView.setAdapter(commentAdapter);

        mCommentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row makes its author the reply target that send passes to the server.
                setReplyID(oderCommentContents.get(position).uid);
                // Tapping your own comment clears the target to 0 instead of replying to yourself.
                if(replyId == UserInfoManager.instance.getMyUserInfo().uid){
                    setReplyID(0);
                }else{
                    // Falls back to showing the raw uid in the reply prompt when no user info is
                    // returned.
                    UserInfo userInfo = UserInfoManager.instance.getUserInfoById(replyId,false,null);
                    if(userInfo != null ){
                        ((OrderDetialActivity)getActivity()).replyComment(userInfo.nickname);
                    }else {
                        ((OrderDetialActivity)getActivity()).replyComment(replyId+"");
                    }
                }
            }
        });

    }


    /**
     * replyId keeps this value across sends until another row tap changes it.
     */
    public  void setReplyID(int reply) { this.replyId = reply; }



    /**
     * Goes through the handler so the redraw runs on the handler's thread even when called from a
     * network callback.
     */
    public void refresh(){

        mHandler.sendEmptyMessage(REFRESH);

    }



    /**
     * Each call asks for the page in the page field, so repeated calls walk forward through the
     * order's comments.
     */
    public  void load(){
            ProtocolGetOrderComment.Send( orderId, page ,new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                  orderComment = (OrderComment)classvalue;
                    // An empty or missing data array leaves page unchanged and sends no
                    // GETSUCCESS, so the list is not touched.
                    if ( orderComment.data != null &&  orderComment.data.length >0){
                        page ++;
                        mHandler.sendEmptyMessage(GETSUCCESS);
                    }
                    // The host is told the load finished and given totalNum whether or not this
                    // page had rows.
                    if(getActivity() != null){
                        ((OrderDetialActivity)getActivity()).commentSuccess();
                        ((OrderDetialActivity)getActivity()).setCommentNum(orderComment.totalNum);
                    }
                }
                @Override
                public void onFailure(int errocode,String _msg) {
                    // The error text rides in msg.obj to the ERROR case, which shows it as a
                    // toast.
                    Message msg = Message.obtain();
                    msg.what = ERROR;
                    msg.obj = _msg;
                    mHandler.sendMessage(msg);
                }
            });
    }

    /**
     * Without a login the content is dropped and the login screen is opened instead.
     */
    public  void send(String content){

        if(!UserInfoManager.ifLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }else {
            final String mcontent = content;
            // The new comment goes to orderId from the current user, replying to replyId, where 0
            // means no reply target.
            ProtocolSetOrderComment.Send(orderId, UserInfoManager.instance.getMyUserInfo().uid, replyId, mcontent, 0, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    OrderCommentContent orderCommentContent = (OrderCommentContent)classvalue;
                    // The server's returned comment is appended at the end, so it shows below all
                    // loaded pages.
                    oderCommentContents.add(orderCommentContent);
                   refresh();
                    if(getActivity() != null){
                        ((OrderDetialActivity)getActivity()).commentSuccess();
                    }

                }

                @Override
                public void onFailure(int errocode,String _msg) {

                    Message msg = Message.obtain();
                    msg.what = ERROR;
                    msg.obj = _msg;
                    mHandler.sendMessage(msg);
                    // The host's commentSuccess is called on failure too, so it runs after either
                    // outcome.
                    if(getActivity() != null){
                        ((OrderDetialActivity)getActivity()).commentSuccess();
                    }

                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_delete_comment:
                // The adapter must set both tags on the delete view; the Integer casts fail if
                // either is missing.
                deletePosition  = (Integer)v.getTag(R.id.order_comment_delete_position);
                deleteCommentId = (Integer)v.getTag(R.id.order_comment_delete_id);
                deleteComment();
                break;
        }
    }


    /**
     * Confirming switches the same dialog to a progress state; mHandler later moves it to success
     * or closes it.
     */
    private void deleteComment() {

        passDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE, null);

        passDialog.setTitleText("是否删除评论？").setCancelText("取消");

        passDialog.showCancelButton(true);

        passDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The dialog stays open while the request runs so DELETE_SUCCESS can change it in
                // place.
                passDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                passDialog.setTitleText("请稍后");
                ProtocolDeleteOrderComment.Send(deleteCommentId, new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        // Removes by the position saved at tap time, before the handler redraws
                        // and updates the count.
                        oderCommentContents.remove(deletePosition);
                        mHandler.sendEmptyMessage(DELETE_SUCCESS);
                    }
                    @Override
                    public void onFailure(int errocode, String msg) {
                        // The server's text is attached, but DELETE_FAIE shows a fixed message and
                        // does not read it.
                        Message message = Message.obtain();
                        message.what = DELETE_FAIE;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                });
            }
        });
        passDialog.show();
    }
}
