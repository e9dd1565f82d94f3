/* Stand-in for the zrc-widget library's SimpleHeader: the refresh band ZrcListView draws at its top. */
package zrc.widget;

import android.content.Context;

public class SimpleHeader extends Band {
    public SimpleHeader(Context context) {
        super(context);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }
}
