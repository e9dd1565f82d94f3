package com.lorletec.ywtx.hx.chat.myview.ninepic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * An ImageView drawn inside a circle (heads, group icons). setImageBitmaps shows up to nine
 * pictures at once as one tiled picture: one fills the circle, two to four share a 2x2 grid,
 * five to nine a 3x3 grid. Null pictures are left out.
 */
public class CircularImageView extends ImageView {

	private static final int TILE_SIZE = 300;

	private final Path mClip = new Path();

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageBitmaps(ArrayList<Bitmap> bitmaps) {
		List<Bitmap> pictures = new ArrayList<Bitmap>();
		if (bitmaps != null) {
			for (Bitmap bitmap : bitmaps) {
				if (bitmap != null && pictures.size() < 9) {
					pictures.add(bitmap);
				}
			}
		}
		if (pictures.isEmpty()) {
			setImageDrawable(null);
		} else if (pictures.size() == 1) {
			setImageBitmap(pictures.get(0));
		} else {
			int columns = pictures.size() <= 4 ? 2 : 3;
			int cell = TILE_SIZE / columns;
			Bitmap tiled = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(tiled);
			for (int i = 0; i < pictures.size(); i++) {
				int left = (i % columns) * cell;
				int top = (i / columns) * cell;
				canvas.drawBitmap(pictures.get(i), null, new Rect(left, top, left + cell, top + cell), null);
			}
			setImageBitmap(tiled);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		mClip.reset();
		mClip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
