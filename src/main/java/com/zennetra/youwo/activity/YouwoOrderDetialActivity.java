/*
 * Shows one order's full details and lets the viewer act on it, whether as its creator or as
 * someone applying. processData takes the order id from the launch Bundle and starts a load
 * through the TA command framework. Every command callback then posts a code to mHandler, and
 * mHandler updates mBean and the views on the main thread. showOrderData renders the order, and
 * showTextStatus picks the bottom buttons from the order status and the viewer's role. Two
 * broadcast receivers feed status changes from chat and from other screens into the same handler.
 * On leaving, sendRefreshHomeOrderList posts the final counts and status on EventBus.
 */
package com.zennetra.youwo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.OrderPhotosAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.bean.OrderCommentBean;
import com.zennetra.youwo.bean.OrderDetailInfoBean;
import com.zennetra.youwo.bean.OrderDiscussBean;
import com.zennetra.youwo.bean.RefreshOrderBean;
import com.zennetra.youwo.bean.SendOrderMsgBean;
import com.zennetra.youwo.bean.UserPass;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.custom.view.HotFixRecyclerView;
import com.zennetra.youwo.dialog.CancelOrderDialog;
import com.zennetra.youwo.dialog.RedRewardWarningDialog;
import com.zennetra.youwo.fragment.ApplyFragment2;
import com.zennetra.youwo.fragment.CommentsFragment;
import com.zennetra.youwo.interfaces.CommandListener;
import com.zennetra.youwo.interfaces.IConnecListener;
import com.zennetra.youwo.interfaces.IOrderApplyListener;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.view.RoundedImageView;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.KeyboardUtil;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.view.utils.Utils;
import com.zennetra.youwo.view.utils.YouwoLoadImageUtils;
import com.zennetra.youwo.utils.ZgUtil;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAFragmentActivity;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.ta.util.config.TAIConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.lorletec.ywtx.hx.chat.utils.Tools;
import com.lorletec.ywtx.utils.PHPAgent;
import com.zennetra.youwo.utils.T;

import domian.Apply_info;
import domian.GISInfo;
import domian.Macro;
import domian.TC_DiscussOrder_Resp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 悠窝订单详情
 */
@ContentView(R.layout.youwo_order_detail_layout)
public class YouwoOrderDetialActivity extends TAFragmentActivity implements OrderPhotosAdapter.ItemClickListener,View.OnClickListener {
	 
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	
	@ViewInject(R.id.iv_money_style)
	private ImageView iv_money_style;
	
	@ViewInject(R.id.tv_money_style)
	private TextView tv_money_style;
	
	/**
	 * The text on this view also serves as state. statusClick compares it with string resources to
	 * choose a command, so any label set here that matches none of them makes a tap do nothing.
	 */
	@ViewInject(R.id.tv_status)
	private TextView tv_status;

	@ViewInject(R.id.riv_header)
	private RoundedImageView riv_header;

	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;

	@ViewInject(R.id.ll_sex)
	private LinearLayout ll_sex;
	
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;

	@ViewInject(R.id.tv_age)
	private TextView tv_age;

	@ViewInject(R.id.tv_time)
	private TextView tv_time;

	@ViewInject(R.id.tv_order_desp)
	private TextView tv_order_desp;
	
	@ViewInject(R.id.tv_address)
	private TextView tv_address;

	/**
	 * Horizontal strip of the order's small photos. Its adapter and layout manager are set only
	 * once, on the first showOrderData.
	 */
	@ViewInject(R.id.recyclerView)
	private HotFixRecyclerView mRecyclerView;

	@ViewInject(R.id.tv_apply_num)
	private TextView tv_apply_num;

	@ViewInject(R.id.tv_comment_num)
	private TextView tv_comment_num;

	/**
	 * TouchListenerImpl watches this view's scroll position to hide or show the bottom bar and to
	 * trigger loading more comments at the bottom.
	 */
	@ViewInject(R.id.sv_content)
	private ScrollView mSv_content;

	@ViewInject(R.id.view_apply_line)
	private View view_apply_line;

	@ViewInject(R.id.view_comments_line)
	private View view_comments_line;

	/**
	 * Visible only when the description runs past 80 characters. openOrCloseClick reads its text
	 * to decide whether to expand or collapse.
	 */
	@ViewInject(R.id.tv_order_desp_click)
	private TextView mTv_order_desp_click;
	
	@ViewInject(R.id.ll_bottom_buttons)
	private LinearLayout ll_bottom_buttons;
	
	@ViewInject(R.id.btn_send)
	private Button btn_send;
	
	@ViewInject(R.id.et_recomment)
	private EditText et_recomment;

	@ViewInject(R.id.ll_comment)
	private LinearLayout ll_comment;
	
	@ViewInject(R.id.v_toggle)
	private View v_toggle;
	
	@ViewInject(R.id.tv_distance)
	private TextView tv_distance;
	
	@ViewInject(R.id.rl_bottom_apply)
	private View mRl_bottom_apply;
	
	/**
	 * The creator or accepted applicant's secondary action. operationClick matches its text
	 * against complain or close_order.
	 */
	@ViewInject(R.id.tv_operation)
	private TextView tv_operation;
	
	/**
	 * Small inline progress used while lists load or a comment is sent. isShowBottomButtons will
	 * not reveal the bottom bar while it is visible.
	 */
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	
	@ViewInject(R.id.tv_loading_apply_or_comment)
	private TextView tv_loading_apply_or_comment;
	
	@ViewInject(R.id.tv_progress)
	private TextView tv_progress;
	
	/**
	 * Full-screen overlay. The load handlers switch it between VISIBLE and INVISIBLE, and the
	 * apply, cancel and close results set it to GONE.
	 */
	@ViewInject(R.id.ll_progress_order)
	private LinearLayout ll_progress_order;
	
	/**
	 * Shown only to the creator or the accepted applicant while the order status is 1 to 4.
	 * showTextStatus fills number with the other party's phone.
	 */
	@ViewInject(R.id.iv_phone)
	private ImageView iv_phone;
	
	@ViewInject(R.id.iv_red_bag)
	private ImageView iv_red_bag;
	
	/**
	 * Its maximum is set to recordSeconds * 10 during playback, so its progress counts tenths of a
	 * second.
	 */
	@ViewInject(R.id.pb_rate)
	private ProgressBar pb_rate;
	
	@ViewInject(R.id.rl_sound)
	private RelativeLayout rl_sound;
	
	@ViewInject(R.id.tv_sound_length)
	private TextView tv_sound_length;
	
	/**
	 * True shows the comments tab and false shows the applicants tab. Each successful load resets
	 * it to whether the viewer is not the creator, and loadMoreData only pages comments while it
	 * is true.
	 */
	private boolean mIsShowComment = true;

	/**
	 * Both fragments are created lazily in isShowCommentsList and added once to fm_container, then
	 * switched with hide and show. onDestroy sets both to null.
	 */
	private ApplyFragment2 mApplyFragment;
	private CommentsFragment mCommentsFragment;

	/**
	 * The order currently shown, replaced by each showOrderData call. Most handler cases
	 * dereference it, so they assume a load has already succeeded.
	 */
	private OrderDetailInfoBean mBean;
	
	/**
	 * Both points are built in showOrderData from coordinates stored as integer microdegrees.
	 */
	private LatLng mCurrentLatLng;
	private LatLng mOtherLatLng;
	
	private UMSocialService mController;

	// 订单的详细图
	private OrderPhotosAdapter mOrderPhotosAdapter = null;

	// 获取的订单详情信息后，加载图片的数组
	private List<String> mOrderPhotoDatas = null;

	/**
	 * An application record for the current user, with status 0 and apply_time in Unix seconds
	 * taken when the activity is created.
	 */
	private Apply_info mInfo = null;

	// 分享监听
	private SocializeListeners.SnsPostListener mSnsPostListener = null;

	private RedRewardWarningDialog mRedWarningDialog = null;
	
	// 是否回复评论
	private boolean isReplyComment = false;
	/**
	 * Reply target for a comment. These three are set through the public setters near the end of
	 * the class and read by sendClick and answerComment.
	 */
	private long disscussToUid;
	private String nickName;
	/**
	 * Comes from processData. The value 0 makes loadOrderDetailData do nothing.
	 */
	private long orderId;
	
	/**
	 * Message codes for mHandler. Network callbacks post them so that all view changes happen on
	 * the thread that created the handler.
	 */
	private final int GET_ORDER_DATA_SUC = 1;
	private final int GET_ORDER_DATA_FAIL = 2;
	
	private final int APPLY_SUC = 3;
	private final int APPLY_FAIL = 4;
	
	private final int CANCEL_APPLY_SUC = 5;
	private final int CANCEL_APPLY_FAIL = 6;
	
	private final int LOAD_APPLY_OR_COMMENTS_DATA_FINISHED = 7;
	
	private final int CLOSE_ORDER_SUC = 8;
	private final int CLOSE_ORDER_FAIL = 9;
	
	private final int CONFIRM_FINISH_SUC = 16;
	private final int CONFIRM_FINISH_FAIL = 17;
	
	private final int SEND_DISCUSS_SUC = 18;
	private final int SEND_DISCUSS_FAIL = 19;
	
	private final int RECEIVER_ORDER_STATUS = 20;
	
	private final int REFRESH_COMMENT_LIST = 21;

	private final int PASS_SUC = 22;
	
	private final int RECEIVE_APPLY_MSG = 23;
	
	private final int REFRESH_APPLY_DATAT = 25;
	
