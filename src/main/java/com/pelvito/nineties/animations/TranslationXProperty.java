package com.pelvito.nineties.animations;

import android.util.Property;
import android.view.View;

/**
 * The view's X translation as a fraction of a distance: the given one, or the view's own width.
 */
public class TranslationXProperty extends Property<View, Float> {

    private final int distance;

    public TranslationXProperty(int distance) {
        super(Float.class, "translationXFraction");
        this.distance = distance;
    }

    /**
     * Moves the view by fractions of its own width.
     */
    public TranslationXProperty() {
        this(-1);
    }

    private int distance(View view) {
        return distance >= 0 ? distance : view.getWidth();
    }

    @Override
    public Float get(View view) {
        return view.getTranslationX() / distance(view);
    }

    @Override
    public void set(View view, Float fraction) {
        view.setTranslationX(fraction * distance(view));
    }
}
