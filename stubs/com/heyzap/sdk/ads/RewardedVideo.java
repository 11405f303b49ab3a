/*
 * Stand-in for the Heyzap ad network SDK's rewarded video, written from the calls of the app's
 * AdsManager. No video plays: a fetched video counts as ready, and displaying it reports it as
 * watched to the end to the listener (posted on the main looper), so the app's reward runs.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class RewardedVideo {

    private static final String TAG = "RewardedVideo";

    /**
     * Told when a video was watched to the end.
     */
    public interface OnCompletionListener {
        void onComplete(String tag);
    }

    private static final Set<String> fetchedTags = new HashSet<String>();
    private static OnCompletionListener completionListener;

    public static void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public static void fetch(String tag) {
        fetchedTags.add(tag);
        Log.i(TAG, "Video fetched under tag " + tag);
    }

    public static boolean isAvailable(String tag) {
        return fetchedTags.contains(tag);
    }

    /**
     * Shows the video fetched under the tag; a shown video is used up until the next fetch.
     */
    public static void display(Activity activity, final String tag) {
        // Reports completion even when nothing was fetched under the tag, where the SDK would show
        // no video.
        fetchedTags.remove(tag);
        Log.i(TAG, "Video " + tag + " shown over " + activity.getClass().getSimpleName()
                + " (stand-in: no ad plays)");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Log.i(TAG, "Video " + tag + " watched to the end");
                if (completionListener != null) {
                    completionListener.onComplete(tag);
                }
            }
        });
    }
}
