/*
 * Shows a paged, pull-to-refresh list of orders fetched over a socket, with filtering, sorting,
 * voice-clip playback, photo preview and applying to orders. onCreateView builds the views and a
 * single reusable orderRequest, and onActivityCreated triggers the first load. Later refreshes
 * pass a 6-second throttle and a 60-second location check before loadData sends orderRequest. The
 * socket, command and player callbacks post to mHandler, which updates homeOrderInfo, the adapter
 * and the list. isRefreshing and orderRequest.pag are shared state: they decide whether a response
 * replaces or extends the list, and which page is asked for next.
 */
package com.zennetra.youwo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.SelectOrderConditionActivity;
import com.zennetra.youwo.adapter.OrderListAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.bean.OrderMessageBean;
import com.zennetra.youwo.bean.RefreshOrderBean;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.bean.SendOrderMsgBean;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.interfaces.CommandListener;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAFragmentActivity;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.ta.util.config.TAIConfig;
import com.zennetra.youwo.animations.Effectstype;
import com.lorletec.ywtx.hx.chat.myviews.MyPopupWindow;
import com.lorletec.ywtx.hx.chat.utils.SizeUtils;
import com.lorletec.ywtx.hx.chat.utils.Tools;
import com.zennetra.youwo.utils.T;

import domian.CT_HomeOrderInfo_Req;
import domian.ClientNotifyTradeUserGisInfo;
import domian.GISInfo;
import domian.HomeOrderInfo;
import domian.Macro;
import domian.TC_HomeOrderInfo_Resp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import procotol.BaseData;

import socket.NetEngine;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 订单列表
 *
 */
@SuppressLint("NewApi")
public class OrderListFragment extends Fragment implements View.OnClickListener,PopupWindow.OnDismissListener {

	public static final String TAG= "OrderListFragment";
	/**
	 * These views are filled in by ViewUtils.inject in onCreateView, so they are null before that
	 * call.
	 */
	@ViewInject(R.id.lv_msgs) private ZrcListView lv_msgs;
	@ViewInject(R.id.tv_message_count) private TextView tv_message_count;
	@ViewInject(R.id.iv_headimage) private ImageView iv_headimage;
	@ViewInject(R.id.rl_sort) private RelativeLayout rl_sort;
	@ViewInject(R.id.rl_select) private RelativeLayout rl_select;
	@ViewInject(R.id.v_selected) private View v_selected;
	@ViewInject(R.id.v_sort) private View v_sort;
	@ViewInject(R.id.tv_title_youwo) private TextView tv_title_youwo;
	
	/**
	 * Message codes for mHandler. The socket callback sends one of GET_ORDER_SUCC, NO_MORE_ORDER,
	 * GET_ORDER_FAIL or ORDER_TIME_OUT, and onRefreshOrder sends QUICK_REFRESH when a pull is
	 * throttled.
	 */
	private static final int GET_ORDER_FAIL = 3;
	private static final int NO_MORE_ORDER = 2;
	private static final int GET_ORDER_SUCC = 1;
	private static final int QUICK_REFRESH = -2;
	private static final int ORDER_TIME_OUT = -1;
	
	/**
	 * Request code for the filter screen, matched again in onActivityResult.
	 */
	private static final int SELECT_ORDER = 7;

	/**
	 * Created lazily on the first voice-clip download.
	 */
	private HttpUtils_2 mHttpUtils;
	/** 是否是首次进入   */
	public boolean isFirstIn = true;

	/**
	 * True means the next order response replaces the list (pull-to-refresh). False means it is
	 * appended (load more). It is set before each loadData call.
	 */
	private boolean isRefreshing = true;
	private TAFragmentActivity mActivity;
	/**
	 * Handed to the adapter in initView. The handler clears it or adds to it, then calls
	 * orderListAdapter.refresh.
	 */
	private List<HomeOrderInfo> homeOrderInfo;
	private OrderListAdapter orderListAdapter;
	private Button bt_sort_time;
	private Button bt_sort_distance;
	private Button bt_sort_money;
	private Button bt_sort_stone;
	private PopupWindow sortPopupWindow;
	private View sortRootView;
	/**
	 * Id of the clip last tapped. Progress messages only update the row whose tagged clip id
	 * equals this value.
	 */
	private long currentAudioId;
	/**
	 * The new_ views belong to the row that is playing now and the old_ views to the row played
	 * before it, so a progress update can reset the row that stopped.
	 */
	private View new_v_toggle,old_v_toggle;
	private TextView new_tv_sound_length,old_tv_sound_length;
	private ProgressBar new_pb_rate,old_pb_rate;
	/**
	 * Time of the last location request, in ms. It limits location requests to one per 60 seconds.
	 */
	private long locationTime=0l;
	/**
	 * Coordinates are held as degrees times 1,000,000 in a long, e.g. 39.9 becomes 39900000.
	 */
	private GISInfo gISInfo;
	/**
	 * Time of the last accepted refresh, in ms. refreshSelect zeroes it so that a filter or sort
	 * change is never throttled.
	 */
	private long lastRefreshTime=0l;
	private TAIConfig config;
	/**
	 * One request object is reused for every page. Its page number, filters and sort type are
	 * changed in place before each send.
	 */
	private CT_HomeOrderInfo_Req orderRequest;
	/**
	 * Stays null until the filter screen is first opened.
	 */
	private SelectBean selectBean;
	private int unReadCount;
	/**
	 * Built from the last unread chat message in showUnReadNoCounts, and set back to null when the
	 * message screen is opened.
	 */
	private OrderMessageBean messgaBean=null;

