/*
 * Lists the sign-ups of one order and lets the user approve an applicant. onActivityCreated reads
 * the order id from the arguments and takes the order from OrderInfoManager. onClick handles the
 * pass button: it confirms through a SweetAlertDialog, then sends the approval with
 * ProtocolApplyOrder. The request callbacks report back through mHandler, which turns the same
 * dialog into a success or error state. mHandler's REFRESH case pushes orderInfo.signUp to both
 * the adapter and the host activity's applicant count.
 */
package com.zennetra.youwo.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.adapter.ApplyManageAdapter;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolApplyOrder;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.views.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ApplyFragment extends Fragment implements View.OnClickListener {

	@ViewInject(R.id.lv_applys)
	private MyListView mApplyListView;

	private ApplyManageAdapter mApplyAdapter = null;

	/**
	 * Uid of the applicant being approved, read from the pass button's tag; kept in a field so the
	 * confirm and success callbacks see the same value.
	 */
	private int passUid = 0;
	private long orderId;
	private SweetAlertDialog passDialog;
	private OrderInfo orderInfo;

	/**
	 * Message codes for mHandler; a PASS_FAIE message carries the server's error text in obj.
	 */
	private static final int REFRESH = 1;
	private static final int PASS_FAIE = 2;
	private static final int PASS_SUCCESS = 3;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				// The activity is null once the fragment is detached, so the count update is
				// skipped then; the cast requires the host to be OrderDetialActivity.
				if (getActivity() != null)
					((OrderDetialActivity) getActivity())
							.setApplyNum(orderInfo.signUp.length);
				mApplyAdapter.refreshApplyData(orderInfo.signUp);
				break;
			case PASS_FAIE:
				// Results that arrive after the dialog has been closed are dropped.
				if (passDialog != null && passDialog.isShowing()) {
					passDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					// Concatenating with "" turns obj into text, which gives "null" when no
					// message was sent.
					passDialog.setTitleText(msg.obj + "");
					// Both outcomes reuse the dialog that was switched into the progress state,
					// and close it with dismissDelay(1500).
					passDialog.dismissDelay(1500);
				}
				break;
			case PASS_SUCCESS:
				if (passDialog != null && passDialog.isShowing()) {
					passDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					passDialog.dismissDelay(1500);
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.apply_layout, container,
				false);
		ViewUtils.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments must carry an "orderId" long; the order found may be null, which the
		// success callback allows for.
		orderId = getArguments().getLong("orderId");
		orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_pass:
			final Button bt_pass = (Button) v;
			String pass = bt_pass.getText().toString();
			// The tag must hold an Integer, or the cast fails.
			passUid = (Integer) bt_pass.getTag();
			// Only a button whose label equals the pass string opens the dialog; any other label
			// does nothing.
			if (pass.equals(getString(R.string.pass))) {
				passDialog = new SweetAlertDialog(getActivity(),
						SweetAlertDialog.NORMAL_TYPE, null);
				passDialog.setTitleText("是否通过报名者？").setCancelText("取消");
				passDialog.showCancelButton(true);
				passDialog
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(
									final SweetAlertDialog sweetAlertDialog) {
								// The confirm dialog switches into a progress state while the
								// request runs, so the handler later finds it still showing and
								// can turn it into the result.
								passDialog
										.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
								passDialog.setTitleText("请稍后");
								ProtocolApplyOrder.Send(orderId, passUid,
										new PhpHttpBuild.PHPCallBack() {

											@Override
											public <T> void onSuccess(
													T classvalue) {
												// Updates the local order to match the server change
												// before it is cached; an order that was not cached
												// is left to the server's copy.
												if (orderInfo != null) {
													orderInfo.selectuid = passUid;
													orderInfo.status = 7;
													OrderInfoManager.instance
															.AddOrderInfo(
																	orderInfo,
																	true);
												}
												mHandler.sendEmptyMessage(PASS_SUCCESS);
											}

											@Override
											public void onFailure(
													int errocode, String msg) {
												// Message.obtain takes a message from the shared
												// pool instead of allocating a new one.
												Message message = Message
														.obtain();
												message.what = PASS_FAIE;
												message.obj = msg;
												mHandler.sendMessage(message);
											}
										});
							}
						});
				passDialog.show();
			}
			break;
		}
	}
}
