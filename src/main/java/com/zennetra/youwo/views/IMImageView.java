/*
 * An image view with a bubble outline that loads pictures through Fresco's image pipeline by way
 * of a DraweeHolder, then resizes itself to fit the decoded bitmap. setImageURI builds a request
 * with a postprocessor. On the view's thread, that postprocessor scales the bitmap's size to at
 * most MAXSIZE wide and 2 × MAXSIZE tall, writes it into the layout params and shows the bitmap.
 * The attach and detach overrides forward the view lifecycle to the holder. verifyDrawable also
 * accepts the holder's top-level drawable.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.github.library.bubbleview.BubbleImageView;
import com.zennetra.youwo.utils.SizeUtils;

public class IMImageView extends BubbleImageView {
    private Context mContext;
    private DraweeHolder mDraweeHolder;
    private Drawable oldDrawable;
    /**
     * The size cap in pixels: 150dp converted with the display density, set in init. It is the
     * width limit, and twice this value is the height limit.
     */
    private float MAXSIZE;

    private CloseableReference<CloseableImage> imageReference;

    public IMImageView(Context context) {
        super(context);
        this.init(context);
    }

    public IMImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public IMImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(Context context) {
        mContext = context;
        MAXSIZE = SizeUtils.dip2px(context, 150.0F);

        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .build();

        // The holder starts with a default hierarchy; each setImageURI call replaces its
        // controller.
        mDraweeHolder = DraweeHolder.create(hierarchy, context);
    }

    @Override
    public void setImageURI(Uri uri) {
        // A null URI does nothing, so whatever bitmap was shown before stays.
        if (uri != null) {
            ImageRequestBuilder requestBuilder;
            requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
            Postprocessor sizePostprocessor = new BasePostprocessor() {

                @Override
                public String getName() {
                    return "sizePostprocessor";
                }

                @Override
                public void process(final Bitmap bitmap) {
                    // The layout params and the displayed bitmap are changed inside a posted
                    // Runnable so that those view changes run on the UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            float height = bitmap.getHeight();
                            float width = bitmap.getWidth();
                            // Width is capped first, keeping the aspect ratio, and then height is
                            // capped. Example with MAXSIZE 300: a 600×1000 bitmap becomes 300×500
                            // and stays so, because 500 ≤ 600. A 200×900 bitmap keeps width 200,
                            // then its height of 900 exceeds 600, so it becomes about 133×600.
                            if (width > MAXSIZE) {
                                height = height * (MAXSIZE / width);
                                width = MAXSIZE;
                            }
                            if (height > MAXSIZE * 2) {
                                width = width * (MAXSIZE * 2 / height);
                                height = MAXSIZE * 2;
                            }
                            // This needs the view to already have layout params, i.e. to be placed
                            // in a parent; the sizes are truncated to whole pixels.
                            getLayoutParams().height = (int) height;
                            getLayoutParams().width = (int) width;
                            requestLayout();
                            // The bitmap is shown directly on this ImageView, not through the
                            // holder's drawable hierarchy.
                            setImageBitmap(bitmap);
                        }
                    });
                }
            };

            requestBuilder.setPostprocessor(sizePostprocessor);
            // A square MAXSIZE resize hint lets the decoder downsample before the postprocessor
            // runs. Auto-rotation and local thumbnail previews are switched on.
            requestBuilder.setResizeOptions(new ResizeOptions((int) MAXSIZE, (int) MAXSIZE))
                    .setAutoRotateEnabled(true)
                    .setLocalThumbnailPreviewsEnabled(true);

            // Passing the previous controller lets Fresco reuse it rather than build everything
            // anew for each URI.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(requestBuilder.build())
                    .setOldController(mDraweeHolder.getController())
                    .build();
            mDraweeHolder.setController(controller);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both permanent and temporary detach call onDetach, and both kinds of re-attach call
        // onAttach, so the holder follows the view's real visibility in the window.
        mDraweeHolder.onDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        mDraweeHolder.onDetach();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDraweeHolder.onAttach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        mDraweeHolder.onAttach();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // The holder's top-level drawable is not this view's own drawable, so it must be accepted
        // here or its invalidations would be ignored.
        return mDraweeHolder.getHierarchy().getTopLevelDrawable() == who
                || super.verifyDrawable(who);
    }
}
