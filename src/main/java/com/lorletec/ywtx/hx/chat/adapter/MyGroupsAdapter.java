/*
 * Renders each chat group as a row_my_group row with a name and an icon. It looks up the app's
 * GroupInfo for the group id in GroupInfoManager. When that is found, its name is used with an
 * icon URL built from the creator id and the icon. Otherwise the chat group's own name is shown
 * with no image.
 */
package com.lorletec.ywtx.hx.chat.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

/**
 * My groups: icon and name, from the app's group info when it is cached, else the chat group's
 * own name. The resource argument is not used: every row is row_my_group.
 */
public class MyGroupsAdapter extends ArrayAdapter<EMGroup> {

	public MyGroupsAdapter(Context context, int resource, List<EMGroup> groups) {
		super(context, resource, groups);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_my_group, parent, false);
		}
		EMGroup group = getItem(position);
		TextView name = (TextView) convertView.findViewById(R.id.tv_group_name);
		SimpleDraweeView icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_group_icon);
		// Set on every bind so a recycled row shows the placeholder while loading or when no URI
		// is given.
		icon.getHierarchy().setPlaceholderImage(R.drawable.group_member_default_head);
		GroupInfo groupInfo = GroupInfoManager.instance.getGroupInfoById(group.getGroupId());
		if (groupInfo != null) {
			name.setText(groupInfo.groupName);
			Tools.setImageLoader(UpLoadingUtils.getSmallPicUrlFromType(groupInfo.createId, groupInfo.icon, UpLoadingUtils.GROUP_HEAD), icon);
		} else {
			name.setText(group.getGroupName());
			// Clears the image a recycled row may still hold from another group.
			icon.setImageURI((Uri) null);
		}
		return convertView;
	}
}