	private LinearLayout llMainLayout;
	private LinearLayout llRootLayout;
	/**
	 * Created on first playback, paused in onPause and released in onDestroyView.
	 */
	private AudioPlayer mPlayer;
	private View fragment_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registering lets the @Subscriber method refreshOrder receive events posted with the tag
		// "refresh_order".
		EventBus.getDefault().register(this);  //订阅
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the register call in onCreate, so the bus stops delivering events to this
		// fragment once it is destroyed.
		EventBus.getDefault().unregister(this); //取消订阅
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TAFragmentActivity, or this cast throws. Every doActivity and
		// doCommand call goes through this reference.
		mActivity = (TAFragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		fragment_layout = inflater
				.inflate(R.layout.youwo_fragment_order_list_new, container, false);
		// The sort popup is inflated separately from fragment_layout, so inject cannot reach its
		// buttons and they are found with findViewById.
		initPopView(inflater);
		ViewUtils.inject(this, fragment_layout);
		// Must run after inject, because initView uses the injected views.
		initView();
		return fragment_layout;
	}

	/**
	 * The time button starts disabled because the first request sorts by latest created. A
	 * disabled button marks the sort that is active.
	 */
	private void initPopView(LayoutInflater inflater) {
		sortRootView = inflater.inflate(R.layout.youwo_sort_order_pop, null);
		bt_sort_time = (Button) sortRootView.findViewById(R.id.bt_sort_time);
		bt_sort_time.setEnabled(false);
		bt_sort_distance = (Button) sortRootView.findViewById(R.id.bt_sort_distance);
		bt_sort_money = (Button) sortRootView.findViewById(R.id.bt_sort_money);
		bt_sort_stone = (Button) sortRootView.findViewById(R.id.bt_sort_stone);
		bt_sort_time.setOnClickListener(this);
		bt_sort_distance.setOnClickListener(this);
		bt_sort_money.setOnClickListener(this);
		bt_sort_stone.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initView() {
		// Cached degrees are read from config and truncated after scaling by 1,000,000. With
		// nothing stored they default to 0.0, e.g. 121.47 becomes 121470000.
		config = MyApplication.instance.getCurrentConfig();
		gISInfo = new GISInfo();
		gISInfo.dimension = (long)(config.getDouble(R.string.latitude, 0.0) * 1000000);
		gISInfo.longitude = (long)( config.getDouble(R.string.longitude, 0.0) * 1000000);
		// The first request asks for page 0 at the cached coordinates, with no money, time or
		// distance filter, sorted by latest created. Its order-type value 63 is the same one
		// checkSelected treats as unfiltered.
		orderRequest = CT_HomeOrderInfo_Req.getPck(0, 0, gISInfo.longitude, gISInfo.dimension, 63, 0, Macro.MONEY_TYPE_ALL, 0, 0, 0, 0, Macro.TIME_TYPE_ALL, Macro.DISTANCE_TYPE_ALL,Macro.ORDER_SORT_TYPE_LATEST_CREATED);
		homeOrderInfo = new ArrayList<HomeOrderInfo>();

		rl_sort.setOnClickListener(this);
		rl_select.setOnClickListener(this);
		tv_title_youwo.setOnClickListener(this);
		// The fragment is passed in as the click listener, so taps inside rows (sound, head,
		// photos, apply) reach onClick.
		orderListAdapter = new OrderListAdapter(getActivity(),gISInfo,homeOrderInfo,true,this);
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff969696);
		lv_msgs.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xff33bbee);
		lv_msgs.setFootable(footer);
		// 设置列表项出现动画
		lv_msgs.setItemAnimForTopIn(R.anim.topitem_in);
		lv_msgs.setItemAnimForBottomIn(R.anim.bottomitem_in);
		lv_msgs.setAdapter(orderListAdapter);
		// A pull goes through onRefreshOrder's throttle, and a scroll to the bottom goes through
		// onMore's size check.
		lv_msgs.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				onRefreshOrder();
			}

		});
		lv_msgs.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				onMore();
			}
		});
		lv_msgs.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// Opens the order detail screen, passing the tapped order's id as "orderId".
				HomeOrderInfo tempBean =  orderListAdapter.getItem(position);
				if(tempBean!=null){
					if(mActivity!=null){
						Bundle bundle = new Bundle();
						bundle.putLong("orderId", tempBean.orderid);
						mActivity.doActivity(R.string.YouwoOrderDetialActivity,bundle);
					}
				}
			}
		});
	}

	private void initData() {
		// initData runs on every onActivityCreated, but the first load happens only once per
		// fragment instance. The unread badge is refreshed every time.
		if (isFirstIn) {
			firstFreshingOrder();
			isFirstIn = false;
		}
		showUnReadNoCounts();
	}

	/**
	 * The first load skips the throttle and the location lookup. Setting lastRefreshTime here
	 * makes a pull within 6 seconds of it a throttled pull.
	 */
	private void firstFreshingOrder(){
		rl_sort.setVisibility(View.VISIBLE);
		lastRefreshTime = System.currentTimeMillis();
		isRefreshing = true;
		loadData();
	}

	public void showUnReadNoCounts() {
		// The unread count comes from the chat conversation whose id is stored in a string
		// resource. A count of zero hides the badge.
		EMConversation conversation = EMChatManager.getInstance().getConversation(getString(R.string.order_op_admin));
		unReadCount = conversation.getUnreadMsgCount();
		if(unReadCount!=0){
			tv_message_count.setText(unReadCount+"");
			tv_message_count.setVisibility(View.VISIBLE);
			EMMessage bean = conversation.getLastMessage();
			if(bean!=null){
				messgaBean = new OrderMessageBean();
				// Reads the sender from the from_uid and from_gender attributes and falls back to
				// uid and gender if these throw. If both throw, the bean keeps its default fields.
				try {
					messgaBean.uid = bean.getIntAttribute("from_uid");
					messgaBean.gender = (byte) bean.getIntAttribute("from_gender");
				} catch (EaseMobException e) {
					e.printStackTrace();
					try {
						messgaBean.uid = bean.getIntAttribute("uid");
						messgaBean.gender = (byte) bean.getIntAttribute("gender");
					} catch (EaseMobException e1) {
						e1.printStackTrace();
					}
				}
				messgaBean.count = unReadCount;
			}
		}else{
			tv_message_count.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A pull within 6000 ms of the last accepted refresh is rejected and lastRefreshTime stays
	 * unchanged. E.g. last refresh at 10000, pull at 14000: the gap is 4000, under 6000, so it is
	 * rejected. A pull at 16000 is accepted.
	 */
	public void onRefreshOrder() {
		long currentTime = System.currentTimeMillis();
		if(currentTime-lastRefreshTime<6000){
			mHandler.sendEmptyMessage(QUICK_REFRESH);
		}else{
			lastRefreshTime = currentTime;
			// Going back to page 0 with isRefreshing true makes the response replace the whole
			// list.
			orderRequest.pag=0;
			isRefreshing = true;
			BDLocation();
		}
	}

	/**
	 * Load more runs only when 10 or more orders are listed, otherwise the footer just stops. pag
	 * is advanced before sending, and the handler steps it back when no orders come back or the
	 * request fails.
	 */
	public void onMore() {
		if(homeOrderInfo!=null&&homeOrderInfo.size()>=10){
			isRefreshing = false;
			orderRequest.pag++;
			loadData();
		}else{
			lv_msgs.stopLoadMore();
		}
	}
	/**
	 * Asks for a location fix at most once every 60000 ms and otherwise uses the coordinates
	 * already held. Both paths end in loadData, directly or through mLocationListener.
	 */
	private void BDLocation() {
		long tempTime =  System.currentTimeMillis();
		if(tempTime-locationTime>60000){
			locationTime = tempTime;
			BDUtil.requestLocation(mLocationListener);
		}else{
			loadData();
		}
	}
	private BDLocationListener mLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Every fix updates gISInfo and stores the degrees in config for the next start.
			gISInfo.dimension = (long)(location.getLatitude() * 1000000);
			gISInfo.longitude = (long)(location.getLongitude() * 1000000);;
			config.setDouble(R.string.latitude, location.getLatitude());
			config.setDouble(R.string.longitude, location.getLongitude());
			// The request's coordinates and the stored city change only when the fix carries a
			// city code. Otherwise the request keeps its previous position even though gISInfo has
			// moved.
			if(!TextUtils.isEmpty(location.getCityCode())){
				config.setInt(R.string.city_code, Integer.parseInt(location.getCityCode()));
				config.setString(R.string.city, location.getCity());
				orderRequest.latitude = gISInfo.dimension;
				orderRequest.longitude = gISInfo.longitude;
			}
			loadData();
		}
	};

	private void sendGPS2Server() {
		NetEngine.getInstance().send(ClientNotifyTradeUserGisInfo.getPck(gISInfo), 0, null, true);
	}

	private NetEngine.BaseDataSocketRecvCallBack getOrderCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
		@Override
		public void onSocketRecv(BaseData recvPck) {
			// result 0 with orders sends GET_ORDER_SUCC with the array, result 0 with an empty
			// array sends NO_MORE_ORDER, and any other result sends GET_ORDER_FAIL. All list
			// changes then happen in mHandler.
			TC_HomeOrderInfo_Resp res = (TC_HomeOrderInfo_Resp) recvPck;
			if(res.result ==0){
				if(res.homeOrderInfos.length>0){
					Message msg =Message.obtain();
					msg.what = GET_ORDER_SUCC;
					msg.obj = res.homeOrderInfos;
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessage(NO_MORE_ORDER);
				}
			}else{
				mHandler.sendEmptyMessage(GET_ORDER_FAIL);
			}

		}

		@Override
		public void onTimeOut() {
			mHandler.sendEmptyMessage(ORDER_TIME_OUT);
		}
	};

	public void loadData() {
		// Sends orderRequest as it stands, expecting a TC_HomeOrderInfo_Resp reply. Callers set
		// pag and isRefreshing first.
		NetEngine.getInstance().send(orderRequest, TC_HomeOrderInfo_Resp.CMD_ID, getOrderCallBack , true);
	}

	@Override
	public void onDismiss() {
		// Restores the down arrow however the sort popup closes, including when a sort button
		// dismisses it.
		v_sort.setBackgroundResource(R.drawable.dropdown_arrow);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_sound:
			// The adapter tags the row with the creator uid and the clip id. The current views are
			// moved to old_ before the tapped row becomes new_.
			long tempUid = (Long) v.getTag(R.id.order_creater_uid);
			long tempId = (Long) v.getTag(R.id.order_sound_resource);
			currentAudioId = tempId;
			old_v_toggle = new_v_toggle;
			old_tv_sound_length = new_tv_sound_length;
			old_pb_rate = new_pb_rate;
			new_v_toggle = v.findViewById(R.id.v_toggle);
			new_tv_sound_length = (TextView) v.findViewById(R.id.tv_sound_length);
			new_pb_rate = (ProgressBar) v.findViewById(R.id.pb_rate);
			// The bar's maximum is the tagged length times 10, matching the progress index used in
			// the handler. E.g. a tagged length of 8 gives a maximum of 80.
			int max = (Integer) new_tv_sound_length.getTag(R.id.order_sound_lenght);
			max *= 10;
			new_pb_rate.setMax(max);
			String loadUrl = UpLoadingUtils.getDownLoadOrderRecordURL(tempUid,tempId);
			// A clip already stored on the device plays at once. Otherwise it is downloaded to its
			// local path and played when the download succeeds. A failed download is only logged.
			if (UpLoadingUtils.isLocalFileExist(loadUrl)) {
				if(mPlayer == null){
					mPlayer = new AudioPlayer();
				}
				mPlayer.setUpdateSeconds(false);
				mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl),mHandler);
			}else{
				if (mHttpUtils == null) {
					mHttpUtils = new HttpUtils_2();
				}
				String target = UpLoadingUtils.getLocalRecordPath(loadUrl);
				if(!UpLoadingUtils.isLocalFileExist(target)){
					Toast.makeText(mActivity, "语音下载中...", Toast.LENGTH_SHORT).show();
					mHttpUtils.download(loadUrl, target,
							new RequestCallBack<File>() {
						@Override
						public void onStart() {
							super.onStart();
							Log.v("onStart", "开始下载");
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							Log.v("onSuccess", "下载完成");
							if(mPlayer == null){
								mPlayer = new AudioPlayer();
							}
							mPlayer.setUpdateSeconds(false);
							mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl),mHandler);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.v("onFailure", "下载失败");
						}


					});
				}
			}
			break;
		case R.id.ll_message_item:
			// Opens the message screen with the unread count, drops messgaBean and redraws the
			// list.
			if(mActivity!=null){
				Bundle countBundle = new Bundle();
				countBundle.putInt("unReadCount", unReadCount);
				mActivity.doActivity(R.string.MessageNotificationActivity,countBundle);
				messgaBean = null;
				orderListAdapter.refresh(isRefreshing);
			}
			break;
		case R.id.iv_head:
			// Opens the creator's profile, passing both the creator id and the order id.
			long createId = (Long) v.getTag(R.id.order_creater_uid);
			long orderId = (Long) v.getTag(R.id.order_order_uid);
			if(mActivity!=null){
				Bundle bundle =  new Bundle();
				bundle.putLong("userId", createId);
				bundle.putLong("orderId", orderId);
				mActivity.doActivity(R.string.PersonInfoActivity,bundle);
			}
			break;
		case R.id.iv_left:
		case R.id.iv_left_up:
		case R.id.iv_left_down:
		case R.id.iv_all:
		case R.id.iv_right:
		case R.id.iv_right_up:
		case R.id.iv_right_down:
			// A photo tap that isFastDoubleClick flags for the 400 ms window is ignored.
			if(!ClickUtil.isFastDoubleClick(400)){
				goToPhotoPreview(v);
			}
			break;
		case R.id.tv_apply:
			// An order gender of 0 lets anyone apply. Otherwise it must equal the logged-in user's
			// gender; the toast names 1 as male and any other value as female.
			HomeOrderInfo applyInfo = (HomeOrderInfo) v.getTag(R.id.tv_apply);
			int orderGender = applyInfo.gender;
			if(orderGender!=0&&orderGender!=LoginCommand.loginUserBaseInfo.gender){
				String temp="";
				if(orderGender ==1){
					temp = "男";
				}else{
					temp = "女";
				}
				Toast.makeText(mActivity, "该订单只允许"+temp+"性报名", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(mActivity, "报名中", Toast.LENGTH_SHORT).show();
			TARequest request = new TARequest();
			Bundle data = new Bundle();
			data.putLong("orderid", applyInfo.orderid);
			data.putByte("type", (byte) 1);
			request.setData(data);
			if(mActivity!=null){
				// The apply command reports back through mHandler: failure sends 9, and success
				// sends 16 with the order as obj.
				mActivity.doCommand(R.string.AccessTradeApplyOrderCommand, request, new CommandListener() {
					@Override
					public void onFailure(TAResponse response) {
						super.onFailure(response);
						if(mHandler!=null)
							mHandler.sendEmptyMessage(9);
					}
					@Override
					public void onSuccess(TAResponse response) {
						super.onSuccess(response);
						if(mHandler!=null){
							Message message = Message.obtain();
							message.what = 16;
							message.obj = applyInfo;
							mHandler.sendMessage(message);
						}
					}
				});
			}
			break;
		case R.id.rl_select:   // 点击筛选按钮
			Intent intent = new Intent(getActivity(),SelectOrderConditionActivity.class);
			// On first open a default bean is created with order types 63, which checkSelected
			// counts as no filter.
			if (selectBean == null) {
				selectBean = new SelectBean();
				selectBean.orderTypes= 63;
			}
			intent.putExtra("selectBean", selectBean);
			// The chosen filter comes back through onActivityResult under SELECT_ORDER.
			startActivityForResult(intent, SELECT_ORDER);
			break;

		case R.id.tv_title_youwo:
			// Unlike photo taps, this acts only when isFastDoubleClick reports a quick repeat tap,
			// which scrolls the list to the top.
			if(ClickUtil.isFastDoubleClick(500)){
				toTop();
			}
			break;
		case R.id.rl_sort:
			// The popup is created on the first tap, and later taps toggle it. The arrow points up
			// while it shows, and onDismiss turns it back down.
			if(sortPopupWindow==null){
				sortPopupWindow = MyPopupWindow.openDropPopupWindow((ViewGroup) sortRootView, rl_sort,0);
				v_sort.setBackgroundResource(R.drawable.dropup_arrow);
				sortPopupWindow.setOnDismissListener(this);
			}else{
				if(sortPopupWindow.isShowing()){
					sortPopupWindow.dismiss();
				}else{
					sortPopupWindow.showAsDropDown(rl_sort);
					v_sort.setBackgroundResource(R.drawable.dropup_arrow);					
				}
			}
			break;
		case R.id.bt_sort_time:
			// sort() enables all four buttons, so the chosen one is disabled only after it
			// returns. The reverse order would leave every button enabled.
			sortPopupWindow.dismiss();
			sort(0);
			bt_sort_time.setEnabled(false);
			break;

		case R.id.bt_sort_distance:
			sortPopupWindow.dismiss();
			sort(1);
			bt_sort_distance.setEnabled(false);
			break;

		case R.id.bt_sort_money:
			sortPopupWindow.dismiss();
			sort(2);
			bt_sort_money.setEnabled(false);
			break;

		case R.id.bt_sort_stone:
			sortPopupWindow.dismiss();
			sort(3);
			bt_sort_stone.setEnabled(false);
			break;

		default:
			break;
		}
	}

	/**
	 * The tags hold the creator uid, the tapped photo's index and the array of photo ids. Both URL
	 * lists are built from the same array so that indexes match.
	 */
	private void goToPhotoPreview(View v) {
		long createrUid = (Long) v.getTag(R.id.order_creater_uid);
		int photo_Position = (Integer) v.getTag(R.id.order_photo_position);
		long[] photoWallIDs = (long[]) v.getTag(R.id.order_photo_content);
		ArrayList<String> bigImgs = getBigImgs(photoWallIDs, createrUid);
		ArrayList<String> smallImgs = getSmallImgs(photoWallIDs, createrUid);
		Bundle bundle = new Bundle();
		bundle.putInt("position", photo_Position);
		bundle.putStringArrayList("smallImgs", smallImgs);
		bundle.putStringArrayList("bigImgs", bigImgs);
		mActivity.doActivity(R.string.PhotoPreviewActivity,bundle);
	}

	/**
	 * Only the first four ids are used, so an array longer than four still gives at most four
	 * large URLs.
	 */
	private ArrayList<String> getBigImgs(long[] photoWallIDs,long createrUid){
		ArrayList<String> bigImgs = new ArrayList<String>();
		for (int i = 0; i < photoWallIDs.length; i++) {
			if(i<4)
				bigImgs.add(UpLoadingUtils.getDownloadOrderPicURL(createrUid, photoWallIDs[i]));
		}
		return bigImgs ;
	}

	/**
	 * Thumbnail sizes in dp follow the photo count. One photo is 284x181. Two photos are 140x181
	 * each. Three photos give 140x181 for the first and 140x88 for the others. Four photos are all
	 * 140x88. Any other length uses the first four ids at 140x88.
	 */
	private ArrayList<String> getSmallImgs(long[] photoWallIDs, long createrUid) {
		ArrayList<String> smallImgs = new ArrayList<String>();
		switch (photoWallIDs.length) {
		case 4:
			smallImgs.add(UpLoadingUtils.getSmallOrderPicUrl(createrUid, photoWallIDs[0], SizeUtils.dip2px(MyApplication.instance, 140), SizeUtils.dip2px(MyApplication.instance, 88)));
			smallImgs.add(UpLoadingUtils.getSmallOrderPicUrl(createrUid, photoWallIDs[1], SizeUtils.dip2px(MyApplication.instance, 140), SizeUtils.dip2px(MyApplication.instance, 88)));
			smallImgs.add(UpLoadingUtils.getSmallOrderPicUrl(createrUid, photoWallIDs[2], SizeUtils.dip2px(MyApplication.instance, 140), SizeUtils.dip2px(MyApplication.instance, 88)));
			smallImgs.add(UpLoadingUtils.getSmallOrderPicUrl(createrUid, photoWallIDs[3], SizeUtils.dip2px(MyApplication.instance, 140), SizeUtils.dip2px(MyApplication.instance, 88)));
			break;
		case 3:
			smallImgs.add(UpLoadingUtils.getSmallOrderPicUrl(createrUid, photoWallIDs[0], SizeUtils.dip2px(MyApplication.instance, 140), SizeUtils.dip2px(MyApplication.instance, 181)));
			smallImgs.add(UpLoadingUtils.getSmallOrderPicUrl(createrUid, photoWallIDs[1], SizeUtils.dip2px(MyApplication.instance, 140), SizeUtils.dip2px(MyApplication.instance, 88)));
			smallImgs.add(UpLoadingUtils.getSmallOrderPicUrl(createrUid, photoWallIDs[2], SizeUtils.dip2px(MyApplication.instance, 140), SizeUtils.dip2px(MyApplication.instance, 88)));
			break;
		case 2:
			smallImgs.add(UpLoadingUtils.getSmallOrderPicUrl(createrUid, photoWallIDs[0], SizeUtils.dip2px(MyApplication.instance, 140), SizeUtils.dip2px(MyApplication.instance, 181)));
			smallImgs.add(UpLoadingUtils.getSmallOrderPicUrl(createrUid, photoWallIDs[1], SizeUtils.dip2px(MyApplication.instance, 140), SizeUtils.dip2px(MyApplication.instance, 181)));
			break;
		case 1:
			smallImgs.add(UpLoadingUtils.getSmallOrderPicUrl(createrUid, photoWallIDs[0], SizeUtils.dip2px(MyApplication.instance, 284), SizeUtils.dip2px(MyApplication.instance, 181)));
			break;
		default:
			smallImgs.add(UpLoadingUtils.getSmallOrderPicUrl(createrUid, photoWallIDs[0], SizeUtils.dip2px(MyApplication.instance, 140), SizeUtils.dip2px(MyApplication.instance, 88)));
			smallImgs.add(UpLoadingUtils.getSmallOrderPicUrl(createrUid, photoWallIDs[1], SizeUtils.dip2px(MyApplication.instance, 140), SizeUtils.dip2px(MyApplication.instance, 88)));
			smallImgs.add(UpLoadingUtils.getSmallOrderPicUrl(createrUid, photoWallIDs[2], SizeUtils.dip2px(MyApplication.instance, 140), SizeUtils.dip2px(MyApplication.instance, 88)));
			smallImgs.add(UpLoadingUtils.getSmallOrderPicUrl(createrUid, photoWallIDs[3], SizeUtils.dip2px(MyApplication.instance, 140), SizeUtils.dip2px(MyApplication.instance, 88)));
			break;
		}
		return smallImgs;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, such as when the filter screen is left with back, changes nothing.
		if(data!=null){
			switch (requestCode) {
			case SELECT_ORDER:
				selectBean = (SelectBean)data.getSerializableExtra("selectBean");
				select();
				break;
			}
		}
	}

	public void startAnimation(){
		Tools.starEStAnimation(Effectstype.Slidetop, 600, llMainLayout, -800, 0);
		Tools.starEStAnimation(Effectstype.Fadein, 350, llRootLayout);
	}

	public void dimissAnimation(){
		Tools.starEStAnimation(Effectstype.SlideBottom, 250, llMainLayout, 0, -800);
		Tools.starEStAnimation(Effectstype.Fadeout, 500, llRootLayout);
	}


	/**
	 * Adds each order whose id is not already listed, keeping the server's order. An order
	 * repeated on a later page is therefore shown once.
	 */
	private void addOrderList(HomeOrderInfo[] orderInfo){
		for (int i = 0; i < orderInfo.length; i++) {
			if(!isOrderExist(orderInfo[i].orderid)){
				homeOrderInfo.add(orderInfo[i]);
			}
		}
	}

	/**
	 * Linear scan over the current list, stopping at the first matching id.
	 */
	private boolean isOrderExist(long orderId){
		boolean isOrderExist = false;
		for (HomeOrderInfo orderInfo : homeOrderInfo) {
			if(orderInfo.orderid==orderId){
                isOrderExist = true;
                break;
			}
		}
		return isOrderExist;
	}

	/**
	 * True only when a bean exists and some field differs from its default: zero for every field
	 * except order types, whose default is 63. The result drives the v_selected marker.
	 */
	private boolean checkSelected(){
		return selectBean!=null&&(selectBean.activeOrder!=0||selectBean.ageGroup!=0||selectBean.distance!=0||selectBean.gender!=0||selectBean.moneyType!=0||selectBean.startTime!=0||selectBean.orderTypes!=63);
	}
	
	/**
	 * Zeroing the last refresh time lets the lv_msgs.refresh that follows pass onRefreshOrder's
	 * 6-second throttle.
	 */
	private void refreshSelect(){
		lastRefreshTime = 0;
	}

	private void select(){
		// Copies the filter into the shared request and goes back to page 0 so that the new
		// results start fresh.
		if(orderRequest!=null&&selectBean!=null){
			orderRequest.pag = 0;
			orderRequest.validOrder = selectBean.activeOrder;
			orderRequest.sex = selectBean.gender;
			
			orderRequest.timeType = selectBean.startTime;
			orderRequest.distanceType = selectBean.distance;
			orderRequest.orderMainType = selectBean.orderTypes;
			orderRequest.moneyType = selectBean.moneyType;
			// Money type 0 clears both bounds. Otherwise the band picks them, with 0 as an open
			// end: band 1 has only an upper bound, band 4 only a lower one. Each lower bound is
			// 100 above the band below, so 20000 falls only in band 1. A band outside 0..4 keeps
			// the previous bounds.
			if(orderRequest.moneyType ==0){
				orderRequest.moneyNumDown = 0;
				orderRequest.moneyNumUp = 0;
			}else{
				switch (selectBean.money) {
				case 0://全部
					orderRequest.moneyNumDown = 0;
					orderRequest.moneyNumUp = 0;
					break;
				case 1://2W以下
					orderRequest.moneyNumDown = 0;
					orderRequest.moneyNumUp = 20000;
					break;
				case 2://2 W ~ 5W
					orderRequest.moneyNumDown = 20100;
					orderRequest.moneyNumUp = 50000;
					break;
				case 3://5W ~20W
					orderRequest.moneyNumDown = 50100;
					orderRequest.moneyNumUp = 200000;
					break;
				case 4: //20W~
					orderRequest.moneyNumDown = 200100;
					orderRequest.moneyNumUp = 0;
					break;
				}
			}
			//年龄
			switch (selectBean.ageGroup) {
			case 0:
				orderRequest.ageDown = 0;
				orderRequest.ageUp = 0;
				break;
			case 1:  // 18 ~ 22
				orderRequest.ageDown = 18;
				orderRequest.ageUp = 22;
				break;
			case 2:  // 23 ~ 26 
				orderRequest.ageDown = 23;
				orderRequest.ageUp = 26;
				break;
			case 3: 
				orderRequest.ageDown = 27;
				orderRequest.ageUp = 35;
				break;
			case 4:      //  36 以后
				orderRequest.ageDown = 36;
				orderRequest.ageUp = 0;
			default:
				break;
			}
			// After the request is updated, the marker is set, the throttle is cleared and the
			// list scrolls to the top. lv_msgs.refresh then starts a pull, which runs
			// onRefreshOrder.
			v_selected.setVisibility(checkSelected()? View.VISIBLE:View.GONE);
			refreshSelect();
			toTop();
			lv_msgs.refresh();
		}
	}

	/**
	 * Sort codes 0 to 3 come from the time, distance, money and stone buttons. All buttons are
	 * re-enabled here, and the caller disables the chosen one.
	 */
	private void sort(int orderSortType) {
		if(orderRequest!=null){
			bt_sort_time.setEnabled(true);
			bt_sort_distance.setEnabled(true);
			bt_sort_money.setEnabled(true);
			bt_sort_stone.setEnabled(true);
			orderRequest.pag = 0;
			orderRequest.orderSortType = orderSortType;
			refreshSelect();
			toTop();
			lv_msgs.refresh();
		}
	}

	/**
	 * Skipped while the fragment is detached or before initView has built the adapter, since both
	 * calls need the views.
	 */
	public void toTop(){
		if(isAdded()&&orderListAdapter!=null){
			orderListAdapter.notifyDataSetChanged();
			lv_msgs.setSelection(0);
		}
	}

	@SuppressWarnings("unused")
	//更新列表中对应订单的报名与讨论状态
	@Subscriber(tag="refresh_order")
	private void refreshOrder(RefreshOrderBean refreshInfo){
		if(homeOrderInfo!=null&&homeOrderInfo.size()>0){
			for (HomeOrderInfo tempBean : homeOrderInfo) {
				if(tempBean.orderid == refreshInfo.orderId){
					tempBean.applyStata = refreshInfo.applyStatus;
					tempBean.status = refreshInfo.orderStatus;
					tempBean.applyNum = refreshInfo.applyNum;
					tempBean.discussNum = refreshInfo.discussNum;
					orderListAdapter.refresh(false);
					break;
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses playback when the fragment leaves the foreground.
		if(mPlayer!=null){
			mPlayer.pause();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the player's resources together with the view.
		if(mPlayer!=null){
			mPlayer.release();
		}
	}

	@OnClick(R.id.ll_message_item)
	private void orderMessage(View v) {
		if(mActivity!=null){
			Bundle countBundle = new Bundle();
			countBundle.putInt("unReadCount", unReadCount);
			mActivity.doActivity(R.string.MessageNotificationActivity,countBundle);
			messgaBean = null;
		}
	}

	@OnClick(R.id.iv_headimage)
	private void toLeft(View v) {

		((SlidingFragmentActivity) getActivity()).toggle();
	}

	/**
	 * The last message built after a successful apply.
	 */
	private SendOrderMsgBean mHxApplyBean = null;

	/**
	 * Handles the results posted by the socket, command and audio player callbacks, and makes all
	 * the list and view updates they need.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16:
				// After a successful apply, a message from the logged-in user to the order's
				// creator is sent, with both nicknames and genders and the stored username. A
				// refresh_order event with applyNum plus one then updates this fragment's own row.
				HomeOrderInfo orderInfo = (HomeOrderInfo) msg.obj;
				
				String myNickname = new String(LoginCommand.loginUserBaseInfo.nickName);
				int myGender = LoginCommand.loginUserBaseInfo.gender;
				String toNickname =new String( orderInfo.createrNickname);
				int toGender = orderInfo.createrGender;
				String createPhone = MyApplication.instance.getCurrentConfig().getString(R.string.username, "");
				mHxApplyBean = new SendOrderMsgBean(orderInfo.orderid, new String(orderInfo.particulars), orderInfo.createrUid, createPhone, myNickname, toNickname, myGender, toGender, 1, orderInfo.createrUid+"");
				mHxApplyBean.setOpContent("我报名了你的订单");
				TARequest request = new TARequest();
				request.setData(mHxApplyBean);
				mHxApplyBean.setOrderStatus(Macro.ORDER_STATUS_WAIT_APPLY);
				mActivity.doCommand(R.string.SendOrderMsgCommand, request);

				EventBus.getDefault().post(new RefreshOrderBean(orderInfo.orderid, Macro.APPLY_STATUS_2_CLIENT_APPLYED, orderInfo.status, orderInfo.applyNum+1, orderInfo.discussNum), "refresh_order");
				T.showShort(mActivity, "报名成功");
				break;
			case 9:
				T.showShort(mActivity, "报名失败");
				break;
			case GET_ORDER_SUCC:
				// On a refresh, playback is paused and the list is rebuilt from the response
				// before load more is started. On load more, the orders are appended.
				if(isRefreshing){
					if(mPlayer!=null){
						mPlayer.pause();
					}
					homeOrderInfo.clear();
					addOrderList((HomeOrderInfo[])msg.obj);
					orderListAdapter.refresh(false);
					lv_msgs.setRefreshSuccess("加载成功");
					lv_msgs.startLoadMore();
				}else{
					addOrderList((HomeOrderInfo[])msg.obj);
					orderListAdapter.refresh(false);
					lv_msgs.setLoadMoreSuccess();
				}
				break;
			case NO_MORE_ORDER:
				if(isRefreshing){
					lv_msgs.setRefreshFail("没有订单数据");
				}else{
					// onMore advanced pag before sending, so an empty page steps it back. E.g. pag
					// 2 becomes 1, and the next load more asks for page 2 again.
					if(orderRequest.pag>0){
						orderRequest.pag--;
					}
					lv_msgs.stopLoadMore();
				}
				break;
			case GET_ORDER_FAIL:
				if(isRefreshing){
					lv_msgs.setRefreshFail("刷新失败");
				}else{
					if(orderRequest.pag>0){
						orderRequest.pag--;
					}
					lv_msgs.setLoadMoreSuccess();
				}
				break;
			case ORDER_TIME_OUT:
				if(isRefreshing){
					// A refresh timeout redraws the current list unchanged and shows the timeout
					// text.
					orderListAdapter.refresh(false);
					lv_msgs.setRefreshFail("刷新超时");
				}else{
					if(orderRequest.pag>0){
						orderRequest.pag--;
					}
					lv_msgs.setLoadMoreSuccess();
				}
				break;
			case QUICK_REFRESH:
				// The throttled-refresh notice is shown 1000 ms after the pull.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						lv_msgs.setRefreshFail("刷新频繁，请稍候");
					}
				}, 1000);
				break;
			// arg1 is the progress index in tenths of the tagged length. E.g. a length of 8 gives
			// 80, and index 30 shows (80-30)/10 = 5 seconds left. The previous row is reset first,
			// and the current row is updated only if its clip id matches currentAudioId.
			case 16769825: // 播放进度
			int index = msg.arg1;
			if(index>=0){
				if(old_v_toggle!=null&&old_v_toggle!=new_v_toggle){
					old_v_toggle.setBackgroundResource(R.drawable.sound_open);
					int oldlength  = (Integer) old_tv_sound_length.getTag(R.id.order_sound_lenght);
					old_tv_sound_length.setText(oldlength+"\"");
					old_pb_rate.setVisibility(View.GONE);
				}
				int newlength = (Integer) new_tv_sound_length.getTag(R.id.order_sound_lenght) *10;
				long tempId = (Long) new_tv_sound_length.getTag(R.id.order_sound_resource);
				if (tempId == currentAudioId) {
					new_v_toggle.setBackgroundResource(R.drawable.sound_pause);
					new_tv_sound_length.setText((newlength-index)/10+ "\"");
					new_pb_rate.setVisibility(View.VISIBLE);
					new_pb_rate.setProgress(index);
					Log.v("Progress", "进度" + index +"/"+new_pb_rate.getMax());
				}
			}
			break;
		case 16769826: // 播放完成
			// Restores the play icon and full length and hides the bar. The finished row becomes
			// old_, so the next clip's first progress update leaves it alone.
			if(new_v_toggle!=null){
				new_v_toggle.setBackgroundResource(R.drawable.sound_open);
				int length = (Integer) new_tv_sound_length.getTag(R.id.order_sound_lenght);
				new_tv_sound_length.setText(length+"\"");
				new_pb_rate.setVisibility(View.GONE);
				
				old_v_toggle = new_v_toggle;
				old_tv_sound_length =  new_tv_sound_length;
				old_pb_rate = new_pb_rate;
			}
			break; 
			default:
				break;
			}
		}
	};

}
