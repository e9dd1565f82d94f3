package com.lorletec.ywtx.hx.chat.task;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a CountDownTimer for each start: ApplyManageActivity starts it after choosing (orderStatus
 * 0) or un-choosing (orderStatus 1) an applicant, with the extras orderId, applyId and orderStatus.
 * The timers send the "com.youwo.counting.down.action" and "com.youwo.count.down.action"
 * broadcasts. A check every second drops finished timers, and the service stops when none is left.
 */
public class CountService extends Service {
	private final List<CountDownTimer> timers = new ArrayList<CountDownTimer>();
	private final Handler handler = new Handler();
	private final Runnable check = new Runnable() {
		@Override
		public void run() {
			for (int i = timers.size() - 1; i >= 0; i--) {
				if (timers.get(i).isFinished()) {
					timers.remove(i);
				}
			}
			if (timers.isEmpty()) {
				stopSelf();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			timers.add(new CountDownTimer(intent.getLongExtra("orderId", 0),
					intent.getLongExtra("applyId", 0), intent.getByteExtra("orderStatus", (byte) 0)));
			handler.removeCallbacks(check);
			handler.postDelayed(check, 1000);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(check);
		for (CountDownTimer countDownTimer : timers) {
			countDownTimer.timer.cancel();
		}
		timers.clear();
		super.onDestroy();
	}
}
