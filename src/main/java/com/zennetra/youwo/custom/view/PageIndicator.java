package com.zennetra.youwo.custom.view;

import android.support.v4.view.ViewPager;

/**
 * The indicator is itself the pager's page-change listener. setOnPageChangeListener lets another
 * listener still receive those events through it.
 */
public interface PageIndicator  extends ViewPager.OnPageChangeListener
{
	    /**
	     * Bind the indicator to a ViewPager.
	     */
	    void setViewPager(ViewPager view);

	    /**
	     * <p>Bind the indicator to a ViewPager.</p>
	     */
	    void setViewPager(ViewPager view, int initialPosition);
	    
	    /**
	     * <p>Set the current page of both the ViewPager and indicator.</p>
	     */
	    void setCurrentItem(int item);

	    /**
	     * Set a page change listener which will receive forwarded events.
	     */
	    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	    /**
	     * Notify the indicator that the fragment list has changed.
	     */
	    void notifyDataSetChanged();
}
