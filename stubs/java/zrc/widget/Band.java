/* Part of the zrc-widget stand-in: the status band (a dot and a text) that ZrcListView draws. */
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

class Band {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final float density;
    int textColor = Color.GRAY;
    int circleColor = Color.GRAY;

    Band(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
    }

    float height() {
        return 40 * density;
    }

    /** Draws the band across the width with its top at y. */
    void draw(Canvas canvas, int width, float y, String text) {
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, y, width, y + height(), paint);
        float textWidth = paint.measureText(text);
        float middle = y + height() / 2;
        paint.setColor(circleColor);
        canvas.drawCircle((width - textWidth) / 2 - 12 * density, middle, 5 * density, paint);
        paint.setColor(textColor);
        canvas.drawText(text, (width - textWidth) / 2, middle - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