	private final int REFRESH_ORDER_STATUS = 32;
	
	public static final int DIAMOND = 1;
	
	/**
	 * When true, the next successful load only replaces the applicant list (REFRESH_APPLY_DATAT)
	 * instead of re-rendering the whole order. RECEIVE_APPLY_MSG sets it and the refresh clears
	 * it.
	 */
	private boolean isRefreshApplyData = false;

	/**
	 * The current user's apply state, reported back in sendRefreshHomeOrderList. It is set from
	 * the server in showOrderData and overwritten by the apply and cancel results.
	 */
	private int homeApplyStatus = 0;
	
	/**
	 * The TA framework delivers the launch Bundle here. If the Bundle is null, no load starts and
	 * the loading overlay stays up.
	 */
	@Override
	public void processData(TAResponse response) {
		super.processData(response);
		Bundle mData = (Bundle) (response.getData());

		if (mData != null) {
			orderId = mData.getLong("orderId");
			isFromSendHelp = mData.getBoolean("isFromSendHelp");
			loadOrderDetailData(orderId);
		}

	}

	/**
	 * Chat-notification payload used when the viewer is the creator. It is built only once, so its
	 * recipient comes from whichever path builds it first: the order's receiver on confirm-finish,
	 * or the passed user on PASS_SUC.
	 */
	private SendOrderMsgBean mHxCreatOrBean = null;

	/**
	 * Payload for notifying the creator. The first showOrderData builds it with the creator's uid
	 * as receiver, and the apply and confirm paths reuse it after changing its content and status.
	 */
	private SendOrderMsgBean mHxApplyBean = null;
	
	/**
	 * Created in a field initializer, so it binds to the thread that constructs the activity. The
	 * handler is also passed to AudioPlayer.startPlay, and the two numeric cases at the end handle
	 * that playback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GET_ORDER_DATA_SUC:
				OrderDetailInfoBean bean = (OrderDetailInfoBean) msg.obj;
				// The creator lands on the applicants tab and everyone else on comments.
				// showOrderData reapplies this through isShowCommentsList.
				mIsShowComment = bean.getCreateUid() != LoginCommand.loginUserBaseInfo.uid;
				
				 // The fade-in runs only while the overlay is still VISIBLE, which is the first
				 // load or a reload after a failure. Later refreshes render without it.
				 if(ll_progress_order.getVisibility() == View.VISIBLE){
					 ll_progress_order.setVisibility(View.INVISIBLE);
					 mSv_content.setVisibility(View.VISIBLE);
					 ll_bottom_buttons.setVisibility(View.VISIBLE);
					 
					 Animation animation = AnimationUtils.loadAnimation(YouwoOrderDetialActivity.this, R.anim.fade_in);
					 ll_bottom_buttons.startAnimation(animation);
					 mSv_content.startAnimation(animation);
				 }

				showOrderData(bean);
				break;
			// Shows the overlay again and requests the order right away, so the overlay stays
			// until a load succeeds. The applicants listener also posts this code to force a full
			// reload.
			case GET_ORDER_DATA_FAIL:
				
				if(ll_progress_order.getVisibility() == View.INVISIBLE){
					 ll_progress_order.setVisibility(View.VISIBLE);
					 mSv_content.setVisibility(View.INVISIBLE);
					 ll_bottom_buttons.setVisibility(View.INVISIBLE);
				 }
				loadOrderDetailData(orderId);

				break;
			case APPLY_SUC:
				// The count is taken from the size of the applicant list already in mBean. The
				// fragment is then told to add the user, and a chat notice goes to the creator
				// carrying the login username from config as the applicant's phone.
				homeApplyStatus = Macro.APPLY_STATUS_2_CLIENT_APPLYED;
				isShowCommentsList(false, false);
				mBean.setApplyNum(mBean.getApplyInfos().size());
				tv_status.setText(R.string.cancle_apply);
				tv_apply_num.setText(getString(R.string.apply) + ":"
						+ mBean.getApplyNum());
				tv_status.setBackgroundResource(R.drawable.order_bottom_cancel_apply_selector);
				tv_status.setTextColor(Color.parseColor("#FFFFFF"));
				
				tv_progress.setText(R.string.data_loading);
				ll_progress_order.setVisibility(View.GONE);
				
				T.showShort(YouwoOrderDetialActivity.this, "报名成功");
				mApplyFragment.addApply();
				
				
				mHxApplyBean.setOpContent("我报名了你的订单");
				mHxApplyBean.setApplyPhone(MyApplication.instance.getCurrentConfig().getString(R.string.username, ""));
				mHxApplyBean.setOrderStatus(mBean.getOrderStatus());
				TARequest request = new TARequest();
				request.setData(mHxApplyBean);
				doCommand(R.string.SendOrderMsgCommand, request);
				break;
			// Restores the apply label, so a second tap sends the apply request again.
			case APPLY_FAIL:
				T.showShort(YouwoOrderDetialActivity.this, "报名失败");
				ll_progress_order.setVisibility(View.GONE);
				tv_progress.setText(R.string.data_loading);
				
				tv_status.setText(R.string.i_wannar_apply);
				tv_status.setBackgroundResource(R.drawable.order_bottom_apply_selector);
				tv_status.setTextColor(Color.parseColor("#FFFFFF"));
				break;
			// setCancleApply(true) is called before removeApply, so the fragment knows the removal
			// comes from a cancellation.
			case CANCEL_APPLY_SUC:
				isShowCommentsList(false, false);
				homeApplyStatus = Macro.APPLY_STATUS_2_CLIENT_NOR;
				mBean.setApplyNum(mBean.getApplyInfos().size());
				tv_apply_num.setText(getString(R.string.apply) + ":"
						+ mBean.getApplyNum());
				ll_progress_order.setVisibility(View.GONE);
				tv_progress.setText(R.string.data_loading);
				tv_status.setText(R.string.i_wannar_apply);
				tv_status.setBackgroundResource(R.drawable.order_bottom_apply_selector);
				tv_status.setTextColor(Color.parseColor("#FFFFFF"));
				
				mApplyFragment.setCancleApply(true);
				T.showShort(YouwoOrderDetialActivity.this, "取消报名成功");
				mApplyFragment.removeApply();
				break;
			case CANCEL_APPLY_FAIL:
				T.showShort(YouwoOrderDetialActivity.this, "取消报名失败");
				ll_progress_order.setVisibility(View.GONE);
				tv_progress.setText(R.string.data_loading);
				break;
			// Posted by both fragment listeners once their list data is in, and it also refreshes
			// the apply count shown.
			case LOAD_APPLY_OR_COMMENTS_DATA_FINISHED:
				ll_progress.setVisibility(View.GONE);
				ll_bottom_buttons.setVisibility(View.VISIBLE);
				tv_apply_num.setText(getString(R.string.apply) + ":"+ mBean.getApplyNum());
				break;
				
			// Status 7 has no branch of its own in showTextStatus, so it falls into the final else
			// and shows already_closed.
			case CLOSE_ORDER_SUC:
				ll_progress_order.setVisibility(View.GONE);
				mBean.setOrderStatus(7);
				showOrderData(mBean);
				break;
				
			case CLOSE_ORDER_FAIL:
				ll_progress_order.setVisibility(View.GONE);
				tv_progress.setText(R.string.data_loading);
				break;
				
			// For the creator, status becomes 3, which makes showTextStatus open the evaluation
			// screen, and the receiver gets a notice. For an applicant, status becomes 2, a reward
			// dialog is shown and the creator is notified. Both paths end by re-rendering through
			// showOrderData.
			case CONFIRM_FINISH_SUC:
				T.showShort(YouwoOrderDetialActivity.this, "确认完成成功");
				if(mBean.getCreateUid() == LoginCommand.loginUserBaseInfo.uid){
					mBean.setOrderStatus(3);
					if(mHxCreatOrBean == null){
						String myNickname = new String(LoginCommand.loginUserBaseInfo.nickName);
						int myGender = LoginCommand.loginUserBaseInfo.gender;
						String toNickname = mBean.getReceiverNickname();
						int toGender = mBean.getReceiverGender();
						
						String orderDesp = mBean.getOrderDesp();
						
						long createId = mBean.getCreateUid();
						String createPhone = mBean.getCreater_phone();
						mHxCreatOrBean = new SendOrderMsgBean(orderId, orderDesp, createId,createPhone,myNickname, toNickname, myGender, toGender, 1,mBean.getReceiverUid()+"");
					}
					
				
					mHxCreatOrBean.setOpContent("我已支付了悬赏");
					mHxCreatOrBean.setOrderStatus(mBean.getOrderStatus());
					mHxCreatOrBean.setApplyPhone(mBean.getApplyer_phone());
					TARequest request2 = new TARequest();
					request2.setData(mHxCreatOrBean);
					doCommand(R.string.SendOrderMsgCommand, request2);
					
				
				}else{
					
					Bundle  bundle = new Bundle();
					bundle.putInt("money_type", mBean.getMoneyType());
					// The dialog reads the raw amount as an int (diamonds, or cash in fen it turns into yuan).
					bundle.putInt("money_num", mBean.getMoneyNum());
					
					
					mRedWarningDialog = new RedRewardWarningDialog(YouwoOrderDetialActivity.this, bundle);
					mRedWarningDialog.show();
					mBean.setOrderStatus(2);
				
					
					mHxApplyBean.setOpContent("我已完成了你的订单");
					mHxApplyBean.setApplyPhone(MyApplication.instance.getCurrentConfig().getString(R.string.username, ""));
					mHxApplyBean.setOrderStatus(mBean.getOrderStatus());
					TARequest request3 = new TARequest();
					request3.setData(mHxApplyBean);
					doCommand(R.string.SendOrderMsgCommand, request3);
					
				}
				
				showOrderData(mBean);
			
				break;
			case CONFIRM_FINISH_FAIL:
				T.showShort(YouwoOrderDetialActivity.this, "确认完成失败");
				break;
				
			// Clears the text and any reply hint so the next comment starts empty.
			case SEND_DISCUSS_SUC:
				
				KeyboardUtil.hideKeyboard(YouwoOrderDetialActivity.this,et_recomment);
				
				T.showShort(YouwoOrderDetialActivity.this, "发送评论成功");
				
				ll_progress.setVisibility(View.GONE);
				et_recomment.setText("");
				et_recomment.setHint("");
				break;
			case SEND_DISCUSS_FAIL:
				KeyboardUtil.hideKeyboard(YouwoOrderDetialActivity.this,et_recomment);
				T.showShort(YouwoOrderDetialActivity.this, "发送评论失败");
				ll_progress.setVisibility(View.GONE);
				break;
				
			// Sent by newMsgReceiver for statuses above waiting-for-apply. Status 1 triggers a
			// full reload so the applicant list and roles are read fresh, while any other status
			// is applied to mBean and re-rendered locally.
			case RECEIVER_ORDER_STATUS:
				
				int orderStatus = (Integer) msg.obj;
				if(mBean != null){
					mBean.setOrderStatus(orderStatus);
					if(orderStatus == 1){
						if(ll_progress_order.getVisibility() == View.INVISIBLE){
							 ll_progress_order.setVisibility(View.VISIBLE);
							 mSv_content.setVisibility(View.INVISIBLE);
							 ll_bottom_buttons.setVisibility(View.INVISIBLE);
						 }
						loadOrderDetailData(orderId);
						
					}else{
						showOrderData(mBean);
					}
				}
				break;
				
			// The new comment is appended only when the fragment already holds every known
			// comment, so a partly loaded list gets it later through paging. The count always goes
			// up by one.
			case REFRESH_COMMENT_LIST:
				
				OrderCommentBean commentBean2 = (OrderCommentBean) msg.obj;
				if(commentBean2 != null && mBean != null && mCommentsFragment.getAllCount()==mBean.getCommentNum()){
				 mCommentsFragment.refreshLastComment(commentBean2);
				}
				
				mBean.setCommentNum(mBean.getCommentNum() + 1);	
				tv_comment_num.setText(getString(R.string.comment) + ":"
						+ mBean.getCommentNum());
				break;

				
			// Refreshes the order cached by OrderInfoManager, then tells the passed user, with
			// status 1, that their application was accepted.
			case PASS_SUC:
				OrderInfoManager.instance.getOrderInfoByOrderId(orderId, true);
				UserPass userPass = (UserPass) msg.obj;
				if(userPass != null){
				
				if(mHxCreatOrBean == null){
					String myNickname = new String(LoginCommand.loginUserBaseInfo.nickName);
					int myGender = LoginCommand.loginUserBaseInfo.gender;
					String toNickname = userPass.getNickname();
					int toGender = userPass.getGender();
					
					String orderDesp = mBean.getOrderDesp();
					
					long createId = mBean.getCreateUid();
					String createPhone = mBean.getCreater_phone();
					mHxCreatOrBean = new SendOrderMsgBean(orderId, orderDesp, createId,createPhone,myNickname, toNickname, myGender, toGender, 1,userPass.getUid()+"");
				}
				mHxCreatOrBean.setOpContent("我通过了你的接单");
				mHxCreatOrBean.setOrderStatus(1);
				TARequest request2 = new TARequest();
				request2.setData(mHxCreatOrBean);
				doCommand(R.string.SendOrderMsgCommand, request2);
				}
				break;
			// Reloads only the applicant data. The flag routes the load result to
			// REFRESH_APPLY_DATAT.
			case RECEIVE_APPLY_MSG:
				isRefreshApplyData = true;
				loadOrderDetailData(orderId);
				break;
				
			// The load callback has already copied the new applicant list into mBean. This case
			// pushes that list to the fragment and recounts it.
			case REFRESH_APPLY_DATAT:
				
				if(mApplyFragment != null){
					mApplyFragment.reloadApplyData(mBean.getApplyInfos());
				}
				
				mBean.setApplyNum(mBean.getApplyInfos().size());
				tv_apply_num.setText(getString(R.string.apply) + ":"+ mBean.getApplyNum());
				
				isRefreshApplyData = false;
				break;
				
			// arg1 carries the status from mOrderReceiver, which defaults it to 0 when the extra
			// is missing.
			case REFRESH_ORDER_STATUS:
				
				if(mBean != null){
					mBean.setOrderStatus(msg.arg1);
					showOrderData(mBean);
				}
				
				break;
			// 录音播放进度
			case 16769825:
				// arg1 is elapsed time in tenths of a second. For example, with an 8-second clip
				// and arg1 = 35, the remaining time is 8 - 3 = 5 seconds and the bar shows 35 of
				// 80. Once endValue goes negative, the player UI resets.
				int currentValue = msg.arg1;
				int endValue = mBean.getRecordSeconds() - currentValue/10;
				pb_rate.setMax(mBean.getRecordSeconds() * 10);
				if(endValue >= 0){
			    tv_sound_length.setText(endValue+"\"");
				v_toggle.setBackgroundResource(R.drawable.sound_pause);
				pb_rate.setProgress(currentValue);
				pb_rate.setVisibility(View.VISIBLE);
				pb_rate.setVisibility(View.VISIBLE);
					
				}else{
					
					v_toggle.setBackgroundResource(R.drawable.sound_open);
					tv_sound_length.setText(mBean.getRecordSeconds()+"\"");
					pb_rate.setProgress(0);
					pb_rate.setVisibility(View.GONE);
				}
				
				break;
			// 录音播放结束
			case 16769826:
				// Resets the toggle icon, length label and bar after playback stops.
				if(v_toggle != null){
					v_toggle.setBackgroundResource(R.drawable.sound_open);
					tv_sound_length.setText(mBean.getRecordSeconds()+"\"");
					pb_rate.setVisibility(View.GONE);
				}
				break;
			}

		}
	};

	/**
	 * Set from the launch Bundle. When it is true, both back paths call back(2) instead of back().
	 */
	private boolean isFromSendHelp = false;
	
