/*
 * Builds short UI animations: a bounce-eased float animator returned unstarted, and a text-color
 * animation that starts at once and blends from a given color to red.
 */
package com.syrodex.familycloud.tools;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

public class Animations {

    /**
     * The animator is returned unstarted, so the caller attaches update listeners and calls
     * start(). The bounce interpolator makes the value bounce against finalValue near the end.
     */
    public static ValueAnimator getAnimationOfFloat(float initialValue, float finalValue, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(initialValue,finalValue);
        animator.setDuration(duration);
        animator.setInterpolator(new BounceInterpolator());
        return animator;
    }

    // Animates the text color from startColor to red.
    public static void animateTextColor(Context context, TextView textView, int startColor, long animationDuration, int repeatCount) {
        ObjectAnimator animator = ObjectAnimator.ofInt(textView, "textColor", new int[] {startColor, Color.RED});
        // ArgbEvaluator blends each color channel separately. Interpolating the packed int
        // directly would pass through unrelated colors.
        animator.setEvaluator(new ArgbEvaluator());
        animator.setupStartValues();
        animator.setRepeatCount(repeatCount);
        animator.setDuration(animationDuration);
        animator.start();
    }
}
