/*
 * Each run calls reset to put the view back to a neutral pose, then setupAnimation to let the
 * subclass add its animators to the held AnimatorSet, then plays that set.
 */
package com.zennetra.youwo.animations;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * 一种视图动画效果：子类在 setupAnimation 里把动画加进 getAnimatorSet()，start 时播放。
 * mDuration 默认 700 毫秒；mYBegin / mYEnd 是需要纵向移动的效果所用的起止位置（px）。
 */
public abstract class BaseEffects {
    protected long mDuration = 700;
    protected int mYBegin;
    protected int mYEnd;
    private AnimatorSet mAnimatorSet;

    protected BaseEffects() {
        mAnimatorSet = new AnimatorSet();
    }

    protected abstract void setupAnimation(View view);

    public void start(View view) {
        // Reset runs first so a view left faded, scaled or moved by an earlier effect starts from
        // its normal pose.
        reset(view);
        setupAnimation(view);
        mAnimatorSet.start();
    }

    /**
     * 播放前把视图恢复到原位、原大小、不透明。
     */
    public void reset(View view) {
        // The pivot comes from the measured size; on a view not yet measured both values are 0, so
        // scaling grows from the top-left corner.
        view.setPivotX(view.getMeasuredWidth() / 2.0f);
        view.setPivotY(view.getMeasuredHeight() / 2.0f);
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

    /**
     * Returns this so calls can be chained; the value is read when setupAnimation runs inside
     * start, so it must be set before start.
     */
    public BaseEffects setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    public void setYBegin(int yBegin) {
        this.mYBegin = yBegin;
    }

    public void setYEnd(int yEnd) {
        this.mYEnd = yEnd;
    }
}
