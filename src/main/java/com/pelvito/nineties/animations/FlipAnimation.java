package com.pelvito.nineties.animations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Turns the picture box over about its vertical axis. Past half way the "to" view shows and the
 * "from" view hides.
 */
public class FlipAnimation extends Animation {

    private static final long DURATION = 600;

    private final Camera camera = new Camera();
    private ImageView fromView;
    private ImageView toView;
    private boolean forward = true;
    private float centerX;
    private float centerY;

    public FlipAnimation(ImageView fromView, ImageView toView) {
        this.fromView = fromView;
        this.toView = toView;
        setDuration(DURATION);
        setFillAfter(false);
    }

    public ImageView getFromView() {
        return fromView;
    }

    public ImageView getToView() {
        return toView;
    }

    /**
     * Called once a flip has ended: the shown view becomes the "from" view, and the next flip
     * turns the given way.
     */
    public void reverse(boolean forward) {
        this.forward = forward;
        ImageView shown = toView;
        toView = fromView;
        fromView = shown;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float halfTurn = forward ? 180f : -180f;
        float degrees = halfTurn * interpolatedTime;
        boolean secondHalf = interpolatedTime >= 0.5f;
        // Once ended (and maybe reversed), a further call for the last frame must not swap back
        if (!hasEnded()) {
            fromView.setVisibility(secondHalf ? View.INVISIBLE : View.VISIBLE);
            toView.setVisibility(secondHalf ? View.VISIBLE : View.INVISIBLE);
        }
        if (secondHalf) {
            // The back side turns the rest of the way, so its picture is not mirrored
            degrees -= halfTurn;
        }

        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
