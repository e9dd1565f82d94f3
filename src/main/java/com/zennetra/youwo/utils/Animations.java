/*
 * Static helpers that play animations on views. Effectstype entries supply a BaseEffects animator,
 * with an optional duration and vertical range. A horizontal shake is loaded from resources and
 * kept in a static field for reuse.
 */
package com.zennetra.youwo.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zennetra.youwo.R;
import com.zennetra.youwo.animations.BaseEffects;
import com.zennetra.youwo.animations.Effectstype;

public class Animations {
    private static Animation shake_horizontal = null;

    /**
     * 执行动画效果
     *
     * @param type 动画enum类型
     * @param duration 动画播放时间,-1,则不设置
     * @param view 加载动画的控件
     */
    public static void starEStAnimation(Effectstype type, int duration, View view) {
        BaseEffects animator = type.getAnimator();
        // -1 keeps the animator's own duration; any other value is made positive, so -300 becomes
        // 300.
        if(duration!=-1){
            animator.setDuration(Math.abs(duration));//只接受正
        }
        animator.start(view);
    }

    /**
     * 执行动画效果
     *
     * @param type 动画enum类型
     * @param duration 动画播放时间,-1,则不设置
     * @param view 加载动画的控件
     * @param yPosBegin y轴移动开始位置
     * @param yPosEnd y轴移动结束位置
     */
    public static void starEStAnimation(Effectstype type, int duration, View view,int yPosBegin,int yPosEnd) {
        BaseEffects animator = type.getAnimator();
        // The y range is applied only inside this check, so passing -1 also leaves yPosBegin and
        // yPosEnd unused.
        if(duration!=-1){
            animator.setDuration(Math.abs(duration));//只接受正
            animator.setYBegin(yPosBegin);
            animator.setYEnd(yPosEnd);
        }
        animator.start(view);
    }

    /**
     * 水平抖动的动画
     *
     * @param context context
     * @param view 加载动画的控件
     */
    public static void shakeHorAnimation(Context context,final View view) {
        // Loaded once, with the first caller's context. Later calls reuse the same Animation
        // object, even across different views.
        if (shake_horizontal == null) {
            shake_horizontal = AnimationUtils.loadAnimation(context, R.anim.shake_horizontal);
        }
        view.startAnimation(shake_horizontal);
    // The listener is set after the animation starts and is replaced on every call; its callbacks
    // do nothing.
    shake_horizontal.setAnimationListener(new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {

        }

        public void onAnimationRepeat(Animation arg0) {

        }

        public void onAnimationEnd(Animation arg0) {
        }
    });
    }

}
