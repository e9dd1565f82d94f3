/*
 * Lets the user send a personal lucky-money packet to one receiver. The entered amount and message
 * go to the server through ProtocolSendPersonalRedbouns. On success, the returned packet id goes
 * through mHandler to sendHXLuckyMoney, which sends an Easemob text message carrying that id to
 * the receiver. A text watcher on the amount field only swaps the prepare button's background.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.SayHelloManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSendPersonalRedbouns;
import com.zennetra.youwo.php.bean.RedBounsId;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

@ContentView(R.layout.send_personal_lucky_money_layout)
public class SendPersonalLuckyMoneyActivity extends TAActivity {

	@ViewInject(R.id.et_input_money)
	private AppCompatEditText mInputMoneyEditText;
	@ViewInject(R.id.et_message)
	private AppCompatEditText mInputMessageEditText;
	@ViewInject(R.id.bt_prepare_lucky_money)
	private View mPrepareView;

	/**
	 * Read from the "receiver_uid" extra in onCreate and stays 0 when that extra is absent. It is
	 * used both in the server request and as the chat message recipient.
	 */
	private int receiver_uid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
		setSupportActionBar(toolbar);
		mInputMoneyEditText.addTextChangedListener(new MyTextWatcher());

		receiver_uid = getIntent().getIntExtra("receiver_uid", 0);
	}

	@OnClick(R.id.bt_prepare_lucky_money)
	public void prepareLuckyMoney(View v) {

		int money = Tools.safeParseInt(mInputMoneyEditText.getText().toString());
		String mark = mInputMessageEditText.getText().toString();
		// An empty message is replaced with the default best-wishes string, so the request carries
		// that note instead of an empty one.
		if (TextUtils.isEmpty(mark)) {
			mark = getString(R.string.normal_best_wishes);
		}

		ProtocolSendPersonalRedbouns.Send(receiver_uid, money, 0, mark, null, new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T result) {
				// The result is cast to RedBounsId. Its id is not used here but handed to
				// mHandler, so the chat message is built and sent in the handler's callback.
				RedBounsId redBounsId = (RedBounsId) result;
				Message msg = Message. obtain();
            	msg.what = SEND_LUCKY_MONEY_SUCCESS;
            	msg.obj = redBounsId.redBounsId;
            	mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(int errocode, String msg) {
				T.showShort(SendPersonalLuckyMoneyActivity.this, msg);
			}
		});
	}

	private final int SEND_LUCKY_MONEY_SUCCESS = 1;
	/**
	 * Created during field initialisation, so it binds to the Looper of the thread that builds the
	 * activity, normally the main thread; the handled messages run there.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_LUCKY_MONEY_SUCCESS:
				// The success callback stored the id in msg.obj, and it is unboxed here as a Long.
				long luckyMoneyId = (Long) msg.obj;
				sendHXLuckyMoney(luckyMoneyId);
				break;

			default:
				break;
			}
			return false;
		}
	});

	private void sendHXLuckyMoney(long luckyMoneyId) {
		// 发送环信消息
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody("[个人红包]");
		message.addBody(txtBody);
		// The id travels as a string attribute, so 42 becomes "42", next to a boolean
		// is_lucky_money flag.
		message.setAttribute("luckyMoneyId", luckyMoneyId + "");
		message.setAttribute("is_lucky_money", true);
		message.setFrom(UserInfoManager.instance.getMyUserInfo().uid + "");
		message.setReceipt(receiver_uid + "");
		// The message is registered with SayHelloManager before it is handed to EMChatManager for
		// sending.
		SayHelloManager.instance.addHello(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any non-empty amount text gets the active background and empty text gets the
			// disabled one. Only the look changes here.
			if (s.length() > 0) {
				mPrepareView.setBackgroundResource(R.drawable.btn_login_selector);
			} else {
				mPrepareView.setBackgroundResource(R.drawable.btn_disable_selector);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