	/**
	 * The order data itself arrives later through processData. Both receivers and the EventBus
	 * registration made here are undone in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		initComponent();
		initUM();
		
		mInfo = new Apply_info();
		mInfo.status = 0 ;
		mInfo.uid = LoginCommand.loginUserBaseInfo.uid;
		mInfo.apply_time = (int) (System.currentTimeMillis()/1000);
		
		// Listens for new chat messages at priority 5, which orders it relative to other ordered
		// receivers of the same action.
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(5);
		registerReceiver(newMsgReceiver, intentFilter);
		
		// Other screens can push a status change with this action and an orderStatus extra, which
		// mOrderReceiver handles.
		IntentFilter filter = new IntentFilter("com.refresh.order");
		registerReceiver(mOrderReceiver, filter);
		
		bdLocation();
	}

	/**
	 * Sets up the Umeng share service and shows a toast when a share completes with status 200.
	 * The red-share contents are first created by initRedShareWeixin on the first load, so here
	 * they are still null; redBagClick and shareClick set the media again before opening the
	 * panel.
	 */
	private void initUM(){
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		mSnsPostListener = new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				if (stCode == 200) {
					Toast.makeText(YouwoOrderDetialActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		mController.registerListener(mSnsPostListener);

		mController.setShareMedia(redWeixinContent);
		mController.setShareMedia(redCircleMedia);
		// 移除新浪和腾讯微博
		mController.getConfig().removePlatform(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
	}
	
	/**
	 * The text watcher switches the send button between back and send by input length. sendClick
	 * reads that label to decide whether to close the panel or post the comment.
	 */
	private void initComponent() {
		mSv_content.smoothScrollTo(0, 0);
		mSv_content.setOnTouchListener(new TouchListenerImpl());
		
		
		et_recomment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				 if(s.length() == 0){
					 btn_send.setText(R.string.back);
				 }else{
					 btn_send.setText(R.string.send); 
				 }
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	// 加载订单详情数据
	private void loadOrderDetailData(long orderId) {
		
		if(orderId != 0){
		TARequest request = new TARequest();
		request.setData(this.orderId);
		doCommand(R.string.GetMoreOrderDetialCommand, request, new CommandListener() {
					@Override
					public void onFailure(TAResponse response) {
						super.onFailure(response);
						if (mHandler != null) {
							mHandler.sendEmptyMessage(GET_ORDER_DATA_FAIL);
						}
					}

					@Override
					public void onSuccess(TAResponse response) {
						super.onSuccess(response);
						if (mHandler != null) {
							OrderDetailInfoBean bean = (OrderDetailInfoBean) response.getData();
							
							// Only the applicant list is copied into mBean, on the callback's
							// thread, so the rest of the shown order stays as it was.
							if(isRefreshApplyData){
								mBean.setApplyInfos(bean.getApplyInfos());
								 Message msg = Message.obtain();
								 msg.what = REFRESH_APPLY_DATAT;
								 msg.obj = bean;
								 mHandler.sendMessage(msg);
							}else{
							 Message msg = Message.obtain();
							 msg.what = GET_ORDER_DATA_SUC;
							 msg.obj = bean;
							 mHandler.sendMessage(msg);
							}
						}
					}
				});
		}
	}

	// 展示订单详情信息
	private void showOrderData(OrderDetailInfoBean bean) {
		
		if(isDestroy || bean == null){
			return;
		}
		
		mBean = bean;
		
		// 计算一下距离
		if(gISInfo != null && mBean != null){
			 mOtherLatLng = new LatLng((mBean.getDimension() + 0.0) / 1000000, (mBean.getLongitude() + 0.0) / 1000000);
		     mCurrentLatLng = new LatLng((gISInfo.get_dimension() + 0.0) / 1000000, (gISInfo.get_longitude() + 0.0) / 1000000);

	        String distance = Utils.distanceFormat(DistanceUtil.getDistance(mCurrentLatLng, mOtherLatLng));
	        tv_distance.setText(distance);
	        tv_distance.setVisibility(View.VISIBLE);
		}else{
			tv_distance.setVisibility(View.INVISIBLE);
		}

		String myNickname = new String(LoginCommand.loginUserBaseInfo.nickName);
		int myGender = LoginCommand.loginUserBaseInfo.gender;
		String toNickname = mBean.getCreate_nickname();
		int toGender = mBean.getCreate_gender();
		
		String orderDesp = mBean.getOrderDesp();
		
		long createId = mBean.getCreateUid();
		String createPhone = mBean.getCreater_phone();
		
		String applyMsgReceiver = mBean.getCreateUid()+"";
		// Built only on the first render. Later calls keep the first order's creator as the
		// recipient.
		if(mHxApplyBean == null){
			mHxApplyBean = new SendOrderMsgBean(mBean.getOrderId(), orderDesp, createId,createPhone, myNickname, toNickname, myGender, toGender, 1,applyMsgReceiver);
		}

		// Money is drawn in the default colour and icon first, and recoloured below only while the
		// order is still waiting for applicants.
		tv_money.setTextColor(-6908266);
		tv_money_style.setTextColor(-6908266);
		 
		if(mBean.getMoneyType() == Macro.MONEY_TYPE_TOUCH_STONE){
			iv_money_style.setBackgroundResource(R.drawable.money_type2_grey);
			tv_money.setText(mBean.getMoneyNum()+"");
		}else{
			iv_money_style.setBackgroundResource(R.drawable.money_type1_grey);
			tv_money.setText((mBean.getMoneyNum() / 100) + "");
		}
		
		if(mBean.getOrderStatus() == Macro.ORDER_STATUS_WAIT_APPLY){
			if(mBean.getMoneyType() == Macro.MONEY_TYPE_TOUCH_STONE){
				tv_money.setTextColor(-9324560);
				tv_money_style.setTextColor(-9324560);
				iv_money_style.setBackgroundResource(R.drawable.money_type2_blue);
			}else{
				tv_money.setTextColor(-4046283);
				tv_money_style.setTextColor(-4046283);
				iv_money_style.setBackgroundResource(R.drawable.money_type1_red);
			}
		}
		// Seeds the apply state from the server. The applicant loop below overrides it when the
		// current user appears in the list.
		homeApplyStatus = mBean.getApplyStatus();
		String headUrl = UpLoadingUtils.getHeadUrl(bean.getCreateUid());
		YouwoLoadImageUtils.loadImage(headUrl, riv_header,true,bean.getCreate_gender());
		tv_nickname.setText(bean.getCreate_nickname());
		tv_age.setText(bean.getCreate_age() + "");
		tv_time.setText(bean.getCreateTime());
		
		if(mBean.getCreate_gender() == 2){
			ll_sex.setBackgroundResource(R.drawable.orderlist_female_bg);
			iv_sex.setBackgroundResource(R.drawable.orderlist_female);
		}else{
			ll_sex.setBackgroundResource(R.drawable.orderlist_male_bg);
			iv_sex.setBackgroundResource(R.drawable.orderlist_male);
		}
		String desp = bean.getOrderDesp();
		mTv_order_desp_click.setVisibility(View.GONE);
		// 只是点击就全部
		if (desp.length() > 0 && desp.length() <= 20) {
			tv_order_desp.setMaxLines(1);
			firstMaxLine = 1;
		} else if (desp.length() > 20 && desp.length() <= 40) {
			tv_order_desp.setMaxLines(2);
			firstMaxLine = 2;
		} else if (desp.length() > 40 && desp.length() <= 60) {
			tv_order_desp.setMaxLines(3);
			firstMaxLine = 3;
		} else if (desp.length() > 60 && desp.length() <= 80) {
			firstMaxLine = 4;
			tv_order_desp.setMaxLines(4);
		} else {
			firstMaxLine = 4;
			tv_order_desp.setMaxLines(4);
			mTv_order_desp_click.setVisibility(View.VISIBLE);
		}
		
		tv_order_desp.setText(bean.getOrderDesp());
		
		tv_address.setText(bean.getAddress());
		tv_apply_num.setText(getString(R.string.apply) + ":" + bean.getApplyNum());
		tv_comment_num.setText(getString(R.string.comment) + ":" + bean.getCommentNum());
		
		
		if(!TextUtils.isEmpty(bean.getRecordPath())){
			rl_sound.setVisibility(View.VISIBLE);
			tv_sound_length.setText(bean.getRecordSeconds() + "\"");
			
			// The label is 60 dp plus 2 dp per second and the bar is 34 dp wider. For example, a
			// 10-second clip gives an 80 dp label and a 114 dp bar.
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ZgUtil.dip2px(this, 60 + bean.getRecordSeconds() *2), RelativeLayout.LayoutParams.MATCH_PARENT);
			params1.addRule(RelativeLayout.RIGHT_OF, R.id.v_toggle);
			tv_sound_length.setLayoutParams(params1);
			
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ZgUtil.dip2px(this, 60 + bean.getRecordSeconds() *2 + 34), RelativeLayout.LayoutParams.MATCH_PARENT);
			pb_rate.setVisibility(View.GONE);
			pb_rate.setLayoutParams(params2);
		}else{
			rl_sound.setVisibility(View.GONE);
		}

		mOrderPhotoDatas = bean.getPicSmallPaths();

		// Share texts are filled from the first order rendered. Later reloads do not rebuild them.
		if (isFirst) {
			initRedShareWeixin();
			initOrderShareWeixin();
			isFirst = false;
		}
		
		isShowCommentsList(mIsShowComment, true);
		int orderStatus = bean.getOrderStatus();
		// personStatus values: 0 is the creator, 3 has not applied, 1 has applied and is pending,
		// and 2 is accepted (apply status 1, or uid equal to selecteUid).
		int personStatus;
		
		if(bean.getCreateUid() == LoginCommand.loginUserBaseInfo.uid){ 
			personStatus = 0;
		}else{
			personStatus = 3;
			List<Apply_info> applys = bean.getApplyInfos();
			if(applys != null && applys.size()>0){
				for(int i=0;i<applys.size();i++){
					
					if(LoginCommand.loginUserBaseInfo.uid == applys.get(i).uid){
						homeApplyStatus = Macro.APPLY_STATUS_2_CLIENT_APPLYED;
						if(applys.get(i).status == 1){
							personStatus = 2;
						}else{
							if(selecteUid == applys.get(i).uid){
								personStatus = 2;
							}else{
							  personStatus = 1;
							}
						}
					}
				}
			}
		}
		
		showTextStatus(orderStatus, personStatus);

		
		// The adapter is created once with the first photo list, and later renders do not replace
		// its data.
		if (mOrderPhotosAdapter == null) {
			mOrderPhotosAdapter = new OrderPhotosAdapter(this,mOrderPhotoDatas);
			mOrderPhotosAdapter.setItemClick(this);
			mRecyclerView.setAdapter(mOrderPhotosAdapter);
			LinearLayoutManager horLayoutManager = new LinearLayoutManager(
					this);
			horLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

			mRecyclerView.setLayoutManager(horLayoutManager);
			if (mOrderPhotoDatas == null || mOrderPhotoDatas.size() == 0) {
				mRecyclerView.setVisibility(View.GONE);
				mRecyclerView.clearFocus();
			}
		}
		
		// mHttpUtils is created only once, so the voice clip is downloaded at most on the first
		// render. The download is skipped when the local copy already exists.
		if(mHttpUtils == null){
			mHttpUtils = new HttpUtils_2();
			if(!TextUtils.isEmpty(bean.getRecordPath())){
				
				String url = bean.getRecordPath();
				String target = UpLoadingUtils.getLocalRecordPath(bean.getRecordPath());
				if(!UpLoadingUtils.isLocalFileExist(target)){
				mHttpUtils.download(url,
						target,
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
							public void onSuccess( ResponseInfo<File> responseInfo ) {
								Log.v("onSuccess", "下载完成");
							}
							
							@Override
							public void onFailure( HttpException error, String msg ) {
								Log.v("onFailure", "下载失败");
							}

						
						});
				}
				
			}
		}
	}

	/**
	 * Chooses the bottom bar from orderStatus and personStatus. Status 0 offers close to the
	 * creator and apply or cancel to others. Statuses 1 and 2 offer complain and confirm_finish to
	 * the two parties. Status 3 sends the creator to the evaluation screen. Statuses 4 and 5 show
	 * finished or complaining, and any other status shows closed. It also picks which number the
	 * phone icon dials.
	 */
	private void showTextStatus(int orderStatus,int personStatus){
	
		 if(orderStatus == 0){
			 
			 if(personStatus == 0){
				    mRl_bottom_apply.setVisibility(View.GONE);
				    tv_operation.setText(R.string.close_order);
				    tv_operation.setVisibility(View.VISIBLE);
			 }else if(personStatus == 1 || personStatus == 2){
				    tv_operation.setVisibility(View.GONE);
				    mRl_bottom_apply.setVisibility(View.VISIBLE);
				    tv_status.setText(R.string.cancle_apply);
					tv_status.setBackgroundResource(R.drawable.order_bottom_cancel_apply_selector);
					tv_status.setTextColor(Color.parseColor("#FFFFFF"));
			 }else if(personStatus == 3){
				    tv_operation.setVisibility(View.GONE);
				    mRl_bottom_apply.setVisibility(View.VISIBLE);
					tv_status.setText(R.string.i_wannar_apply);
					tv_status.setBackgroundResource(R.drawable.order_bottom_apply_selector);
					tv_status.setTextColor(Color.parseColor("#FFFFFF"));
					
					// When the order is limited to one gender and the viewer's gender differs, the
					// button shows just_boy or just_girl. statusClick matches neither label, so
					// tapping does nothing.
					if(mBean.getToGender() == 1){
					
						if(mBean.getToGender() != LoginCommand.loginUserBaseInfo.gender){
							tv_status.setText(R.string.just_boy);
							tv_status.setBackgroundResource(R.drawable.order_bottom_already_finished_selector);
							
						}

					}else if(mBean.getToGender() == 2){
						
						if(mBean.getToGender() != LoginCommand.loginUserBaseInfo.gender){
							tv_status.setText(R.string.just_girl);
							tv_status.setBackgroundResource(R.drawable.order_bottom_already_finished_selector);
						}
					}
			 }
		 }else if(orderStatus == 1){
			 if(personStatus == 0){
				 tv_operation.setText(R.string.complain);
				 tv_operation.setVisibility(View.VISIBLE);
				 mRl_bottom_apply.setVisibility(View.GONE);
				
			 }else if(personStatus == 3 || personStatus == 1){
				  tv_operation.setVisibility(View.GONE);
				  mRl_bottom_apply.setVisibility(View.GONE);
				 
			 }else if(personStatus == 2){
				 tv_operation.setText(R.string.complain);
				 tv_operation.setVisibility(View.VISIBLE);
				 mRl_bottom_apply.setVisibility(View.VISIBLE);
				 tv_status.setText(R.string.confirm_finish);
				 tv_status.setBackgroundResource(R.drawable.order_bottom_confirm_selector);
				 tv_status.setTextColor(Color.parseColor("#FFFFFF"));
			 }
		 }else if(orderStatus == 2){
			 

			 if(personStatus == 0){
				 mRl_bottom_apply.setVisibility(View.VISIBLE);
				 tv_status.setText(R.string.confirm_finish);
				 tv_status.setBackgroundResource(R.drawable.order_bottom_confirm_selector);
				 tv_status.setTextColor(Color.parseColor("#FFFFFF"));
				 tv_operation.setText(R.string.complain);
				 tv_operation.setVisibility(View.VISIBLE);
				 
			 }else if(personStatus == 2){
				
				 mRl_bottom_apply.setVisibility(View.VISIBLE);
				 tv_status.setText(R.string.wait_creater_finish);
				 tv_status.setBackgroundResource(R.drawable.order_bottom_already_finished_selector);
				 tv_status.setTextColor(Color.parseColor("#FFFFFF"));
				 tv_operation.setText(R.string.complain);
				 tv_operation.setVisibility(View.VISIBLE);
			 }else{
				 tv_operation.setVisibility(View.GONE);
				 mRl_bottom_apply.setVisibility(View.GONE);
			 }
			 
		 }else if(orderStatus == 3){
			 
			 if(personStatus == 0){
				 // Opens the evaluation screen on every render in which the creator sees status 3,
				 // including right after confirming finish.
				 Bundle bundle = new Bundle();
				 bundle.putSerializable("orderDetail", mBean);
				 doActivity(R.string.OrderEvaluateActivity, bundle);
			 }else if(personStatus == 2){
				 mRl_bottom_apply.setVisibility(View.VISIBLE);
				 tv_status.setText("已完成");
				 tv_status.setBackgroundResource(R.drawable.order_bottom_already_finished_selector);
				 tv_status.setTextColor(Color.parseColor("#FFFFFF"));
				 tv_operation.setText(R.string.complain);
				 tv_operation.setVisibility(View.VISIBLE);
			 }else{
				 mRl_bottom_apply.setVisibility(View.GONE);
				 tv_operation.setVisibility(View.GONE);
			 }
			 
			 if(personStatus == 2){
				 iv_red_bag.setVisibility(View.VISIBLE);
			 }else{
				 iv_red_bag.setVisibility(View.GONE);
			 }
		 }else if(orderStatus == 5){
			   tv_operation.setVisibility(View.GONE);
			   if(personStatus == 0 || personStatus == 2){
				   mRl_bottom_apply.setVisibility(View.VISIBLE);
				   tv_status.setText(R.string.complaining);
				   tv_status.setBackgroundResource(R.drawable.order_bottom_already_finished_selector);
				   tv_status.setTextColor(Color.parseColor("#FFFFFF"));
			   }else{
				   mRl_bottom_apply.setVisibility(View.VISIBLE);
				   tv_status.setText(R.string.already_finished);
				   tv_status.setBackgroundResource(R.drawable.order_bottom_already_finished_selector);
				   tv_status.setTextColor(Color.parseColor("#FFFFFF"));
			   }
		 }else if( orderStatus == 4){
			   tv_operation.setVisibility(View.GONE);
			   mRl_bottom_apply.setVisibility(View.VISIBLE);
			   tv_status.setText(R.string.already_finished);
			   tv_status.setBackgroundResource(R.drawable.order_bottom_already_finished_selector);
			   tv_status.setTextColor(Color.parseColor("#FFFFFF"));
			   
			   if(personStatus == 2){
				   iv_red_bag.setVisibility(View.VISIBLE);
			   }else{
				   iv_red_bag.setVisibility(View.GONE);
			   }
		 }else{
			   tv_operation.setVisibility(View.GONE);
			   mRl_bottom_apply.setVisibility(View.VISIBLE);
			   tv_status.setText(R.string.already_closed);
			   tv_status.setBackgroundResource(R.drawable.order_bottom_already_finished_selector);
			   tv_status.setTextColor(Color.parseColor("#FFFFFF"));
		}
		 
		
		 // Only statuses 1 to 4 expose a phone. The creator dials the applicant's phone and the
		 // accepted applicant dials the creator's.
		 if(orderStatus >0 && orderStatus <= 4){
			 if(personStatus == 0){
					number = mBean.getApplyer_phone();
			 }
			 
			 if(personStatus == 2){
				 number = mBean.getCreater_phone();
             }
			 
			 
			 if(personStatus == 0 || personStatus == 2){
				 iv_phone.setVisibility(View.VISIBLE);
			 }else{
				 iv_phone.setVisibility(View.GONE);
			 }
		 }else{
			 iv_phone.setVisibility(View.GONE);
		 }

	}
	
	/**
	 * Both branches hide the comment input bar. Showing the buttons is skipped while the small
	 * progress bar is visible, so it is not covered.
	 */
	public void isShowBottomButtons(boolean isShow){
		if(isShow){
			if(ll_progress.getVisibility() != View.VISIBLE){
				ll_bottom_buttons.setVisibility(View.VISIBLE);
				ll_comment.setVisibility(View.INVISIBLE);
			}

			
		}else{
			ll_comment.setVisibility(View.INVISIBLE);
			ll_bottom_buttons.setVisibility(View.INVISIBLE);

		}
	}
	
	// 更新订单首页数据
	public void sendRefreshHomeOrderList(){
		
		if(mBean != null){
			// 先传递数据，然后对应界面刷新
			EventBus.getDefault().post(new RefreshOrderBean(mBean.getOrderId(), homeApplyStatus, mBean.getOrderStatus(), mBean.getApplyNum(), (int)mBean.getCommentNum()), "refresh_order");
		}
	}
	
	/**
	 * The action depends on the label showTextStatus set. Complain opens the complaint screen, and
	 * close order opens a dialog whose confirm button returns to onClick here.
	 */
	@OnClick(R.id.tv_operation)
	public void operationClick(View view){
		String temp = tv_operation.getText().toString();
		if(temp.equals(getString(R.string.complain))){
			 Bundle bundle = new Bundle();
			 bundle.putSerializable("orderDetail", mBean);
			 bundle.putLong("orderId", mBean.getOrderId());
			 doActivity(R.string.ComplaintActivity, bundle);
			 
		}else if(temp.equals(getString(R.string.close_order))){
			cancelOrderDialog = new CancelOrderDialog(this, this);
			cancelOrderDialog.show();
		}
	}
	
	@OnClick(R.id.rl_comments)
	public void commentsClick(View view) {
		isShowCommentsList(true, false);
		mSv_content.smoothScrollTo(0, 0);
	}

	@OnClick(R.id.rl_apply)
	public void ApplyManagerClick(View view) {
		isShowCommentsList(false,  false);
		mSv_content.smoothScrollTo(0, 0);
	}
	
	/**
	 * The empty handler makes the overlay clickable, so taps on it are consumed and do not reach
	 * the content underneath.
	 */
	@OnClick(R.id.ll_progress_order)
	public void progressOrderClick(View view) {}
	
	/**
	 * The first switch adds both fragments in one transaction, and later switches only hide and
	 * show them, so neither is added twice.
	 */
	private boolean isFisrtAdd = true;
	/**
	 * 点击报名和评论的回调
	 * 
	 * @param isShowComments
	 *            判断是否展示评论列表，否则展示报名列表
	 */
	private void isShowCommentsList(boolean isShowComments, boolean refesh) {
		
		if(isDestroy){
			return;
		}
		
		 if(mApplyFragment == null){
			 mApplyFragment = new ApplyFragment2();
			 Bundle bundle = new Bundle();
			 bundle.putSerializable("infoBean", this.mBean);
			 mApplyFragment.setArguments(bundle);
			}
		 
		 if(mCommentsFragment == null){
			 mCommentsFragment = new CommentsFragment();
			 Bundle bundle = new Bundle();
			 bundle.putLong("orderId", this.orderId);
			 mCommentsFragment.setArguments(bundle);
		 }
		 
		
		 
		mIsShowComment = isShowComments;

		

		if (isShowComments) { 
			
			if(isFisrtAdd){
				getSupportFragmentManager().beginTransaction().add(R.id.fm_container, mApplyFragment).add(R.id.fm_container, mCommentsFragment).hide(mApplyFragment).show(mCommentsFragment).commitAllowingStateLoss();
				isFisrtAdd = false;
			}else{
				getSupportFragmentManager().beginTransaction().hide(mApplyFragment).show(mCommentsFragment).commitAllowingStateLoss();
			}
			
			mCommentsFragment.setShowAnimation();
			tv_apply_num.setTextColor(Color.parseColor("#c8c8c8"));
			view_apply_line.setBackgroundColor(Color.parseColor("#c8c8c8"));
			view_comments_line.setVisibility(View.VISIBLE);
			view_apply_line.setVisibility(View.GONE);
			tv_comment_num.setTextColor(Color.parseColor("#55acee"));
			view_comments_line.setBackgroundColor(Color.parseColor("#55acee"));
			tv_loading_apply_or_comment.setText(R.string.load_recoment_data);
			
			// Replaced each time the comments tab is shown. The fragment reports through it when
			// its data has loaded.
			mCommentsFragment.setCommentListener(new IConnecListener() {

				@Override
				public void freshActivity(String temp) {
					 if (mHandler != null) {
						 mHandler.sendEmptyMessage(LOAD_APPLY_OR_COMMENTS_DATA_FINISHED);
				}
				}
			});

			
		} else {
			 if(isFisrtAdd){
					getSupportFragmentManager().beginTransaction().add(R.id.fm_container, mApplyFragment).add(R.id.fm_container, mCommentsFragment).hide(mCommentsFragment).show(mApplyFragment).commitAllowingStateLoss();
					isFisrtAdd = false;
				}else{
					getSupportFragmentManager().beginTransaction().hide(mCommentsFragment).show(mApplyFragment).commitAllowingStateLoss();
				}
			 
			 

			tv_apply_num.setTextColor(Color.parseColor("#55acee"));
			view_apply_line.setBackgroundColor(Color.parseColor("#55acee"));
			tv_comment_num.setTextColor(Color.parseColor("#c8c8c8"));
			view_comments_line.setBackgroundColor(Color.parseColor("#c8c8c8"));
			view_comments_line.setVisibility(View.GONE);
			view_apply_line.setVisibility(View.VISIBLE);
			
			if (mBean != null) {
				mApplyFragment.setApplyListener( new IOrderApplyListener() {
							@Override
							public void freshActivityApply(String temp) {

								// A numeric string becomes the new apply count. "refreshOrder"
								// reuses the load-failure code to show the overlay and reload the
								// whole order.
								if (TextUtils.isDigitsOnly(temp)) {
									mBean.setApplyNum(Integer.parseInt(temp));
								}else if(temp.equals("refreshOrder")){
									// 刷新订单页面
									mHandler.sendEmptyMessage(GET_ORDER_DATA_FAIL);
								}
								if (mHandler != null) {
									mHandler.sendEmptyMessage(LOAD_APPLY_OR_COMMENTS_DATA_FINISHED);
								}
							}

							@Override
							public void passSuc(UserPass userPass) {
								Message msg = Message.obtain();
								msg.what = PASS_SUC;
								msg.obj = userPass;
								mHandler.sendMessage(msg);
								
							}

							@Override
							public void passOrderDatat(long orderId, int orderStatus,long createId, String createPhone, long receiverId, String receiverPhone) {
								
							}
						});
				tv_loading_apply_or_comment.setText(R.string.load_apply_data);
			}

		}
	}

	/**
	 * The collapsed line limit chosen in showOrderData, restored when the description is folded
	 * again.
	 */
	private int firstMaxLine =  4;
	
	@OnClick(R.id.rl_open_order_desp)
	public void openOrCloseClick(View view) {

		// Compares with the literal text "全部". Expanding allows up to 20 lines, and collapsing
		// restores firstMaxLine.
		if (mTv_order_desp_click.getText().toString().equals("全部")) {
			mTv_order_desp_click.setText(R.string.retract);
			tv_order_desp.setMaxLines(20);
		} else {
			mTv_order_desp_click.setText(R.string.all);
			tv_order_desp.setMaxLines(firstMaxLine);
		}
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.more_text_animation);
        tv_order_desp.startAnimation(animation);
	}

