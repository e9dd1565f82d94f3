/*
 * Lets a WebView with id web_square inside a page keep horizontal drags while it can still scroll
 * that way; pages without one fall back to ViewPager's own check.
 */
package com.zennetra.youwo.custom.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.zennetra.youwo.R;

public class MyWBViewPager extends ViewPager
{
	public MyWBViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyWBViewPager(Context context)
	{
		super(context);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y)
	{
		WebView _wv = ((WebView) v.findViewById(R.id.web_square)) ;
		if( _wv != null )
		{
			// A true result makes the pager leave the drag to the page.
			if ( _wv != null && _wv.canScrollHorizontally( -dx ) )
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return super.canScroll(v, checkV, dx, x, y);
	}

}
