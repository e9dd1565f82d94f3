/*
 * Turns a list of UMComment objects into OrderCommentBean entries that carry user details. Each
 * comment's text may end with a full-width colon and a timestamp, which is cut off and stored as
 * mDt. The comments are then sorted newest first, and their user names are parsed as uids. Those
 * uids go as a long[] to GetUserBaseInfoCommand. Its callback pairs each returned UserBaseInfo
 * with the comment at the same index and replies with the list in oldest-first order. uMComments
 * is shared by executeCommand and the callback, so its order must not change between them.
 */
package com.zennetra.youwo.command;

import android.text.TextUtils;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.OrderCommentBean;
import com.zennetra.youwo.bean.UserBaseInfo;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.umeng.socialize.bean.UMComment;
import com.lorletec.ywtx.hx.chat.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GetUMCommentBeanListCommand extends TACommand {
	protected static final int GET_COMMENT_PENSON_INFO_DATA_SUCCESS = 0;
	private List<UMComment> uMComments;
	private ArrayList<OrderCommentBean> uMCommentBeans = new ArrayList<OrderCommentBean>();
	private ArrayList<OrderCommentBean> uMCommentBeansSort;

	private long[] uids;

	@Override
	protected void executeCommand() {
		TARequest request = getRequest();
		uMComments = (List<UMComment>) request.getData();
		// This sorts uMComments, so it must run before uids is built; the callback relies on uids
		// and uMComments having the same order.
		setRightCommentTime();
		uids = new long[uMComments.size()];
		
		for (int i = 0; i < uMComments.size(); i++) {
			// Non-numeric user names get uid 0, which keeps the array aligned with the comments.
			if (TextUtils.isDigitsOnly(uMComments.get(i).mUname)) {
				uids[i] = Long.parseLong(uMComments.get(i).mUname);
			} else {
				uids[i] = 0;
			}
		}
		// With no comments, the command replies at once with an empty list and makes no lookup.
		if (uids.length > 0) {
			TARequest uidsRequest = new TARequest();
			uidsRequest.setData(uids);
			// A long[] request takes GetUserBaseInfoCommand's long[] branch, which replies with an
			// array in the same order as uids.
			doCommand(R.string.GetUserBaseInfoCommand, uidsRequest,
					getBaseUserInfoCallBack);
		} else {
			sendSuccessMessage(new ArrayList<OrderCommentBean>());
		}
	}

	private void setRightCommentTime() {
		if (uMComments != null && uMComments.size() > 0) {
			for (int i = 0; i < uMComments.size(); i++) {
				UMComment umComment = uMComments.get(i);
				String tempTime = new String(umComment.mText);
				// Text after the last full-width colon is the time candidate, and the text before
				// it becomes the comment; e.g. "good：123" leaves mText "good" and time "123".
				if (tempTime.contains("：")) {
					try {
						tempTime = tempTime.substring(
								tempTime.lastIndexOf("：") + 1,
								tempTime.length());
						umComment.mText = umComment.mText.substring(0,
								umComment.mText.lastIndexOf("："));
					} catch (Exception e) {
						
					}
					
					// Only all-digit suffixes that do not end in 0 replace mDt; other suffixes
					// keep the old time, but the text is still cut.
					if (TextUtils.isDigitsOnly(tempTime)
							&& !tempTime.endsWith("0")) {
						umComment.mDt = Tools.getLong(tempTime);
					}
				}
			}
		}
		sortCommentByTime();
	}

	/**
	 * 按时间排降序
	 */
	private void sortCommentByTime() {
		Collections.sort(uMComments, new Comparator<UMComment>() {

			@Override
			public int compare(UMComment lhs, UMComment rhs) {

				long timelhs = lhs.mDt;
				long timerhs = rhs.mDt;
				// A larger mDt sorts first; e.g. comparing 5 with 3 returns -1, so 5 comes before
				// 3.
				return (timelhs == timerhs) ? 0 : (timelhs < timerhs) ? 1 : -1;
			}

		});

	}

	protected TAIResponseListener getBaseUserInfoCallBack = new TAIResponseListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(TAResponse response) {
			UserBaseInfo[] userBaseInfos = (UserBaseInfo[]) response.getData();
			for (int i = 0; i < userBaseInfos.length; i++) {
				// A comment is kept only when its info is present and its uid equals the comment's
				// user name parsed as a number; all other comments are dropped.
				if (userBaseInfos[i] != null
						&& userBaseInfos[i].uid == Long.parseLong(uMComments
								.get(i).mUname)) {
					OrderCommentBean mUMCommentBean = new OrderCommentBean();
					mUMCommentBean.uid = uMComments.get(i).mUname;
					mUMCommentBean.nickName = new String(userBaseInfos[i].nickName);
					mUMCommentBean.detailComments = uMComments.get(i).mText;
					mUMCommentBean.sincerity_level = userBaseInfos[i].sincerity_value;
					mUMCommentBean.gender = userBaseInfos[i].gender;
					uMCommentBeans.add(mUMCommentBean);
				}
				
			}
			// 将list反转，由降序转成升序
			uMCommentBeansSort = new ArrayList<OrderCommentBean>();
			// Copies from the back, e.g. [c3, c2, c1] becomes [c1, c2, c3].
			for (int j = 0; j < uMCommentBeans.size(); j++) {
				uMCommentBeansSort.add(uMCommentBeans.get(uMCommentBeans.size()
						- j - 1));
			}

			sendSuccessMessage(uMCommentBeansSort);

		}

		@Override
		public void onRuning(TAResponse response) {

		}

		@Override
		public void onFailure(TAResponse response) {
			// Any failure of the user lookup is reported with the fixed no-comments text.
			sendFailureMessage("暂无评论");
		}

		@Override
		public void onFinish() {

		}
	};

}
