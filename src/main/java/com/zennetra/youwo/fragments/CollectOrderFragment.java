/*
 * Loads the user's collected entries page by page, shows them in a pull-to-refresh list, and lets
 * the user delete one entry or clear them all. Network callbacks from the protocol classes never
 * touch views; they post a message code to mHandler, which switches the list between its data and
 * empty states and updates the confirm dialog. The handler, the callbacks and the click listeners
 * share mOrderInfos, mPage, isRefreshing and the single dialog field. onAttach must run before
 * onCreateView, because initView builds the adapter and dialogs from mAct, and it also registers
 * the fragment with OrderInfoManager until onDestroyView.
 */
package com.zennetra.youwo.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.activity.ReplyToAppraiseActivity;
import com.zennetra.youwo.adapter.MyOrderAdapter;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCleanCollect;
import com.zennetra.youwo.php.ProtocolDeleteMyCollect;
import com.zennetra.youwo.php.ProtocolGetMyCollect;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserCollect;
import com.zennetra.youwo.php.bean.UserCollects;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.TAActivity;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * Acts as the adapter's click listener and as an OrderInfoManager update listener, so the same
 * instance handles both row buttons and cached-order changes.
 */
public class CollectOrderFragment extends Fragment implements View.OnClickListener, OrderInfoManager.UpdataOrederInfoCallBack{

    /**
     * Host activity, used for strings, dialogs, results and back navigation.
     */
    private TAActivity mAct;
    @ViewInject(R.id.ll_no_data) private LinearLayout ll_no_data;
    @ViewInject(R.id.lv_msgs) private ZrcListView lv_msgs;
    @ViewInject(R.id.tv_no_order_tip) private TextView tv_no_order_tip;

    /**
     * Taken from UserInfoManager when the view is created; used as userId when no arguments are
     * given.
     */
    private int myUid;

    /**
     * Set by onRefresh and onMore before each request, and read when the reply arrives to pick
     * between refresh and load-more list calls.
     */
    private boolean isRefreshing = true;
    private boolean isMyApply = false;

    private static final int GET_ORDER_SUCC = 1;
    private static final int GET_ORDER_FAIL = 2;

    /**
     * Read from the "from_type" argument; the value 65302 makes a row tap return the order id to
     * the host instead of opening details.
     */
    private int mFromType;
    private int userId;


    /**
     * All view updates happen in this callback; network replies only post a what code plus an
     * optional text in obj.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what){

                case 65472://长按列表项
                    showActionSheetDlg(msg.arg1);
                    break;
                case 65479://点击列表项
                    onItemClick(msg.arg1);

                    break;



                /**获取我的订单列表*/
                case GET_ORDER_SUCC:
                    // An empty list after a successful reply shows the no-data panel instead of
                    // the list.
                    if (mOrderInfos.size() > 0){

                        ll_no_data.setVisibility(View.GONE);
                        lv_msgs.setVisibility(View.VISIBLE);
                        // After a refresh the footer's load-more is turned back on, since a
                        // previous empty page may have stopped it.
                        if (isRefreshing){
                            lv_msgs.setRefreshSuccess("刷新成功");
                            lv_msgs.startLoadMore(); // 开启LoadingMore功能
                        }
                        else{
                            lv_msgs.setLoadMoreSuccess(); // 添加新数据，自动变成“点击加载更多”
                        }
                        mOrderAdapter.refreshData(mOrderInfos);
                    }
                    else{
                        ll_no_data.setVisibility(View.VISIBLE);
                        lv_msgs.setVisibility(View.GONE);
                        tv_no_order_tip.setText(mAct.getString(R.string.no_collection));
                    }
                    break;
                // A failed or empty reply during refresh hides the list; during load-more it keeps
                // the rows and stops further paging.
                case GET_ORDER_FAIL:
                    if (isRefreshing){
                        lv_msgs.setRefreshFail("刷新失败");
                        ll_no_data.setVisibility(View.VISIBLE);
                        lv_msgs.setVisibility(View.GONE);
                        tv_no_order_tip.setText(mAct.getString(R.string.no_collection));
                    }
                    else{
                        lv_msgs.setLoadMoreSuccess();
                        lv_msgs.stopLoadMore();
                    }
                    break;
                // Both success codes only restyle the dialog if it is still on screen, then close
                // it after 1.5 seconds with the text carried in obj.
                case 65473://删除收藏成功
                case 65475://清空全部收藏成功
                    if (dialog != null && dialog.isShowing()){
                        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText(msg.obj + "").dismissDelay(1500);
                    }

