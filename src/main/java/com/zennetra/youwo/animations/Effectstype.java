/*
 * Each constant's create builds a new anonymous BaseEffects, so every getAnimator call gives an
 * object with its own AnimatorSet, duration and offsets that are not shared between callers. The
 * four slide constants all go through the slide helper and differ only in their start and end
 * offsets and their alpha range.
 */
package com.zennetra.youwo.animations;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 视图动画效果的种类；getAnimator() 每次给出一个新的效果对象。
 * 需要纵向移动的效果（Slidetop、SlideBottom、SlideFromBottom、SlideFixedPointTop）带默认起止位置，
 * 可用 setYBegin / setYEnd 改。
 */
public enum Effectstype {
    /** 淡入 */
    Fadein {
        @Override
        BaseEffects create() {
            return new BaseEffects() {
                @Override
                protected void setupAnimation(View view) {
                    // mDuration is read here, at start time, so a setDuration made after
                    // getAnimator still applies.
                    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration));
                }
            };
        }
    },
    /** 淡出 */
    Fadeout {
        @Override
        BaseEffects create() {
            return new BaseEffects() {
                @Override
                protected void setupAnimation(View view) {
                    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(mDuration));
                }
            };
        }
    },
    /** 从下方滑入并淡入，默认从下方 300px 处 */
    SlideFromBottom {
        @Override
        BaseEffects create() {
            // Traced with the defaults: translationY goes from 300 to 0 while alpha goes from 0 to
            // 1, both over 700 ms.
            return slide(300, 0, 0, 1);
        }
    },
    /** 从上方滑入并淡入，默认从上方 300px 处 */
    Slidetop {
        @Override
        BaseEffects create() {
            return slide(-300, 0, 0, 1);
        }
    },
    /** 滑出并淡出，默认向下 300px */
    SlideBottom {
        @Override
        BaseEffects create() {
            return slide(0, 300, 1, 0);
        }
    },
    /** 定点按钮从上方落下，不改透明度 */
    SlideFixedPointTop {
        @Override
        BaseEffects create() {
            // Alpha goes from 1 to 1, so the view stays opaque and only moves down 200 px into
            // place.
            return slide(-200, 0, 1, 1);
        }
    },
    /** 金额栏从无放大出现，略微超过原大小后回落 */
    TouchMoneyAnimation {
        @Override
        BaseEffects create() {
            return new BaseEffects() {
                @Override
                protected void setupAnimation(View view) {
                    // With three values the keyframes are spread evenly, so scale reaches 1.1
                    // halfway (at 350 ms with the 700 ms default) and settles back to 1 at the
                    // end.
                    getAnimatorSet().playTogether(
                            ObjectAnimator.ofFloat(view, "scaleX", 0, 1.1f, 1).setDuration(mDuration),
                            ObjectAnimator.ofFloat(view, "scaleY", 0, 1.1f, 1).setDuration(mDuration),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration));
                }
            };
        }
    };

    abstract BaseEffects create();

    public BaseEffects getAnimator() {
        return create();
    }

    /**
     * The alpha values are final so the anonymous class can capture them; the offsets instead go
     * through mYBegin and mYEnd, which are read at start, so setYBegin and setYEnd called after
     * getAnimator still take effect.
     */
    private static BaseEffects slide(int yBegin, int yEnd, final float alphaBegin, final float alphaEnd) {
        BaseEffects effects = new BaseEffects() {
            @Override
            protected void setupAnimation(View view) {
                getAnimatorSet().playTogether(
                        ObjectAnimator.ofFloat(view, "translationY", mYBegin, mYEnd).setDuration(mDuration),
                        ObjectAnimator.ofFloat(view, "alpha", alphaBegin, alphaEnd).setDuration(mDuration));
            }
        };
        // These set the defaults that a caller may later overwrite.
        effects.setYBegin(yBegin);
        effects.setYEnd(yEnd);
        return effects;
    }
}
