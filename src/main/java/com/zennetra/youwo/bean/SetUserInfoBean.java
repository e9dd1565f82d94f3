package com.zennetra.youwo.bean;

import android.app.Activity;
import android.widget.TextView;

import com.lorletec.ywtx.hx.chat.myview.ninepic.CircularImageView;

public class SetUserInfoBean {
	private String uids;
	private TextView tvName;
	/**
	 * Holds the Activity and views strongly, so the bean must not outlive the Activity or it keeps
	 * it in memory.
	 */
	private Activity activity;
	private CircularImageView cirHeader;

	/**
	 * @return the uids
	 */
	public String getUids() {
		return uids;
	}

	/**
	 * @param uids
	 *            the uids to set
	 */
	public void setUids(String uids) {
		this.uids = uids;
	}

	/**
	 * @return the tvName
	 */
	public TextView getTvName() {
		return tvName;
	}

	/**
	 * @param tvName
	 *            the tvName to set
	 */
	public void setTvName(TextView tvName) {
		this.tvName = tvName;
	}

	/**
	 * @return the activity
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * @param activity
	 *            the activity to set
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @return the cirHeader
	 */
	public CircularImageView getCirHeader() {
		return cirHeader;
	}

	/**
	 * @param cirHeader
	 *            the cirHeader to set
	 */
	public void setCirHeader(CircularImageView cirHeader) {
		this.cirHeader = cirHeader;
	}

	/**
	 * Any of the four references may be null; nothing here checks them.
	 */
	public SetUserInfoBean(String uids, TextView tvName, Activity activity,
			CircularImageView cirHeader) {
		super();
		this.uids = uids;
		this.tvName = tvName;
		this.activity = activity;
		this.cirHeader = cirHeader;
	}

	@Override
	public String toString() {
		// tvName and cirHeader print as views, not as the text or image they show.
		return "SetUserInfoBean [uids=" + uids + ", tvName=" + tvName
				+ ", activity=" + activity + ", cirHeader=" + cirHeader + "]";
	}

}
