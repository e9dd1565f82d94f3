/*
 * Shows the people who signed up for one order, with a three-step progress header above the list.
 * onCreate takes the order id from the intent and looks the order up in OrderInfoManager, using an
 * empty placeholder if none is cached. It then registers for order and user updates, works out the
 * viewer's role in initView, and fills the list in initData. Clicks on list rows reach onClick,
 * which opens profiles, plays or downloads voice clips, previews photos, opens chat, or sends pass
 * and complete requests. Network results, playback events and update callbacks all post messages
 * to mHandler, and the view changes are made there.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.ApplyListAdapter;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolApplyOrder;
import com.zennetra.youwo.php.ProtocolOrderComplete;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名列表页
 */
@ContentView(R.layout.apply_list_layout)
public class ApplyListActivity extends TAActivity implements View.OnClickListener,OrderInfoManager.UpdataOrederInfoCallBack,UserInfoManager.UpdataUserInfoCallBack {
    @ViewInject(R.id.lv_msgs)
    private ListView lv_msgs;
    /**
     * Hidden unless initView finds the viewer is the publisher and the order has more than one
     * sign-up. Its click goes to createGroupoClick.
     */
    @ViewInject(R.id.tv_top_right)
    private TextView mTvTopRight;
    
    /**
     * The adapter gets this same list instance, so initData clears and refills it in place rather
     * than replacing it.
     */
    private List<OrderApplyInfo> applyList = new ArrayList<OrderApplyInfo>();
    /**
     * Read from the "orderId" extra; 0 when the extra is absent.
     */
    private long orderId;
    /**
     * Replaced on every initData call with the manager's current copy, so later reads see updates
     * from the callbacks.
     */
    private OrderInfo mOrderInfo;
    private ApplyListAdapter orderListAdapter;
    
    /**
     * Inflated in every role, and the status methods always write to its child views, but initView
     * adds it to the list only for the publisher (0) or the selected user (2).
     */
    private View hearView;
    /**
     * Step 2 times come from applyTime and step 3 times from completeTime, as setStarToFinish and
     * setFinish show; step 1 always uses createTime.
     */
    private TextView mvOrderstatus1,mvOrderstatus2,mvOrderstatus3;
    private SimpleDraweeView ivOrderstatus1,ivOrderstatus2,ivOrderstatus3;
    private TextView mTimeTextView1,mTimeTextView2,mTimeTextView3;
    
    /**
     * Connectors between steps 1–2 and 2–3, recolored as each step is reached.
     */
    private View line1,line2;
    /**
     * Computed once by personStatue in initView; initData reuses it without recomputing, so a role
     * change while the page is open is not reflected.
     */
    private int personStatus;//群发布者：0；普通用户：3；报名者：1；选中者：2；
    /**
     * Id of the clip clicked last; progress messages only animate a row whose resource tag equals
     * it.
     */
    private long currentAudioId;
    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;
    /**
     * Handler cases touch it only while it is showing, so a result that arrives after it is
     * dismissed leaves it alone.
     */
    private SweetAlertDialog passDialog;
    
