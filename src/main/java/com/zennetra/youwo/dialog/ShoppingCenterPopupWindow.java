/*
 * Popup for giving a shop item as a gift to a friend. The caller fills in item data, prices, stock
 * and the user's balances through the setters. showPop then copies them into the views, picks the
 * payment currency and shows the window below the anchor view. Clicks change the quantity, open a
 * contact picker, or check stock, recipient and balance before sending a gift request through
 * NetEngine. The reply arrives in giftCallBacks and is turned into a toast through the handler.
 */
package com.zennetra.youwo.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.UserDetailsResp;
import com.zennetra.youwo.activity.ContactActivity;
import com.lorletec.ywtx.hx.chat.utils.ImageLoader;
import com.zennetra.youwo.utils.T;

import domian.ClientRequestAccessTradePresentGifts;
import domian.TradeResponseAccessClientPresentGifts;

import procotol.BaseData;

import socket.NetEngine;

/**
 * 商城中赠送礼物的弹出window
 */
public class ShoppingCenterPopupWindow implements View.OnClickListener {

	public static final String TAG = "ShoppingCenterPopupWindow";
	private View mBaseView;
	private int mAnimType;
	private ViewGroup mRootView;
	private PopupWindow popup;
	private TextView ivGoodsNum, ivPensonCharm, tvFriendName, tvPresentName; 
	private TextView tvCarPayNum;// 支付的币数目
	/**
	 * Quantity to give; it starts at 1, never drops below 1 and is not reset between showings.
	 */
	private int goodsNum = 1;
	private ImageView ivAddGoodsNum, ivSubGoodsNum;
	private ImageView ivGoodsPic, ivGamesCoin, ivTouchStone;// 游戏币和诚信石
	private Button bt_close, btComfirm;// 关闭弹出窗体
	private RelativeLayout rlGivePresent;

	public static final int UPDATE_FRIEND_NICK_NAME = 100;
	// 标示支付的方式， 0 表示没有， 1 表示游戏币， 2表示试金石
	private int chargeWay = 0;

	private UserDetailsResp mUserDetails;
	private long friendUid;// 表示选择好友的Uid

	public static final int GAME_COIN = 1;
	public static final int TOUCH_STONE = 2;
	public static final int NO_CHARGE_WAY = 0;
	
	/**
	 * Message shown on confirm when no currency could be chosen; only initComponentValue sets it.
	 */
	private String tips;
	private Activity mAct;

	public static final int BUY_GIFT_SUCCESS = 101;
	public static final int BUY_GIFT_FAILED = 102;

	/**
	 * Item and price data supplied by the setters; gold is the game-coin price and goodsMaxMount
	 * is the available stock.
	 */
	private int goodsId, charmValue, goodsMaxMount, touchStonePrice, gold;
	private String goodsName, imageUrl;

	public ShoppingCenterPopupWindow(View baseView, int animRes, Activity act) {
		super();
		mAct = act;
		mBaseView = baseView;
		mAnimType = animRes;
		mRootView = (ViewGroup) LayoutInflater.from(mAct).inflate(
				R.layout.youwo_activity_youwo_shopping_center_present, null);
		initComponent();
	}

	private void initComponent() {
		ivGoodsNum = (TextView) mRootView.findViewById(R.id.tv_youwo_car_num);
		ivAddGoodsNum = (ImageView) mRootView
				.findViewById(R.id.iv_youwo_add_car);
		ivSubGoodsNum = (ImageView) mRootView
				.findViewById(R.id.iv_youwo_sub_car);
		ivPensonCharm = (TextView) mRootView
				.findViewById(R.id.iv_youwo_penson_charm);
		tvCarPayNum = (TextView) mRootView
				.findViewById(R.id.tv_youwo_car_pay_num);
		ivGamesCoin = (ImageView) mRootView.findViewById(R.id.iv_games_coin);
		ivTouchStone = (ImageView) mRootView.findViewById(R.id.iv_touchstone);
		tvFriendName = (TextView) mRootView
				.findViewById(R.id.tv_youwo_give_penson_present);
		tvPresentName = (TextView) mRootView.findViewById(R.id.tv_present_name);
		ivGoodsPic = (ImageView) mRootView
				.findViewById(R.id.shopping_center_goods_pic);
		bt_close = (Button) mRootView.findViewById(R.id.bt_close);
		rlGivePresent = (RelativeLayout) mRootView
				.findViewById(R.id.rl_youwo_give_penson_present);
		btComfirm = (Button) mRootView.findViewById(R.id.bt_comfirm_buy_present);
		ivAddGoodsNum.setOnClickListener(this);
		ivSubGoodsNum.setOnClickListener(this);
		bt_close.setOnClickListener(this);
		rlGivePresent.setOnClickListener(this);
		btComfirm.setOnClickListener(this);
	}

