/*
 * Shows the applicants for one order and lets the user pass one of them. onActivityCreated reads
 * the OrderDetailInfoBean from the arguments, collects the applicants' uids and sends
 * GetOrderApplyCommand. The results come back as messages to mHandler, which merges each apply
 * record with its profile into applyBean. It then refills allApplyBean, the list object the
 * adapter also holds. A pass click stores the row index in position and opens PassApplyDialog;
 * confirming sends ChooseOrCancelReceiverCommand, and on success the row is marked selected and a
 * chat message goes to the applicant.
 */
package com.zennetra.youwo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.ApplyManageAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.ApplyManageBean;
import com.zennetra.youwo.bean.ChooseOrCancel;
import com.zennetra.youwo.bean.OrderDetailInfoBean;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.dialog.PassApplyDialog;
import com.zennetra.youwo.interfaces.CommandListener;
import com.zennetra.youwo.interfaces.IOrderApplyListener;
import com.zennetra.youwo.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.zennetra.youwo.animations.Effectstype;
import com.lorletec.ywtx.hx.chat.utils.Tools;
import com.zennetra.youwo.utils.T;

import domian.Apply_info;
import domian.ApplyerUserInfo;
import domian.GISInfo;
import domian.Macro;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 报名处理中
 */
public class ApplyFragment extends Fragment implements View.OnClickListener {

    /**
     * Message codes for loading applicant profiles, handled in mHandler.
     */
    protected static final int GET_ORDER_APPLY_SUCCES = 1;
    protected static final int GET_MORE_ORDER_APPLY_FAIL = 2;

    /**
     * Message codes for the outcome of the pass request.
     */
    private static final int SUCCESS_GET_DATA_SELECT_FRIEND = 3;//接受成功
    private static final int FAILURE_GET_DATA_SELECT_FRIEND = 4;//接受失败

    @ViewInject(R.id.lv_applys)
    private MyListView mApplyListView;
    private ApplyManageAdapter mApplyAdapter = null;

    private OrderDetailInfoBean mInfoBean;
    /**
     * Merged rows in the same order as the order's apply infos; position indexes into this array.
     */
    private ApplyManageBean[] applyBean;
    private ApplyerUserInfo[] applyerOrderLists;
    private List<Apply_info> mApplyDats;
    private IOrderApplyListener mConnecListener;
    /**
     * Handed to the adapter once, so it is only cleared and refilled, never replaced, to keep the
     * adapter on the same list.
     */
    private List<ApplyManageBean> allApplyBean = new ArrayList<ApplyManageBean>();//所有要显示的申请者信息
    private long[] uidList;
    private PassApplyDialog passDialog;
    /**
     * Row index read from the pass button's tag; it is still used when the dialog is confirmed and
     * when the success message arrives.
     */
    private int position;

    /**
     * Scans every row and returns the uid of the last one whose status is APPLY_STATUS_SELECT, or
     * -1 when none is selected or nothing has loaded yet. Example: uids 5, 7, 9 with the last two
     * selected gives 9.
     */
    public long getSelectorUid() {
        if (applyBean != null) {
            long uid = -1;
            for (ApplyManageBean b : applyBean) {
                if (b.status == Macro.APPLY_STATUS_SELECT) {
                    uid = b.uid;
                }
            }
            return uid;
        } else {
            return -1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.apply_layout, container, false);
        // Fills the @ViewInject fields such as mApplyListView; it must run before the list view is
        // used.
        ViewUtils.inject(this, rootview);
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setShowAnimation runs while mApplyAdapter is still null, so it only plays the fade. The
        // arguments must carry "infoBean".
        super.onActivityCreated(savedInstanceState);
        setShowAnimation();
        mInfoBean = (OrderDetailInfoBean) getArguments().getSerializable("infoBean");
        mApplyAdapter = new ApplyManageAdapter(getActivity(), allApplyBean, this, mInfoBean);
        mApplyListView.setAdapter(mApplyAdapter);
        mApplyDats = mInfoBean.getApplyInfos();
        initApplyInfo();
    }

    /**
     * 申请者fragment和主fragment交互监听
     *
     * @param connecListener
     */
    public void setApplyListener(IOrderApplyListener connecListener) {
        this.mConnecListener = connecListener;
    }

    /**
     * 刷新申請
     *
     * @param orderDetail
     */
    public void refreshApplyData(OrderDetailInfoBean orderDetail) {
        // getApplyInfos() must return a non-null list here, because its size is read directly. An
        // empty list clears the rows instead of sending a request.
        mApplyDats = orderDetail.getApplyInfos();
        this.mInfoBean = orderDetail;
        //申请者置空的时候
        if (mApplyDats.size() == 0) {
            applyBean = null;
            allApplyBean.clear();
            if (mApplyAdapter != null) {
                // The adapter is null when this is called before onActivityCreated.
                mApplyAdapter.refreshApplyData(null);
            }
        } else {
            initApplyInfo();
        }
    }

