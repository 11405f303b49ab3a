package com.pelvito.nineties.animations;

import android.util.Property;
import android.view.View;

/**
 * The view's Y translation as a fraction of a distance: the given one, or the view's own height.
 */
public class TranslationYProperty extends Property<View, Float> {

    private final int distance;

    public TranslationYProperty(int distance) {
        super(Float.class, "translationYFraction");
        this.distance = distance;
    }

    /**
     * Moves the view by fractions of its own height.
     */
    public TranslationYProperty() {
        this(-1);
    }

    private int distance(View view) {
        return distance >= 0 ? distance : view.getHeight();
    }

    @Override
    public Float get(View view) {
        return view.getTranslationY() / distance(view);
    }

    @Override
    public void set(View view, Float fraction) {
        view.setTranslationY(fraction * distance(view));
    }
}
