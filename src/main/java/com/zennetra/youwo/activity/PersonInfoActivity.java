/*
 * Shows one user's profile page, chosen by the "showUID" intent extra, and lets the viewer act on
 * it. onCreate checks sign-in and that the user is already cached, fills the views from the cached
 * UserInfo through controlView, and starts server requests for achievements, received gifts and
 * the want/can lists; their callbacks fill the adapters. The owner can edit, record a voice intro
 * and add photo-wall pictures. A visitor can like, follow, chat, send gifts and use a per-user
 * action menu. Recording, upload, playback and list-refresh results all come back as messages to
 * mHandler, and the activity registers with UserInfoManager and ICanOrderInfoManager in onCreate
 * and unregisters in onDestroy.
 */
package com.zennetra.youwo.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.AchievementWallAdapter;
import com.zennetra.youwo.adapter.PersonCenterPhotoWallGridViewAdapter;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.audio.AudioRecoder;
import com.zennetra.youwo.bean.CityBean;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolAddUserPraise;
import com.zennetra.youwo.php.ProtocolAddUserblack;
import com.zennetra.youwo.php.ProtocolBlockAccount;
import com.zennetra.youwo.php.ProtocolCancelMyFanCare;
import com.zennetra.youwo.php.ProtocolCancelUserBlack;
import com.zennetra.youwo.php.ProtocolGetAcceptGift;
import com.zennetra.youwo.php.ProtocolGetCurtCanAndOrder;
import com.zennetra.youwo.php.ProtocolGetOwnedAchievementInfos;
import com.zennetra.youwo.php.ProtocolSetAccountInfo;
import com.zennetra.youwo.php.ProtocolUserMark;
import com.zennetra.youwo.php.bean.AcceptRecord;
import com.zennetra.youwo.php.bean.AcceptRecords;
import com.zennetra.youwo.php.bean.AchievementInfo;
import com.zennetra.youwo.php.bean.AchievementInfos;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.ShortCanOrder;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.task.SendHelpTask;
import com.zennetra.youwo.utils.CityConstants;
import com.zennetra.youwo.utils.FileUtils;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.SystemStatusManager;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.views.Chronometer;
import com.zennetra.youwo.views.MyGridView;
import com.zennetra.youwo.views.MyListView;
import com.zennetra.youwo.views.OverMoreScrollView;
import com.zennetra.youwo.views.WaveformView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the scroll view's over listener to fade the toolbar, and the two manager callbacks so
 * that cached profile or want/can changes made elsewhere refresh this page.
 */
@ContentView(R.layout.person_info_layout)
public class PersonInfoActivity extends TAActivity implements OverMoreScrollView.OverListener, UserInfoManager.UpdataUserInfoCallBack, ICanOrderInfoManager.UpdataOrederInfoCallBack {

    /**
     * ADD_RECORD and DELETE_RECORD are the type argument of updateRecordInfo and sendToPhp. The
     * type picks upload or delete wording and decides whether a success resets the record button.
     */
    private static final int ADD_RECORD = 1;
    private static final int DELETE_RECORD = 0;
    private static final String TAG = "PersonInfoActivity";
	/**
	 * Set in onCreate and used as the context for the recorder stop call and for the failure toast
	 * inside the touch listener.
	 */
	private PersonInfoActivity mAct;
	/**
	 * Uid of the shown profile, read from the "showUID" extra. It is 0 when the extra is absent,
	 * and that uid must then exist in UserInfoManager or the activity closes.
	 */
	private int mShowUID=0;
	/**
	 * True when mShowUID equals the signed-in user's uid. It gates the owner-only controls: edit,
	 * record, delete record and the photo-wall add tile.
	 */
	private boolean mIsMySelf=false;
	/**
	 * Cached profile of the shown user. It is replaced in onUserInfoUpdate and written back to
	 * UserInfoManager after each successful change and again in onDestroy.
	 */
	private UserInfo mUserInfo=null;
	/**
	 * Created only on API 19 and above in setTranslucentStatus, so it stays null on older devices
	 * and setToolbarColor checks it before use.
	 */
	private SystemStatusManager tintManager;
	/**
	 * Toolbar height in pixels, set by setTranslucentStatus. topUnit is that height divided by
	 * 255, which is the pixels of scroll per step of toolbar alpha.
	 */
	private int topHeight=0;
	private float topUnit=0;
	private PersonCenterPhotoWallGridViewAdapter mPhotoAdapter;
	/**
	 * Photo ids on the photo wall. The same list object is given to the adapter and to the preview
	 * intent, so it is cleared and refilled in place instead of being replaced.
	 */
	private ArrayList<String> mPhotoIcons=new ArrayList<String>();
	private AchievementWallAdapter mAchievementWallAdapter;
	private List<AchievementInfo> mAchievementData=new ArrayList<AchievementInfo>();
	@ViewInject(R.id.tv_my_achievement_num)
	private TextView mAchievementNumTextView;
	@ViewInject(R.id.gv_achievement)
	private GridView mAchievementGridView;
	@ViewInject(R.id.view_bottom)
	private View mBottom;
	@ViewInject(R.id.ll_bottom)
	private View mBottomView;

	@ViewInject(R.id.tv_mark)
	private TextView mMarkTextView;
	@ViewInject(R.id.tv_school)
    private TextView mSchoolTextView;
	private GiftAdapter mGiftAdapter;
	@ViewInject(R.id.gv_gift_wall)
    private GridView mGiftWallGridView;
	@ViewInject(R.id.tv_received_gift_num)
    private TextView mReceivedGiftNumTextView;
	@ViewInject(R.id.ll_item)
	private View mRootView;
	@ViewInject(R.id.tv_received_gift_more)
	private TextView mReceivedGiftMoreTextView;
	/**
	 * Backing list of GiftAdapter, appended to from the first page of gift records requested in
	 * onCreate.
	 */
	private List<AcceptRecord> mGiftData=new ArrayList<AcceptRecord>();
	
	private int mGiftPage = 0;
	
	@ViewInject(R.id.tv_like)
    private TextView mLikeTextView;
    @ViewInject(R.id.iv_like_heart)
    private SimpleDraweeView mLikeImageView;
	
	@ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
	
	@ViewInject(R.id.tv_top_left)
	private TextView tv_top_left;
    
    @ViewInject(R.id.tv_tips_record)
    private TextView tv_tips_record;
	
	@ViewInject(R.id.ratingBar1)
    private RatingBar mRatingBar;
	
	@ViewInject(R.id.iv_record)
    private SimpleDraweeView iv_record;

    @ViewInject(R.id.iv_cancel_record)
    private SimpleDraweeView iv_cancel_record;
	@ViewInject(R.id.iv_play)
    private ImageView iv_play;
	
	@ViewInject(R.id.rl_play)
    private RelativeLayout rl_play;

	@ViewInject(R.id.rl_item_record)
	private RelativeLayout rl_item_record;
    
    @ViewInject(R.id.chronometer)
    private Chronometer chronometer;

    private String mRecordFileName;

    private AudioRecoder recoder;
    
    // 录音时显示Dialog
    @ViewInject(R.id.rl_head)
    private RelativeLayout rl_head;
    @ViewInject(R.id.ll_head)
    private LinearLayout ll_head;
    
    // 播放动画
    private AnimationDrawable animDrawable;
    private AudioPlayer player;
    private long send_auio;
    private int send_auioLen;
    
    // 显示音量图片
    @ViewInject(R.id.waveform_view_1)
    private WaveformView waveform_view_1;
    @ViewInject(R.id.waveform_view_2)
    private WaveformView waveform_view_2;
    
	@ViewInject(R.id.iv_sex)
	private SimpleDraweeView mSexImageView;
	@ViewInject(R.id.tv_attraction_level)
    private TextView mAttractionLevelTextView;
	@ViewInject(R.id.tv_i_want_num)
    private TextView mIWantNumTextView;
	@ViewInject(R.id.tv_i_can_num)
    private TextView mICanNumTextView;
	@ViewInject(R.id.tv_care_num)
    private TextView mCareNumTextView;
	@ViewInject(R.id.tv_nickname)
    private TextView mNicknameTextView;
	@ViewInject(R.id.tv_signature)
    private TextView mSignatureTextView;
	@ViewInject(R.id.iv_big_header)
    private SimpleDraweeView mBitHeaderImageView;
	@ViewInject(R.id.gv_photo_wall)
    private GridView mPhotoWallGridView;
	@ViewInject(R.id.tv_my_achievement_more)
    private TextView mAchievementMoreTextView;
	@ViewInject(R.id.iv_constellation)
    private SimpleDraweeView mConstellationImageView;
	@ViewInject(R.id.tv_constellation)
    private TextView mConstellationTextView;
	@ViewInject(R.id.tv_send_gift)
    private TextView mSendSiftTextView;
	@ViewInject(R.id.tv_i_want_more)
    private TextView mWantMoreTextView;
	@ViewInject(R.id.iv_emotional_state)
    private SimpleDraweeView mEmotionalImageView;
	@ViewInject(R.id.tv_emotional_state)
    private TextView mEmotionalTextView;
	@ViewInject(R.id.tv_age)
    private TextView mAgeTextView;
	@ViewInject(R.id.tv_follow)
    private TextView mFollowTextView;
	@ViewInject(R.id.tv_address)
    private TextView mAddressTextView;
	@ViewInject(R.id.gv_i_want)
    private MyGridView mWantGridView;
	@ViewInject(R.id.lv_can)
    private MyListView mCanListView;
	@ViewInject(R.id.over_scrollview)
	private OverMoreScrollView mOverScrollview;
	@ViewInject(R.id.in_1)
    private Toolbar mToolbar;
	@ViewInject(R.id.tv_title)
    private TextView mTopTitleTextView;
	@ViewInject(R.id.iv_top_right_1)
    private ImageView mTopRightImageView1;
	@ViewInject(R.id.iv_top_right_2)
    private ImageView mTopRightImageView2;