    private void initApplyInfo() {
        if (mInfoBean != null) {
            // The uids are sent in the same order as the apply infos that getApplyBean later
            // walks.
            uidList = getUidList(mInfoBean.getApplyInfos());
            TARequest request = new TARequest();
            request.setData(uidList);
            // Both callbacks only post to mHandler, so all list state changes in handleMessage.
            MyApplication.instance.doCommand(getString(R.string.GetOrderApplyCommand), request, new CommandListener() {

                @Override
                public void onSuccess(TAResponse response) {
                    super.onSuccess(response);
                    ApplyerUserInfo[] applyerUserInfoList = (ApplyerUserInfo[]) response.getData();
                    Message siscussMsg = Message.obtain(mHandler, GET_ORDER_APPLY_SUCCES, applyerUserInfoList);
                    siscussMsg.sendToTarget();
                }

                @Override
                public void onFailure(TAResponse response) {
                    super.onFailure(response);
                    mHandler.sendEmptyMessage(GET_MORE_ORDER_APPLY_FAIL);
                }
            }, false, false);

        }
    }

    /**
     * 显示列表时播放渐入动画并刷新列表
     */
    public void setShowAnimation() {
        // mApplyListView is null until onCreateView has injected it. allApplyBean is set at
        // declaration and only cleared or refilled, so once an adapter exists the current rows are
        // pushed to it again.
        if (mApplyListView != null) {
            Tools.starEStAnimation(Effectstype.Fadein, 1000, mApplyListView);
            if (mApplyAdapter != null) {
                if (allApplyBean != null) {
                    mApplyAdapter.refreshApplyData(allApplyBean);
                } else if (mInfoBean.getApplyInfos() != null && mInfoBean.getApplyInfos().size() > 0 && applyBean == null) {
                    mApplyDats = mInfoBean.getApplyInfos();
                    initApplyInfo();
                }
            }
        }
    }

    /**
     * 把报名信息跟申请者信息组合在一起
     *
     * @param applyerUserInfoList
     * @return
     */
    private ApplyManageBean[] getApplyBean(List<Apply_info> applays, ApplyerUserInfo[] applyerUserInfoList) {
        // The first pass copies uid and status in apply order. The second pass fills the profile
        // fields from every profile with the same uid, so the last match wins and rows without a
        // match keep only uid and status. Example: apply uids [5, 7] and profiles for [7] give row
        // 0 bare and row 1 filled.
        ApplyManageBean[] applyBean = new ApplyManageBean[applays.size()];
        for (int i = 0; i < applyBean.length; i++) {
            applyBean[i] = new ApplyManageBean();
            applyBean[i].uid = applays.get(i).uid;
            applyBean[i].status = applays.get(i).status;
        }


        for (int i = 0; i < applyBean.length; i++) {
            for (int j = 0; j < applyerUserInfoList.length; j++) {
                if (applyBean[i].uid == applyerUserInfoList[j].uid) {
                    applyBean[i].birthday = applyerUserInfoList[j].birthday;
                    applyBean[i].gender = applyerUserInfoList[j].gender;
                    applyBean[i].gisInfo = new GISInfo();
                    applyBean[i].gisInfo.dimension = applyerUserInfoList[j].dimension;
                    applyBean[i].gisInfo.longitude = applyerUserInfoList[j].longitude;

                    applyBean[i].integrity_level = applyerUserInfoList[j].integrity_level;
                    applyBean[i].sincerityValue = applyerUserInfoList[j].sincerityValue;
                    applyBean[i].orderApplyFiniCount = applyerUserInfoList[j].orderApplyFiniCount;
                    // Only 1 counts as a friend; any other value is false.
                    applyBean[i].isFriend = applyerUserInfoList[j].isFriend == 1 ? true : false;
                    applyBean[i].nickName = new String(applyerUserInfoList[j].nickName);
                }
            }
        }

        return applyBean;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The adapter and PassApplyDialog are both built with this fragment, so clicks on row pass
        // buttons and on the dialog buttons all arrive here.
        switch (v.getId()) {
            case R.id.bt_pass: //通过
                Button bt_pass = (Button) v;
                String pass = bt_pass.getText().toString();
                // The tag must hold the row's Integer index. It is stored even when the text check
                // below fails.
                position = (Integer) bt_pass.getTag();
                // The dialog opens only when the button still reads the pass text.
                if (pass.equals(getString(R.string.pass))) {
                    // The dialog is created once and reused, and it is not shown a second time
                    // while it is open.
                    if (passDialog == null) {
                        passDialog = new PassApplyDialog(getActivity(), this);
                    }
                    if (!passDialog.isShowing()) {
                        passDialog.show();
                    }
                }
                break;
            case R.id.btn_yes: {
                // The request uses the row from the last pass click.
                ChooseOrCancel coc = new ChooseOrCancel(mInfoBean.getOrderId(), applyBean[position].uid);
                sendSelectOrNotRequest(coc);
            }
            break;
            case R.id.btn_no:
                passDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 发送邀请接口
     *
     * @param coc
     */
    private void sendSelectOrNotRequest(ChooseOrCancel coc) {
        // Only success and failure matter here; both are turned into handler messages.
        TARequest request = new TARequest();
        request.setData(coc);
        MyApplication.instance.doCommand(getString(R.string.ChooseOrCancelReceiverCommand), request, new TAIResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onRuning(TAResponse response) {

            }

            @Override
            public void onSuccess(TAResponse response) {
                mHandler.sendEmptyMessage(SUCCESS_GET_DATA_SELECT_FRIEND);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(TAResponse response) {
                mHandler.sendEmptyMessage(FAILURE_GET_DATA_SELECT_FRIEND);
            }
        }, false, false);
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the fragment, so
     * these cases run one at a time on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GET_ORDER_APPLY_SUCCES:

                    if (mConnecListener != null) {
                        mConnecListener.freshActivityApply("获取报名者成功");
                    }
                    applyerOrderLists = (ApplyerUserInfo[]) msg.obj;
                    // The merge uses whatever mApplyDats holds when the response arrives.
                    applyBean = getApplyBean(mApplyDats, applyerOrderLists);
                    addApplyBean();
                    // currentLength marks how many rows are shown; getNewUids starts from it.
                    currentLength = allApplyBean.size();
                    mApplyAdapter.refreshApplyData(allApplyBean);
                    break;
                case GET_MORE_ORDER_APPLY_FAIL:

                    if (mConnecListener != null) {
                        mConnecListener.freshActivityApply("获取报名者失败");
                    }

                    break;
                case SUCCESS_GET_DATA_SELECT_FRIEND: {
                    if (passDialog.isShowing()) {
                        passDialog.dismiss();
                    }
                    // The same object is in allApplyBean, so the refresh shows the new status and
                    // getSelectorUid now returns this uid.
                    applyBean[position].status = Macro.APPLY_STATUS_SELECT;
                    mApplyAdapter.refreshApplyData(allApplyBean);

                    String hxMsg = "我已通过您的报名";
                    // The sender's details come from the static logged-in user info, so a user
                    // must be logged in.
                    String myNickname = new String(LoginCommand.loginUserBaseInfo.nickName);
                    int myGender = LoginCommand.loginUserBaseInfo.gender;
                    String toNickname = applyBean[position].nickName;
                    int toGender = applyBean[position].gender;
                    // The passed applicant's uid is passed as a string id, together with both
                    // nicknames and genders.
                    Tools.sendHXMsg(hxMsg, applyBean[position].uid + "", myNickname, myGender,
                            toNickname, toGender);
                }

                break;
                case FAILURE_GET_DATA_SELECT_FRIEND: {
                    if (passDialog.isShowing()) {
                        passDialog.dismiss();
                    }
                    T.showShort(getActivity(), "通过失败");
                }
                break;
                default:
                    break;
            }
        }

        ;
    };


