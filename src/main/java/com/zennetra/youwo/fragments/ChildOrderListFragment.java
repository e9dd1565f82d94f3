/*
 * Shows a pull-to-refresh, load-more list of order ids that OrderInfoManager fetches, filtered and
 * sorted by a SelectBean and the device location. Rows can play a downloaded voice clip, preview
 * photos, open the creator's profile, or apply to an order or build a group from it. orderInfos is
 * the same list the OrderListAdapter draws, so every change here is followed by
 * notifyDataSetChanged on the UI thread. page and isFirst are shared between onRefreshOrder,
 * onMore and the batch callback and decide which page is asked for next. The old_* and new_* view
 * fields are shared between onClick and mHandler so that only one row shows playback at a time.
 */
package com.zennetra.youwo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.ApplyDeclarationActivity;
import com.zennetra.youwo.activity.GroupListActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.PhotoPreviewActivity;
import com.zennetra.youwo.activity.SelectOrderConditionActivity;
import com.zennetra.youwo.adapter.OrderListAdapter;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.manager.AudioPlayerManager;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * Acts as the click listener for row views, the receiver of order and user updates and list
 * batches, and the Baidu location listener; it registers with both managers in onActivityCreated
 * and unregisters in onDestroy.
 */
public class ChildOrderListFragment extends Fragment implements View.OnClickListener, OrderInfoManager.UpdataOrederInfoCallBack,
        UserInfoManager.UpdataUserInfoCallBack, OrderInfoManager.GetOrederInfoCallBack, BDLocationListener ,AudioPlayerManager.PlayFinishInterface {

    private static final int NEED_GPS_PERMISSION = 226;
    /**
     * Frame animation on the playing row's toggle, kept so that the finish message can stop it.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Id of the clip tapped last; progress messages change the new row's views only while that row
     * is still tagged with this id.
     */
    private long currentAudioId;
    private View fragment_layout;
    /**
     * Order ids in display order, handed to OrderListAdapter as the same instance; contains checks
     * before each add keep ids from repeating.
     */
    private List<Long> orderInfos = new ArrayList<>();
    private Activity mAct;
    private OrderListAdapter mOrderListAdapter;
    /**
     * Starts from BDUtil.getLocationFromOld, is overwritten by onReceiveLocation, and is sent as
     * JSON with every page request.
     */
    private GISInfo gISInfo;
    /**
     * Taken from the "title" argument; it picks the sort in onSortByRefresh and decides which of
     * the user's own orders get pushed to the top.
     */
    public String mTitle = "";

    @ViewInject(R.id.lv_msgs)
    private ZrcListView lv_msgs;
    @ViewInject(R.id.iv_headimage)
    private SimpleDraweeView iv_headimage;

    /**
     * Created lazily on the first completed download and reused after that; onPause and onStop
     * stop it.
     */
    private AudioPlayer mPlayer;
    //音频播放相关

    private ImageView new_v_toggle = null;
    /**
     * Together with new_v_toggle, these are the toggle, length label and progress bar inside the
     * sound row tapped most recently.
     */
    private TextView new_tv_sound_length = null;
    private ProgressBar new_pb_rate = null;

    /**
     * Views of the row that played before the current one, reset to their idle look once another
     * row starts.
     */
    private ImageView old_v_toggle = null;
    private TextView old_tv_sound_length = null;
    private ProgressBar old_pb_rate = null;
    /**
     * Receives the messages from AudioPlayer, which startPlay is given this handler for, and
     * updates the row views; it returns false, so the message is not marked as consumed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 16769825: // playback progress, arg1 = position
                    int pos = msg.arg1;
                    // Negative positions are ignored.
                    if (pos >= 0) {
                        // The views are compared by reference: a different earlier row gets its
                        // static icon, full length and hidden bar back.
                        if (old_v_toggle != null && old_v_toggle != new_v_toggle) {
                            old_v_toggle.setImageResource(R.drawable.sound_open_order);
                            // The length tag is read back as an int, so the row must carry an
                            // Integer under this key or the cast fails.
                            int oldlength = (int) old_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                            old_tv_sound_length.setText(oldlength + "\"");
                            old_pb_rate.setVisibility(View.GONE);
                        }

                        int newlength = (int) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                        long tempId = (long) new_tv_sound_length.getTag(R.id.tv_order_sound_resource);
                        // The update is skipped when the row no longer carries the clip id tapped
                        // last, so another order's row is not animated.
                        if (tempId == currentAudioId) {
                            // ImageView ignores a second setImageResource with the same id, so
                            // clearing to 0 first makes it load a fresh AnimationDrawable to
                            // start.
                            new_v_toggle.setImageResource(0);
                            new_v_toggle.setImageResource(R.drawable.order_voice_animation);
                            animationDrawable = (AnimationDrawable) new_v_toggle.getDrawable();
                            animationDrawable.start();
                            // The label counts down. pos is in the same unit as the tagged length,
                            // because onClick set the bar's max to that length: for a length of 15
                            // and pos 4 it shows 11".
                            new_tv_sound_length.setText((newlength - pos) + "\"");
                            new_pb_rate.setVisibility(View.VISIBLE);
                            new_pb_rate.setProgress(pos);
                        }
                    }
                    break;
                case 16769826: // playback finished
                    if (old_v_toggle != null) {
                        old_v_toggle.setImageResource(R.drawable.sound_open_order);
                        old_pb_rate.setVisibility(View.GONE);
                    }
                    if (new_v_toggle != null) {
                        // The drawable is only an AnimationDrawable if a progress message swapped
                        // it in, so the cast is guarded.
                        if (new_v_toggle.getDrawable() instanceof AnimationDrawable) {
                            animationDrawable = (AnimationDrawable) new_v_toggle.getDrawable();
                            animationDrawable.stop();
                        }
                        new_v_toggle.setImageResource(R.drawable.sound_open_order);
                        int length = (int) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                        new_tv_sound_length.setText(length + "\"");
                        new_pb_rate.setVisibility(View.GONE);
                        // The finished row becomes the old row, so its views are reset again if a
                        // later progress message belongs to another row.
                        old_v_toggle = new_v_toggle;
                        old_tv_sound_length = new_tv_sound_length;
                        old_pb_rate = new_pb_rate;
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * True until the first onRefreshOrder; it makes that call request page -1, and
     * setUserVisibleHint starts a load only while it is still true.
     */
    private Boolean isFirst = true;
    /**
     * Page to request next. onRefreshOrder resets it and the batch callback advances it.
     */
    private int page;
    private String tag = "IWANTHOME";
    private final int GET_CONDITION = 0x100;//获取条件页面标示
    /**
     * Filter and sort conditions sent with every request; replaced as a whole by the condition
     * screen's result.
     */
    private SelectBean mSelectBean = null;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Kept for building the ApplyDeclarationActivity intent in onClick.
        mAct = activity;
    }


    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,
                             ViewGroup paramViewGroup, Bundle paramBundle) {
        // ViewUtils.inject fills the @ViewInject fields from this layout; it must run before
        // lv_msgs or iv_headimage are used.
        fragment_layout = paramLayoutInflater.inflate(R.layout.youwo_fragment_order_list_new, paramViewGroup, false);
        ViewUtils.inject(this, fragment_layout);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments mTitle stays "".
            mTitle = bundle.getString("title");
        }
        return fragment_layout;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gISInfo = BDUtil.getLocationFromOld();
        // The tag starts as the title; onSortByRefresh clears it for the first three allInterest
        // titles.
        mSelectBean = new SelectBean();
        mSelectBean.tag = mTitle;
        // The adapter must exist before the visibility check below, because setUserVisibleHint
        // does nothing while mOrderListAdapter is null.
        mOrderListAdapter = new OrderListAdapter(getActivity(), gISInfo, orderInfos, true, ChildOrderListFragment.this);
        // Loads at once only if the fragment is already visible; otherwise the first visible hint
        // starts the load.
        if (getUserVisibleHint()) {
            onSortByRefresh();
            BDUtil.requestLocation(ChildOrderListFragment.this);
        }


        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(0xffff5353);
        header.setCircleColor(0xffff5353);
        // Header and footer have to be attached before the adapter and listeners are set on the
        // list.
        lv_msgs.setHeadable(header);

        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xffff5353);
        lv_msgs.setFootable(footer);

        lv_msgs
                .setAdapter(mOrderListAdapter);
        lv_msgs
                .setOnRefreshStartListener(new ZrcListView.OnStartListener() {
                    @Override
                    public void onStart() {
                        onSortByRefresh();
                        // 加载您的数据
                    }
                });

        lv_msgs
                .setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
                    @Override
                    public void onStart() {
                        onMore();
                        // 加载您的数据
                    }
                });
        lv_msgs.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // The position is used directly as an index into orderInfos; the guard stops taps
                // on an empty list.
                if (orderInfos.size() > 0) {
                    Intent intent = new Intent(getActivity(), OrderDetialActivity.class);
                    intent.putExtra("orderId", orderInfos.get(position));
                    startActivity(intent);
                }

            }
        });
        // Paired with the removals in onDestroy, so the managers stop calling back into this
        // fragment once it is gone.
        UserInfoManager.instance.addUpdateCallBack(this);
        OrderInfoManager.instance.addUpdateCallBack(this);
        fragment_layout.findViewById(R.id.rl_select).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        UserInfoManager.instance.removeUpdateCallBack(this);
        OrderInfoManager.instance.removeUpdateCallBack(this);
        // Besides the manager's player, the local mPlayer is stopped in onPause and onStop.
        AudioPlayerManager.instance.stopAudio();
        AudioPlayerManager.instance.releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stopPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stopPlay();
        }
    }


    private void onRefreshOrder() {
        // A refresh starts from page 0. The very first load sends -1 instead, and the batch
        // callback relies on page still holding that value.
        page = 0;
        if (isFirst) {
            page = -1;
            isFirst = false;
        }
        mSelectBean.activeOrder = 0;
        // The request is sent only when at least one coordinate is non-zero; with no fix yet,
        // onReceiveLocation calls refresh again once a location arrives.
        if (!Double.valueOf(gISInfo.latitude).equals(0d) || !Double.valueOf(gISInfo.longitude).equals(0d)) {
            OrderInfoManager.instance.GetOrderInfos(page, gISInfo.toJson(), this, mSelectBean);
        }
    }

    private void onMore() {
        // Requests the current page, which the last non-empty batch advanced, without the
        // coordinate check that refreshes do.
        mSelectBean.activeOrder = 0;
        OrderInfoManager.instance.GetOrderInfos(page, gISInfo.toJson(), this, mSelectBean);
    }

    @Override
    public void onClick(View v) {

        // Views arrive here carrying the tags read below, such as creator uid, clip id, length and
        // OrderInfo, and each case casts them to fixed types.
        switch (v.getId()) {
            case R.id.rl_select:
                onClickSelect();
                break;
            case R.id.iv_image_have_one:
            case R.id.iv_left:
            case R.id.iv_right:
                goToPhotoPreview(v);
                break;
            case R.id.iv_head:
                int createId = (int) v.getTag(R.id.order_creater_uid);
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                intent.putExtra("showUID", createId);
                startActivity(intent);
                break;
            case R.id.rl_sound:
                int tempUid = (int) v.getTag(R.id.order_creater_uid);
                long tempId = (long) v.getTag(R.id.order_sound_resource);
                // The views of the previous row move to the old_* fields before the tapped row's
                // views are looked up, so the handler can reset the previous row.
                currentAudioId = tempId;
                old_v_toggle = new_v_toggle;
                old_tv_sound_length = new_tv_sound_length;
                old_pb_rate = new_pb_rate;
                new_v_toggle = (ImageView) v.findViewById(R.id.v_toggle);
                new_tv_sound_length = (TextView) v.findViewById(R.id.tv_sound_length);
                new_pb_rate = (ProgressBar) v.findViewById(R.id.pb_rate);
                // The bar's max is the clip length from the tag, so progress positions map
                // straight onto it.
                int max = (int) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                new_pb_rate.setMax(max);
                final String loadUrl = UpLoadingUtils.getRecordURL(tempUid, tempId);


                // Disabled while downloading so that repeated taps don't start several downloads;
                // both onCompleted and onError enable it again.
                v.setEnabled(false);
                UpLoadingUtils.downLoadRecord(loadUrl, new DownloadTaskListener() {
                    @Override
                    public void onPrepare(DownloadTask downloadTask) {

                    }

                    @Override
                    public void onStart(DownloadTask downloadTask) {

                    }

                    @Override
                    public void onDownloading(DownloadTask downloadTask) {

                    }

                    @Override
                    public void onPause(DownloadTask downloadTask) {

                    }

                    @Override
                    public void onCompleted(DownloadTask downloadTask) {
                        v.setEnabled(true);
                        // Playback starts from the local file that getRecordURL's URL maps to, and
                        // the handler receives its progress and finish messages.
                        if (mPlayer == null) mPlayer = new AudioPlayer();
                        mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);
                    }

                    @Override
                    public void onError(DownloadTask downloadTask, int errorCode) {
                        v.setEnabled(true);
                    }
                });
                break;
            case R.id.tv_apply:
                tv_apply = (TextView) v;
                // Applying or building a group needs a logged-in user; otherwise the login screen
                // opens and nothing else happens.
                if (!UserInfoManager.ifLogin()) {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                } else {
                    OrderInfo orderInfo = (OrderInfo) v.getTag(R.id.tv_apply);
                    // The button's label decides the action: with this label the tap builds a
                    // group instead of applying.
                    if (tv_apply.getText().toString().equals("一键建群")) {
                        int signUpNum = (int) v.getTag(R.string.signUpNum);
                        SweetAlertDialog sweetAlertDialog;
                        // A group needs at least two sign-ups. With 1 sign-up the warning dialog
                        // shows and closes itself after 1500 ms.
                        if (signUpNum >= 2) {
                            Intent intent1 = new Intent(getActivity(), GroupListActivity.class);
                            intent1.putExtra("orderId", orderInfo.orderId);
                            intent1.putExtra("type", GroupListActivity.FromType.FROM_ORDER_CREATE.ordinal());

                            startActivity(intent1);
                        } else {
                            sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, null);
                            dialog = sweetAlertDialog;
                            sweetAlertDialog.setTitleText("建群至少需要2人")
                                    .dismissDelay(1500)
                                    .show();
                            sweetAlertDialog.setConfirmText("我知道了")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    })
                                    .showCancelButton(false);

                        }
                    } else {
                        int orderGender = orderInfo.sex;
                        // Sex 0 means anyone may apply. Otherwise it must match the user's own
                        // sex; 1 is shown as 男 and every other value as 女.
                        if (orderGender != 0 && orderGender != UserInfoManager.instance.getMyUserInfo().sex) {
                            String temp = "女";
                            if (orderGender == 1) {
                                temp = "男";
                            }
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, null);
                            dialog = sweetAlertDialog;
                            dialog.setTitleText("该订单只允许" + temp + "性报名")
                                    .dismissDelay(1500)
                                    .show();
                        } else {
                            Intent data = new Intent(mAct, ApplyDeclarationActivity.class);
                            data.putExtra("order_id", orderInfo.orderId);
                            startActivity(data);
                        }
                    }
                }
                break;
        }
    }

    private void goToPhotoPreview(View v) {
        // Uid and position are read as int tags, and the photo ids as a long array, which becomes
        // strings for the preview screen.
        int createrUid = (int) v.getTag(R.id.order_creater_uid);
        int photo_Position = (int) v.getTag(R.id.order_photo_position);
        long[] photoWallIDs = (long[]) v.getTag(R.id.order_photo_content);
        Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
        ArrayList<String> pics = new ArrayList<>();
        for (int i = 0; i < photoWallIDs.length; i++) {
            pics.add(photoWallIDs[i] + "");
        }
        intent.putExtra("picIDS", pics);

        intent.putExtra("position", photo_Position);
        intent.putExtra("type", UpLoadingUtils.DETALPHOTO);
        intent.putExtra("uid", createrUid);
        startActivity(intent);
    }

    /**
     * Apply button tapped last, kept so that onOrderInfoUpdate can mark it once the user shows up
     * in that order's sign-ups.
     */
    private TextView tv_apply;
    private SweetAlertDialog dialog;

    @Override
    public void onUserInfoUpdate(int uid) {
        mOrderListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOrderInfoUpdate(long orderId) {

        OrderInfo order = OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false);
        Boolean ifTop = false;
        // Only an order the current user created, not yet listed, whose type matches the title (or
        // any type when the title is allInterest[0]) goes to the top of the list.
        if (order.uid == UserInfoManager.instance.getMyUserInfo().uid && !orderInfos.contains(orderId) && (order.orderType.equals(mTitle) || mTitle.equals(SelectBean.allInterest[0]))) {
            orderInfos.remove(orderId);
            orderInfos.add(0, orderId);
            ifTop = true;
        }
        if (getActivity() != null) {
            final Boolean b = ifTop;
            // The redraw and scroll are posted to the UI thread and skipped when the fragment has
            // no activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mOrderListAdapter.notifyDataSetChanged();
                    if (b) {
                        lv_msgs.setSelection(0);
                    }

                }
            });
        }
        if (order.signUp != null) {
            // Stops at the first sign-up that belongs to the current user; the button changes only
            // if it is still tagged with this same order.
            for (int i = 0; i < order.signUp.length; i++) {
                if (order.signUp[i].uid == UserInfoManager.instance.getMyUserInfo().uid) {
                    if (tv_apply != null && tv_apply.getTag(R.id.tv_apply) instanceof OrderInfo
                            && ((OrderInfo) tv_apply.getTag(R.id.tv_apply)).orderId == orderId) {
                        tv_apply.setText("已报名");
                        tv_apply.setEnabled(false);
                    }
                    return;
                }
            }
        }


    }

    @Override
    public void onOrderInfoUpdate(List<Long> _orderInfos) {
        if (getActivity() != null) {
            // The list is cleared only when the answer arrives while page is 0. Because page still
            // holds the value that was requested, the first load (page -1, which asks for page 0)
            // appends without clearing.
            if (page == 0) {
                orderInfos.clear();
                lv_msgs.startLoadMore();
            }
            // A null batch is a failure: the list stays as it is and both the refresh and
            // load-more indicators stop.
            if (_orderInfos == null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mOrderListAdapter.setIsRefreshing(false);
                        mOrderListAdapter.notifyDataSetChanged();
                        lv_msgs.setLoadMoreSuccess();
                        lv_msgs.setRefreshFail("刷新失败");
                        lv_msgs.stopLoadMore();
                    }
                });
            } else {
                // Appends in batch order and skips ids already listed, so an overlapping page adds
                // only the new ones.
                for (int i = 0; i < _orderInfos.size(); i++) {
                    if (!orderInfos.contains(_orderInfos.get(i))) {
                        orderInfos.add(_orderInfos.get(i));
                    }

                }
                // page advances only on a non-empty batch, so an empty answer makes the next
                // load-more ask for the same page again. After the first load's page -1 (page 0)
                // the next page is 1.
                if (_orderInfos.size() > 0) {
                    // Negative values are clamped before adding one: page -1 becomes 1 and page 3
                    // becomes 4.
                    page = Math.max(page, 0) + 1;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListAdapter.notifyDataSetChanged();
                            lv_msgs.setLoadMoreSuccess();
                            lv_msgs.setRefreshSuccess("刷新成功");

                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListAdapter.notifyDataSetChanged();
                            lv_msgs.setLoadMoreSuccess();
                            lv_msgs.setRefreshFail("刷新失败");
                            lv_msgs.stopLoadMore();
                        }
                    });
                }
            }

        }

    }

    public void onClickSelect() {
        // Hands over the current conditions; the edited bean returns in onActivityResult under
        // GET_CONDITION.
        Intent intent = new Intent(getActivity(), SelectOrderConditionActivity.class);
        intent.putExtra("selectBean", mSelectBean);
        startActivityForResult(intent, GET_CONDITION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, cancels and empty data leave the conditions unchanged.
        if (requestCode == GET_CONDITION && resultCode == Activity.RESULT_OK && data != null) {
            mSelectBean = (SelectBean) data.getSerializableExtra("selectBean");
            // 距离条件：不限、1Km以内、10Km以内
            mSelectBean.radius = new int[]{1000000, 1000, 10000}[mSelectBean.distance];
            // Restarts the list's refresh so the new conditions take effect.
            lv_msgs.refresh();
        }
    }

    public void onSortByRefresh() {
        // The first three allInterest titles each set their own sort and clear the tag; any other
        // title keeps the existing sortby and tag.
        if (mTitle.trim().equals(SelectBean.allInterest[0])) {
            mSelectBean.sortby = "timeSpan3Min:-1|distance:1|addtime:-1";
            mSelectBean.tag = "";
        } else if (mTitle.trim().equals(SelectBean.allInterest[1])) {
            mSelectBean.sortby = "distance:1";
            mSelectBean.tag = "";
        } else if (mTitle.trim().equals(SelectBean.allInterest[2])) {
            mSelectBean.sortby = "hot";
            mSelectBean.tag = "";
        }
        onRefreshOrder();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The shared GISInfo is updated in place; the adapter received that same object in its
        // constructor.
        gISInfo.latitude = location.getLatitude();
        gISInfo.longitude = location.getLongitude();
        lv_msgs.refresh();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hints that arrive before onActivityCreated are ignored because the adapter is still
        // null. The first load happens once, while a location is asked for each time the fragment
        // becomes visible.
        if (isVisibleToUser && mOrderListAdapter != null) {
            if (isFirst) {
                onSortByRefresh();
            }
            BDUtil.requestLocation(ChildOrderListFragment.this);
        }
    }

    @Override
    public void playFinish(String finishUrl) {
        // Redraws the rows so that the finished clip goes back to its idle look.
        mOrderListAdapter.notifyDataSetChanged();
    }

    public void toOrderTop() {
        // Guarded because it can be called before the view is injected; jumps to the first row and
        // then refreshes.
        if(lv_msgs != null) {
            lv_msgs.setSelection(0);
            lv_msgs.refresh();
        }
    }

}