	/**
	 * The payment currency is the one whose price is positive: gold 20 with a stone price of 0
	 * selects GAME_COIN and shows 20. If both are positive or both are negative, tips is set and
	 * chargeWay stays as it was; if both are zero, neither is touched. Without user details only
	 * tips is set and no view is filled.
	 */
	private void initComponentValue() {
		if(mUserDetails == null) {
			tips = "亲，获取用户信息失败， 请重试!";
		}
		else {
			ivPensonCharm.setText("+" + charmValue);
			tvPresentName.setText(goodsName);
			ivGoodsNum.setText(goodsNum + "");
			ImageLoader.getInstance().loadImage(imageUrl, ivGoodsPic, true);
			// 设置匹配到游戏币或者试金石
			if ((gold > 0 && touchStonePrice > 0)
					|| (gold < 0 && touchStonePrice < 0)) {
				tips = "游戏币和诚信金不能同时大于0 或者 小于 0";
			} else if (gold > 0) {
				chargeWay = GAME_COIN;
				tvCarPayNum.setText(gold + "");
				ivGamesCoin.setImageResource(R.drawable.youwo_activity_youwo_pay_car_games_coin_selected);
			} else if (touchStonePrice > 0) {
				chargeWay = TOUCH_STONE;
				tvCarPayNum.setText("" + touchStonePrice);
				ivTouchStone.setImageResource(R.drawable.youwo_activity_youwo_pay_car_touchstone_selected);
			}
		}
	}

	public void showPop() {

		initComponentValue();

		// A new PopupWindow is built on each call around the same root view, with focus requested
		// in the constructor so it takes key and touch input.
		popup = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setAnimationStyle(mAnimType);
		popup.showAsDropDown(mBaseView, 0, 0);
		popup.setFocusable(true);
		// 如果窗口存在，则更新
		popup.update();
	};

	public void clearAllStatus() {
		T.showShort(mAct, "我被触发啦!!");
	}

	public void setFriendName(String friendName) {
		tvFriendName.setText(friendName);
	}

	public void setIconId(int resId) {
	}

