package com.pelvito.nineties.animations;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;

public class AnimationUtils {

    public static void setEvaluator(TypeEvaluator<?> evaluator, ObjectAnimator... animators) {
        for (ObjectAnimator animator : animators) {
            animator.setEvaluator(evaluator);
        }
    }
}
