package com.pelvito.nineties.animations;

import android.animation.Animator;

/**
 * Does nothing but remember whether the animation was cancelled.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