                    break;
                case 65474://删除收藏失败
                case 65476://清空全部收藏失败
                    if (dialog != null  && dialog.isShowing()){
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText(msg.obj + "").dismissDelay(1500);
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });

    private MyOrderAdapter mOrderAdapter = null;
    /**
     * Stays null until the first non-empty page arrives; each page-0 reply replaces it with a new
     * list and later pages append to it.
     */
    private List<OrderInfo> mOrderInfos = null;

    /**
     * Index of the next page to request; it grows only when a reply holds at least one entry.
     */
    private int mPage = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a TAActivity, or this cast throws.
        mAct = (TAActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.my_order_fragment,null);

        ViewUtils.injectView(this,view);

        // Reads the logged-in uid now, so UserInfoManager must already hold the user info when the
        // view is built.
        myUid = UserInfoManager.instance.getMyUserInfo().uid;

        Bundle  bundle = getArguments();
        // With arguments the list is treated as another user's collections (isMyApply false);
        // without them it is the user's own, and userId falls back to myUid.
        if (bundle != null){
            userId = bundle.getInt("userId");
            mFromType = bundle.getInt("from_type");
            isMyApply = false;
        }
        else{
            isMyApply = true;
            userId = myUid;
        }

        initView(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView registers again when the view is made anew.
        OrderInfoManager.instance.removeUpdateCallBack(this);
    }

    public void initView(View root){

        // Registers before the first load so cache updates during loading also repaint the list.
        OrderInfoManager.instance.addUpdateCallBack(this);
        
        initData();
    }


    private void initData(){
        // The adapter starts on a null list; rows appear once GET_ORDER_SUCC hands it the filled
        // list through refreshData.
        mOrderAdapter = new MyOrderAdapter(mAct, mOrderInfos, R.layout.my_order_item_layout, false, this,mHandler);
        lv_msgs.setAdapter(mOrderAdapter); // 设置Adapter
        mOrderAdapter.isOrderApply(isMyApply);

        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xffff5353);
        lv_msgs.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xffff5353);
        // 设置列表底部视图
        lv_msgs.setFootable(footer);

        // Rows are read from mOrderInfos by position, so this list and the adapter must stay in
        // step.
        lv_msgs.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {

                Intent intent = new Intent();
                // In this mode the order id is returned to the host with RESULT_OK and the screen
                // closes instead of opening details.
                if (mFromType == 65302) {
                    //来自活动选择的时候
                    intent.putExtra("id", mOrderInfos.get(position).orderId);
                    intent.putExtra("isOrder", true);
                    mAct.setResult(Activity.RESULT_OK, intent);
                    mAct.onBackPressed();
                }
                else {
                    intent.setClass(mAct, OrderDetialActivity.class);
                    intent.putExtra("orderId", mOrderInfos.get(position).orderId);
                    startActivity(intent);
                }
            }
        });

        lv_msgs.setOnItemLongClickListener(new ZrcListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(ZrcListView parent, View view, int position, long id) {

                // Returning true consumes the long press so it is not also treated as a tap.
                showActionSheetDlg(position);
                return true;
            }
        });

        // 设置列表项出现动画
        lv_msgs.setItemAnimForTopIn(R.anim.topitem_in);
        lv_msgs.setItemAnimForBottomIn(R.anim.bottomitem_in);

        lv_msgs.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onRefresh();
            }
        });

        lv_msgs.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                onMore();
            }
        });
        // Starts the first load as a refresh, so page 0 is requested on view creation.
        onRefresh();
    }

    private void loadData(final int page){

        // The page number goes out as a string; the reply is expected to be a UserCollects.
        ProtocolGetMyCollect.Send(""+page, 2, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                UserCollects collectInfos = (UserCollects) classvalue;

                // A reply with no entries counts as failure, so an empty page 1 after page 0 with
                // 10 items leaves mPage at 1 and stops load-more.
                if (collectInfos.userCollect.length > 0){
                    mPage ++;

                    // Page 0 builds a new list, dropping earlier rows; later pages append.
                    if (page == 0){
                        mOrderInfos = new ArrayList<OrderInfo>();
                    }

                    for (UserCollect collect : collectInfos.userCollect){
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.id = collect.id;
                        // The collected entry's content holds the order id as text and is parsed
                        // with Tools.safeParseLong.
                        orderInfo.orderId = Tools.safeParseLong(collect.content);
                        orderInfo.uid = collect.collectUid;
                        orderInfo.createTime = collect.createTime;
                        orderInfo.desc = collect.desc;
                        orderInfo.money = collect.money;
                        orderInfo.moneyType = collect.moneyType;
                        orderInfo.status = collect.status;

                        // picture is a JSON array of numbers, for example "[11,12]", unboxed into
                        // a long array of the same length; without it picture is left as is.
                        if (!TextUtils.isEmpty(collect.picture)) {
                            Long[] data =
                                    JSON.parseArray(collect.picture, Long.class).toArray(new Long[0]);
                            long[] pictureIds = new long[data.length];
                            for (int i = 0; i < data.length; i++) {
                                pictureIds[i] = data[i];
                            }

                            orderInfo.picture = pictureIds;
                        }
                        mOrderInfos.add(orderInfo);

                        //缓存订单信息
                        OrderInfoManager.instance.AddOrderInfo(orderInfo);
                    }
                    mHandler.sendEmptyMessage(GET_ORDER_SUCC);
                }else{
                    mHandler.sendEmptyMessage(GET_ORDER_FAIL);
                }
            }

            @Override
            public void onFailure(int errocode, String msg) {
                Log.v("msg",msg);
                // A transport failure takes the same path as an empty page.
                mHandler.sendEmptyMessage(GET_ORDER_FAIL);
            }
        });
    }
    /**
     * Chooses the action by comparing the tapped sheet text with the string resources, so the text
     * of the sheet items must match them exactly.
     */
    private void orderOprate(String name,int position) {
        if (name.equals(getString(R.string.dialog_ok)))
            clear();
        else if (name.equals(getString(R.string.order_delete))) {
            deleteOrderClick(position);
        }
    }
    /**
     * A refresh always restarts at page 0 and marks the reply as a refresh.
     */
    public void onRefresh() {

        isRefreshing = true;
        mPage = 0;
        loadData(mPage);

    }

    /**
     * Requests page mPage, which the last non-empty reply already moved past the loaded pages.
     */
    public void onMore() {

        isRefreshing = false;
        loadData(mPage);
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_order_status:
                // The tapped view must carry a Long order id under the tv_order_status tag key, or
                // this cast throws.
                long orderId = (Long) v.getTag(R.id.tv_order_status);
                Intent intent = new Intent(getActivity(), ReplyToAppraiseActivity.class);
                intent.putExtra("orderId",orderId);
                startActivity(intent);
                break;
            default:

                break;
        }

    }


    /**
     * Shared by delete and clear; the handler updates whichever dialog was created last.
     */
    private SweetAlertDialog dialog;
    /**
     * Offers one delete item for the pressed row; the row's position is kept for orderOprate.
     */
    private void showActionSheetDlg(final int position) {

        new ActionSheetDialog(mAct, null, null)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(mAct.getString(R.string.order_delete), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which, String name) {
                                orderOprate(name,position);
                            }
                        }).show();

    }

    /**
     * Shows a confirm dialog; confirming switches it to a progress state and sends the entry's
     * collect id to the server.
     */
    public void deleteOrderClick(final int position){
        dialog = new SweetAlertDialog(mAct);
        dialog.setConfirmText("确定").setCancelText("取消").setTitleText("确认删除该" + "收藏" + "吗？");
        dialog.showCancelButton(true);
        dialog.show();
        // Cancel only closes the dialog, and nothing is sent.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                dialog.dismiss();
            }
        });
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                // Taps within 1.5 seconds of the previous one are ignored, so a double tap does
                // not send two deletes.
                if (!ClickUtil.isFastDoubleClick(1500L)) {

                    dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    dialog.setTitleText("删除中...");
                    // The item's id is the collect id copied in loadData, not its orderId.
                    ProtocolDeleteMyCollect.Send(mOrderAdapter.getItem(position).id, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            Message msg = Message.obtain();
                            msg.what = 65473;
                            msg.obj = "删除成功";
                            mHandler.sendMessage(msg);
                            // The local row goes only after the server accepts, at the position
                            // captured when the sheet was opened.
                            mOrderInfos.remove(position);
                            mOrderAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            Message message = Message.obtain();
                            message.what = 65474;
                            message.obj = msg;
                            mHandler.sendMessage(message);
                        }
                    });
                }
            }
        });
    }
    //显示清空对话框
    public void clearSheetDlg(){

        // Shows a single confirm item; orderOprate maps its text to clear, and the position 0
        // passed on is not used by clear.
        new ActionSheetDialog(mAct, null, null)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(mAct.getString(R.string.dialog_ok), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which, String name) {
                                orderOprate(name,0);
                            }
                        }).show();

    }

    /**
     * Builds the shared dialog for clearing all entries; it goes through the same confirm,
     * progress and result steps as a single delete.
     */
    private void clear(){

        dialog = new SweetAlertDialog(mAct);
        dialog.setConfirmText("确定").setCancelText("取消").setTitleText("确认清空所有" + "收藏" + "吗？");
        dialog.showCancelButton(true);
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                dialog.dismiss();
            }
        });
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (!ClickUtil.isFastDoubleClick(1500L)) {

                    dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    dialog.setTitleText("删除中...");

                    // Sends the same type value 2 used by loadData.
                    ProtocolCleanCollect.Send(2, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            Message msg = Message.obtain();
                            msg.what = 65475;
                            msg.obj = "删除成功";
                            mHandler.sendMessage(msg);

                            // mOrderInfos may still be null if no page has loaded yet, so the
                            // clear is guarded.
                            if (mOrderInfos != null)
                                mOrderInfos.clear();
                            mOrderAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            Message message = Message.obtain();
                            message.what = 65476;
                            message.obj = msg;
                            mHandler.sendMessage(message);
                        }
                    });

                }
            }
        });
    }

    /**
     * Unlike the row listener, this path always opens the details screen and ignores mFromType.
     */
    private void onItemClick(int position){
        Intent intent = new Intent(getActivity(),OrderDetialActivity.class);
        intent.putExtra("orderId", mOrderInfos.get(position).orderId);
        startActivity(intent);
    }
    @Override
    public void onOrderInfoUpdate(long orderId) {

        // Any updated order repaints all visible rows; the orderId itself is not checked.
        mOrderAdapter.notifyDataSetChanged();
    }
}
