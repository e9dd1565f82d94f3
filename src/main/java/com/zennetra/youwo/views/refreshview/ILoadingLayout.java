/*
 * Declares setters for a loading layout's labels for the pull, release and refreshing states, plus
 * its loading drawable and typeface.
 */
package com.zennetra.youwo.views.refreshview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setLoadingDrawable(Drawable drawable);

	public void setLastUpdatedLabel(CharSequence label);

	public void setTextTypeface(Typeface tf);

}