    /**
     * 把第一组数据组装到最终的数据中
     */
    private void addApplyBean() {

        // Clearing and refilling keeps the adapter's list reference valid.
        allApplyBean.clear();
        for (int i = 0; i < applyBean.length; i++) {
            allApplyBean.add(applyBean[i]);
        }
    }

    /**
     * 加载更多申请呢
     */
    private void loadMoreApply() {
        // This reloads the whole applicant list and does not fetch a single page.
        initApplyInfo();
    }


    /**
     * Returns a zero-length array, never null, for a null or empty list. Example: apply uids 5 and
     * 9 give [5, 9].
     */
    private long[] getUidList(List<Apply_info> applyInfoList) {
        long[] uidList;

        if (applyInfoList != null && applyInfoList.size() > 0) {

            uidList = new long[applyInfoList.size()];
            for (int i = 0; i < uidList.length; i++) {
                uidList[i] = applyInfoList.get(i).uid;
            }

        } else {
            uidList = new long[0];
        }

        return uidList;
    }

    /**
     * 获取当前显示之后的下一组uid（最多10个）
     *
     * @return
     */
    private long[] getNewUids() {
        // Takes up to 10 uids after those already shown. Example: currentLength 10 and 14 uids
        // give lastIndex 20, clipped to 14, so indices 10 to 13 are returned. currentLength must
        // not exceed uidList.length.
        int lastIndex = currentLength + 10;
        if (lastIndex > uidList.length) {
            lastIndex = uidList.length;
        }
        long[] newUid = new long[lastIndex - currentLength];
        for (int i = 0; i < newUid.length; i++) {
            newUid[i] = uidList[currentLength + i];
        }
        return newUid;
    }

    private int currentLength = 0;//当前显示个数

    public void loadMore() {
        // Only acts when more than 10 rows are shown.
        if (allApplyBean.size() > 10) {
            loadMoreApply();
        }
    }

    public int getAllCount() {
        // Returns 0 while the fragment is not added, so the adapter is not read before it exists.
        return isAdded() ? mApplyAdapter.getCount() : 0;
    }

}