	private NetEngine.BaseDataSocketRecvCallBack giftCallBacks = new NetEngine.BaseDataSocketRecvCallBack() {

		@Override
		public void onTimeOut() {

		}

		@Override
		public void onSocketRecv(BaseData recvDatas) {
			// The cast assumes the reply for this command id is always a
			// TradeResponseAccessClientPresentGifts; result 0 means success and any other value
			// means failure.
			TradeResponseAccessClientPresentGifts tempDatas = (TradeResponseAccessClientPresentGifts) recvDatas;
			if (tempDatas.result == 0) {
				// The outcome goes to the handler instead of being toasted here, so the UI work
				// runs on the handler's thread.
				handler.sendEmptyMessage(BUY_GIFT_SUCCESS);
			}
			else {		
				handler.sendEmptyMessage(BUY_GIFT_FAILED);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_close:
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
			break;
		case R.id.iv_youwo_sub_car:
			// Decrementing stops at 1, so the quantity stays positive.
			if (goodsNum > 1) {
				goodsNum--;
				ivGoodsNum.setText(goodsNum + "");
			}
			break;
		case R.id.iv_youwo_add_car:
			goodsNum++;
			ivGoodsNum.setText(goodsNum + "");
			break;
		// Opens the contact screen with UPDATE_FRIEND_NICK_NAME as the request code; the same
		// constant is also the handler message that sets the friend's name and uid.
		case R.id.rl_youwo_give_penson_present:
			Intent temIntent = new Intent(mAct, ContactActivity.class);		
			Bundle pBundle = new Bundle();
			pBundle.putBoolean("isPresentMain", true);
			temIntent.putExtras(pBundle);
			mAct.startActivityForResult(temIntent, ShoppingCenterPopupWindow.UPDATE_FRIEND_NICK_NAME);
			break;
		// Checks run in order: stock present, quantity within stock, recipient chosen, then
		// balance in the chosen currency. Failing the first dismisses the popup; failing the next
		// two only shows a toast and keeps the popup open.
		case R.id.bt_comfirm_buy_present:
			if(goodsMaxMount <= 0) {
				T.showShort(mAct, "库存不足, 请联系客服！");
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
				break;
			} else
				if(goodsNum > goodsMaxMount) {
					T.showShort(mAct, "超出库存");
					break;
				} else {
					if(friendUid <= 0) {
						T.showShort(mAct, "亲， 请选择要赠送的朋友！");
						break;
					} else { 
						if (chargeWay == GAME_COIN) {
							// The balance must stay strictly positive after paying: with 100
							// coins, a price of 50 and a quantity of 2 the difference is 0, so no
							// request is sent and the recharge popup opens instead.
							if(mUserDetails.getGold_game() - (gold*goodsNum) > 0) {
								 ClientRequestAccessTradePresentGifts giftsData = ClientRequestAccessTradePresentGifts.getPck(friendUid, goodsId, goodsNum);
								 NetEngine.getInstance().send(giftsData, TradeResponseAccessClientPresentGifts.CMD_ID, giftCallBacks, true);
							} else {
								T.showShort(mAct, "亲， 您的金币不足，请充值！");
								GameMoneyPopupWindow goldPop = new GameMoneyPopupWindow(mBaseView, 0, mAct);
								goldPop.showPop();
							}
						} else
							if(chargeWay == TOUCH_STONE) {
								if(mUserDetails.getGold_validate() - (touchStonePrice*goodsNum) > 0) {
									ClientRequestAccessTradePresentGifts giftsData = ClientRequestAccessTradePresentGifts.getPck(friendUid, goodsId, goodsNum);
									NetEngine.getInstance().send(giftsData, TradeResponseAccessClientPresentGifts.CMD_ID, giftCallBacks, true);
								} else {
									T.showShort(mAct, "亲， 您的诚信石不足！");
								}
							} else {
								T.showShort(mAct, tips);
							}					
					}
				}			
			// Reached after a send, a balance toast or the tips toast; the popup closes in each
			// case without waiting for the server reply.
			if (popup != null) {
				try {
					if (popup.isShowing()) {
						popup.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	public void setId(int id) {
		this.goodsId = id;
	}
	public void setName(String name) {
		this.goodsName = name;
	}
	public void setCharmValue(int charmValue) {
		this.charmValue = charmValue;
	}
	public void setTouchStonePrice(int touchStonePrice) {
		this.touchStonePrice = touchStonePrice;
	}
	public void setGold(int golnd) {
		this.gold = golnd;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setFriendUid(long uid) {
		this.friendUid = uid;
	}
	public void setGoodsMaxMount(int max) {
		this.goodsMaxMount = max;
	}
	public void setUserDetails(UserDetailsResp userInfo) {
		this.mUserDetails = userInfo;
	}

	/**
	 * Constructed without a Looper, so it runs on the thread that created this object.
	 * UPDATE_FRIEND_NICK_NAME expects msg.obj to be a Bundle holding nickName and friendUid; a
	 * null obj is ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BUY_GIFT_SUCCESS:
				T.showShort(mAct, "亲， 购买礼物成功!");
				break;
			case BUY_GIFT_FAILED:
				T.showShort(mAct, "亲， 购买礼物失败!");
				break;
			case UPDATE_FRIEND_NICK_NAME: {
				Bundle data = (Bundle) msg.obj;
				if (data != null) {
					setFriendName(data.getString("nickName"));
					setFriendUid(data.getLong("friendUid"));
				}
				break;
			}
			default:
				break;
			}
		}
	};

	public interface IAddMoneyCallBack {
		public void showAddMoneyMoney();
	}
}
