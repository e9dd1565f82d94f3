package com.zennetra.youwo.bean;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletec.ywtx.hx.chat.myview.ninepic.CircularImageView;

public class SetGroupBean
{
	private String groupId;
	/**
	 * groupName is the TextView to fill, not the name string.
	 */
	private TextView groupName;
	private CircularImageView civIcon;
	/**
	 * Holds the Activity and its views by strong reference; while this bean is reachable, the
	 * Activity cannot be garbage collected, even after it is destroyed.
	 */
	private Activity activity;
	private ImageView imageView;
	/**
	 * @return the groupId
	 */
	public String getGroupId()
	{
		return groupId;
	}
	/**
	 * @param groupId the groupId to set
	 */
	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}
	/**
	 * @return the groupName
	 */
	public TextView getGroupName()
	{
		return groupName;
	}
	/**
	 * @param groupName the groupName to set
	 */
	public void setGroupName(TextView groupName)
	{
		this.groupName = groupName;
	}
	/**
	 * @return the civIcon
	 */
	public CircularImageView getCivIcon()
	{
		return civIcon;
	}
	/**
	 * @param civIcon the civIcon to set
	 */
	public void setCivIcon(CircularImageView civIcon)
	{
		this.civIcon = civIcon;
	}
	/**
	 * @return the activity
	 */
	public Activity getActivity()
	{
		return activity;
	}
	/**
	 * @param activity the activity to set
	 */
	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}
	/**
	 * @return the imageView
	 */
	public ImageView getImageView()
	{
		return imageView;
	}
	/**
	 * @param imageView the imageView to set
	 */
	public void setImageView(ImageView imageView)
	{
		this.imageView = imageView;
	}
	
	@Override
	public String toString()
	{
		// Views and the Activity print through their own toString, not their content; groupName
		// shows the TextView, not the name it displays.
		return "SetGroupBean [groupId=" + groupId + ", groupName=" + groupName
				+ ", civIcon=" + civIcon + ", activity=" + activity
				+ ", imageView=" + imageView + "]";
	}
	/**
	 * @param groupId
	 * @param groupName
	 * @param civIcon
	 * @param activity
	 * @param imageView
	 */
	public SetGroupBean(String groupId, TextView groupName,
			CircularImageView civIcon, Activity activity, ImageView imageView)
	{
		super();
		this.groupId = groupId;
		this.groupName = groupName;
		this.civIcon = civIcon;
		this.activity = activity;
		this.imageView = imageView;
	}

}
