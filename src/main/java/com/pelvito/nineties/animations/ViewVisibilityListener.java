package com.pelvito.nineties.animations;

import android.animation.Animator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shows the views when a show animation starts (after delay ms, the animation's own start delay)
 * and hides them when a hide animation ends.
 */
public class ViewVisibilityListener extends SimpleAnimatorListener {

    private final boolean show;
    private final long delay;
    private final View[] views;

    public ViewVisibilityListener(boolean show, View[] views) {
        this(show, 0, views);
    }

    public ViewVisibilityListener(boolean show, long delay, View[] views) {
        this.show = show;
        this.delay = delay;
        this.views = views;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (show && delay == 0) {
            setVisibility(View.VISIBLE);
        } else if (show) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.VISIBLE);
                }
            }, delay);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (!show) {
            setVisibility(View.INVISIBLE);
        }
    }

    private void setVisibility(int visibility) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }
}