	@OnClick(R.id.rl_back2top)
	public void backToTop(View view) {
		// Scrolling to the top also brings back the bottom buttons, which scrolling down may have
		// hidden.
		mSv_content.smoothScrollTo(0, 0);
		isShowBottomButtons(true);
	}

	@OnClick(R.id.ll_back)
	public void backClick(View view) {
		// Posts the refresh event before leaving, so the list gets this screen's latest status and
		// counts.
		sendRefreshHomeOrderList();
		if(isFromSendHelp){
			back(2);
		}else{
			back();
		}
	}
	
	/**
	 * Same as backClick, so hardware back also posts the refresh event.
	 */
	@Override
	public void onBackPressed() {
		
		sendRefreshHomeOrderList();
		if(isFromSendHelp){
			back(2);
		}else{
			back();
		}
		
	}

	/**
	 * 加载的图片的点击事件
	 */
	@Override
	public void onItemClick(View view, int position) {
		Bundle bundle = new Bundle();
		ArrayList<String> bigImgs = (ArrayList<String>) mBean.getPicBigPaths();
		ArrayList<String> smallImgs = (ArrayList<String>) mBean.getPicSmallPaths();
		bundle.putStringArrayList("bigImgs", bigImgs);
		bundle.putStringArrayList("smallImgs", smallImgs);
		bundle.putInt("position", position);
		doActivity(R.string.PhotoPreviewActivity, bundle);
	}

