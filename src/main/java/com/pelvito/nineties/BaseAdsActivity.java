package com.pelvito.nineties;

import android.app.Activity;

/**
 * Base of the screens that show ads.
 */
public abstract class BaseAdsActivity extends Activity {

    /**
     * The screen's ad tag, under which AdsManager asks for videos.
     */
    protected abstract String getAdTag();

    protected boolean useFadeOutAnimation() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        if (useFadeOutAnimation()) {
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }
}
