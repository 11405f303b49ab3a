package com.pelvito.nineties.animations;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener that does nothing, to override.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