	@Override
	public void onLongItemClick(View view, int position) {

	}

	/**
	 * Fills the red-packet share for WeChat and WeChat Moments from server-side config templates,
	 * with order fields substituted by Tools.replaceString. Both targets get the same title, text,
	 * link and image.
	 */
	private void initRedShareWeixin() {

		if(redWeixinContent == null){
			redWeixinContent = new WeiXinShareContent();
		}
		String ShareContent  = Tools.replaceString(PHPAgent.getConfigParams("shareContent"),mBean);
		String Title  = Tools.replaceString(PHPAgent.getConfigParams("shareTitle"),mBean);

		String TargetUrl  = Tools.replaceString(PHPAgent.getConfigParams("shareURL"),mBean);
		String ShareImage  = Tools.replaceString(PHPAgent.getConfigParams("shareImg"),mBean);

		redWeixinContent.setShareContent(ShareContent);
		redWeixinContent.setTitle(Title);
		redWeixinContent.setTargetUrl(TargetUrl);
		redWeixinContent.setShareImage(new UMImage(this, ShareImage));

		if(redCircleMedia == null){
			redCircleMedia = new CircleShareContent();
		}
		
		redCircleMedia.setShareContent(ShareContent);
		redCircleMedia.setTitle(Title);
		redCircleMedia.setShareImage(new UMImage(this, ShareImage));
		redCircleMedia.setTargetUrl(TargetUrl);
	}
	