	@ViewInject(R.id.tv_i_can_more)
    private TextView mCanMoreTextView;
	
	/**
	 * wantListData and canListData back WantAdapter and CanAdapter. refreshCanOrder appends server
	 * results to them without clearing them first.
	 */
	List<OrderInfo> wantListData=new ArrayList<OrderInfo>();
	WantAdapter mWantAdapter;
	List<CanInfo> canListData=new ArrayList<CanInfo>();
	CanAdapter mCanAdapter;
	
	/**
	 * Limits the isBeBlack toast to once per activity, even though controlView runs again on every
	 * profile update.
	 */
	private boolean mIsShowBalk = false;
	
	/**
	 * Progress and result dialog for the action menu, follow, unfollow and block requests; each
	 * action creates a new one and its callbacks update whatever the field then holds.
	 */
	private SweetAlertDialog mDialog = null;
	/**
	 * Shared by the photo-wall upload and the voice record add and delete flows. Each flow creates
	 * a new dialog here, and its later callbacks update whichever instance the field holds at that
	 * moment.
	 */
	private SweetAlertDialog sendDialog = null;
	
	private SweetAlertDialog mSweetAlertDialog = null;
	/**
	 * Id returned by UpLoadingUtils.upload in upLoadPicWall. The REQUEST_UPLOAD_PHOTO_WALL_SUC
	 * handler case reads it as the new photo entry; it is -1 until an upload starts.
	 */
	private long photoID = -1l;
	/**
	 * The first two are mHandler message codes for the photo upload result. REQUEST_ADD_USER_MARK
	 * is the request code for the note editor and is checked in onActivityResult.
	 */
	private final int REQUEST_UPLOAD_PHOTO_WALL_SUC=1;
	private final int REQUEST_UPLOAD_PHOTO_WALL_FAIL=2;
	private final int REQUEST_ADD_USER_MARK = 3;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
    	setSupportActionBar(mToolbar);
        mShowUID=getIntent().getIntExtra("showUID", 0);
        
        // When no one is signed in, the login page opens and this page closes. The return stops
        // the rest of onCreate, which needs the signed-in user's info.
        if(!UserInfoManager.ifLogin()){
        	Intent intent = new Intent(this, LoginActivity.class);
        	startActivity(intent);
        	finish();
        	return;
        }
        
        // The profile must already be cached, because the page is filled from UserInfoManager
        // instead of being fetched here. Otherwise the activity closes without showing anything.
        if(!UserInfoManager.ifExist(mShowUID)){
        	finish();
        	return;
        }
       
        mIsMySelf=UserInfoManager.instance.getMyUserInfo().uid
				==mShowUID?true:false;
        tv_cancel.setVisibility(View.GONE);
        tv_top_left.setVisibility(View.VISIBLE);
        
        // Owner defaults are the edit and share icons in the top bar. The visitor branch below
        // swaps the edit icon for a menu icon and shows the gift button, bottom bar and note
        // label.
        mTopTitleTextView.setText("");
        mTopRightImageView1.setImageResource(R.drawable.person_edit);
        mTopRightImageView1.setVisibility(View.VISIBLE);
        mTopRightImageView2.setImageResource(R.drawable.person_share);
        mTopRightImageView2.setVisibility(View.VISIBLE);
        mAchievementMoreTextView.setVisibility(View.VISIBLE);
        
        if(!mIsMySelf){
        	mTopRightImageView1.setImageResource(R.drawable.person_more);
        	mSendSiftTextView.setVisibility(View.VISIBLE);
        	mBottom.setVisibility(View.VISIBLE);
        	// The note label shown here for visitors is hidden again by controlView when the note
        	// is empty.
        	mMarkTextView.setVisibility(View.VISIBLE);
        }
        
        mUserInfo=UserInfoManager.instance.getUserInfoById(mShowUID);
        mRootView.setBackgroundResource(R.color.transparent);
        // setTranslucentStatus must run before topUnit and the toolbar layout, because it is what
        // sets topHeight. The toolbar is then given exactly topHeight as its height.
        setTranslucentStatus();
        // With topHeight 216 px, topUnit is about 0.847, so 216 px of scroll spans the whole alpha
        // range from 0 to 255.
        topUnit=((float)topHeight)/255;
        android.widget.RelativeLayout.LayoutParams layoutParams =new android.widget.RelativeLayout.LayoutParams(
		 android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
		 topHeight);
        mToolbar.setLayoutParams(layoutParams);
        mOverScrollview.setOverListener(this);
        // controlView returns at once when mUserInfo is null. The want and can counters below
        // start at 0 until the server answers.
        controlView(mUserInfo);

        mIWantNumTextView.setText(String.format(getString(R.string.i_want_num), 0));
        mICanNumTextView.setText(String.format(getString(R.string.i_can_num), 0));
        
        refreshCanOrder();
        