    /**
     * Message codes for mHandler; REFRESH and CONFRIM both just rerun initData.
     */
    protected static final int REFRESH = 1;
    protected static final int PASS_FAIE = 2;
    protected static final int PASS_SUCCESS = 3;
    protected static final int CONFRIM = 4;
    protected static final int FAIE = 5;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
       mTopTitleTextView.setText(R.string.enroll_list);
        // initView and initData both dereference mOrderInfo, so a non-null order must exist before
        // they run.
        orderId = getIntent().getLongExtra("orderId", 0L);
        mOrderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId,true);
        // Not cached: a placeholder holding only the order id is registered so later lookups and
        // updates find this order.
        if (mOrderInfo==null) {
            mOrderInfo = new OrderInfo();
            mOrderInfo.orderId=orderId;
            OrderInfoManager.instance.AddOrderInfo(mOrderInfo, false);
        }
        // Both registrations are undone in onDestroy; each callback ends in a REFRESH message.
        OrderInfoManager.instance.addUpdateCallBack(this);
        UserInfoManager.instance.addUpdateCallBack(this);
        // initView must come first: initData reads personStatus and the header views it sets up.
        initView();
        initData();

    }
    /**
     * Widgets of the row whose clip is playing now (new_*) and of the row played before (old_*),
     * swapped in onClick and in the end-of-playback case so the previous row can be reset to idle.
     */
    private ImageView new_v_toggle = null;
    private TextView new_tv_sound_length = null;
    private ProgressBar new_pb_rate = null;
    private ImageView old_v_toggle = null;
    private TextView old_tv_sound_length = null;
    private ProgressBar old_pb_rate = null;
    /**
     * Every view update for playback, pass and complete results, and refreshes runs in this
     * callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            // arg1 is the playback position, in the same unit as the length tag, because onClick
            // sets the bar maximum to that length. Example: length 12 and position 5 show 7"
            // remaining and progress 5. Negative positions are ignored.
            case 16769825://播放进度
            	int pos = msg.arg1;
            	if(pos >= 0) {
	            	// Resets the previously played row to its idle icon, full length and hidden
	            	// bar, unless it is the row now playing.
	            	if(old_v_toggle != null && old_v_toggle != new_v_toggle) {
	                    old_v_toggle.setImageResource(R.drawable.sound_open_order);
	                    int oldlength = (Integer) old_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
	                    old_tv_sound_length.setText(oldlength+"\"");
	                    old_pb_rate.setVisibility(View.GONE);
	                }
	            	int newlength = (Integer) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
	            	long tempId = (Long) new_tv_sound_length.getTag(R.id.tv_order_sound_resource);
	                // Skips the update if the progress belongs to a clip other than the one last
	                // clicked.
	                if(tempId == currentAudioId) {
	                	new_v_toggle.setImageResource(0);
	                	new_v_toggle.setImageResource(R.drawable.order_voice_animation);
	                	animationDrawable = (AnimationDrawable)new_v_toggle.getDrawable();
	                	animationDrawable.start();
	                	new_tv_sound_length.setText((newlength - pos)+"\"");
	                	new_pb_rate.setVisibility(View.VISIBLE);
	                	new_pb_rate.setProgress(pos);
	                }
            	}
            	break;
    		// Restores the row to idle with its full length, then records it as the old row so the
    		// next progress message does not reset it again.
    		case 16769826://播放结束
    			
                if(new_v_toggle != null) {
                   
                	// The animation drawable is only present if a progress message installed it on
                	// this row.
                	if(new_v_toggle.getDrawable() instanceof AnimationDrawable) {
                	    animationDrawable = (AnimationDrawable)new_v_toggle.getDrawable();
    				    animationDrawable.stop();
                	}
                    new_v_toggle.setImageResource(R.drawable.sound_open_order);
                    int length = (Integer) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                    new_tv_sound_length.setText(length+"\"");
                    new_pb_rate.setVisibility(View.GONE);
                    old_v_toggle = new_v_toggle;
                    old_tv_sound_length = new_tv_sound_length;
                    old_pb_rate = new_pb_rate;
                }
                break;
            case REFRESH:
               initData();
                break;
            // Turns the pass dialog into an error showing the server message and closes it after
            // 1500 ms.
            case PASS_FAIE:
                if(null!=passDialog&&passDialog.isShowing()){
                      passDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                      passDialog.setTitleText(msg.obj+"");
                      passDialog.dismissDelay(1500);
                }
                break;  
            // The header moves to step 2 even if the dialog is no longer showing.
            case PASS_SUCCESS:
                  if(null!=passDialog&&passDialog.isShowing()){
                       passDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                       passDialog.dismissDelay(1500);
                }
                setStarToFinish();
                break;
            case CONFRIM:
                initData();
                break;
            // Shown as a Crouton alert because no dialog is used for the complete request.
            case FAIE:
                Crouton.makeText(ApplyListActivity.this, msg.obj+"", Style.ALERT).show();
                break;
                
            default:
                break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
    
    private AnimationDrawable animationDrawable;
    
    /**
     * The role must be known before the header is added and the adapter is built, since both
     * depend on it.
     */
    private void initView() {
        personStatue();
        hearView = View.inflate(this, R.layout.apply_list_item1_layout,null);
        initHeardView();
       
        // The group button needs the publisher role and at least two sign-ups; for example, with
        // three sign-ups the publisher sees it.
        if (personStatus==0&&null!=mOrderInfo&&mOrderInfo.signUp.length>1) {
            mTvTopRight.setVisibility(View.VISIBLE);
            mTvTopRight.setText("建群");
        }
        if (personStatus==0||personStatus==2) {
            lv_msgs.addHeaderView(hearView);
        }
        // This activity is passed as the click listener, so clicks on row views arrive in onClick
        // with the data the adapter stored in view tags.
        orderListAdapter = new ApplyListAdapter(this, applyList, personStatus,this,mOrderInfo);
        lv_msgs.setAdapter(orderListAdapter);
       
    }

    /**
     * Looks up the icon, label and time view of each of the three steps plus the two connectors;
     * the status methods write to these.
     */
    private void initHeardView() {
        ivOrderstatus1 = (SimpleDraweeView) hearView.findViewById(R.id.iv_order_status_1);
        mvOrderstatus1 = (TextView) hearView.findViewById(R.id.tv_order_status_operation_1);
        mTimeTextView1 = (TextView) hearView.findViewById(R.id.tv_order_status_time1);
        ivOrderstatus2 = (SimpleDraweeView) hearView.findViewById(R.id.iv_order_status_2);
        mvOrderstatus2 = (TextView) hearView.findViewById(R.id.tv_order_status_operation_2);
        mTimeTextView2 = (TextView) hearView.findViewById(R.id.tv_order_status_time2);
        ivOrderstatus3 = (SimpleDraweeView) hearView.findViewById(R.id.iv_order_status_3);
        mvOrderstatus3 = (TextView) hearView.findViewById(R.id.tv_order_status_operation_3);
        mTimeTextView3 = (TextView) hearView.findViewById(R.id.tv_order_status_time3);
        line1 = hearView.findViewById(R.id.line1);
        line2 = hearView.findViewById(R.id.line2);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Re-reads the order from the manager on every refresh so changes stored by the pass or
        // complete handlers show up.
        mOrderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId,false);
        if(null==mOrderInfo||null==mOrderInfo){
            return;
        }
        
       OrderApplyInfo[] applyInfos = mOrderInfo.signUp;
       applyList.clear();
        // Applicants and the selected user see their own entry first. Example: sign-ups [A, me, B]
        // become [me, A, B]; other entries keep their order.
        if (personStatus==1||personStatus==2) {
            for (int i = 0; i < applyInfos.length; i++) {
                if (applyInfos[i].uid!=UserInfoManager.instance.getMyUserInfo().uid) {
                    applyList.add(applyInfos[i]);
                }else {
                    applyList.add(0,applyInfos[i]);
                }
                
            }
        }else {
            // The publisher and other viewers see the sign-ups in stored order.
            for (int i = 0; i < applyInfos.length; i++) {
                applyList.add(applyInfos[i]);
            }
        }
        
        // Normally the adapter already exists from initView, so the usual path is freshenData with
        // the refilled list and the current order.
        if(null==orderListAdapter){
            orderListAdapter = new ApplyListAdapter(this, applyList, personStatus,this,mOrderInfo);
        }else{
            orderListAdapter.freshenData(applyList, personStatus,mOrderInfo);
        }
       // Runs after the list update; the header only ever gains highlights, and nothing here
       // clears an earlier one.
       showOrderApplyStatue();
    }
    
    /**
     * 设置订单状态
     */
    private void showOrderApplyStatue(){
        // Maps the order status to header steps. Status 0 with nobody selected shows the creation
        // time only. Status 7 with someone selected lights step 2 only for the selected user.
        // Status 1 lights step 2. Statuses 2, 3, 4 and 8 light all three steps. Status 5 and any
        // other value leave the header unchanged.
        int orderStatus = mOrderInfo.status;
        if(orderStatus==0&&mOrderInfo.selectuid==0){//订单新建状态
            mTimeTextView1.setVisibility(View.VISIBLE);
            mTimeTextView1.setText(Tools.formatDistime(mOrderInfo.createTime));
        }else if(orderStatus==7&&mOrderInfo.selectuid!=0){//选中状态
            if(personStatus==0){
            }else{
                if(personStatus==2){
                    setStarToFinish();
                }
            }
            
        }else if(orderStatus==1){//完成状态
            setStarToFinish();
        }else if(orderStatus==2){//结束状态
            setFinish();
        }else if(orderStatus==3){//评价状态
            setFinish();
        }else if(orderStatus==5){//关闭状态
            
        }else if(orderStatus==8){//手动结束状态
            setFinish();
        }else if(orderStatus==4){//回复点评状态
            setFinish();
        }
    }
    
    /**
     * 选中的订单状态
     */
    public void setStarToFinish(){
        // Lights step 2 and the first connector, and fills the creation and apply times.
        line1.setBackgroundColor(getResources().getColor(R.color.main_app_color_value_1));
        String url = "drawable://"+R.drawable.star_lightcircle;
        Tools.setImageLoader(url, ivOrderstatus2);
        mvOrderstatus2.setTextColor(getResources().getColor(R.color.main_app_color_value_1));
        mTimeTextView1.setVisibility(View.VISIBLE);
        mTimeTextView2.setVisibility(View.VISIBLE);
        mTimeTextView1.setText(Tools.formatDistime(mOrderInfo.createTime));
        mTimeTextView2.setText(Tools.formatDistime(mOrderInfo.applyTime));
    }
    
    /**
     * 完成状态订单
     */
    public void setFinish(){
        // Lights steps 2 and 3 with both connectors, and fills all three times. Step 3 uses the
        // same star image as step 2.
        line1.setBackgroundColor(getResources().getColor(R.color.main_app_color_value_1));
        line2.setBackgroundColor(getResources().getColor(R.color.main_app_color_value_1));
        String url = "drawable://"+R.drawable.star_lightcircle;
        Tools.setImageLoader(url, ivOrderstatus2);
        mvOrderstatus2.setTextColor(getResources().getColor(R.color.main_app_color_value_1));
        String urlFinish = "drawable://"+R.drawable.star_lightcircle;
        Tools.setImageLoader(urlFinish, ivOrderstatus3);
        mvOrderstatus3.setTextColor(getResources().getColor(R.color.main_app_color_value_1));
        mTimeTextView1.setVisibility(View.VISIBLE);
        mTimeTextView2.setVisibility(View.VISIBLE);
        mTimeTextView3.setVisibility(View.VISIBLE);
        mTimeTextView1.setText(Tools.formatDistime(mOrderInfo.createTime));
        mTimeTextView2.setText(Tools.formatDistime(mOrderInfo.applyTime));
        mTimeTextView3.setText(Tools.formatDistime(mOrderInfo.completeTime));
    }
    
    /**
     * 判断当前用户的角色
     */
    private void personStatue(){
        // The checks are ordered so later ones win: selected beats applicant, and applicant beats
        // publisher. Example: a publisher who also signed up gets 1, or 2 if also selected.
        if(mOrderInfo.uid==UserInfoManager.instance.getMyUserInfo().uid){
            personStatus = 0;//发布者
        }else{
            personStatus = 3;//普通用户
        }
        if(null!=mOrderInfo.signUp){
            for(int i=0;i<mOrderInfo.signUp.length;i++){
                if(mOrderInfo.signUp[i].uid == UserInfoManager.instance.getMyUserInfo().uid){
                    personStatus = 1;//报名者
                    break;
                }
            }
        }
        if(mOrderInfo.selectuid==UserInfoManager.instance.getMyUserInfo().uid){
            personStatus = 2;//选中的用户
        }
    }
    /**
     * 创建群聊
     * @param view
     */
    @OnClick(R.id.tv_top_right)
    public void createGroupoClick(View view) {
        // Clicks within 1000 ms of the previous one are ignored. Without login the user is sent to
        // LoginActivity; otherwise GroupListActivity opens with the order id and the
        // FROM_ORDER_CREATE ordinal.
        if (!ClickUtil.isFastDoubleClick(1000L)) {
            if (!UserInfoManager.ifLogin()) {//去登陆
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }else{//去群聊详情
                    Intent intent = new Intent(this,GroupListActivity.class);
                    intent.putExtra("orderId", mOrderInfo.orderId);
                    intent.putExtra("type", GroupListActivity.FromType.FROM_ORDER_CREATE.ordinal());
                    startActivity(intent);
            }
        }
    }

    
    @OnClick(R.id.ll_top)
    public void backClick(View view) {
        onBackPressed();
    }
    
    /**
     * Dispatches on the clicked view's id and reads the uid, clip and photo data the adapter
     * stored in its tags.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.riv_header:
            // The avatar's tag holds the uid of the person to show.
            int uid = (Integer) v.getTag(R.id.order_apply_list_header);
            Intent intentPerson = new Intent(this,PersonInfoActivity.class);
            intentPerson.putExtra("showUID", uid);
            startActivity(intentPerson);
            break;
        case R.id.rl_sound:
        		final int tempUid = (Integer) v.getTag(R.id.order_creater_uid);
                final long tempId = (Long)v.getTag(R.id.order_sound_resource);
                // Moves the current row's widgets to old_* before taking the clicked row's, so
                // mHandler can reset the row played before.
                currentAudioId = tempId;
                old_v_toggle = new_v_toggle;
                old_tv_sound_length = new_tv_sound_length;
                old_pb_rate = new_pb_rate;
                new_v_toggle = (ImageView) v.findViewById(R.id.v_toggle);
                new_tv_sound_length = (TextView) v.findViewById(R.id.tv_sound_length);
                new_pb_rate = (ProgressBar)v.findViewById(R.id.pb_rate);
                // The bar maximum is the clip length, so progress positions and remaining time
                // share one scale.
                int max = (Integer) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                new_pb_rate.setMax(max);
                final String loadUrl = UpLoadingUtils.getRecordURL(tempUid, tempId);
                // A cached file plays at once; otherwise the clip is downloaded and then played
                // from the same local path. One lazily created player is shared by both paths.
                if(UpLoadingUtils.isLocalFileExist(loadUrl)) {
                    if(null==mPlayer) {
                        mPlayer = new AudioPlayer();
                    }
                    mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl),mHandler);
                }else {
                    UpLoadingUtils.downLoadRecord(loadUrl,new DownloadTaskListener(){

                       
                        @Override
                        public void onPrepare(DownloadTask downloadTask) {
                            
                        }

                        @Override
                        public void onStart(DownloadTask downloadTask) {
                            // Posted to the view so the "downloading" Crouton is shown on the UI
                            // thread, attached to the row's grandparent view.
                            v.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    Crouton.makeText(ApplyListActivity.this,"语音下载中",Style.INFO,(ViewGroup)v.getParent().getParent()).show();
                                }
                            });
                        }

                        @Override
                        public void onDownloading(
                                DownloadTask downloadTask) {
                            
                        }

                        @Override
                        public void onPause(DownloadTask downloadTask) {
                            
                        }

                        @Override
                        public void onCompleted(DownloadTask downloadTask) {
                            // A download can finish after onDestroy has released and cleared the
                            // player; this check stops a new player being created for a finished
                            // page.
                            if(destroyed) {
                                return;
                            }
                            if(null==mPlayer) {
                                mPlayer = new AudioPlayer();
                            }
                            mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl),mHandler);
                        }

                        @Override
                        public void onError(
                                DownloadTask downloadTask, int errorCode) {
                            
                        }
                    });
                }
                break;
        case R.id.iv_order_picture1:
        case R.id.iv_order_picture2:
        case R.id.iv_order_picture3:
            goToPhotoPreview(v);
            break;
        case R.id.tv_chat://聊天
            // Any open chat screen is finished first so only the new one stays open.
            if (ChatActivity.activityInstance != null) {
                ChatActivity.activityInstance.finish();
            }
            
            TextView tv_chat = (TextView) v;
            String chatTitle = tv_chat.getText().toString();
            int chatUid = (Integer) tv_chat.getTag();
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatUid", chatUid);
            intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
            startActivity(intent);
            break;
        // One button serves several actions, chosen by comparing its label with string resources,
        // so the adapter's label must match one of them exactly.
        case R.id.tv_pass://通过报名者
            TextView tv_pass = (TextView) v;
            final String pass = tv_pass.getText().toString();
            final int passUid = (Integer) tv_pass.getTag();
            if(pass.equals(getString(R.string.pass))){//通过
                passDialog = new SweetAlertDialog(this,SweetAlertDialog.NORMAL_TYPE,null);
                passDialog.setTitleText("是否通过报名者？").setCancelText("取消");
                passDialog.showCancelButton(true);
                passDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Confirming turns the same dialog into a progress spinner; PASS_SUCCESS
                        // or PASS_FAIE later changes it again.
                        passDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        passDialog.setTitleText("请稍后");
                         ProtocolApplyOrder.Send(orderId, passUid, new PhpHttpBuild.PHPCallBack() {
                            
                            @Override
                            public <T> void onSuccess(T classvalue) {
                                // Records the selection locally as status 7 and stores it in the
                                // manager before the handler updates the header.
                                mOrderInfo.selectuid = passUid;
                                mOrderInfo.status = 7;
                                OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true);
                                mHandler.sendEmptyMessage(PASS_SUCCESS);
                            }
                            
                            @Override
                            public void onFailure(int errocode, String msg) {
                                Message message= Message.obtain();
                                message.what = PASS_FAIE;
                                message.obj = msg;
                                mHandler.sendMessage(message);
                            }

                        });
                    }
                });
                passDialog.show();
                
            }else if(pass.equals(getString(R.string.confirm_finish))){//确认完成，结束订单
                // Sent without a confirmation dialog. On success the local status becomes 2 only
                // when the viewer is the publisher, and the page reloads.
                ProtocolOrderComplete.Send(orderId, new PhpHttpBuild.PHPCallBack() {
                    
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        if(UserInfoManager.instance.getMyUserInfo().uid==mOrderInfo.uid){
                        mOrderInfo.status = 2;
                        OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true);
                        mHandler.sendEmptyMessage(CONFRIM);
                        }
                    }
                    
                    @Override
                    public void onFailure(int errocode, String msg) {
                        Message message= Message.obtain();
                        message.what = FAIE;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                });
            }else if(pass.equals(getString(R.string.confirm_comment))){//去评论
                // Opens AppraiseActivity for this order.
                Intent in = new Intent(this,AppraiseActivity.class);
                in.putExtra("orderId", mOrderInfo.orderId);
                startActivity(in);
            }else if(pass.equals(getString(R.string.look_reply))){//查看点评回复
                // Opens AppraiseManagerActivity for this order.
                Intent intentData= new Intent(this,AppraiseManagerActivity.class);
                intentData.putExtra("orderId", mOrderInfo.orderId);
                startActivity(intentData);
            }
            
            break;
        default:
            break;
        }
        
    }

    /**
     * Reads the creator uid, tapped position and long[] of photo ids from the view tags. The ids
     * are passed on as decimal strings; for example, {7, 9} becomes ["7", "9"].
     */
    private void goToPhotoPreview(View v) {
        //照片墙预览
        int createrUid = (Integer) v.getTag(R.id.order_creater_uid);
        int photo_Position = (Integer) v.getTag(R.id.order_photo_position);

        long[] photoWallIDs  = (long[]) v.getTag(R.id.order_photo_content);
        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        ArrayList<String> pics = new ArrayList<String>();
        for(int i = 0; i < photoWallIDs.length; i++) {
            pics.add(photoWallIDs[i]+"");
        }
        intent.putExtra("picIDS", pics);
        intent.putExtra("position", photo_Position);
        intent.putExtra("type", UpLoadingUtils.DETALPHOTO);
        intent.putExtra("uid", createrUid);
        startActivity(intent);
    
    }
    @Override
    public void onOrderInfoUpdate(long orderId) {
        // Ignores updates for other orders, and refreshes through the handler instead of calling
        // initData here.
        if(orderId == mOrderInfo.orderId){
            mHandler.sendEmptyMessage(REFRESH);
        }
    }
    @Override
    public void onUserInfoUpdate(int uid) {
        // Refreshes for any user id, since names or avatars in the list may have changed.
        mHandler.sendEmptyMessage(REFRESH);
    }
    
    /**
     * Created on first playback and released in onDestroy.
     */
    private AudioPlayer mPlayer;
    /**
     * Volatile because the download completion callback reads it.
     */
    private volatile boolean destroyed;
    @Override
    protected void onPause() {
            super.onPause();
            // Stops playback when the page is paused but keeps the player for reuse.
            if(mPlayer!=null&&mPlayer.isPlaying()) {
                mPlayer.stopPlay();
            }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the player is cleared, so a download that completes later returns without
        // playing.
        destroyed = true;
        UserInfoManager.instance.removeUpdateCallBack(this);
        OrderInfoManager.instance.removeUpdateCallBack(this);
        if(null!=mPlayer) {
            mPlayer.stopPlay();
            mPlayer.release();
            mPlayer = null;
        }
        
    }
}
