/*
 * Shows an explanation dialog with two swipeable title pages above one shared text area and one
 * button. The boolean moneyMode decides which page is current. onCreate picks the starting page
 * from it, and every page change rewrites moneyMode and reruns initData, which enables the
 * matching index label and swaps the body text and the button label. The caller's click listener
 * is attached to the button once and stays the same in both modes.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.youwo.R;

import java.util.ArrayList;

public class MoneyExplainDialog extends Dialog
{

    private Context mcontext;

    private View.OnClickListener mOnClickListener;

    private ViewPager vp_title;

    private TextView tv_index0;

    private TextView tv_index1;

    private TextView tv_content;

    private Button bt_charge;

    private boolean moneyMode;

    /**
     * Leaves moneyMode false and the listener null, so the dialog opens on the second page and the
     * button gets no click handler.
     */
    public MoneyExplainDialog(Context context)
    {
        super(context, R.style.myDialogTheme);
        this.mcontext = context;
    }

    public MoneyExplainDialog(Context context, boolean moneyMode,
            View.OnClickListener mOnClickListener)
    {
        super(context, R.style.myDialogTheme);
        this.mcontext = context;
        this.moneyMode = moneyMode;
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The views must exist before initView looks them up, so setContentView has to come first.
        setContentView(R.layout.youwo_money_explain_dailog);
        dialogWindow.setAttributes(lp);
        initView();
        initData();
        // true opens page 0 and false opens page 1; initData above has already drawn the content
        // for that mode.
        if (moneyMode)
        {
            vp_title.setCurrentItem(0);
        }
        else
        {
            vp_title.setCurrentItem(1);
        }
    }

    private void initView()
    {
        vp_title = (ViewPager) findViewById(R.id.vp_title);
        tv_index0 = (TextView) findViewById(R.id.tv_index0);
        tv_index1 = (TextView) findViewById(R.id.tv_index1);
        tv_content = (TextView) findViewById(R.id.tv_content);

        bt_charge = (Button) findViewById(R.id.bt_charge);

        bt_charge.setOnClickListener(mOnClickListener);
        LayoutInflater inflater = LayoutInflater.from(mcontext);
        // Both title pages are inflated once without a parent and kept in views for as long as the
        // adapter lives.
        View view0 = inflater.inflate(R.layout.youwo_money_explain_title0, null);
        View view1 = inflater.inflate(R.layout.youwo_money_explain_title1, null);

        final ArrayList<View> views = new ArrayList<View>();

        views.add(view0);
        views.add(view1);

        vp_title.setAdapter(new PagerAdapter()
        {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1)
            {
                return arg0 == arg1;
            }

            @Override
            public int getCount()
            {
                return views.size();
            }

            // Removes the page view from the pager but keeps it in the list, so the pager can add
            // the same instance again later.
            @Override
            public void destroyItem(View container, int position, Object object)
            {
                ((ViewPager) container).removeView(views.get(position));
            }

            // Adds the prebuilt page to the pager and returns that same view as the page key,
            // which is why isViewFromObject can compare by identity.
            public Object instantiateItem(View container, int position)
            {
                ((ViewPager) container).addView(views.get(position));
                return views.get(position);
            }
        });

        vp_title.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int idx)
            {
                // Page 0 maps to money mode and any other index maps to the other mode. Rerunning
                // initData keeps the labels, text and button in step with a swipe.
                moneyMode = (idx == 0) ? true : false;
                initData();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
        });

    }

    private void initData()
    {
        // Only the index label that matches the current page is enabled.
        tv_index0.setEnabled(moneyMode);
        tv_index1.setEnabled(!moneyMode);
        if (moneyMode)
        {
            String html = "试金石是用来发单、兑换实物和虚拟奖品，软件内发行的虚拟流通货币，试金石可以通过"
                    + "<font color= #04BD0A>限时活动</font>"
                    + "和"
                    + "<font color=#04BD0A>每日登陆</font>"
                    + "获得。";
            // The body is parsed as HTML so that the two highlighted phrases render in green.
            tv_content.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
            bt_charge.setText("知道了");
        }
        else
        {
            tv_content.setText("现金是发单者给接单者的报酬奖励，成功完成订单即可获得现金，打赏分为试金石奖励和现金两种。");
            bt_charge.setText("充值");
        }

    }

}