        // Achievements are appended as they arrive, and the grid gets one column per achievement
        // before the adapter is attached and the grid shown. On failure or a null list the grid
        // keeps its initial visibility.
        ProtocolGetOwnedAchievementInfos.Send(mShowUID, new PhpHttpBuild.PHPCallBack() {
			
			@Override
			public <T> void onSuccess(T classvalue) {
				AchievementInfos tempinfo=(AchievementInfos)classvalue;
				if(tempinfo.achievementList!=null){
					for(AchievementInfo info:tempinfo.achievementList){
						mAchievementData.add(info);
					}
					mAchievementWallAdapter.notifyDataSetChanged();
					setAchievmentGridView(mAchievementData.size());
					mAchievementGridView.setAdapter(mAchievementWallAdapter);
					mAchievementGridView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(int errocode, String msg) {
				
			}
		});
        
        // The wall adapter wraps mAchievementData, the same list the callback above appends to.
        mAchievementWallAdapter=new AchievementWallAdapter(this, mAchievementData);
        mReceivedGiftNumTextView.setText(String.format(getString(R.string.received_gift_num), 0));
        // Requests page 0 of received gifts. The count label uses totalNum from the response,
        // while the grid holds only the records in this one page.
        ProtocolGetAcceptGift.Send(mShowUID, 0, new PhpHttpBuild.PHPCallBack() {
			
			@Override
			public <T> void onSuccess(T classvalue) {
				AcceptRecords tempinfo=(AcceptRecords)classvalue;
				// On success the label is rewritten even when acceptRecord is null; the grid and
				// its more link are shown only when records came back.
				mReceivedGiftNumTextView.setText(String.format(getString(R.string.received_gift_num), tempinfo.totalNum));
				if(tempinfo.acceptRecord!=null){
					for(AcceptRecord info:tempinfo.acceptRecord){
						mGiftData.add(info);
					}
					mGiftAdapter.notifyDataSetChanged();
					setGiftGridView();
					mGiftWallGridView.setVisibility(View.VISIBLE);
					mReceivedGiftMoreTextView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(int errocode, String msg) {}
		});
		// Bound to mGiftData, the list the callback above fills. The grid also gets its fixed
		// six-column layout now, so a later notifyDataSetChanged only has to supply the data.
		mGiftAdapter=new GiftAdapter(this, 
				R.layout.gift_item_layout, 
				R.id.tv_picture_num, mGiftData);
		mGiftWallGridView.setAdapter(mGiftAdapter);
		setGiftGridView();
		// Registered here and removed in onDestroy. Updates for this uid arrive through
		// onUserInfoUpdate, and want/can changes through onCanInfoUpdate.
		UserInfoManager.instance.addUpdateCallBack(this);
		ICanOrderInfoManager.instance.addUpdateCallBack(this);
		
        // Starts in the idle record layout, with rl_head shown and ll_head hidden. The recorder is
        // created before the touch listener that drives it is attached.
        rl_head.setVisibility(View.VISIBLE);
		ll_head.setVisibility(View.GONE);
		createRecordFile();
		iv_record.setOnTouchListener(new PressToRecordListener());
		// A long press on the play area reveals the delete button, but only to the owner.
		// Returning true consumes the press, so no click follows it.
		rl_play.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                if (mIsMySelf) {
                    iv_cancel_record.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        // Tapping the big header hides a visible delete button again. Apart from this, only a
        // successful delete hides it.
        mBitHeaderImageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (iv_cancel_record.isShown()) {
                    iv_cancel_record.setVisibility(View.INVISIBLE);
                }
            }
        });
		
		// At the 59th second the chronometer posts 65292, which runs handlerActionUp. A
		// press-to-record session therefore ends there even if the finger is still down.
		chronometer.setTimeListner(new Chronometer.TimeListener() {
		    @Override
		    public void updateTime(int seconed) {
		        if (seconed == 59) {
		            mHandler.sendEmptyMessage(65292);
		        }
		    }
		});
		// initRecord picks the record row layout. initList creates the want and can adapters that
		// refreshCanOrder's callback later notifies.
		initRecord();
		initList();
    }
    
    /**
     * Binds the want grid and the can list to their data lists. A want tap opens
     * OrderDetialActivity and a can tap opens ICanOrderDetialActivity, both passing the id under
     * the key "orderId".
     */
    private void initList() {
        mWantAdapter=new WantAdapter(this, 
                R.layout.i_wanted_item_layout, 
                R.id.tv_i_wanted_desc, wantListData);
        mWantGridView.setAdapter(mWantAdapter);
        mWantGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Read from the adapter here. The can list below indexes canListData directly,
                // which is the same list its adapter wraps.
                OrderInfo orderInfo = (OrderInfo) parent.getAdapter().getItem(position);
                Intent i = new Intent(PersonInfoActivity.this, OrderDetialActivity.class);
                i.putExtra("orderId", orderInfo.orderId);
                PersonInfoActivity.this.startActivity(i);
            }
        });
        
        mCanAdapter=new CanAdapter(this, 
                R.layout.i_can_item_layout, 
                R.id.tv_title, canListData);
        mCanListView.setAdapter(mCanAdapter);
        mCanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent i = new Intent(PersonInfoActivity.this, ICanOrderDetialActivity.class);
                i.putExtra("orderId", canListData.get(position).canId);
                PersonInfoActivity.this.startActivity(i);
            }
        });
    }
    
    /**
     * 刷新我想我能
     */
    private void refreshCanOrder() {
        // Fetches the short want and can lists in one request. orderNum and canNum set the header
        // counts, and these can exceed the number of short items appended.
        ProtocolGetCurtCanAndOrder.Send(mShowUID, new PhpHttpBuild.PHPCallBack() {
            
            @Override
            public <T> void onSuccess(T classvalue) {
                ShortCanOrder shortcan = (ShortCanOrder)classvalue;
                int temp=shortcan.orderNum;
                mIWantNumTextView.setText(String.format(getString(R.string.i_want_num), temp));
                // Items are appended to the existing lists, so a second call to this method would
                // list them twice.
                for(int i=0;i<shortcan.orderShort.length;i++){
                    wantListData.add(shortcan.orderShort[i]);
                }
                mWantAdapter.notifyDataSetChanged();
                // The want grid and its more link stay hidden unless the user has at least one
                // want. The can list has no such check.
                if(temp>0){
                    mWantMoreTextView.setVisibility(View.VISIBLE);
                    mWantGridView.setVisibility(View.VISIBLE);
                }
                
                temp=shortcan.canNum;
                mICanNumTextView.setText(String.format(getString(R.string.i_can_num), temp));
                for(int i=0;i<shortcan.canShort.length;i++){
                    canListData.add(shortcan.canShort[i]);
                }
                mCanAdapter.notifyDataSetChanged();
            }
            
            @Override
            public void onFailure(int errocode, String msg) {
                
            }
        });
    }
    
    /**
     * Gives the gift grid a fixed width of six 93 dp columns plus five 6 dp gaps, 588 dp in all,
     * with six columns and no stretching. Each dp value is converted separately before the sum.
     */
    private void setGiftGridView(){
		int gvPaddingW=SizeUtils.dip2px(this, 6);
		int gridPaddingWidth=6*SizeUtils.dip2px(this, 93)+5*SizeUtils.dip2px(this, 6);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        		gridPaddingWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		mGiftWallGridView.setColumnWidth(SizeUtils.dip2px(this, 93));
		mGiftWallGridView.setHorizontalSpacing(gvPaddingW);
		mGiftWallGridView.setStretchMode(GridView.NO_STRETCH);
		mGiftWallGridView.setNumColumns(6);
		// The bottom margin separates the gift grid from the content below it.
		params.bottomMargin=SizeUtils.dip2px(this, 22);
        mGiftWallGridView.setLayoutParams(params);
    }
	
	/**
	 * On API 19 and above the status bar is made translucent and a tint view is added at alpha 0.
	 * The toolbar then sits under the status bar, so its height grows by the status bar height.
	 * Below API 19 the toolbar is 48 dp.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setTranslucentStatus(){
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
            tintManager = new SystemStatusManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarAlpha(0);
            // Example: at density 3 with a 72 px status bar, 48 dp is 144 px and topHeight becomes
            // 216.
            topHeight=SizeUtils.dip2px(this, 48)+SizeUtils.getStatusHeight(this);
        }else{
        	topHeight=SizeUtils.dip2px(this, 48);
        }
	}
	
	/**
	 * Calls reaching this override do nothing. This class tints the status bar only through
	 * tintManager in setToolbarColor.
	 */
	@Override
	public void setStatusBarColor(int color) {
		
    }

	/**
	 * Fills every profile view from userInfo and can run again on each update. It returns without
	 * changes when userInfo is null.
	 */
	private void controlView(UserInfo userInfo){
    	if(userInfo==null)return;
    	
    	mSchoolTextView.setText(userInfo.college);
    	
    	// When isBeBlack is 1 a short toast shows. mIsShowBalk is then set, so it appears only
    	// once per activity.
    	if (userInfo.isBeBlack == 1 && !mIsShowBalk) {
    	    T.showShort(PersonInfoActivity.this, "你已经被拉黑了");
            mIsShowBalk = true;
        }
    	
    	// The owner never sees the like, follow and chat bottom bar.
    	if(mIsMySelf){
    		mBottomView.setVisibility(View.GONE);
    	}else{
    		// The like and follow buttons show only while isLike or isFollow is 0. Values other
    		// than 0 or 1 leave their visibility unchanged.
    		if (userInfo.isLike == 0) {
                mLikeTextView.setVisibility(View.VISIBLE);
            } else if(userInfo.isLike == 1) {
                mLikeTextView.setVisibility(View.GONE);
            }
    		if(userInfo.isFollow == 0) {
                mFollowTextView.setVisibility(View.VISIBLE);
            } else if(userInfo.isFollow == 1) {
                mFollowTextView.setVisibility(View.GONE);
            }
    	}
    	String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(mShowUID, mUserInfo.icon, UpLoadingUtils.HEAD);
    	Tools.setImageLoader(imageUrl, mBitHeaderImageView);
    	processPhotoWall(userInfo);
    	mAttractionLevelTextView.setText(String.format(getString(R.string.level_num), userInfo.charmLevel));
    	mCareNumTextView.setText(String.format(getString(R.string.follow_dot_num), userInfo.followNum));
    	// An empty note hides the label with INVISIBLE, which keeps its space, rather than GONE.
    	if(TextUtils.isEmpty(userInfo.mark)){
    		mMarkTextView.setVisibility(View.INVISIBLE);
		}else{
			mMarkTextView.setVisibility(View.VISIBLE);
			mMarkTextView.setText("备注名："+userInfo.mark);
		}
    	mNicknameTextView.setText(userInfo.nickname);
    	mSignatureTextView.setText(userInfo.signature);
    	// sex 2 selects the female icon and 1 the male icon. Any other value leaves the previous
    	// image.
    	if(userInfo.sex==2){
    		mSexImageView.setImageResource(R.drawable.person_female);
    	}else if(userInfo.sex==1){
    		mSexImageView.setImageResource(R.drawable.person_male);
    	}
    	
		// address is a key into the city map. An unknown key leaves the address text as it was.
		CityBean tempCityBean=SelectCityActivity.getFilledDataMap(CityConstants.city)
				.get(userInfo.address);
		if(tempCityBean!=null)mAddressTextView.setText(tempCityBean.cityName);
		// The returned sign name is matched against the literal names below to choose an icon. A
		// name that is not listed leaves the icon unchanged.
		String constellation=UpdatePersonInfoUtils.initBirthdate(userInfo.birthday);
		mConstellationTextView.setText(constellation);
		if(constellation.equals("魔羯座")){
			mConstellationImageView.setImageResource(R.drawable.person_star_mojie);
		}else if(constellation.equals("水瓶座")){
			mConstellationImageView.setImageResource(R.drawable.person_star_shuiping);
		}else if(constellation.equals("双鱼座")){
			mConstellationImageView.setImageResource(R.drawable.person_star_shuangyu);
		}else if(constellation.equals("牡羊座")){
			mConstellationImageView.setImageResource(R.drawable.person_star_mojie);
		}else if(constellation.equals("金牛座")){
			mConstellationImageView.setImageResource(R.drawable.person_star_jinniu);
		}else if(constellation.equals("双子座")){
			mConstellationImageView.setImageResource(R.drawable.person_star_shuangzi);
		}else if(constellation.equals("巨蟹座")){
			mConstellationImageView.setImageResource(R.drawable.person_star_juxie);
		}else if(constellation.equals("狮子座")){
			mConstellationImageView.setImageResource(R.drawable.person_star_shizi);
		}else if(constellation.equals("处女座")){
			mConstellationImageView.setImageResource(R.drawable.person_star_chunv);
		}else if(constellation.equals("天秤座")){
			mConstellationImageView.setImageResource(R.drawable.person_star_tianping);
		}else if(constellation.equals("天蝎座")){
			mConstellationImageView.setImageResource(R.drawable.person_star_xiezi);
		}else if(constellation.equals("射手座")){
			mConstellationImageView.setImageResource(R.drawable.person_star_sheshou);
		}else if(constellation.equals("未填写")){
			mConstellationImageView.setImageResource(R.drawable.person_star_mojie);
		}
		// relationshipStatus indexes the emotional_states array, so a value past its end is reset
		// to 0 before the lookup. The icon is then chosen by comparing the looked-up text with
		// string resources.
		String[] temp = getResources().getStringArray(R.array.emotional_states);
		if(mUserInfo.relationshipStatus > temp.length - 1) {
		    mUserInfo.relationshipStatus = 0;
		}
		String statesTxt = getResources().getStringArray(R.array.emotional_states)[userInfo.relationshipStatus];
		mEmotionalTextView.setText(statesTxt);
		if(statesTxt.equals(getString(R.string.secrecy))){
			mEmotionalImageView.setImageResource(R.drawable.person_status_guess);
		}else if(statesTxt.equals(getString(R.string.single))){
			mEmotionalImageView.setImageResource(R.drawable.person_status_single);
		}else if(statesTxt.equals(getString(R.string.married))){
			mEmotionalImageView.setImageResource(R.drawable.person_status_married);
		}else if(statesTxt.equals(getString(R.string.inlove))){
			mEmotionalImageView.setImageResource(R.drawable.person_status_love);
		}else if(statesTxt.equals(getString(R.string.gay))){
			mEmotionalImageView.setImageResource(R.drawable.person_status_guess);
		}
		// The age is computed from the birthday string and shown as plain text.
		mAgeTextView.setText(""+UpdatePersonInfoUtils.parseAgeFromServer(mUserInfo.birthday));
		
		// The star rating is the integer part of honest divided by tradeNum, capped at 5. For
		// example, honest 27 over tradeNum 6 gives 4.5 and therefore 4 stars.
		int honest=userInfo.honest;
		int tradeNum=userInfo.tradeNum;
		
		// No trades shows 5 stars. A ratio below 1 matches no branch and leaves the bar as it was.
		if(tradeNum!=0){
			double rzt=(float)honest/(float)tradeNum;
		    BigDecimal b   =   new   BigDecimal(rzt);  
		    b.setScale(1,BigDecimal.ROUND_HALF_UP);
			if(rzt >= 1.0f && rzt < 2.0f){
				showStar(1);
			}else if(rzt >= 2.0f && rzt < 3.0f){
				showStar(2);
			}else if(rzt >= 3.0f && rzt < 4.0f){
				showStar(3);
			}else if(rzt >= 4.0f && rzt < 5.0f){
				showStar(4);
			}else if(rzt >= 5.0f){
				showStar(5);
			}
		}else{
			showStar(5);
		}
		mAchievementNumTextView.setText(R.string.my_achievement);
		
	}
    
    /**
     * If a recording is saved (audioLen above 0), the record row and its play area show its length in seconds.
     * Without one, the owner sees the record button and visitors lose the whole record row.
     */
    private void initRecord() {
        if (mUserInfo != null
                && mUserInfo.audioLen > 0 ) {
            rl_item_record.setVisibility(View.VISIBLE);
            iv_record.setVisibility(View.GONE);
            rl_play.setVisibility(View.VISIBLE);
            // The length label is the seconds followed by a double quote, so 12 is shown as 12".
            tv_tips_record.setText(mUserInfo.audioLen+"\"");
        } else {
            if(mIsMySelf){
                iv_record.setVisibility(View.VISIBLE);
                rl_play.setVisibility(View.GONE);
            }else{
                rl_item_record.setVisibility(View.GONE);
            }
        }
    }
	
	/**
	 * Splits the comma-separated image field into mPhotoIcons and sizes the grid to match. For the
	 * owner an empty field becomes "", so the grid still shows with only the add tile. For a
	 * visitor with no photos the grid is hidden.
	 */
	private void processPhotoWall(final UserInfo userInfo){
		if(TextUtils.isEmpty(userInfo.image))
		{
			if(mIsMySelf){
				userInfo.image="";
			}else{
				mPhotoWallGridView.setVisibility(View.GONE);
				return;
			}
		}
		
		mPhotoWallGridView.setVisibility(View.VISIBLE);
		// Empty pieces are skipped, so "12,,34" gives two ids. An empty field yields one empty
		// piece and therefore no ids.
		String[] tempImg=userInfo.image.split(",");
		mPhotoIcons.clear();
		for(int i=0;i<tempImg.length;i++){
			if(TextUtils.isEmpty(tempImg[i])){
				continue;
			}
			mPhotoIcons.add(tempImg[i]);
		}
		
		// The adapter and click listener are made once. Later calls only resize the grid and
		// notify, since the adapter already holds mPhotoIcons.
		if(mPhotoAdapter==null){
			setGridView();
			mPhotoAdapter=new PersonCenterPhotoWallGridViewAdapter(this, mPhotoIcons,mIsMySelf,mShowUID);
			mPhotoWallGridView.setAdapter(mPhotoAdapter);
			mPhotoWallGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The tile the adapter reports as "add" opens the picture picker. Any other
					// tile opens the preview at that position with the full id list and the
					// owner's delete flag.
					if (mPhotoAdapter.getItem(position).equals("add")) {
						PictureUtil.uploadPic("您希望如何设置你的照片展示？", PersonInfoActivity.this);
					} else {
						Intent intent = new Intent(PersonInfoActivity.this,
								PhotoPreviewActivity.class);
						intent.putExtra("picIDS", mPhotoIcons);
						intent.putExtra("position", position);
						intent.putExtra("ifShowDele", mIsMySelf);
						intent.putExtra("uid", mShowUID);
						intent.putExtra("type",UpLoadingUtils.PHOTOWALL);
						startActivity(intent);
					}
				}
			});
		}else{
			setGridView();
			mPhotoAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Created with the activity, so messages run on the main thread, and every recording,
	 * playback, upload and list-refresh result passes through here. Codes not posted in this class
	 * arrive from the recorder, player or SendHelpTask, each of which is handed mHandler. It
	 * returns false, so the Handler's own handleMessage also runs for each message.
	 */
	private Handler mHandler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Photo upload done. The new id is added first and the joined image string is sent to
			// the server. On failure both the list entry and mUserInfo.image are rolled back, so
			// mPhotoIcons matches the server again.
			case REQUEST_UPLOAD_PHOTO_WALL_SUC:
			    final String newPhotoId = ""+photoID;
			    final String oldImage = mUserInfo.image;
			    mPhotoIcons.add(newPhotoId);
			    final String imageIcon = PictureUtil.getPicwall(mPhotoIcons);
			    mUserInfo.image = imageIcon;
			    ProtocolSetAccountInfo.Send(null,
			                    null,
			                    null,
			                    null,
			                    null,
			                    null,
			                    imageIcon,
			                    null,
			                    null,
			                    null,
			                    null,
			                    null,
			                    null,
			                    null,
			                    null,
			                    new PhpHttpBuild.PHPCallBack() {
			    	
					@Override
					public <T> void onSuccess(T classvalue) {
						sendDialog.dismiss();
						// processPhotoWall rebuilds mPhotoIcons from the saved image string and
						// resizes the grid for the added column.
						processPhotoWall(mUserInfo);
					}
					
					@Override
					public void onFailure(int errocode, String msg) {
					    mPhotoIcons.remove(newPhotoId);
					    mUserInfo.image = oldImage;
					    sendDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					    sendDialog.setTitleText("更新失败");
					    sendDialog.dismissDelay(1500);
					}
				});
				break;
			// Updates the dialog only while it is still showing, and leaves the error visible for
			// 1.5 seconds.
			case REQUEST_UPLOAD_PHOTO_WALL_FAIL:
			    if(sendDialog != null && sendDialog.isShowing()) {
			        sendDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
			        sendDialog.setTitleText("上传失败");
			        sendDialog.dismissDelay(1500);
			    }
				break;
			// arg1 carries the amplitude, which both waveform views display.
			case 65288: // 音量更新
                waveform_view_1.updateAmplitude(msg.arg1);
                waveform_view_2.updateAmplitude(msg.arg1);
                break;

            // Returns every record control to idle: the recorder is reset, the chronometer
            // stopped, the record button shown and isRecordFinished cleared so the next press can
            // record. It then offers to open this app's details page in system settings.
            case 65527: // 没有录音权限
                if (recoder != null) {
                    recoder.reset();
                }
                chronometer.stop();
                rl_head.setVisibility(View.VISIBLE);
                ll_head.setVisibility(View.GONE);
                iv_record.setVisibility(View.VISIBLE);
                rl_play.setVisibility(View.GONE);
                isRecordFinished = false;
                if(sendDialog != null && sendDialog.isShowing()) {
                    sendDialog.dismiss();
                }
                mSweetAlertDialog = new SweetAlertDialog(PersonInfoActivity.this, SweetAlertDialog.WARNING_TYPE, null);
                mSweetAlertDialog.setTitleText("没有录音权限，\n是否进入到权限设置界面")
                .setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent localIntent = new Intent();
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // The package URI built from getPackageName points the settings page at
                        // this app's own entry.
                        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(localIntent);
                        sweetAlertDialog.dismiss();
                    }
                }).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        
                    }
                }).show();
                
                break;
            // Clearing isRecordFinished lets the next press start a new recording.
            case 65526: // 重置录音
                if (recoder != null) {
                    recoder.reset();
                }
                isRecordFinished = false;
                break;
            // Shows the finished recording's length and the play area, then uploads the file or
            // skips straight to saving.
            case 65286: // 录音结束，上传录音
                int length = recoder.getRecordTimes();
                tv_tips_record.setText(length+"\"");
                iv_record.setVisibility(View.GONE);
                rl_play.setVisibility(View.VISIBLE);
                
                // Only a finished recording is queued. With nothing queued, the handler jumps
                // straight to SEND_OSS_SUCCESS. Otherwise SendHelpTask receives the items and this
                // handler.
                sendItems = new ArrayList<SendItem>();
                if (isRecordFinished) {
                    SendItem sendItem = new SendItem();
                    sendItem.itemType = SendItem.ITEM_TYPE_RECORD_TYPE;
                    sendItem.path = mRecordFileName;
                    sendItems.add(sendItem);
                }
                if (sendItems.size() == 0) {
                    mHandler.sendEmptyMessage(SendHelpTask.SEND_OSS_SUCCESS);
                } else {
                    sendTask = new SendHelpTask();
                    sendTask.execute(sendItems, mHandler);
                }
                break;
            // Stops playback and returns the play button to its still frame.
            case 16769826: // 停止播放
                player.stopPlay();
                if (animDrawable != null) {
                    animDrawable.stop();
                }
                iv_play.setImageResource(R.drawable.person_record_palying3);
                break;
            // Posted by the chronometer listener at second 59.
            case 65292:
                // 结束
                handlerActionUp();
                break;
            // Posted when a record download completes, to switch the row to the play view through
            // the handler.
            case 65290:
                iv_record.setVisibility(View.GONE);
                rl_play.setVisibility(View.VISIBLE);
                break;
            // Recordings of 1 second or less are saved with length 0. The audio id is the sendID
            // of the last record item in sendItems; when none was queued, send_auio keeps its
            // earlier value. The save itself waits until the user confirms the dialog.
            case SendHelpTask.SEND_OSS_SUCCESS: // 录音已上传，保存录音信息
                if (recoder != null) {
                    send_auioLen = recoder.getRecordTimes();
                    if (send_auioLen <= 1) {
                        send_auioLen = 0;
                    }
                    
                    for (SendItem sendItem : sendItems) {
                        if (sendItem.itemType == SendItem.ITEM_TYPE_RECORD_TYPE) {
                            send_auio = sendItem.sendID;
                        }
                    }
                    updateRecordInfo(send_auio, send_auioLen, getString(R.string.upload_record_tips), ADD_RECORD);
                }
                break;
            // Posted by onCanInfoUpdate. It redraws both lists from their current data without
            // fetching again.
            case 65312: // 我想我能信息更新
                mCanAdapter.notifyDataSetChanged();
                mWantAdapter.notifyDataSetChanged();
                break;
            default:
                break;
			}
			return false;
		}
	});
	
	/**
	 * Sizes the photo grid as one row: one column per photo, plus the add tile for an owner below
	 * maxPhotoes. The width is the columns times the cell width plus one more gap than there are
	 * columns. For example, 4 columns of 150 px with 18 px gaps gives 4*150+5*18 = 690 px.
	 */
	private void setGridView(){
		int num=mPhotoIcons.size();
		if(mIsMySelf){
			if(num<PersonCenterPhotoWallGridViewAdapter.maxPhotoes)
				num+=1;
		}
		// autoGetWidthAndHeight returns the cell size as a Point, and only its x is used here.
		Point maxPicWH=SizeUtils.
				autoGetWidthAndHeight(this, 10, 10, 4, 6, 1f);
		
		int gvPadding=10;
		
		int gvPaddingW=SizeUtils.dip2px(this, 6);
		SizeUtils.dip2px(this, gvPadding);
		
		int gridPaddingWidth=num*maxPicWH.x+(num+1)*gvPaddingW;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        		gridPaddingWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		mPhotoWallGridView.setColumnWidth(maxPicWH.x);
		mPhotoWallGridView.setHorizontalSpacing(gvPaddingW);
		mPhotoWallGridView.setStretchMode(GridView.NO_STRETCH);
		mPhotoWallGridView.setNumColumns(num);
		params.topMargin=SizeUtils.dip2px(this, 6);
        mPhotoWallGridView.setLayoutParams(params);
	}
	
	/**
	 * Uses the same single-row sizing as setGridView, with num columns for num achievements and no
	 * add tile. With 0 achievements the width is a single gap.
	 */
	private void setAchievmentGridView(int num){
		Point maxPicWH=SizeUtils.
				autoGetWidthAndHeight(this, 10, 10, 4, 6, 1f);
		
		int gvPaddingW=SizeUtils.dip2px(this, 6);
		
		int gridPaddingWidth=num*maxPicWH.x+(num+1)*gvPaddingW;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        		gridPaddingWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		mAchievementGridView.setColumnWidth(maxPicWH.x);
		mAchievementGridView.setHorizontalSpacing(gvPaddingW);
		mAchievementGridView.setStretchMode(GridView.NO_STRETCH);
		mAchievementGridView.setNumColumns(num);
		params.topMargin=SizeUtils.dip2px(this, 4);
        mAchievementGridView.setLayoutParams(params);
	}
	
	private void showStar(int index){
		mRatingBar.setRating(index);
	}
	
	@OnClick({R.id.iv_back})
	public void backClick(View view) {
		onBackPressed();
	}
	
	/**
	 * Stops playback when the page leaves the foreground. The player object is kept for the next
	 * play.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		if(player != null && player.isPlaying()) {
		    player.stopPlay();
		}
	}
	
	/**
	 * mDestroyed makes a later download completion skip playback. Listeners are removed, mUserInfo
	 * is written back to the cache, and the recorder and player are released and set to null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		UserInfoManager.instance.removeUpdateCallBack(this);
		ICanOrderInfoManager.instance.removeUpdateCallBack(this);
		UserInfoManager.instance.AddUserInfo(mUserInfo, true);
		
		if (recoder != null) {
		    recoder.release();
		    recoder = null;
		}
        if (player != null) {
            player.release();
            player = null;
        }
	}

	/**
	 * Scroll callback that maps the header's position to toolbar alpha. height equal to topDwY is
	 * fully transparent. Between topDwY and scrollYu-scrollYd the alpha follows height minus the
	 * header image height. At scrollYu-scrollYd, and at that plus guoDuH, it is fully opaque.
	 * Between those two it follows height minus the header height less topHeight. Heights outside
	 * these ranges change nothing.
	 */
	@Override
	public void over(int scrollYd, int topDwY, int scrollYu, int height, int guoDuH) {
		if(height==topDwY){
			setToolbarColor(0);
		}else if(height>topDwY&&height<scrollYu-scrollYd){
			setToolbarColor(height-mBitHeaderImageView.getHeight());
		}else if(height==scrollYu-scrollYd){
			setToolbarColor(Integer.MAX_VALUE);
		}else if(height>scrollYu-scrollYd&&height<scrollYu-scrollYd+guoDuH){
			setToolbarColor(height-(mBitHeaderImageView.getHeight()-topHeight));
		}else if(height==scrollYu-scrollYd+guoDuH){
			setToolbarColor(Integer.MAX_VALUE);
		}
	}
	
	/**
	 * Turns a pixel offset into the alpha byte of the red background: alpha is base divided by
	 * topUnit, clamped to 255 and padded to two hex digits. With topUnit 0.847, base 100 gives
	 * 118, which is hex 76 and the color #76ff5353. base 10 gives 11, which is padded to 0b. A
	 * negative base changes nothing.
	 */
	private void setToolbarColor(int base){
		if(base>=0){
			int tempColorState=(int)(base/topUnit);
			String hexColor="00";
			if(tempColorState>=0&&tempColorState<16){
				hexColor="0"+Integer.toHexString(tempColorState);
			}else if(tempColorState>=16&&tempColorState<=255){
				hexColor=Integer.toHexString(tempColorState);
			}else{
				hexColor=Integer.toHexString(255);
			}
			
			// Integer.MAX_VALUE from over() falls into the clamp branch and gives an alpha of ff.
			// The status bar tint gets the same color when tintManager exists.
			int unitColor=Color.parseColor("#"+hexColor+"ff5353");
			
			mRootView.setBackgroundColor(unitColor);
			
			if (tintManager != null) {
				tintManager.setStatusBarAlpha(1);
	        	tintManager.setStatusBarTintColor(unitColor);
            }
		}
	}
	
	
	/**
	 * The owner goes to the editor, and a visitor gets an action sheet built from the current
	 * relation flags. Add or change note and unfollow appear only while following. Remove fan
	 * appears only when isFans is 1, report always appears, and block or unblock depends on
	 * isBlack. Three account actions appear only when the signed-in uid is 2.
	 */
	@OnClick({R.id.tv_top_right_1})
	public void editPersonClick(View view) {
		if(mUserInfo==null)return;
		if(mIsMySelf){
			Intent intent=new Intent
					(this, EditPersonInfoActivity.class);
			intent.putExtra("showUID",mShowUID);
			startActivity(intent);
		}else{
			ActionSheetDialog sheetDialog = new ActionSheetDialog(
							PersonInfoActivity.this, null, null)
							.builder().setCancelable(true)
							.setCanceledOnTouchOutside(true);
			List<String> items = new ArrayList<String>();
			if (mUserInfo.isFollow == 1) {
			    if (TextUtils.isEmpty(mUserInfo.mark)) {
			        items.add(getString(R.string.add_note));
			    } else {
			        items.add(getString(R.string.change_note));
			    }
				items.add(getString(R.string.cancel_follow));
			} 
			if(mUserInfo.isFans == 1) {
			    items.add(getString(R.string.remove_fans));
			}
			
			items.add(getString(R.string.report));
			if (mUserInfo.isBlack == 1) {
			    items.add(getString(R.string.cancel_defriend));
			} else{
			    items.add(getString(R.string.defriend));
			}
			
			if (UserInfoManager.instance.getMyUserInfo().uid == 2) {
			    items.add("封号");
			    items.add("踢下线");
			    items.add("解封");
			}
			
			
			// Each item forwards its label, not its index, so the shifting positions caused by the
			// optional items do not matter.
			for (String item : items) {
				sheetDialog.addSheetItem(item,
            					ActionSheetDialog.SheetItemColor.Black,
		                        new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which,
                                    		String name) {
                                        actionNameClick(name);
                                    }
                                });
			}
            sheetDialog.show();
		}
	}
	
	/**
	 * Dispatches by comparing the label with the same strings used to build the menu. The labels
	 * here and in editPersonClick must therefore stay identical.
	 */
	private void actionNameClick(String item){
		if (item.equals(getString(R.string.report))) {
            Intent intent = new Intent(PersonInfoActivity.this, ReportPersonActivity.class);
            intent.putExtra("uid", mShowUID);
            intent.putExtra("type", 3);
            startActivity(intent);
        } else if(item.equals(getString(R.string.defriend))) {
            mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
            mDialog.setTitleText(String.format(getString(R.string.black_change_text), "中..."));
            mDialog.show();
			ProtocolAddUserblack.Send(mShowUID, new PhpHttpBuild.PHPCallBack() {
                
                @Override
                public <T> void onSuccess(T clasvalue) {
                    mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    mDialog.setTitleText(String.format(getString(R.string.black_change_text), getString(R.string.success)));
                    mDialog.dismissDelay(1000);
                    mUserInfo.isBlack = 1;
                    UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                    
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                    String action = "cmd_is_be_black";
                    CmdMessageBody cmdBody = new CmdMessageBody(action);
                    message.addBody(cmdBody);
                    message.setFrom(UserInfoManager.instance.getMyUserInfo().uid+"");
                    message.setChatType(EMMessage.ChatType.Chat);
                    message.direct = EMMessage.Direct.SEND;
                    message.setReceipt(mShowUID+"");
                    message.setAttribute("isBeBlack", true);
                    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                        
                        @Override
                        public void onSuccess() {

                        }
                        
                        @Override
                        public void onError(int code, String error) {

                        }
                        
                        @Override
                        public void onProgress(int progress, String status) {
                            
                        }
                    });
                }
                
                @Override
                public void onFailure(int errocode, String msg) {
                    mUserInfo.isBlack = 0;
                    UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                    mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    mDialog.setTitleText(msg);
                    mDialog.dismissDelay(1000);
                }
            });
		} else if(item.equals(getString(R.string.cancel_defriend))) {
            mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
            mDialog.setTitleText(String.format(getString(R.string.cancel_black_change_text), "中..."));
            mDialog.show();
            ProtocolCancelUserBlack.Send(mShowUID, new PhpHttpBuild.PHPCallBack() {
                
                @Override
                public <T> void onSuccess(T classvalue) {
                    mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    mDialog.setTitleText(String.format("取消" + getString(R.string.black_change_text), getString(R.string.success)));
                    mDialog.dismissDelay(1000);
                    mUserInfo.isBlack = 0;
                    UserInfoManager.instance.AddUserInfo(mUserInfo, true, 1);
                    
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                    String action = "cmd_is_be_black";
                    CmdMessageBody cmdBody = new CmdMessageBody(action);
                    message.addBody(cmdBody);
                    message.setFrom(UserInfoManager.instance.getMyUserInfo().uid+"");
                    message.setChatType(EMMessage.ChatType.Chat);
                    message.direct = EMMessage.Direct.SEND;
                    message.setReceipt(mUserInfo.uid+"");
                    message.setAttribute("isBeBlack", false);
                    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                        
                        @Override
                        public void onSuccess() {

                        }
                        
                        @Override
                        public void onError(int code, String error) {

                        }
                        
                        @Override
                        public void onProgress(int progress, String status) {
                            
                        }
                    });
                }
                
                @Override
                public void onFailure(int errocode, String msg) {
                    mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    mDialog.setTitleText(String.format("取消" + getString(R.string.black_change_text), getString(R.string.fail)));
                    mDialog.dismissDelay(1000);
                }
            });
		} else if(item.equals(getString(R.string.add_note))) {
		    Intent intent = new Intent(PersonInfoActivity.this, InputInfoActivity.class);
			String content = "";
		    if (!TextUtils.isEmpty(mUserInfo.mark)) {
		        content = mUserInfo.mark;
		    }
		    intent.putExtra("content",content);
		    intent.putExtra("fromType", InputInfoActivity.FromType.USER_MARK.ordinal());
		    startActivityForResult(intent, REQUEST_ADD_USER_MARK);
		}else if(item.equals(getString(R.string.change_note))) {
		    Intent intent = new Intent(PersonInfoActivity.this, InputInfoActivity.class);
			String content = "";
		    if (!TextUtils.isEmpty(mUserInfo.mark)) {
		        content = mUserInfo.mark;
		    }
		    intent.putExtra("content",content);
		    intent.putExtra("fromType", InputInfoActivity.FromType.USER_MARK.ordinal());
		    startActivityForResult(intent, REQUEST_ADD_USER_MARK);
		}else if(item.equals(getString(R.string.cancel_follow))) {
		    mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
            mDialog.setTitleText(String.format(getString(R.string.cancel_follow_change_text), "中..."));
            mDialog.show();
            FollowerManager.instance.unfollow(mShowUID, new FollowerManager.UnfollowCallBack() {
                
                @Override
                public void unfollowSuccess() {
                    mUserInfo.isFollow = 0;
                     UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                     mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                     mDialog.setTitleText(String.format(getString(R.string.cancel_follow_change_text), getString(R.string.success)));
                     mDialog.dismissDelay(1000);
                }
                
                @Override
                public void unfollowFailed() {
                    mUserInfo.isFollow = 1;
                     UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                     mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                     mDialog.setTitleText(String.format(getString(R.string.cancel_follow_change_text), getString(R.string.fail)));
                     mDialog.dismissDelay(1000);
                }
            });
		}else if(item.equals(getString(R.string.remove_fans))){
		    mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
            mDialog.setTitleText(String.format(getString(R.string.remove_fans_note), "中..."));
            mDialog.show();
		    ProtocolCancelMyFanCare.Send(mShowUID, new PhpHttpBuild.PHPCallBack() {
                
                @Override
                public <T> void onSuccess(T classvalue) {
                    mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    mDialog.setTitleText(String.format(getString(R.string.remove_fans_note), getString(R.string.success)));
                    mDialog.dismissDelay(1000);
                    mUserInfo.isFans = 0;
                    UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                    FollowerManager.instance.removeFans(mShowUID);
                }
                
                @Override
                public void onFailure(int errocode, String msg) {
                    mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    mDialog.setTitleText(String.format(getString(R.string.remove_fans_note), getString(R.string.fail)));
                    mDialog.dismissDelay(1000);
                }
            });
		} else if(item.equals("封号")) {
		    mDialog = new SweetAlertDialog(this, SweetAlertDialog.INPUT_TYPE, null);
		    mDialog.setTitleText("输入封号理由").showCancelButton(true);
		    mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    blockAccount(1, sweetAlertDialog);
                }
            });
		    mDialog.show();
		} else if(item.equals("踢下线")) {
		    mDialog = new SweetAlertDialog(this, SweetAlertDialog.INPUT_TYPE, null);
            mDialog.setTitleText("输入踢下线理由").showCancelButton(true);
            mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    blockAccount(2, sweetAlertDialog);
                }
            });
            mDialog.show();
        } else if(item.equals("解封")) {
            mDialog = new SweetAlertDialog(this, SweetAlertDialog.INPUT_TYPE, null);
            mDialog.setTitleText("输入解封理由").showCancelButton(true);
            mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    blockAccount(0, sweetAlertDialog);
                }
            });
            mDialog.show();
        } 
	}
	
	/**
	 * An empty reason shows a toast and leaves the input dialog open for another try. Otherwise
	 * the same dialog turns into a progress view. The request carries the shown uid, the type, the
	 * signed-in user's nickname and the reason.
	 */
	public void blockAccount(int type, final SweetAlertDialog sweetAlertDialog) {
        if (TextUtils.isEmpty(sweetAlertDialog.getEditText())) {
            T.showLong(PersonInfoActivity.this, "理由不能为空！");
            return;
        }
        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setContentText("请稍候");
        ProtocolBlockAccount.Send(mShowUID, type, UserInfoManager.instance.getMyUserInfo().nickname,
                sweetAlertDialog.getEditText(), new PhpHttpBuild.PHPCallBack() {
                
                @Override
                public <T> void onSuccess(T classvalue) {
                    sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setContentText("操作成功");
                    sweetAlertDialog.dismissDelay(1000);
                }
            
                @Override
                public void onFailure(int errocode, String msg) {
                    sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setContentText(msg);
                    sweetAlertDialog.dismissDelay(1000);
                }
            });
    }
	
	@OnClick({R.id.tv_top_right_2})
	public void shareClick(View view) {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("from_type", 65299);
		intent.putExtra("share_id", mShowUID+"");
		startActivity(intent);
	}
	
	/**
	 * The page owner's tap does nothing. Otherwise the instance ChatActivity.activityInstance
	 * points to is finished before a single chat with the shown user opens.
	 */
	@OnClick({R.id.layout_left_special})
	public void chatClick(View view) {
		if(!mIsMySelf){
			if (ChatActivity.activityInstance != null) {
				ChatActivity.activityInstance.finish();
			}
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("chatUid", mShowUID);
			intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
			startActivity(intent);
		}
	}
	
	
	/**
	 * On success isLike is cached as 1 and the heart plays the like animation, visible only while
	 * it runs; its end also hides the like button. On failure isLike is cached as 0 and a toast
	 * shows.
	 */
	@OnClick({R.id.ll_top_TextView_1})
    public void likeClick(View view) {
        ProtocolAddUserPraise.Send(mShowUID, new PhpHttpBuild.PHPCallBack() {
            
            @Override
            public <T> void onSuccess(T classvalue) {
                mUserInfo.isLike = 1;
                UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                final Animation animation = AnimationUtils.loadAnimation(PersonInfoActivity.this, R.anim.like_suc_animations);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mLikeImageView.setVisibility(View.VISIBLE);
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        
                    }
                    
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLikeImageView.setVisibility(View.INVISIBLE);
                        mLikeTextView.setVisibility(View.GONE);
                    }
                });
                mLikeImageView.startAnimation(animation);
            }
            
            @Override
            public void onFailure(int errocode, String msg) {
                mUserInfo.isLike = 0;
                UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                T.showShort(PersonInfoActivity.this, "喜欢  失败");
            }
        });
    }
	
	/**
	 * Mirrors unfollow: isFollow ends as 1 on success or 0 on failure, cached either way. This
	 * method does not hide the follow button itself; controlView sets its visibility from
	 * isFollow.
	 */
	@OnClick({R.id.tv_follow})
	public void followClick(View view) {
	    mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
	    mDialog.setTitleText(String.format(getString(R.string.follow_replace), "中..."));
        mDialog.show();
	    FollowerManager.instance.follow(mShowUID, new FollowerManager.FollowCallBack() {
            
            @Override
            public void followSuccess() {
                mUserInfo.isFollow = 1;
                UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                 mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                 mDialog.setTitleText(String.format(getString(R.string.follow_replace), getString(R.string.success)));
                 mDialog.dismissDelay(1000);
            }
            
            @Override
            public void followFailed() {
                mUserInfo.isFollow = 0;
                UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                 mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                 mDialog.setTitleText(String.format(getString(R.string.follow_replace), getString(R.string.fail)));
                 mDialog.dismissDelay(1000);
            }
        });
	}
	
	/**
	 * Same as chatClick but adds sendGift true. This method has no owner check of its own;
	 * onCreate shows the button only to visitors.
	 */
	@OnClick({R.id.tv_send_gift})
    public void sendGiftClick(View view) {
	    
	    if (ChatActivity.activityInstance != null) {
            ChatActivity.activityInstance.finish();
        }
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatUid", mShowUID);
        intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
        intent.putExtra("sendGift", true);
        startActivity(intent);
    }
	
	@OnClick({R.id.tv_i_want_more})
	public void moreWantClick(View view) {
		// MyOrderActivity takes the uid under the key "userId", while ISendICanOrder below takes
		// "showUid".
		Intent intent = new Intent(this, MyOrderActivity.class);
		intent.putExtra("userId", mShowUID);
		startActivity(intent);
	}

	@OnClick({R.id.tv_i_can_more})
	public void moreCanClick(View view) {
		Intent intent = new Intent(this, ISendICanOrder.class);
		intent.putExtra("showUid", mShowUID);
		startActivity(intent);
	}

    /**
     * Reacts only to the shown uid. It reloads the profile from the cache and redraws both the
     * profile views and the record row.
     */
    @Override
    public void onUserInfoUpdate(int uid) {
        if(uid==mShowUID){
            mUserInfo = UserInfoManager.instance.getUserInfoById(mShowUID, false);
            controlView(mUserInfo);
            initRecord();
        }
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. REQUEST_CAMERA crops without a source URI and
		// REQUEST_ALBUM crops the returned URI. REQUEST_CROP compresses the cropped bitmap and
		// uploads it to the photo wall.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PictureUtil.REQUEST_CAMERA:
				PictureUtil.crop(this);
				break;
			case PictureUtil.REQUEST_ALBUM:
				Uri uri = data.getData();
				PictureUtil.crop(this, uri);
				break;
			case PictureUtil.REQUEST_CROP:
				Bitmap bitmapHead = PictureUtil.getCropBitmap(data.getExtras());
				if (bitmapHead != null) {
					byte[] bytes = PictureUtil.compressImage(bitmapHead, true);
					upLoadPicWall(bytes);
				}
				break;
            case REQUEST_ADD_USER_MARK:
                // The note is stored locally and shown only after the server accepts it. On
                // failure the server message is toasted and the old note stays.
                final String editMark = data.getStringExtra("editContent");
                ProtocolUserMark.Send(mShowUID, editMark, new PhpHttpBuild.PHPCallBack() {
                    
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        mUserInfo.mark = editMark;
                        mMarkTextView.setVisibility(View.VISIBLE);
                        mMarkTextView.setText("备注名："+editMark);
                        UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                    }
                    
                    @Override
                    public void onFailure(int errocode, String msg) {
                        T.showShort(PersonInfoActivity.this, msg);
                    }
                });
                break;
			}
		}
	}
	
	/**
	 * Shows a progress dialog that cannot be cancelled and starts the upload. photoID holds the id
	 * that upload returns, and the success case appends it. Both results are posted to mHandler,
	 * which updates sendDialog.
	 */
	private void upLoadPicWall(final byte[] data) {
	    sendDialog = new SweetAlertDialog(PersonInfoActivity.this, SweetAlertDialog.PROGRESS_TYPE, null).setTitleText("上传中...");
        sendDialog.setCancelable(false);
        sendDialog.show();
	    photoID = UpLoadingUtils.upload(data, UpLoadingUtils.PHOTOWALL, new UpLoadingUtils.SaveCallback() {
            @Override
            public void onProgress(long currentSize, long totalSize) {
                
            }
            @Override
            public void onSuccess() {
                mHandler.sendEmptyMessage(REQUEST_UPLOAD_PHOTO_WALL_SUC);
            }
            @Override
            public void onFailure(String resultError) {
                mHandler.sendEmptyMessage(REQUEST_UPLOAD_PHOTO_WALL_FAIL);
            }
        });
	}
    
    /**
     * Any can change, whatever its canId, posts 65312 so the list refresh runs through mHandler.
     */
    @Override
    public void onCanInfoUpdate(long canId) {
        mHandler.sendEmptyMessage(65312);
    }
    
    /**
     * The recording path comes from FileUtils with a fixed file name, so every recording uses the
     * same path. The recorder is created only once and reports to mHandler.
     */
    private void createRecordFile() {
        mRecordFileName = FileUtils.getRecordFileName(this, "person_record.wav");
        if (recoder == null) {
            recoder = new AudioRecoder(mRecordFileName, mHandler);
        }

    }
    
    @OnClick({R.id.iv_play})
    public void playRecordClick(View view) {
        playOrStopPlayer(view);
    }
    
    /**
     * Toggles playback. When the profile has a saved recording (audioLen above 0), that recording
     * plays, from the local copy or after a download. Otherwise the local file just recorded
     * plays, and one AudioPlayer is reused.
     */
    private void playOrStopPlayer(View view) {
        if (player != null && player.isPlaying()) {
            player.stopPlay();
            closePlayAnim();
        } else {
            if (mUserInfo.audioLen > 0) {
                downloadRecord();
            } else {
                if (player == null) {
                    player = new AudioPlayer();
                }
                player.setUpdateSeconds(false);
                player.startPlay(mRecordFileName, mHandler);
                startPlayingAnim();
            }
        }
    }
    
    /**
     * The cast needs person_playing_anim to be an AnimationDrawable. The drawable is kept in
     * animDrawable so the stop paths can end it.
     */
    private void startPlayingAnim() {
        iv_play.setImageResource(R.drawable.person_playing_anim);
        animDrawable = (AnimationDrawable) iv_play.getDrawable();
        animDrawable.start();
    }

    private void closePlayAnim() {
        if (animDrawable != null) {
            animDrawable.stop();
        }
        iv_play.setImageResource(R.drawable.person_record_palying3);
    }
    
    @OnClick(R.id.iv_cancel_record)
    public void removeRecordClick(View view) {
        removeRecord();
    }
    
    /**
     * Releases and drops the player so the next play creates a new one, then asks for confirmation
     * before sending id 0 and length 0.
     */
    private void removeRecord() {
        if (player != null) {
            player.release();
            if (animDrawable != null) {
                animDrawable.stop();
            }
            iv_play.setImageResource(R.drawable.person_record_palying3);
            player = null;
        }
        updateRecordInfo(0, 0, getString(R.string.delete_record_tips), DELETE_RECORD);
    }

    /**
     * Press-and-hold recording: ACTION_DOWN starts recording and ACTION_UP stops it through
     * handlerActionUp.
     */
    private class PressToRecordListener implements View.OnTouchListener {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean res = true;
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "ACTION_DOWN");
                // Keeps parent views, such as the scroll view, from taking over the gesture while
                // the finger is down.
                iv_record.getParent().requestDisallowInterceptTouchEvent(true);
                try {
                    // After a finished recording, further presses do nothing until
                    // isRecordFinished is cleared by a reset, a permission failure or a successful
                    // delete.
                    if (!isRecordFinished) {
                        recoder.startRecord();
                        rl_head.setVisibility(View.GONE);
                        ll_head.setVisibility(View.VISIBLE);
                        chronometer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    v.setPressed(false);
                    Toast.makeText(mAct, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                    // Returning false on down means this gesture delivers no further events, so no
                    // ACTION_UP follows a start that failed.
                    res = false;
                }
                break;
            // Returns true so the gesture keeps reaching this listener until the finger lifts.
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "ACTION_UP");
                handlerActionUp();
                break;
            // Any other action returns false and leaves the recorder as it is.
            default:
                res = false;
                break;
            }
            return res;
        }
    }

    /**
     * Runs on finger up and at the 59-second limit. isRecordFinished is set before stopRecord, and
     * the 65286 case queues an upload only when this flag is set.
     */
    private void handlerActionUp() {
        iv_record.getParent().requestDisallowInterceptTouchEvent(false);
        isRecordFinished = true;
        recoder.stopRecord(mAct);
        chronometer.stop();
        rl_head.setVisibility(View.VISIBLE);
        ll_head.setVisibility(View.GONE);
    }
    
    /**
     * Kept so the download completion plays the same record URL that was requested.
     */
    private String loadUrl;
    private SendHelpTask sendTask;
    /**
     * Built in the 65286 case and read again in the SEND_OSS_SUCCESS case to find the uploaded
     * record's id.
     */
    private ArrayList<SendItem> sendItems;
    /**
     * True from finger up until a reset, a permission failure or a successful delete. While true,
     * new presses do not record.
     */
    private boolean isRecordFinished = false;
    /**
     * Set in onDestroy and checked by the download completion.
     */
    private boolean mDestroyed = false;
    /**
     * Plays the profile recording from its local copy when one exists; otherwise it downloads the
     * recording first. Of the download callbacks, only completion does anything.
     */
    private void downloadRecord() {
        loadUrl = UpLoadingUtils.getRecordURL(mUserInfo.uid, mUserInfo.audio);
        if (UpLoadingUtils.isLocalFileExist(loadUrl)) {
            if (player == null) {
                player = new AudioPlayer();
            }
            player.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);
            startPlayingAnim();
        } else {
            UpLoadingUtils.downLoadRecord(loadUrl, new DownloadTaskListener() {
                @Override
                public void onStart(DownloadTask downloadTask) {

                }
                @Override
                public void onPrepare(DownloadTask downloadTask) {

                }

                @Override
                public void onError(DownloadTask downloadTask, final int errorCode) {

                }

                @Override
                public void onDownloading(DownloadTask downloadTask) {

                }

                @Override
                public void onPause(DownloadTask downloadTask) {

                }

                @Override
                public void onCompleted(DownloadTask downloadTask) {
                    // The view switch is posted before the mDestroyed check, so it is sent even
                    // after onDestroy.
                    mHandler.sendEmptyMessage(65290);
                    Log.v("onSuccess", "下载完成");
                    // After onDestroy the player has been released, so completion stops here
                    // instead of creating a new one.
                    if (mDestroyed) {
                        return;
                    }
                    if (player == null) {
                        player = new AudioPlayer();
                    }
                    player.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);
                    startPlayingAnim();
                }
            });
        }
    }
    
    /**
     * mUserInfo takes the new audio id and length only after the server accepts. The
     * server is contacted only from the confirm button, and the cached copy is saved only after
     * the server accepts.
     */
    private void updateRecordInfo(final long sendAudio, final int sendAduioLen, String content, final int type) {
        // Each call replaces sendDialog. Cancel just closes the dialog, and nothing is sent.
        sendDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE, null);
        sendDialog.setTitleText(content).setConfirmText(getString(R.string.dialog_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sendDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                if (type == ADD_RECORD) {
                    sendDialog.setTitleText(getString(R.string.uploading));
                } else {
                    sendDialog.setTitleText(getString(R.string.deleting));
                }
                sendToPhp(sendAudio, sendAduioLen, type);
            }
        }).setCancelText(getString(R.string.dialog_cancel)).showCancelButton(true).show();
    }
    
    /**
     * Sends only the audio id and length through the account update; every other field is null.
     */
    private void sendToPhp(final long sendAudio, final int sendAduioLen, final int type) {
        ProtocolSetAccountInfo.Send(null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                sendAudio,
                sendAduioLen,
                new PhpHttpBuild.PHPCallBack() {

            @Override
            public <T> void onSuccess(T classvalue) {
                // The delete branch restores the record button, clears isRecordFinished and hides
                // the delete button. Both branches then store the new id and length in mUserInfo
                // and the cache. On failure mUserInfo is left untouched.
                if (type == ADD_RECORD) {
                    sendDialog.setTitleText(getString(R.string.upload_record_success));
                } else {
                    isRecordFinished = false;
                    iv_cancel_record.setVisibility(View.INVISIBLE);
                    iv_record.setVisibility(View.VISIBLE);
                    rl_play.setVisibility(View.GONE);
                    sendDialog.setTitleText(getString(R.string.delete_record_success));
                }
                sendDialog.dismissDelay(500);
                mUserInfo.audio = sendAudio;
                mUserInfo.audioLen = sendAduioLen;
                UserInfoManager.instance.AddUserInfo(mUserInfo, false);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                sendDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                if (type == ADD_RECORD) {
                    sendDialog.setTitleText(getString(R.string.upload_record_failed));
                } else {
                    sendDialog.setTitleText(getString(R.string.delete_record_failed));
                }
                sendDialog.dismissDelay(500);
            }
        });
    }
    
    @OnClick(R.id.tv_reward_score)
    public void rewardScoreClick(View view) {
        Intent intent = new Intent(this, RewardScoreActivity.class);
        intent.putExtra("uid", mShowUID);
        startActivity(intent);
    }
    
    @OnClick(R.id.tv_received_gift)
    public void receivedGiftClick(View view) {
        Intent intent = new Intent(this, YouwoMallHtmlActivity.class);
        intent.putExtra("url", PhpParamsManager.instance
                        .getReceivedGiftsUrl(mShowUID));
        startActivity(intent);
    }
    
    /**
     * Own achievements open MyAchievementActivity. Anyone else's open
     * StatisticsAchievementActivity with the uid.
     */
    @OnClick(R.id.tv_my_achievement_)
    public void myChiveClick(View view) {
        if (UserInfoManager.instance.getMyUserInfo().uid == mShowUID) {
            Intent intent=new Intent
                    (this, MyAchievementActivity.class);
            startActivity(intent);
        } else {
            Intent intent=new Intent
                    (this, StatisticsAchievementActivity.class);
            intent.putExtra("showUid", mShowUID);
            startActivity(intent);
        }
    }
    
    /**
     * super.getView inflates gift_item_layout and writes the record's toString into
     * tv_picture_num, which is then overwritten with "x" and the count, such as x3. Each image is
     * forced to 93 by 78 dp to match the grid's 93 dp columns.
     */
    class GiftAdapter extends ArrayAdapter<AcceptRecord>{

		public GiftAdapter(Context context, int resource,
                int textViewResourceId, List<AcceptRecord> objects) {
			super(context, resource, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view= super.getView(position, convertView, parent);
			SimpleDraweeView imageView=(SimpleDraweeView)view.findViewById(R.id.iv_picture);
			TextView tv_picture_num=(TextView)view.findViewById(R.id.tv_picture_num);
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.width=SizeUtils.dip2px(PersonInfoActivity.this, 93);
			params.height=SizeUtils.dip2px(PersonInfoActivity.this, 78);
			imageView.setLayoutParams(params);
			
			AcceptRecord acceptRecord=getItem(position);
			String imageUrl = UpLoadingUtils.
					getGiftUrl(acceptRecord.icon, 0);
			Tools.setImageLoader(imageUrl, imageView);
			tv_picture_num.setText("x"+acceptRecord.num);
			return view;
		}
	}
    
    /**
     * Renders one can item: the day and month from createTime, and the first picture's thumbnail
     * with the picture count, or no image block when there are no pictures.
     */
    class CanAdapter extends ArrayAdapter<CanInfo>{

        public CanAdapter(Context context, int resource,
                int textViewResourceId, List<CanInfo> objects) {
            super(context, resource, textViewResourceId, objects);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view= super.getView(position, convertView, parent);
            TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
            TextView tv_month = (TextView) view.findViewById(R.id.tv_month);
            
            View rl_image = view.findViewById(R.id.rl_image);
            SimpleDraweeView iv_i_can = (SimpleDraweeView)view.findViewById(R.id.iv_i_can);
            TextView tv_photo_num = (TextView)view.findViewById(R.id.tv_photo_num);
            
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            TextView tv_cost_text = (TextView)view.findViewById(R.id.tv_cost_text);
            
            CanInfo canInfo=getItem(position);
            tv_day.setText(Tools.getPatterTimeFromPhp(canInfo.createTime, 1));
            tv_month.setText(Tools.getPatterTimeFromPhp(canInfo.createTime, 2));
            
            if (canInfo.picture == null || canInfo.picture.length == 0) {
                rl_image.setVisibility(View.GONE);
            } else {
                rl_image.setVisibility(View.VISIBLE);
                tv_photo_num.setText(String.format(getString(R.string.num_picture), canInfo.picture.length));
                String orderUrl = UpLoadingUtils.getSmallPicUrlFromType(canInfo.uid, canInfo.picture[0], UpLoadingUtils.DETALPHOTO);
                Tools.setImageLoader(orderUrl, iv_i_can);
            }
            
            tv_title.setText(canInfo.title);
            tv_desc.setText(canInfo.desc);
            tv_time.setText(canInfo.createTime);
            // moneyType 1 is stored in hundredths and shown with integer division, so 1999 shows
            // as 19元. moneyType 2 is shown unchanged as a diamond count.
            if(canInfo.moneyType==1){
                tv_cost_text.setText(""+(canInfo.money/100)+"元");
                ColorStateList csl=getResources().getColorStateList(R.color.main_app_color_value_1);
                if(csl!=null){
                    tv_cost_text.setTextColor(csl);
                }
            }else if(canInfo.moneyType==2){
                tv_cost_text.setText(canInfo.money+"钻石");
                ColorStateList csl=getResources().getColorStateList(R.color.forth_text_color_value_1);
                if(csl!=null){
                    tv_cost_text.setTextColor(csl);
                }
            }
            
            return view;
        }
        
    }
	
	 /**
	  * Renders one want item with its image sized from autoGetWidthAndHeight. It loads the first
	  * order picture, or else the poster's avatar when that user is cached, or else no image.
	  */
	 class WantAdapter extends ArrayAdapter<OrderInfo>{

	        public WantAdapter(Context context, int resource,
	                int textViewResourceId, List<OrderInfo> objects) {
	            super(context, resource, textViewResourceId, objects);
	        }
	        
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            View view= super.getView(position, convertView, parent);
	            SimpleDraweeView iv_i_wanted = (SimpleDraweeView)view.findViewById(R.id.iv_i_wanted);
	            TextView tv_i_wanted_desc = (TextView)view.findViewById(R.id.tv_i_wanted_desc);
	            TextView tv_cost_text = (TextView)view.findViewById(R.id.tv_cost_text);
	            TextView tv_time_text = (TextView)view.findViewById(R.id.tv_time_text);
                
	            OrderInfo orderInfo=getItem(position);
	            Point maxPicWH=SizeUtils.
                        autoGetWidthAndHeight(PersonInfoActivity.this, 10, 10, 3, 7, 1f);
	            ViewGroup.LayoutParams params = iv_i_wanted.getLayoutParams();
                params.width=maxPicWH.x;
                params.height=maxPicWH.y;
                iv_i_wanted.setLayoutParams(params);
	            
	            tv_i_wanted_desc.setText(orderInfo.desc);
	            // Price rules match CanAdapter: type 1 is divided by 100 with integer division,
	            // and type 2 is shown as a diamond count.
	            if(orderInfo.moneyType==1){
	                tv_cost_text.setText(""+(orderInfo.money/100)+"元");
	                ColorStateList csl=getResources().getColorStateList(R.color.main_app_color_value_1);
                    if(csl!=null){
                        tv_cost_text.setTextColor(csl);
                    }
	            }else if(orderInfo.moneyType==2){
	                tv_cost_text.setText(orderInfo.money+"钻石");
	                ColorStateList csl=getResources().getColorStateList(R.color.forth_text_color_value_1);
                    if(csl!=null){
                        tv_cost_text.setTextColor(csl);
                    }
	            }
	            tv_time_text.setText(orderInfo.createTime);
	            
	            if(orderInfo.picture != null && orderInfo.picture.length != 0) {
	                String orderUrl = UpLoadingUtils.getSmallPicUrlFromType(orderInfo.uid, orderInfo.picture[0], UpLoadingUtils.DETALPHOTO);
	                Tools.setImageLoader(orderUrl, iv_i_wanted);
	            } else {
	                UserInfo userInfo = UserInfoManager.instance.getUserInfoById(orderInfo.uid, false);
	                if (userInfo != null) {
    	                String headerUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
    	                Tools.setImageLoader(headerUrl, iv_i_wanted);
	                }
	            }
	            return view;
	        }
	        
	    }
}