	/**
	 * Same as initRedShareWeixin but with the order-share templates. shareClick shows this pair.
	 */
	private void initOrderShareWeixin() {

		String ShareContent  = Tools.replaceString(PHPAgent.getConfigParams("shareOrderContent"),mBean);
		String Title  = Tools.replaceString(PHPAgent.getConfigParams("shareOrderTitle"),mBean);

		String orderURl  = Tools.replaceString(PHPAgent.getConfigParams("shareOrderURL"),mBean);
		String orderImgURl  = Tools.replaceString(PHPAgent.getConfigParams("shareOrderImg"),mBean);
		
		if(orderWeixinContent == null){
			orderWeixinContent = new WeiXinShareContent();
		}
		
		orderWeixinContent.setShareContent(ShareContent);
		orderWeixinContent.setTitle(Title);
		orderWeixinContent.setTargetUrl(orderURl);
		orderWeixinContent.setShareImage(new UMImage(this, orderImgURl));

		if(orderCircleMedia == null){
			orderCircleMedia = new CircleShareContent();
		}
		
		orderCircleMedia.setShareContent(ShareContent);
		orderCircleMedia.setTitle(Title);
		orderCircleMedia.setTargetUrl(orderURl);
		orderCircleMedia.setShareImage(new UMImage(this, orderImgURl));
	}
	
	private boolean isFirst = true;
	private WeiXinShareContent redWeixinContent = null;
	private CircleShareContent redCircleMedia = null;
	
