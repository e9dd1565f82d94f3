/*
 * Shows one tab of "can" orders as a pull-to-refresh, load-more list of order ids, and plays each
 * order's voice clip inside its row. Lists are requested from ICanOrderInfoManager with the
 * current location and a SelectBean filter, and they come back through the onCanInfoUpdate
 * callbacks, which fill orderInfos and advance page. The adapter holds the same orderInfos list
 * and gets this fragment as its click listener, so row taps arrive in onClick. Location fixes and
 * the tab becoming visible both start a refresh. Voice rows are tracked as an old and a new trio
 * of views, which the handler updates as playback reports progress and completion.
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
import com.zennetra.youwo.activity.ICanActivity;
import com.zennetra.youwo.activity.ICanOrderDetialActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.PhotoPreviewActivity;
import com.zennetra.youwo.activity.SelectOrderConditionActivity;
import com.zennetra.youwo.adapter.ICanOrderListAdapter;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.AudioPlayerManager;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSignUpCan;
import com.zennetra.youwo.php.bean.CanInfo;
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

public class ChildCanListFragment extends Fragment implements View.OnClickListener, ICanOrderInfoManager.UpdataOrederInfoCallBack,
        UserInfoManager.UpdataUserInfoCallBack, ICanOrderInfoManager.GetOrederInfoCallBack, BDLocationListener, AudioPlayerManager.PlayFinishInterface {


    /**
     * Set in onAttach; not read anywhere else in this class.
     */
    private Activity mAct;
    /**
     * Location sent with every list request; onReceiveLocation overwrites its coordinates in
     * place.
     */
    private GISInfo gISInfo;
    public String mTitle;
    /**
     * Order ids in display order, passed by reference to the adapter, so changing this list and
     * calling notifyDataSetChanged is how rows change.
     */
    private List<Long> orderInfos = new ArrayList<Long>();

    @ViewInject(R.id.lv_msgs)
    private ZrcListView lv_msgs;
    private ICanOrderListAdapter mCanListAdapter;
    /**
     * Next page to request; set by onRefreshOrder and increased by one after each non-empty
     * result.
     */
    private int page;
    private AudioPlayer mPlayer;
    /**
     * Views of the row whose clip was tapped last; the old_ trio keeps the previous row so it can
     * be reset when another clip starts.
     */
    private ImageView new_v_toggle = null;
    private TextView new_tv_sound_length = null;
    private ProgressBar new_pb_rate = null;
    private ImageView old_v_toggle = null;
    private TextView old_tv_sound_length = null;
    private ProgressBar old_pb_rate = null;
    private static final int NEED_GPS_PERMISSION = 226;
    /**
     * Audio id of the clip last tapped; the handler animates a row only when that row's id tag
     * equals it.
     */
    private long currentAudioId;
    private AnimationDrawable animationDrawable;
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages arrive from AudioPlayer.startPlay, which is given this handler in onClick.
            switch (msg.what) {
                // 播放进度
                case 16769825:
                    int pos = msg.arg1;
                    // arg1 is the position in the same unit as the length tag, which onClick also
                    // uses as the progress bar maximum.
                    if (pos >= 0) {
                        // When a different row was playing before, put its icon, full length text
                        // and hidden bar back.
                        if (old_v_toggle != null && old_v_toggle != new_v_toggle) {
                            old_v_toggle.setImageResource(R.drawable.sound_open_order);
                            int oldlength = (Integer) old_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                            old_tv_sound_length.setText(oldlength + "\"");
                            old_pb_rate.setVisibility(View.GONE);
                        }
                        int newlength = (Integer) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                        long tempId = (Long) new_tv_sound_length.getTag(R.id.tv_order_sound_resource);
                        // Only the row whose id tag matches the last tapped clip is animated, so
                        // progress is never drawn on another row.
                        if (tempId == currentAudioId) {
                            // Clearing to 0 first makes the next call load the animation again
                            // even if the same resource is already set.
                            new_v_toggle.setImageResource(0);
                            new_v_toggle.setImageResource(R.drawable.order_voice_animation);
                            if (new_v_toggle.getDrawable() instanceof AnimationDrawable) {
                                animationDrawable = ((AnimationDrawable) new_v_toggle.getDrawable());
                                animationDrawable.start();
                            }

                            // Shows the seconds left, e.g. a 12 second clip at position 5 reads
                            // 7".
                            new_tv_sound_length.setText((newlength - pos) + "\"");
                            new_pb_rate.setVisibility(View.VISIBLE);
                            new_pb_rate.setProgress(pos);
                        }
                    }
                    break;
                // 播放结束
                case 16769826:
                    // Stops the animation, restores the full length and hides the bar, then keeps
                    // these views as the old trio for the next clip.
                    if (new_v_toggle != null) {
                        if (new_v_toggle.getDrawable() instanceof AnimationDrawable) {
                            animationDrawable = ((AnimationDrawable) new_v_toggle.getDrawable());
                            animationDrawable.stop();
                        }
                        new_v_toggle.setImageResource(R.drawable.sound_open_order);
                        int length = (Integer) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                        new_tv_sound_length.setText(length + "\"");
                        new_pb_rate.setVisibility(View.GONE);
                        old_v_toggle = new_v_toggle;
                        old_tv_sound_length = new_tv_sound_length;
                        old_pb_rate = new_pb_rate;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * True until the first refresh; it decides whether that refresh asks for page -1 and whether
     * setUserVisibleHint loads the list.
     */
    private Boolean isFirst = true;
    private SweetAlertDialog dialog;
    @ViewInject(R.id.iv_headimage)
    private SimpleDraweeView iv_headimage;
    private final int GET_CONDITION = 0x100;
    /**
     * Filter and sort sent with every request and handed to SelectOrderConditionActivity; its tag
     * starts as the tab title.
     */
    private SelectBean mSelectBean = new SelectBean();
    /**
     * Written by the single-order callback and read in its UI-thread runnable to decide whether to
     * scroll to the top.
     */
    private boolean ifTop;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAct = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View fragment_layout = inflater.inflate(R.layout.youwo_fragment_i_can_order_list_new, container, false);
        ViewUtils.inject(this, fragment_layout);
        // The tab title comes from the "title" argument; it may also be set through setTitle.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
        }
        return fragment_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts from the last stored location until onReceiveLocation delivers a new fix.
        gISInfo = BDUtil.getLocationFromOld();
        mSelectBean.tag = mTitle;
        mCanListAdapter = new ICanOrderListAdapter(getActivity(), gISInfo, orderInfos, true, this);
        // Only the visible tab loads and asks for a fix here; the others wait for
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            onSortByRefresh();
            BDUtil.requestLocation(this);
        }
        // 设置下拉进度的样式和顶部并刷新的提示文字样式（可选）
        final SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xffff5353);
        lv_msgs.setHeadable(header);

        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xffff5353);
        lv_msgs.setFootable(footer);

        // 设置ListView适配器
        lv_msgs.setAdapter(mCanListAdapter);
        // Pull to refresh and load more both go through the manager, and the results come back in
        // onCanInfoUpdate(List).
        lv_msgs.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onSortByRefresh();
            }
        });

        // 设置加载更多触发事件监听器
        lv_msgs.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onMore();
            }
        });
        // 点击事件
        lv_msgs.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // The position indexes orderInfos directly, so an item opens the detail screen of
                // the order id stored at that index.
                if (orderInfos.size() > 0) {
                    Intent intent = new Intent(getActivity(), ICanOrderDetialActivity.class);
                    intent.putExtra("orderId", orderInfos.get(position));
                    startActivity(intent);
                }
            }
        });
        // Both callbacks are removed again in onDestroy.
        UserInfoManager.instance.addUpdateCallBack(this);
        ICanOrderInfoManager.instance.addUpdateCallBack(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserInfoManager.instance.removeUpdateCallBack(this);
        ICanOrderInfoManager.instance.removeUpdateCallBack(this);
        // Stops and frees the player held by AudioPlayerManager; the fragment's own mPlayer is
        // stopped in onPause.
        AudioPlayerManager.instance.stopAudio();
        AudioPlayerManager.instance.releasePlayer();
    }

    // 刷新方法
    private void onRefreshOrder() {
        // A refresh restarts at page 0, and the very first one asks for page -1 instead.
        page = 0;
        if (isFirst) {
            page = -1;
            isFirst = false;
        }
        mSelectBean.activeOrder = 0;
        // The request carries the location as JSON and the current filter; results arrive in
        // onCanInfoUpdate(List).
        ICanOrderInfoManager.instance.GetCanInfos(page, gISInfo.toJson(), this, mSelectBean);
    }

    /**
     * Requests the page that page currently holds, which the last non-empty result already
     * advanced.
     */
    private void onMore() {
        mSelectBean.activeOrder = 0;
        ICanOrderInfoManager.instance.GetCanInfos(page, gISInfo.toJson(), this, mSelectBean);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                // Rows store the creator uid and other values as view tags, which these cases read
                // back.
                int createId = (int) v.getTag(R.id.order_creater_uid);
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                intent.putExtra("showUID", createId);
                startActivity(intent);
                break;
            case R.id.rl_sound:
                final int tempUid = (int) v.getTag(R.id.order_creater_uid);
                final long tempId = (long) v.getTag(R.id.order_sound_resource);
                currentAudioId = tempId;
                // The row that was current becomes old, so the handler can reset it once the new
                // row reports progress.
                old_v_toggle = new_v_toggle;
                old_tv_sound_length = new_tv_sound_length;
                old_pb_rate = new_pb_rate;
                new_v_toggle = (ImageView) v.findViewById(R.id.v_toggle);
                new_tv_sound_length = (TextView) v.findViewById(R.id.tv_sound_length);
                new_pb_rate = (ProgressBar) v.findViewById(R.id.pb_rate);
                // The length tag becomes the bar maximum, so progress messages fill it from 0 to
                // the full clip.
                int max = (int) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                new_pb_rate.setMax(max);
                final String loadUrl = UpLoadingUtils.getRecordURL(tempUid, tempId);
                final View view = v;
                // The row is disabled while the clip downloads so that repeated taps do not start
                // more downloads; both onCompleted and onError enable it again.
                view.setEnabled(false);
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
                        view.setEnabled(true);
                        // One player is created lazily and reused for each later clip; it plays
                        // the downloaded local file and reports to mHandler.
                        if (mPlayer == null) {
                            mPlayer = new AudioPlayer();
                        }
                        mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);
                    }

                    @Override
                    public void onError(DownloadTask downloadTask, int errorCode) {
                        view.setEnabled(true);
                    }
                });
                break;
            case R.id.iv_left:
            case R.id.iv_right:
            case R.id.iv_image_have_one:
                goToPhotoPreview(v);
                break;
            case R.id.tv_apply:
                // The action is chosen by comparing the button text with the edit and reserve
                // strings.
                TextView tv_apply_string = (TextView) v;
                String tempString = tv_apply_string.getText().toString();
                if (!UserInfoManager.ifLogin()) {
                    Intent intentToLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentToLogin);
                } else {
                    // Edit opens ICanActivity with the order object and its canId taken from the
                    // button tag.
                    if (tempString.equals(getActivity().getString(R.string.edit))) {
                        CanInfo mCanInfo = (CanInfo) v.getTag(R.id.tv_apply_order_info);
                        if (mCanInfo != null) {
                            Intent intentToEditSkill = new Intent(getActivity(), ICanActivity.class);
                            intentToEditSkill.putExtra("canOrderInfo", mCanInfo);
                            intentToEditSkill.putExtra("canId", mCanInfo.canId);
                            startActivity(intentToEditSkill);
                            return;
                        }

                    } else if (tempString.equals(getActivity().getString(R.string.reserve))) {
                        final long canid = (long) v.getTag(R.id.tv_apply);
                        // The creator uid is read before sending, so the chat can be opened with
                        // that user after the sign-up succeeds.
                        final int createId2 = ICanOrderInfoManager.instance.getCanInfoByOrderId(canid, false).uid;
                        ProtocolSignUpCan.Send(canid, new PhpHttpBuild.PHPCallBack() {
                            @Override
                            public <T> void onSuccess(T clazz) {
                                CanInfo canInfo = ICanOrderInfoManager.instance.getCanInfoByOrderId(canid, false);
                                // Copies the new sign-up count from the reply into the cached
                                // order and stores it again with the manager.
                                canInfo.signUpNum = ((CanInfo) clazz).signUpNum;
                                ICanOrderInfoManager.instance.AddCanInfo(canInfo, true);
                                // A chat screen already open is closed first, so that the chat
                                // with this creator starts fresh.
                                if (ChatActivity.activityInstance != null) {
                                    ChatActivity.activityInstance.finish();
                                }
                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                intent.putExtra("chatUid", createId2);
                                intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
                                startActivity(intent);
                            }

                            @Override
                            public void onFailure(int errocode, String msg) {
                            }
                        });

                    }


                    break;
                }

            default:
                break;
        }
    }

    private void goToPhotoPreview(View v) {
        int createrUid = (int) v.getTag(R.id.order_creater_uid);
        int photo_Position = (int) v.getTag(R.id.order_photo_position);
        // The photo ids are sent as strings together with the tapped position and the creator uid.
        long photoWallIDs[] = (long[]) v.getTag(R.id.order_photo_content);

        Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
        ArrayList<String> pics = new ArrayList<String>();
        for (int i = 0; i < photoWallIDs.length; i++) {
            pics.add(photoWallIDs[i] + "");
        }
        intent.putExtra("picIDS", pics);
        intent.putExtra("position", photo_Position);
        intent.putExtra("type", UpLoadingUtils.DETALPHOTO);
        intent.putExtra("uid", createrUid);
        startActivity(intent);

    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // Rows show user data, so any user update just redraws the list.
        mCanListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCanInfoUpdate(long orderId) {
        // A single changed order: the current user's own order that is not yet listed and fits
        // this tab moves to the top; an order no longer in the manager is removed.
        CanInfo order = ICanOrderInfoManager.instance.getCanInfoByOrderId(orderId, false);
        if (order != null) {
            if (order.uid == UserInfoManager.instance.getMyUserInfo().uid && !orderInfos.contains(orderId)) {
                // Orders fit when their type equals the tab title, and the first label tab accepts
                // every type.
                if (order.canType.equals(mTitle) || mTitle.equals(SelectBean.iCanLabelFirst[0])) {
                    orderInfos.remove((Object) orderId);
                    orderInfos.add(0, orderId);
                    ifTop = true;
                } else {
                    ifTop = false;
                }

            } else {
                ifTop = false;
            }
        } else {
            orderInfos.remove((Object) orderId);
        }
        // The adapter and list are changed on the UI thread, and the scroll to the top happens
        // only when an order was inserted.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCanListAdapter.notifyDataSetChanged();
                if (ifTop) {
                    lv_msgs.setSelection(0);
                }

            }
        });
    }

    @Override
    public void onCanInfoUpdate(List<Long> _orderInfos) {
        if (getActivity() != null) {
            // When page is 0 the old ids are dropped before the new ones are added.
            if (page == 0) {
                orderInfos.clear();
                lv_msgs.startLoadMore();
            }
            // A null list is handled as a failed request: the refresh reports failure and load
            // more stops.
            if (_orderInfos == null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCanListAdapter.setIsRefreshing(false);
                        mCanListAdapter.notifyDataSetChanged();
                        lv_msgs.setLoadMoreSuccess();
                        lv_msgs.setRefreshFail("刷新失败");
                        lv_msgs.stopLoadMore();
                    }
                });

            } else {
                // Ids already present are skipped, so results that overlap do not make duplicate
                // rows.
                for (int i = 0; i < _orderInfos.size(); i++) {
                    if (!orderInfos.contains(_orderInfos.get(i))) {
                        orderInfos.add(_orderInfos.get(i));
                    }
                }
                // Only a non-empty result advances page; an empty one reports failure and stops
                // load more.
                if (_orderInfos.size() > 0) {
                    page++;

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mCanListAdapter.notifyDataSetChanged();
                            lv_msgs.setLoadMoreSuccess();
                            lv_msgs.setRefreshSuccess("刷新成功");
                        }
                    });

                } else {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mCanListAdapter.notifyDataSetChanged();
                            lv_msgs.setLoadMoreSuccess();
                            lv_msgs.setRefreshFail("刷新失败");
                            lv_msgs.stopLoadMore();
                        }
                    });

                }
            }
        }

    }

    /**
     * The chosen conditions return with request code GET_CONDITION.
     */
    public void onClickSelect() {
        Intent mIntent = new Intent(getActivity(), SelectOrderConditionActivity.class);
        mIntent.putExtra("selectBean", mSelectBean);
        startActivityForResult(mIntent, GET_CONDITION);
    }

    /**
     * The first two label tabs set their own sort and clear the tag, so they list all types; any
     * other tab keeps its title as the tag filter. For example the second label tab sorts by
     * "distance:1" only.
     */
    public void onSortByRefresh() {
        if (mTitle.equals(SelectBean.iCanLabelFirst[0])) {
            //最新
            mSelectBean.sortby = "timeSpan3Min:-1|distance:1|addtime:-1";
            mSelectBean.tag = "";
        } else if (mTitle.equals(SelectBean.iCanLabelFirst[1])) {
            //距离近
            mSelectBean.sortby = "distance:1";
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
        // Only the coordinates change; refresh runs the list's refresh listener, which calls
        // onSortByRefresh with the new location.
        gISInfo.latitude = location.getLatitude();
        gISInfo.longitude = location.getLongitude();
        lv_msgs.refresh();
    }

    /**
     * The title also becomes the filter tag, the same as in onActivityCreated.
     */
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
        mSelectBean.tag = mTitle;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A non-null adapter means onActivityCreated has run and the list exists; the list loads
        // only on the first visit, while a new fix is asked for on every visit.
        if (isVisibleToUser && mCanListAdapter != null) {
            if (isFirst) {
                onSortByRefresh();
            }
            BDUtil.requestLocation(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback of this fragment's own player stops when the fragment leaves the foreground.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stopPlay();
        }

    }

    @Override
    public void playFinish(String finishUrl) {
        // Redraws the rows when the shared player reports that a clip finished.
        mCanListAdapter.notifyDataSetChanged();
    }

    /**
     * Scrolls to the first row and starts a refresh; it does nothing before the view has been
     * injected.
     */
    public void toOrderTop() {
        if (lv_msgs != null) {
            lv_msgs.setSelection(0);
            lv_msgs.refresh();
        }
    }


}
