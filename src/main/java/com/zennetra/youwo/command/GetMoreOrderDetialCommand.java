/*
 * Sends the order id over the trade socket and, when a reply arrives, maps the server's order
 * record into the bean the screens use. Control runs executeCommand, then NetEngine.send, then
 * callBack.onSocketRecv, which checks result and either converts the reply with detail or reports
 * a failure text. detail copies fields one by one, turning byte arrays into Strings, epoch seconds
 * into date and time text, and picture and audio ids into download URLs.
 */
package com.zennetra.youwo.command;

import com.ta.mvc.command.TACommand;
import com.zennetra.youwo.bean.OrderDetailInfoBean;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.view.utils.Utils;

import domian.Apply_info;
import domian.ClientRequestAccessTradeSelectOrderDetailsInfo;
import domian.HomeOrderInfo;
import domian.TradeResponseAccessClientSelectOrderDetailsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import procotol.BaseData;

import socket.NetEngine;

/**
 * 订单详情：请求数据为订单 id（Long），经交易 socket 取订单详情，成功时回 OrderDetailInfoBean（含报名列表），
 * 服务器拒绝时回失败；超时不回。
 */
public class GetMoreOrderDetialCommand extends TACommand {

	@Override
	protected void executeCommand() {
		// The request data must be a boxed Long; any other type throws ClassCastException here,
		// and a null throws NullPointerException on unboxing.
		long orderId = (Long) getRequest().getData();
		NetEngine.getInstance().send(ClientRequestAccessTradeSelectOrderDetailsInfo.getPck(orderId),
				TradeResponseAccessClientSelectOrderDetailsInfo.CMD_ID, callBack, true);
	}

	private NetEngine.BaseDataSocketRecvCallBack callBack = new NetEngine.BaseDataSocketRecvCallBack() {

		@Override
		public void onTimeOut() {
		}

		@Override
		public void onSocketRecv(BaseData data) {
			TradeResponseAccessClientSelectOrderDetailsInfo resp = (TradeResponseAccessClientSelectOrderDetailsInfo) data;
			// Only result 0 counts as success; any other code gives the fixed failure message.
			if (resp.result == 0) {
				sendSuccessMessage(detail(resp));
			} else {
				sendFailureMessage("获取订单详情失败");
			}
		}
	};

	private static OrderDetailInfoBean detail(TradeResponseAccessClientSelectOrderDetailsInfo resp) {
		HomeOrderInfo h = resp.orderInfo;
		OrderDetailInfoBean bean = new OrderDetailInfoBean();
		bean.setOrderId(h.orderid);
		bean.setCreateUid(h.createrUid);
		bean.setCreate_nickname(text(h.createrNickname));
		bean.setCreate_gender((byte) h.createrGender);
		bean.setCreate_age(Utils.getAge(h.createrBirth + ""));
		// createTime is in seconds while Date wants milliseconds, so 90 becomes 90000 ms; the same
		// Date feeds both the date text and the HH:mm text.
		Date created = new Date(h.createTime * 1000);
		bean.setCreateDate(new SimpleDateFormat("yyyy-MM-dd").format(created));
		bean.setCreateTime(new SimpleDateFormat("HH:mm").format(created));
		bean.setOrderDesp(text(h.particulars));
		bean.setAddress(text(h.posInfo));
		bean.setLongitude(h.longitude);
		bean.setDimension(h.latitude);
		ArrayList<String> big = new ArrayList<String>();
		ArrayList<String> small = new ArrayList<String>();
		// Each picture id adds one big and one small URL, so both lists keep the same order and
		// length.
		for (long picture : h.pictureidList) {
			big.add(UpLoadingUtils.getDownloadOrderPicURL(h.createrUid, picture));
			small.add(UpLoadingUtils.getSmallPicUrlFromType(h.createrUid, picture, UpLoadingUtils.DETALPHOTO));
		}
		bean.setPicBigPaths(big);
		bean.setPicSmallPaths(small);
		// Only the first audio entry is used, and only when audioNum is above 0.
		if (h.audioNum > 0) {
			bean.setRecordPath(UpLoadingUtils.getDownLoadOrderRecordURL(h.createrUid, h.audioInfo[0].audioId));
			bean.setRecordSeconds(h.audioInfo[0].seconds);
		}
		bean.setApplyNum(h.applyNum);
		bean.setApplyInfos(new ArrayList<Apply_info>(Arrays.asList(resp.applyInfoList)));
		bean.setCommentNum(h.discussNum);
		bean.setOrderStatus(h.status);
		bean.setApplyStatus(h.applyStata);
		bean.setMoneyType(h.moneyType);
		bean.setMoneyNum(h.moneyNum);
		bean.setToGender(h.gender);
		bean.setReceiverUid(resp.receiverUid);
		bean.setReceiverNickname(text(resp.receiverNickname));
		bean.setReceiverGender(resp.receiverGender);
		bean.setApply_time(resp.applyTime);
		bean.setCreater_phone(text(resp.createrPhone));
		bean.setApplyer_phone(text(resp.receiverPhone));
		return bean;
	}

	private static String text(byte[] bytes) {
		// new String decodes with the platform default charset; a null input stays null instead of
		// becoming text.
		return bytes == null ? null : new String(bytes);
	}
}
