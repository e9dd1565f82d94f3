/*
 * Shrinks a view to zero size over mDuration: scale animators for both axes, plus a translationY
 * animator that stays at 0, are added to the set from getAnimatorSet.
 */
package com.zennetra.youwo.animations;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class TouchMoneyOutAnimation extends BaseEffects {
    @Override
    protected void setupAnimation(View view) {
        ObjectAnimator scaleX1=ObjectAnimator.ofFloat(view,"scaleX",1, 0.5f, 0).setDuration(mDuration);
        ObjectAnimator scaleY1=ObjectAnimator.ofFloat(view,"scaleY", 1, 0.5f, 0).setDuration(mDuration);


        ObjectAnimator scaleX2=ObjectAnimator.ofFloat(view,"scaleX",1, 1,0f).setDuration(mDuration);
        ObjectAnimator scaleY2=ObjectAnimator.ofFloat(view,"scaleY",1, 1, 0f).setDuration(mDuration);

        ObjectAnimator tranx = ObjectAnimator.ofFloat(view, "translationY", 0,0).setDuration(mDuration);
        AnimatorSet set = getAnimatorSet();
        // All five animators start together; each scale animator ends at 0, so the view finishes
        // at zero width and height.
        set.play(scaleX1).with(scaleY1).with(scaleX2).with(scaleY2).with(tranx);

    }
}
