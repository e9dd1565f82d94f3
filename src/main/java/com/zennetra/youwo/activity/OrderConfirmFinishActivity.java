/*
 * Shows a finished order so the user can rate it or complain about it. processData uses the order
 * detail passed in, or falls back to fetching it by id. When a detail bean is present the views
 * are filled at once. When only an id is present, the progress view is shown and the detail is
 * requested; the request callbacks post to mHandler, which fills the views. Moving the rating bar
 * updates mScore, which evaluateClick sends. A successful evaluation or a back press drops the
 * order id from LoginCommand.dueOrderList before justFinishCurrent or back is called.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.OrderDetailInfoBean;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.custom.view.YWToast;
import com.zennetra.youwo.interfaces.CommandListener;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.view.utils.YouwoLoadImageUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.utils.SumUtils;

import domian.Macro;

/**
 * 订单完成确认页面
 * 
 */
@ContentView(R.layout.order_confirm_finish_layout)
public class OrderConfirmFinishActivity extends TAActivity {
	@ViewInject(R.id.riv_create_header)
	private ImageView riv_create_header;
	@ViewInject(R.id.riv_receiver_header)
	private ImageView riv_receiver_header;
	@ViewInject(R.id.tv_money_type)
	private TextView tv_money_type;
	@ViewInject(R.id.tv_money_num)
	private TextView tv_money_num;
	@ViewInject(R.id.tv_order_desp)
	private TextView tv_order_desp;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.rl_rating)
	private View rl_rating;
	@ViewInject(R.id.ll_base)
	private View ll_base;
	@ViewInject(R.id.ll_progress)
	private View ll_progress;
	
	@ViewInject(R.id.ratingBar1)
	private RatingBar mRatingBar;
	private OrderDetailInfoBean mOrderDetail;
	private long orderId = 0;
	
	/**
	 * Message codes for mHandler. Command callbacks never touch views directly; they send one of
	 * these codes, and handleMessage switches on it.
	 */
	private final int GET_ORDER_DATA_SUC = 1;
	private final int GET_ORDER_DATA_FAIL = 2;
	private final int EVALUATE_SUC = 3;
	private final int EVALUATE_FAIL = 4;
	private final int FINISH_THIS = 5;
	private YWToast mToast = null;
	
	@Override
	public void processData(TAResponse response) {
		super.processData(response);
		Bundle bundle = (Bundle) response.getData();		
		// The caller supplies either a serialized "orderDetail" bean or only an "orderId" long;
		// the bean takes priority when both are present.
		mOrderDetail = (OrderDetailInfoBean)bundle.getSerializable("orderDetail");
		if(mOrderDetail != null){
			orderId = mOrderDetail.getOrderId();
			showData();
		}
		else{
			orderId = bundle.getLong("orderId");
			// The base and rating areas stay hidden until the fetched detail arrives and the
			// GET_ORDER_DATA_SUC branch shows them again.
			ll_base.setVisibility(View.GONE);
			rl_rating.setVisibility(View.GONE);
			ll_progress.setVisibility(View.VISIBLE);
			loadOrderDetailData(orderId);
		}
		
	}
	private void showData(){
		// Statuses above 3 call justFinishCurrent, but the views below are filled either way
		// because the method does not return here.
		if(mOrderDetail.getOrderStatus() > 3){
			justFinishCurrent();
		}
		String createrUrl = UpLoadingUtils.getHeadUrl(mOrderDetail.getCreateUid());
		String receiverUrl = UpLoadingUtils.getHeadUrl(mOrderDetail.getReceiverUid());
		YouwoLoadImageUtils.loadImage(createrUrl, riv_create_header, true, -1);
		YouwoLoadImageUtils.loadImage(receiverUrl, riv_receiver_header, true, -1);	
		// Diamond amounts are shown as the raw number; any other money type is treated as cash and
		// converted with SumUtils.calYuan.
		if(mOrderDetail.getMoneyType() == Macro.MONEY_TYPE_TOUCH_STONE){
			tv_money_type.setText("钻石");
			tv_money_num.setText(mOrderDetail.getMoneyNum() + "");
		}
		else{
			tv_money_type.setText("现金");
			String money = SumUtils.calYuan(mOrderDetail.getMoneyNum() + "");
			// Drops a trailing ".0" so a whole amount reads as an integer: "12.0" becomes "12",
			// while "12.5" is left as is.
			if(money.endsWith(".0")){
				money = money.substring(0, money.length() - 2);
			}
			tv_money_num.setText(money);
		}	
		
		tv_order_desp.setText(mOrderDetail.getOrderDesp());
		tv_date.setText(mOrderDetail.getCreateDate());
		tv_time.setText(mOrderDetail.getCreateTime());
		
	}
	
	private void loadOrderDetailData(long orderId){
		TARequest request = new TARequest();
		// Sends the orderId field rather than the parameter; both callers pass that same field, so
		// the two values match.
		request.setData(this.orderId);
		doCommand(R.string.GetMoreOrderDetialCommand, request, new CommandListener(){
			@Override
			public void onFailure(TAResponse response) {
				super.onFailure(response);
				// A failed fetch makes the handler call loadOrderDetailData again, with no limit
				// on the number of attempts.
				mHandler.sendEmptyMessage(GET_ORDER_DATA_FAIL);
			}

			@Override
			public void onSuccess(TAResponse response) {
				super.onSuccess(response);
				OrderDetailInfoBean bean = (OrderDetailInfoBean) response.getData();
				
				Message msg = Message.obtain();
				msg.what = GET_ORDER_DATA_SUC;
				msg.obj = bean;				
				mHandler.sendMessage(msg);
				
			}
			
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The cast truncates, so a half-star rating such as 4.5 is sent as 4; mScore stays
				// 5 until the user moves the bar.
				mScore = (int) rating;
			}
		});
	}
	@OnClick(R.id.btn_complaint)
	public void complaintClick(View view){
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderDetail", mOrderDetail);
		// Reads mOrderDetail directly, so it relies on the detail having been passed in or fetched
		// before the click.
		bundle.putLong("orderId", mOrderDetail.getOrderId());
		doActivity(R.string.ComplaintActivity, bundle);	
	}
	@OnClick(R.id.btn_evaluate)
	public void evaluateClick(View view){
		TARequest request = new TARequest();
		Bundle data = new Bundle();
		// The lowercase "orderid" key differs from the "orderId" key used between pages; it is the
		// key EvaluateCommand receives, along with "score".
		data.putLong("orderid", mOrderDetail.getOrderId());
		data.putInt("score", mScore);
		request.setData(data);
		
		doCommand(R.string.EvaluateCommand, request, new CommandListener(){
			@Override
			public void onFailure(TAResponse response) {
				super.onFailure(response);
				mHandler.sendEmptyMessage(EVALUATE_FAIL);
			}

			@Override
			public void onSuccess(TAResponse response) {
				super.onSuccess(response);
				mHandler.sendEmptyMessage(EVALUATE_SUC);
			}			
		});
		
		
	}

	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the activity;
	 * that is where handleMessage runs the view updates.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch ( msg.what) {
			case GET_ORDER_DATA_SUC:
				mOrderDetail = (OrderDetailInfoBean) msg.obj;
				ll_base.setVisibility(View.VISIBLE);
				rl_rating.setVisibility(View.VISIBLE);
				ll_progress.setVisibility(View.GONE);
				showData();
				break;
			case GET_ORDER_DATA_FAIL:
				loadOrderDetailData(orderId);
				break;
			case EVALUATE_SUC:
				if(LoginCommand.dueOrderList != null && LoginCommand.dueOrderList.contains(orderId)){
					// orderId is a long, so it is boxed and remove(Object) is chosen, removing by
					// value rather than by index; MainActivity.isSecond is set only when an
					// element was actually removed.
					boolean isSuc = LoginCommand.dueOrderList.remove(orderId);
					if(isSuc){
						MainActivity.isSecond = true;
					}
				}
				justFinishCurrent();
				break;
			case EVALUATE_FAIL:
				mToast = YWToast.MakeText(OrderConfirmFinishActivity.this, R.drawable.toast_warn_bg, "评价失败", false);
				mToast.show();
				break;
			case FINISH_THIS:
				back();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Default score sent when the user evaluates without touching the rating bar.
	 */
	private int mScore = 5;

	/**
	 * super is not called, so the default back action does not run here. Back updates the due
	 * order list and then leaves the page.
	 */
	@Override
	public void onBackPressed() {
		if(LoginCommand.dueOrderList != null && LoginCommand.dueOrderList.contains(orderId)){
			boolean isSuc = LoginCommand.dueOrderList.remove(orderId);
			if(isSuc){
				MainActivity.isSecond = true;
			}
		}
		back();
	}
}
