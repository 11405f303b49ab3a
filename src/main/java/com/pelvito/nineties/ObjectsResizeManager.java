package com.pelvito.nineties;

import android.util.Log;

import com.pelvito.nineties.data.InitialSizeData;

/**
 * Turns the size table's dp values into pixels for this screen.
 */
public class ObjectsResizeManager {

    private static final String TAG = "ObjectsResizeManager";
    /** Height of the screens' own action bar, in dp. */
    private static final int ACTION_BAR_HEIGHT_DP = 48;
    /** Pool buttons in one row. */
    private static final int POOL_ROW_BUTTONS = 8;

    private final int screenWidth;
    private final int screenHeight;
    private final int dpi;
    private float scaleRatio;
    private int actionBarHeight;
    private int boxInitialSize;
    private int boxSize;

    public ObjectsResizeManager(int screenWidth, int screenHeight, int dpi) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.dpi = dpi;
        // dp to px: 160 dpi is the baseline density
        this.scaleRatio = dpi / 160f;
    }

    public float getScaleRatio() {
        return scaleRatio;
    }

    /**
     * Lowers the scale ratio when a row of pool buttons with their margins is wider than the
     * screen.
     */
    public void calculateNewSizes(InitialSizeData isd) {
        int rowWidth = POOL_ROW_BUTTONS * (isd.getPoolButtonSize() + 2 * isd.getExtraspace());
        if (rowWidth * scaleRatio > screenWidth) {
            scaleRatio = (float) screenWidth / rowWidth;
            Log.d(TAG, "scale ratio lowered to " + scaleRatio);
        }
    }

    public void calculateActionBarHeight() {
        actionBarHeight = Math.round(ACTION_BAR_HEIGHT_DP * scaleRatio);
    }

    public void setBoxInitialSize(int boxInitialSize) {
        this.boxInitialSize = boxInitialSize;
    }

    public void setBoxSize(int boxSize) {
        this.boxSize = boxSize;
    }

    @Override
    public String toString() {
        return "ObjectsResizeManager{screen=" + screenWidth + "x" + screenHeight + ", dpi=" + dpi
                + ", scaleRatio=" + scaleRatio + ", actionBarHeight=" + actionBarHeight
                + ", boxInitialSize=" + boxInitialSize + ", boxSize=" + boxSize + "}";
    }
}
