package com.zennetra.youwo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Sine waves that swell with the recording level. updateAmplitude takes the recorder's level,
 * 0 (silence) to 10 (loudest), and the waves move on each update.
 */
public class WaveformView extends View {

    private static final float MAX_LEVEL = 10f;
    private static final int WAVES = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mAmplitude = 0.05f;
    private float mPhase = 0f;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFFEB3045);
    }

    /**
     * A quiet level still draws a faint ripple, so the view never looks dead while recording.
     */
    public void updateAmplitude(int level) {
        mAmplitude = Math.max(0.05f, Math.min(1f, level / MAX_LEVEL));
        mPhase -= 0.5f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float mid = getHeight() / 2f;
        for (int i = 0; i < WAVES; i++) {
            float scale = mAmplitude * (1f - i / (float) WAVES);
            mPaint.setAlpha(255 - i * 70);
            mPath.reset();
            for (int x = 0; x <= width; x += 4) {
                float t = x / (float) Math.max(1, width);
                // The ends are pinned to the middle line; the wave is tallest at the centre.
                float envelope = (float) Math.sin(Math.PI * t);
                float y = mid + (float) (scale * mid * envelope * Math.sin(2 * Math.PI * 1.5 * t + mPhase + i));
                if (x == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            canvas.drawPath(mPath, mPaint);
        }
    }
}
