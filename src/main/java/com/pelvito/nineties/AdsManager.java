package com.pelvito.nineties;

import android.app.Activity;
import android.util.Log;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.Interstitial;
import com.heyzap.sdk.ads.RewardedVideo;

/**
 * The app's side of the ad network: a rewarded video fetched under the current screen's tag,
 * whose reward is credited when the network reports it watched to the end, and interstitials.
 */
public class AdsManager {

    private static final String TAG = "AdsManager";
    public static final int VIDEO_REWARD = 20;
    private static final String DEFAULT_TAG = "default";
    private static AdsManager instance;

    private String videoTag = DEFAULT_TAG;
    private boolean videoShown;

    private AdsManager() {
        RewardedVideo.setOnCompletionListener(new RewardedVideo.OnCompletionListener() {
            public void onComplete(String tag) {
                Log.i(TAG, "Video " + tag + " watched, reward " + VIDEO_REWARD + " coins");
                CoinsManager.get().addCoins(VIDEO_REWARD);
                fetchVideo();
            }
        });
    }

    public static synchronized AdsManager get() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void fetchVideo() {
        RewardedVideo.fetch(videoTag);
    }

    /**
     * Shows the video when one is ready; otherwise asks for one.
     */
    public void showVideo(Activity activity) {
        if (RewardedVideo.isAvailable(videoTag)) {
            videoShown = true;
            RewardedVideo.display(activity, videoTag);
        } else {
            Log.i(TAG, "No video ready under " + videoTag);
            fetchVideo();
        }
    }

    /**
     * Once a video has been shown, asks for a new one under the given tag.
     */
    public void resetTag(String tag) {
        if (videoShown) {
            videoShown = false;
            videoTag = tag;
            fetchVideo();
        }
    }

    /**
     * True when an ad on screen took the back press.
     */
    public boolean onBackPressed() {
        return HeyzapAds.onBackPressed();
    }

    public void showInterstitial(Activity activity) {
        Interstitial.display(activity);
    }
}