	private WeiXinShareContent orderWeixinContent = null;
	private CircleShareContent orderCircleMedia = null;
	
	/**
	 * Puts the order-share content into the shared controller before opening the panel, because
	 * the red-packet share uses the same controller. A report URL filled with the order id and
	 * type 1 is then passed to BDUtil.sendRedSuc.
	 */
	@OnClick(R.id.iv_share)
	public void shareClick(View view) {
		mController.setShareMedia(orderWeixinContent);
		mController.setShareMedia(orderCircleMedia);
		mController.openShare(this, false);
		BDUtil.sendRedSuc(Tools.replaceString("http://share.example/server/index.php/Share/postShareOrderData?uid={uid}&orderid={orderid}&type={type}",orderId+"", 1), null);
	}
	
	@OnClick(R.id.rl_sound)
	public void toggleRecordClick(View view) {
		 // Playback starts only when UpLoadingUtils reports the file present. Playback progress
		 // reaches mHandler, and setUpdateSeconds(false) is applied to the shared player each
		 // time.
		 if(UpLoadingUtils.isLocalFileExist(mBean.getRecordPath())){
			 
			 if(mPlayer == null){
				 mPlayer = new AudioPlayer();
			 }
			
			mPlayer.setUpdateSeconds(false);

			mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(mBean.getRecordPath()) ,mHandler);
		}
	}

	/**
	 * Reads the last saved latitude and longitude from config, with 0 as default, and scales them
	 * by 1,000,000 into longs to match the order's coordinates. For example, 31.2304 becomes
	 * 31230400.
	 */
	private void bdLocation() {
		if(gISInfo == null){
			gISInfo = new GISInfo();
		}

		TAIConfig config = MyApplication.instance.getCurrentConfig();
		gISInfo.dimension = (long) (config.getDouble(
				R.string.latitude, (double) 0) * 1000000);
		gISInfo.longitude = (long) (config.getDouble(
				R.string.longitude, (double) 0) * 1000000);
	}
	
	/**
	 * Switches to the comments tab, clears any reply target and text, and slides the input bar in.
	 */
	@OnClick(R.id.iv_comment)
	public void commentClick(View view) {
		isShowCommentsList(true,  false);
		isReplyComment = false;
		et_recomment.setText("");
		showCommentAnimation();
	}

	
	/**
	 * The current label picks the request. i_wannar_apply sends type 1, cancle_apply sends type 0,
	 * and confirm_finish sends requestType 0 for the creator or 1 for an applicant. Each result
	 * comes back through mHandler. already_finished does nothing.
	 */
	@OnClick(R.id.tv_status)
	public void statusClick(View view) {
		String statusTemp = tv_status.getText().toString();
		
		if(statusTemp.equals(getString(R.string.i_wannar_apply))){
			
			isShowCommentsList(false, false);
			
			ll_progress_order.setVisibility(View.VISIBLE);
			tv_progress.setText(R.string.applying);
			
			TARequest request = new TARequest();
			Bundle data = new Bundle();
			data.putLong("orderid", orderId);
			data.putByte("type", (byte) 1);
			request.setData(data);
			doCommand(R.string.AccessTradeApplyOrderCommand, request, new CommandListener() {
						@Override
						public void onFailure(TAResponse response) {
							super.onFailure(response);
							if (mHandler != null) {
								mHandler.sendEmptyMessage(APPLY_FAIL);
							}
						}

						@Override
						public void onSuccess(TAResponse response) {
							super.onSuccess(response);
							if (mHandler != null) {
								mHandler.sendEmptyMessage(APPLY_SUC);
							}
						}
					});
		}else if(statusTemp.equals(getString(R.string.cancle_apply))){
			
			isShowCommentsList(false, false);
			
			ll_progress_order.setVisibility(View.VISIBLE);
			tv_progress.setText(R.string.cancel_applying);
			
			TARequest request = new TARequest();
			Bundle data = new Bundle();
			data.putLong("orderid", orderId);
			data.putByte("type", (byte) 0);
			request.setData(data);
			doCommand(R.string.AccessTradeApplyOrderCommand, request, new CommandListener() {
						@Override
						public void onFailure(TAResponse response) {
							super.onFailure(response);
							if (mHandler != null) {
								mHandler.sendEmptyMessage(CANCEL_APPLY_FAIL);
							}
						}

						@Override
						public void onSuccess(TAResponse response) {
							super.onSuccess(response);
							if (mHandler != null) {
								mHandler.sendEmptyMessage(CANCEL_APPLY_SUC);
							}
						}
					});
		}else if(statusTemp.equals(getString(R.string.confirm_finish))){
			TARequest request = new TARequest();
			Bundle data = new Bundle();
			data.putLong("orderid", orderId);
			if(mBean.getCreateUid() == LoginCommand.loginUserBaseInfo.uid){
				data.putInt("requestType",0);
			}else{
				data.putInt("requestType",1);
			}
			request.setData(data);
			doCommand(R.string.ConfirmFinishCommand, request, new CommandListener() {
						@Override
						public void onFailure(TAResponse response) {
							super.onFailure(response);
							if (mHandler != null) {
								mHandler.sendEmptyMessage(CONFIRM_FINISH_FAIL);
							}
						}

						@Override
						public void onSuccess(TAResponse response) {
							super.onSuccess(response);
							if (mHandler != null) {
								mHandler.sendEmptyMessage(CONFIRM_FINISH_SUC);
							}
						}
					});
			
		}else if(statusTemp.equals(getString(R.string.already_finished))){
			
		}
	}

	/**
	 * Visibility is set both before and after the animation, so the end state is the same even if
	 * the animation is cut short.
	 */
	private void showCommentAnimation() {
		ll_bottom_buttons.setVisibility(View.INVISIBLE);
		ll_comment.setVisibility(View.VISIBLE);
		 Animation animation = AnimationUtils.loadAnimation(this, R.anim.open_animation);
		 animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				ll_bottom_buttons.setVisibility(View.INVISIBLE);
				ll_comment.setVisibility(View.VISIBLE);
			}
		});
		
		 ll_comment.setAnimation(animation);
		 ll_comment.startAnimation(animation);
	}

	/**
	 * The back label closes the input bar after its close animation. The send label adds the
	 * comment to the list first, sends it, then increments the local count.
	 */
	@OnClick(R.id.btn_send)
	public void sendClick(View view) {
		String temp = btn_send.getText().toString();
		
		if(temp.equals(getString(R.string.back))){
			
			isReplyComment = false;
			et_recomment.setHint("");
			
			KeyboardUtil.hideKeyboard(this,et_recomment);
			 Animation animation = AnimationUtils.loadAnimation(this, R.anim.close_animation);
			 animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					ll_bottom_buttons.setVisibility(View.VISIBLE);
					ll_comment.setVisibility(View.INVISIBLE);
				}
			});
			
			 
			 ll_comment.startAnimation(animation);

			
		}else if(temp.equals(getString(R.string.send))){
			String sendCommentData = et_recomment.getText().toString().trim();
			if(!TextUtils.isEmpty(sendCommentData)){
				
				String replaceData = null;
				if(isReplyComment){
					// Replies carry the "回复nick:" prefix both in the text sent and in the entry
					// added locally, and go to disscussToUid. Plain comments go to uid 0.
					replaceData = "回复"+nickName+":"+et_recomment.getText().toString().trim();
					mCommentsFragment.setCommentData("回复"+nickName+":"+et_recomment.getText().toString().trim());
					et_recomment.setText("");
					et_recomment.setHint("");
					isReplyComment = false;
					sendCommentData(disscussToUid,replaceData);
					
				}else{
					
					if(isReplyComment){
						mCommentsFragment.setCommentData("回复"+nickName+":"+et_recomment.getText().toString().trim());
						
						isReplyComment = false;
						et_recomment.setText("");
					}else{
						mCommentsFragment.setCommentData(et_recomment.getText().toString().trim());
						
						isReplyComment = false;
						et_recomment.setText("");
					}
					
					sendCommentData(0,sendCommentData);
				}
					
				
				mCommentsFragment.getNewComentData();
				mBean.setCommentNum(mBean.getCommentNum()+1);
				tv_comment_num.setText(getString(R.string.comment) + ":"+ mBean.getCommentNum());
				et_recomment.setText("");
			}
			
		}
	}

	/**
	 * Runs only on the comments tab. It pages more when the fragment holds nothing or fewer items
	 * than the order's comment count, and shows the small progress until the fragment reports
	 * back.
	 */
	public void loadMoreData() {
		
		if(mIsShowComment  ){
			
			if(mCommentsFragment.getAllCount() == 0 || mCommentsFragment.getAllCount()!= mBean.getCommentNum()){
			mCommentsFragment.loadMore();
			ll_progress.setVisibility(View.VISIBLE);
			}
			
		}
		
	}
	
	/**
	 * 发送评论信息
	 * @param sendToUid
	 * @param sendCommentData
	 */
	private void sendCommentData(long sendToUid, String sendCommentData) {
		long discussUid = LoginCommand.loginUserBaseInfo.uid;
		long discussToUid = sendToUid;
		String commentData = sendCommentData;
		if (!TextUtils.isEmpty(commentData)) {
			ll_progress.setVisibility(View.VISIBLE);
			tv_progress.setText("评论中...");
			TARequest request = new TARequest();
			OrderDiscussBean discussBean = new OrderDiscussBean(
					discussUid, discussToUid, orderId, commentData);
			request.setData(discussBean);
			doCommand(getString(R.string.SendOrderDiscussCommand), request,
					new CommandListener() {
						@Override
						public void onFailure(TAResponse response) {
							super.onFailure(response);
							if (mHandler != null) {
								mHandler.sendEmptyMessage(SEND_DISCUSS_FAIL);
							}
						}

						@Override
						public void onSuccess(TAResponse response) {
							super.onSuccess(response);

							TC_DiscussOrder_Resp resp = (TC_DiscussOrder_Resp) response.getData();

							if (resp.result == 0) {
								
								if (mHandler != null) {
									// Obtaining the message with its target and calling
									// sendToTarget has the same effect as sendEmptyMessage on
									// mHandler.
									Message siscussMsg = Message.obtain(
											mHandler, SEND_DISCUSS_SUC);
									siscussMsg.sendToTarget();
								}
							} else {
								if (mHandler != null) {
									mHandler.sendEmptyMessage(SEND_DISCUSS_FAIL);
								}
							}
						}
					});
		}
	}
	
	/**
	 * Opens the creator's profile and passes this order id along.
	 */
	@OnClick(R.id.riv_header)
	public void headerClick(View view){
		 Bundle bundle = new Bundle();
		 bundle.putLong("userId", mBean.getCreateUid());
		 bundle.putLong("orderId", orderId);
		 doActivity(R.string.PersonInfoActivity, bundle);
	}

	/**
	 * isDestroy makes later showOrderData and isShowCommentsList calls return early. Both
	 * receivers are unregistered, since registerReceiver in onCreate must be balanced, and the
	 * share listener is removed from the controller.
	 */
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		isDestroy = true;
		EventBus.getDefault().unregister(this);
		if(mPlayer != null){
			mPlayer.stopPlay();
		}
		
		mApplyFragment = null;
		mCommentsFragment = null;
		unregisterReceiver(newMsgReceiver);
		unregisterReceiver(mOrderReceiver);
		
		newMsgReceiver = null;
		mOrderReceiver = null;
		mController.unregisterListener(mSnsPostListener);
		mSnsPostListener = null;
	}

	/**
	 * Puts the red-packet share content into the controller, then passes the report URL with type
	 * 4 to BDUtil.sendRedSuc.
	 */
	@OnClick(R.id.iv_red_bag)
	public void redBagClick(View view) {
		mController.setShareMedia(redWeixinContent);
		mController.setShareMedia(redCircleMedia);
		mController.openShare(this, false);
		BDUtil.sendRedSuc(Tools.replaceString("http://share.example/server/index.php/Share/postShareOrderData?uid={uid}&orderid={orderid}&type={type}",orderId+"", 4), null);
	}
	
	/**
	 * Handles two kinds of chat message. Messages from the account in order_op_admin carry an
	 * "order" attribute and trigger an applicant refresh for this order. Other messages with a
	 * non-zero clientOp carry an "orderBean" and report status changes above waiting-for-apply.
	 * Messages for other orders are ignored, as are JSON and Easemob errors.
	 */
	private BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String msgid = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);

			if (message == null
					|| TextUtils.isEmpty(message.getFrom())) {
				return;
			}

			try {
				if (message
						.getFrom()
						.equals(getString(R.string.order_op_admin))) {
					JSONObject jsonObjectAttribute = message
							.getJSONObjectAttribute("order");
					long orderId;
					try {
						orderId = jsonObjectAttribute.getLong("orderid");

					if (YouwoOrderDetialActivity.this.orderId == orderId) {
						if (mHandler != null) {
							Message msg = Message.obtain();
							msg.what = RECEIVE_APPLY_MSG;
							mHandler.sendEmptyMessage(RECEIVE_APPLY_MSG);
						}
					}
						
					} catch (JSONException e) {
					}

				} else {
					int op = message.getIntAttribute("clientOp");

					if (op != 0  ) {
						JSONObject orderJson = message
								.getJSONObjectAttribute("orderBean");
						long orderId;
						try {
							orderId = orderJson.getLong("orderId");

						int orderStatus = orderJson.getInt("orderStatus");

						   if(orderStatus > Macro.ORDER_STATUS_WAIT_APPLY){
							if (YouwoOrderDetialActivity.this.orderId == orderId) {
								if (mHandler != null) {
									Message msg = Message.obtain();
									msg.what = RECEIVER_ORDER_STATUS;
									msg.obj = orderStatus;
									mHandler.sendMessage(msg);
								}
							    }
						   }
						} catch (JSONException e) {
						}
					}
				}

			} catch (EaseMobException e) {
			}
		}
	};
	
	/**
	 * A missing orderStatus extra arrives as 0. The status is applied only if an order is already
	 * shown.
	 */
	private BroadcastReceiver mOrderReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			int status = intent.getIntExtra("orderStatus", 0);
			Message msg = Message.obtain();
			msg.what = REFRESH_ORDER_STATUS;
			msg.arg1 = status;
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Compared with each applicant's uid in showOrderData. A match counts that applicant as
	 * accepted.
	 */
	private long selecteUid = 0; 

    /**
     * ACTION_CALL places the call directly, which needs the CALL_PHONE permission. Nothing happens
     * until showTextStatus has set a number.
     */
    @OnClick(R.id.ll_phone)
    public void phoneClick(View view){
    	if(!TextUtils.isEmpty(number)){
      
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    	}
    }

    
   private String number = "";
   
   private CancelOrderDialog cancelOrderDialog = null;
   
   /**
    * Receives clicks from CancelOrderDialog, which is built with this activity as its listener.
    * Only the confirm button acts.
    */
   @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_yes:		
			sendCancelOrderRequest();
			cancelOrderDialog.dismiss();
			break;
		}
	}
   
   /**
    * Sends CloseOrderCommand with type 1. Success sets status 7 locally through CLOSE_ORDER_SUC.
    */
   private void sendCancelOrderRequest(){
       ll_progress_order.setVisibility(View.VISIBLE);
	   tv_progress.setText("订单取消中");
	   
	   TARequest request = new TARequest();
	   Bundle data = new Bundle();
	   data.putLong("orderid", orderId);
	   data.putByte("type", (byte)1);
	   request.setData(data);
	   doCommand(R.string.CloseOrderCommand,request,new CommandListener() {

		   @Override
		public void onFailure(TAResponse response) {
		   super.onFailure(response);
		   if(mHandler != null){
			   mHandler.sendEmptyMessage(CLOSE_ORDER_FAIL);
		   		}
		   }

		@Override
		public void onSuccess(TAResponse response) {
		   super.onSuccess(response);
		   if(mHandler != null){
			   mHandler.sendEmptyMessage(CLOSE_ORDER_SUC);
		   }
		}
	});
   }

   private boolean isDestroy = false;

   private AudioPlayer mPlayer = null;
   
   /**
    * Expects setNickName and setReplyComment to be called first. When replying, only the hint
    * names the target, and sendClick adds the prefix to the text sent.
    */
   public void answerComment(){
	   String toNickname = nickName;
	   
	   showCommentAnimation();
	   if(isReplyComment){
		   et_recomment.setHint("回复"+toNickname+"：");   
	   }else{
		   et_recomment.setText("");
	   }
	   
	   et_recomment.requestFocus();
	   com.zennetra.youwo.utils.Tools.showKeyboard(this, et_recomment);
   }
   

   public String getNickName() {
	return nickName;
   }

   public void setNickName(String nickName) {
	this.nickName = nickName;
   }

   public boolean isReplyComment() {
	return isReplyComment;
   }

   public void setReplyComment(boolean isReplyComment) {
	this.isReplyComment = isReplyComment;
   }

   public long getDisscussToUid() {
	return disscussToUid;
   }

   public void setDisscussToUid(long disscussToUid) {
	this.disscussToUid = disscussToUid;
   }
	/**
	 * Created and filled by bdLocation in onCreate. showOrderData uses it as the viewer's
	 * position.
	 */
	private GISInfo gISInfo;
   
   /**
    * Scroll position from the previous move event, or -1 when there is none since the finger went
    * down.
    */
   private int mTempY = -1;
   
   /**
    * On each move it compares scrollY with the previous sample. Moving toward the top shows the
    * bottom bar, and moving down hides it. When scrollY plus view height equals the content
    * height, more comments load; for example, a 1000 px view with 2400 px content reaches the end
    * at scrollY 1400. It returns false so the ScrollView still scrolls.
    */
   private class TouchListenerImpl implements View.OnTouchListener {
	   @Override 
	   public boolean onTouch(View view, MotionEvent motionEvent) {
	    switch (motionEvent.getAction()) {  
	    case MotionEvent.ACTION_UP:  
	        	mTempY = -1;
	        	break;
	        case MotionEvent.ACTION_MOVE: 
	              int scrollY = view.getScrollY();
	              
	                if (mTempY != -1 && scrollY != 0) {
	                    if (mTempY > scrollY) {
	                        isShowBottomButtons(true);
	                    } else {
	                    	isShowBottomButtons(false);
	                    }
	                }
	                
	                mTempY = scrollY;
	            int height = view.getHeight();
	            int scrollViewMeasuredHeight = mSv_content.getChildAt(0).getMeasuredHeight();
	            if (scrollY == 0) {
	                mTempY = 0;
	            }
	            if (scrollY + height == scrollViewMeasuredHeight) {
	                 mTempY = scrollViewMeasuredHeight;
	                loadMoreData();
	            } 
	        break;
	    }
	    return false;
	   }
	} 
   
   /**
    * Created on the first render and kept afterwards. Its non-null value stops later renders from
    * downloading the voice clip again.
    */
   private HttpUtils_2 mHttpUtils = null;
}
