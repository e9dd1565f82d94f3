package com.zennetra.youwo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A picture button whose picture is a plain placeholder: it writes its word (the layout's
 * contentDescription) over the picture the code sets from the resources, so the word shows and hides
 * with the button; over a picture it loads (with a controller) it writes none.
 */
public class WordDraweeView extends SimpleDraweeView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word != null && getController() == null) {
            canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
