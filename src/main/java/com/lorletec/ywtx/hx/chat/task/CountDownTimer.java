/*
 * Counts down, 180 seconds by default, for one order application and sends an ordered broadcast
 * through the app instance every second. While the order status stays at or below the wait-apply
 * level, it sends a counting broadcast with the remaining seconds. Once the status rises or time
 * runs out, it stops the timer and sends one finished broadcast whose orderStatus extra is 1 or 0.
 */
package com.lorletec.ywtx.hx.chat.task;

import android.content.Intent;

import com.zennetra.youwo.application.MyApplication;

import domian.Macro;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类似计时器功能
 */
public class CountDownTimer {
	
	private int countTime=180;
	
	private boolean isFinished=false;
	
	Timer timer = new Timer();
	
	private byte orderStatus=0;
	
	public CountDownTimer(final long orderId,final long applyId,byte status){
		
		orderStatus=status;
		
		TimerTask orderTask=new TimerTask() {
			
			@Override
			public void run() {
				// getOrderStatus() returns this same field, so the status changes only when a
				// caller uses setOrderStatus.
				orderStatus=getOrderStatus();//获取order订单状态
				countTime--;
				if(orderStatus>Macro.ORDER_STATUS_WAIT_APPLY){
					timer.cancel();
					if(!isFinished){
						isFinished=true;
					}
					System.out.println("status--------------->>>>>"+orderStatus);
					Intent it=new Intent("com.youwo.count.down.action");
					it.putExtra("countTime", countTime);
					it.putExtra("orderId", orderId);
					it.putExtra("applyId", applyId);
					it.putExtra("orderStatus", (byte) 1);
					MyApplication.instance.sendOrderedBroadcast(it, null);
				}else if(countTime<0){
					timer.cancel();
					if(!isFinished){
						isFinished=true;
					}
					Intent it=new Intent("com.youwo.count.down.action");
					it.putExtra("countTime", countTime);
					it.putExtra("orderId", orderId);
					it.putExtra("applyId", applyId);
					it.putExtra("orderStatus", (byte) 0);
					MyApplication.instance.sendOrderedBroadcast(it, null);
				}else{
					Intent it=new Intent("com.youwo.counting.down.action");
					it.putExtra("countTime", countTime);
					it.putExtra("orderId", orderId);
					it.putExtra("applyId", applyId);
					it.putExtra("orderStatus", orderStatus);
					MyApplication.instance.sendOrderedBroadcast(it, null);
				}	
			}
		};
		
		// The first run comes after one second, then one run every second on the Timer's own
		// background thread.
		timer.schedule(orderTask, 1000, 1000);
	}

	public byte getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(byte orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getCountTime() {
		return countTime;
	}

	public void setCountTime(int countTime) {
		this.countTime = countTime;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}
}
