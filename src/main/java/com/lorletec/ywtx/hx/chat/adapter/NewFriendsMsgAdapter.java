/*
 * Renders invite rows and accepts the pending ones. getView picks a name and avatar from
 * UserInfoManager when the sender id resolves, falls back to the raw sender string, and sets the
 * button by status. A tap disables the button and starts accept. On a worker thread, accept calls
 * the SDK, marks the message AGREED and stores that through InviteMessgeDao, then rebinds the list
 * on the UI thread.
 */
package com.lorletec.ywtx.hx.chat.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorletec.ywtx.hx.chat.db.InviteMessgeDao;
import com.lorletec.ywtx.hx.chat.entity.InviteMessage;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

/**
 * Friend requests and group applications. A pending one (BEINVITEED, BEAPPLYED) has an 同意
 * button that accepts it through the chat SDK and stores it as AGREED; the others show their
 * outcome. The resource argument is not used: every row is row_invite_msg.
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

	private final InviteMessgeDao mDao;

	public NewFriendsMsgAdapter(Context context, int resource, List<InviteMessage> messages) {
		super(context, resource, messages);
		// Used only by accept to store the new status.
		mDao = new InviteMessgeDao(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_invite_msg, parent, false);
		}
		final InviteMessage msg = getItem(position);
		SimpleDraweeView avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_invite_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.tv_invite_name);
		TextView what = (TextView) convertView.findViewById(R.id.tv_invite_reason);
		Button agree = (Button) convertView.findViewById(R.id.btn_invite_agree);

		// The sender string is parsed as an integer uid for the cache lookup.
		UserInfo userInfo = UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(msg.getFrom()), false);
		if (userInfo != null) {
			name.setText(userInfo.nickname);
			Tools.setImageLoader(UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD), avatar);
		} else {
			name.setText(msg.getFrom());
			avatar.setImageURI((Uri) null);
		}
		// An empty group id means a friend request; otherwise the row names the group id being
		// applied to.
		what.setText(TextUtils.isEmpty(msg.getGroupId()) ? "请求加你为好友" : "申请加入群 " + msg.getGroupId());

		InviteMessage.InviteMesageStatus status = msg.getStatus();
		// The listener is set on every bind because rows are recycled and must act on their
		// current message.
		if (status == InviteMessage.InviteMesageStatus.BEINVITEED || status == InviteMessage.InviteMesageStatus.BEAPPLYED) {
			agree.setEnabled(true);
			agree.setText("同意");
			agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled at once, so a second tap cannot start a second accept while the
					// thread runs.
					v.setEnabled(false);
					accept(msg);
				}
			});
		} else {
			agree.setEnabled(false);
			// Removes a listener left over from a pending message this recycled row showed before.
			agree.setOnClickListener(null);
			// Any other status, including null, shows 已拒绝.
			if (status == InviteMessage.InviteMesageStatus.AGREED || status == InviteMessage.InviteMesageStatus.BEAGREED) {
				agree.setText("已同意");
			} else {
				agree.setText("已拒绝");
			}
		}
		return convertView;
	}

	/**
	 * The SDK calls go to the network, so they run on a worker thread.
	 */
	private void accept(final InviteMessage msg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String error = null;
				try {
					// The same empty-group-id rule as getView decides between a friend accept and
					// a group application accept.
					if (TextUtils.isEmpty(msg.getGroupId())) {
						EMChatManager.getInstance().acceptInvitation(msg.getFrom());
					} else {
						EMGroupManager.getInstance().acceptApplication(msg.getFrom(), msg.getGroupId());
					}
					// Reached only if the SDK call did not throw. On failure the status stays
					// pending, so the rebind below enables the button again.
					msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
					ContentValues values = new ContentValues();
					// The dao stores the status as the enum's ordinal in its "status" column.
					values.put("status", msg.getStatus().ordinal());
					mDao.updateMessage(msg.getId(), values);
				} catch (EaseMobException e) {
					error = e.getMessage();
				}
				// A final copy is needed so the UI-thread Runnable can read the error.
				final String failure = error;
				((Activity) getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (failure != null) {
							T.showShort(getContext(), "同意失败: " + failure);
						}
						// Rebinds the rows: after success the row shows 已同意; after failure it
						// shows 同意 and is enabled again.
						notifyDataSetChanged();
					}
				});
			}
		}).start();
	}
}
