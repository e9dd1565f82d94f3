/* Stand-in for the zrc-widget library's SimpleFooter: the load-more band ZrcListView draws at its bottom. */
package zrc.widget;

import android.content.Context;

public class SimpleFooter extends Band {
    public SimpleFooter(Context context) {
        super(context);
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }
}
