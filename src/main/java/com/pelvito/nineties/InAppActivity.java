/*
 * Runs a coin shop screen that sells five consumable coin packs through Google Play in-app billing
 * via IabHelper, and also offers a share-for-coins button and a watch-video button. onCreate wires
 * every button's touch handling and starts billing setup. When setup succeeds,
 * mQueryFinishedListener enables the button for each pack that has details, then chains to
 * mGotInventoryListener, which consumes at most one owned leftover purchase. A pack tap calls
 * buyCoins; the result comes back through onActivityResult into the helper and then to
 * mPurchaseFinishedListener. That listener consumes the pack, and mConsumeFinishedListener credits
 * coins through CoinsManager only once consumption succeeds.
 */
package com.pelvito.nineties;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvito.nineties.global.CommonUtils;
import com.pelvito.nineties.util.IabHelper;
import com.pelvito.nineties.util.IabResult;
import com.pelvito.nineties.util.Inventory;
import com.pelvito.nineties.util.Purchase;
import com.pelvito.nineties.util.SkuDetails;
import com.heyzap.sdk.ads.HeyzapAds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InAppActivity extends Activity implements AppConstants {

    public static final String TAG = "InAppActivity";
    Boolean f_adcolony;
    /**
     * Reset to 1 each time the video button is released.
     */
    int count = 1;
    /**
     * Set to true when the video button is released, before the video is requested.
     */
    boolean watchVideoFlag = false;
    private Button btnIap1, btnIap2, btnIap3, btnIap4, btnIap5, btnIapCancel;
    private TextView watch_video;
    private TextView twitter_like_btn;
    /**
     * One player is reused for every button sound: playBtnSound stops and resets it before loading
     * a clip, and onDestroy releases it.
     */
    private MediaPlayer mp;
    /**
     * Preferences from RestaurantApp that hold the sound toggle, the share-reward flag
     * "twitter_follow_" and one payload string per purchased SKU.
     */
    private SharedPreferences settings;
    /**
     * Null before onCreate assigns it and again after onDestroy; every billing callback checks it
     * first and returns early when it is null, because a callback can arrive after the screen is
     * gone.
     */
    IabHelper mHelper = null;
    /**
     * Filled from a string resource in onCreate and handed to IabHelper.
     */
    String base64EncodedPublicKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mp = new MediaPlayer();
        setContentView(R.layout.activity_in_app);

        // The video is fetched when the screen opens so the watch-video button can show it without
        // waiting.
        AdsManager.get().fetchVideo();

        settings = RestaurantApp.settings();
        base64EncodedPublicKey = getResources().getString(R.string.google_base64EncodedPublicKey);
        Log.d(TAG, "google base64 encoded " + base64EncodedPublicKey);

        // The font is applied only to the share and video buttons; the pack buttons keep their
        // layout font.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "Font/neris.otf");

        btnIap1 = this.findViewById(R.id.btn_iap_1);
        btnIap1.setSoundEffectsEnabled(false);
        // Each button uses a touch listener instead of a click listener: ACTION_DOWN dims the
        // background to alpha 128 of 255 and ACTION_UP restores 255 and performs the action.
        // Returning true consumes the whole gesture, and system click sounds are off because
        // playBtnSound plays its own tap.
        btnIap1.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnIap1.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnIap1.getBackground().setAlpha(255);
                    // Each pack button passes one SKU string resource; it must be one of the five
                    // queried at setup for the purchase and consumption listeners to recognise and
                    // credit it.
                    buyCoins(getResources().getString(R.string.sku_inapp_350));
                    if (CommonUtils.isClickEnable()) {
                        playBtnSound(4);
                    }
                }

                return true;
            }
        });

        btnIap2 = this.findViewById(R.id.btn_iap_2);
        btnIap2.setSoundEffectsEnabled(false);
        btnIap2.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnIap2.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The tap sound always plays on release, and the purchase starts only when
                    // CommonUtils.isClickEnable() returns true.
                    playBtnSound(4);

                    btnIap2.getBackground().setAlpha(255);
                    if (CommonUtils.isClickEnable()) {
                        buyCoins(getResources().getString(R.string.sku_inapp_750));
                    }
                }

                return true;
            }
        });

        btnIap3 = this.findViewById(R.id.btn_iap_3);
        btnIap3.setSoundEffectsEnabled(false);
        btnIap3.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnIap3.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playBtnSound(4);
                    btnIap3.getBackground().setAlpha(255);
                    if (CommonUtils.isClickEnable()) {
                        buyCoins(getResources().getString(R.string.sku_inapp_2000));
                    }
                }

                return true;
            }
        });
        btnIap4 = this.findViewById(R.id.btn_iap_4);
        btnIap4.setSoundEffectsEnabled(false);
        btnIap4.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnIap4.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playBtnSound(4);
                    btnIap4.getBackground().setAlpha(255);
                    if (CommonUtils.isClickEnable()) {
                        buyCoins(getResources().getString(R.string.sku_inapp_4500));
                    }
                }

                return true;
            }
        });

        btnIap5 = this.findViewById(R.id.btn_iap_5);
        btnIap5.setSoundEffectsEnabled(false);
        btnIap5.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnIap5.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playBtnSound(4);
                    btnIap5.getBackground().setAlpha(255);
                    if (CommonUtils.isClickEnable()) {
                        buyCoins(getResources().getString(R.string.sku_inapp_10000));
                    }
                }

                return true;
            }
        });

        twitter_like_btn = findViewById(R.id.twitter_like_btn);
        twitter_like_btn.setTypeface(tf);
        // Once the share reward has been granted (the flag is written in onActivityResult), the
        // button shows its no-coins background, also on later visits.
        if (settings.getBoolean("twitter_follow_", false) == true) {
            twitter_like_btn.setBackgroundResource(R.drawable.tapp_button_withoutcoins);
        }
        twitter_like_btn.setSoundEffectsEnabled(false);
        twitter_like_btn.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    twitter_like_btn.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playBtnSound(4);
                    twitter_like_btn.getBackground().setAlpha(255);
                    // Stays false unless at least one installed activity from a matching package
                    // is found, which decides whether the browser fallback runs.
                    boolean isopen = false;

                    Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                    tweetIntent.setType("image/*");

                    // The attached image is a drawable inside this app's own package, addressed by
                    // an android.resource URI and sent as EXTRA_STREAM.
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/drawable/ic_launcher1");


                    String message = getString(R.string.msg_twitter_join, getString(R.string.msg_facebook_link));

                    tweetIntent.putExtra(Intent.EXTRA_STREAM, uri);

                    tweetIntent.putExtra(Intent.EXTRA_TEXT, message);

                    PackageManager pm = getApplication().getPackageManager();
                    // Lists the activities that accept an image send; MATCH_DEFAULT_ONLY keeps
                    // only those that can be launched by an implicit startActivity.
                    List<ResolveInfo> activities = pm.queryIntentActivities(tweetIntent,
                            PackageManager.MATCH_DEFAULT_ONLY);

                    // Every match whose package name has the checked prefix is started with
                    // request code 13, which onActivityResult treats as the share reward; with two
                    // matching activities the intent is re-targeted and started twice.
                    for (ResolveInfo info : activities) {
                        String packagename = info.activityInfo.packageName;
                        if (packagename != null && packagename.startsWith("com.twitter.android")) {
                            tweetIntent.setPackage(packagename);
                            startActivityForResult(tweetIntent, 13);
                            isopen = true;
                        }
                    }

                    // When no matching app is installed, a web share page opens in the browser
                    // instead; that path is started with plain startActivity, so it never reaches
                    // onActivityResult and grants no coins.
                    if (isopen == false) {
                        // Uri.encode escapes spaces and reserved characters so the message
                        // survives as a single query-parameter value.
                        String encode = Uri.encode(getString(R.string.msg_twitter_join_not_installed));
                        String url = "http://twitter.com/share?text=" + encode + "&url=https://play.google.com/store/apps/details?id=com.pelvito.nineties";
                        Log.v("url ", "urllll = " + url);
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                }

                return true;
            }
        });

        watch_video = this.findViewById(R.id.watch_video);
        watch_video.setSoundEffectsEnabled(false);
        watch_video.setTypeface(tf);
        watch_video.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    watch_video.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    playBtnSound(4);

                    watchVideoFlag = true;
                    watch_video.getBackground().setAlpha(255);
                    count = 1;
                    Log.v("", "");

                    // The Handler is created on the UI thread, so posting runs showVideo on the
                    // main looper after this touch event has returned rather than inside it.
                    Handler handler = new Handler();
                    Runnable showVideo = new Runnable() {
                        public void run() {
                            AdsManager.get().showVideo(InAppActivity.this);
                        }
                    };
                    handler.post(showVideo);
                }

                return true;
            }
        });

        btnIapCancel = this.findViewById(R.id.btn_iap_cancel);
        btnIapCancel.setSoundEffectsEnabled(false);
        btnIapCancel.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnIapCancel.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playBtnSound(4);
                    btnIapCancel.getBackground().setAlpha(255);
                    // Returns result code 4 to the caller; onBackPressed returns the same code, so
                    // both exits look identical to the caller.
                    setResult(4);
                    finish();
                    // No enter animation for the screen underneath; this screen fades out.
                    overridePendingTransition(0, android.R.anim.fade_out);
                    Log.v("ssss", "asdasd");
                }

                return true;
            }
        });

        Log.d(TAG, "Creating IAB helper.");
        // mHelper was assigned on the line above, so the null check that follows always passes and
        // flagEndAsync always runs before startSetup.
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
        if (mHelper != null) {
            mHelper.flagEndAsync();
        }
        Log.i(TAG, "Starting setup.");
        // Setup finishes asynchronously; by the time the listener runs, onDestroy may have nulled
        // mHelper, so the listener checks it before querying anything.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.i(TAG, "Setup finished.");

                if (mHelper != null) {
                    if (!result.isSuccess()) {
                        Log.i(TAG, "Problem setting up in-app billing: " + result);
                        return;
                    }

                    // The five pack SKUs in button order. Passing true asks for product details as
                    // well, which mQueryFinishedListener uses to decide which buttons to enable.
                    List<String> additionalSkuList = new ArrayList<String>();
                    additionalSkuList.add(getResources().getString(R.string.sku_inapp_350));
                    additionalSkuList.add(getResources().getString(R.string.sku_inapp_750));
                    additionalSkuList.add(getResources().getString(R.string.sku_inapp_2000));
                    additionalSkuList.add(getResources().getString(R.string.sku_inapp_4500));
                    additionalSkuList.add(getResources().getString(R.string.sku_inapp_10000));
                    mHelper.queryInventoryAsync(true, additionalSkuList, mQueryFinishedListener);
                }
            }
        });


        final RelativeLayout fl = findViewById(R.id.id_inapp_frame);
        // The entry animation plays in two steps: the content first slides down, and when that
        // ends the listener starts slide_up_bit on the same layout. animContentUp is final so the
        // listener can reach it.
        final Animation animContentUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_bit);
        Animation animContentDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        animContentDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fl.startAnimation(animContentUp);
            }
        });
        fl.startAnimation(animContentDown);


        final FrameLayout background = findViewById(R.id.inapp_background);
        // The backdrop fades from fully transparent to black at alpha 0x7F (127 of 255) over 600
        // ms. ArgbEvaluator blends each channel separately, so only the alpha changes here.
        ObjectAnimator backgroundAnimator = ObjectAnimator.ofObject(background, "backgroundColor",
                new ArgbEvaluator(), 0x00000000, 0x7F000000);
        backgroundAnimator.setDuration(600);
        backgroundAnimator.start();
    }


    /**
     * status picks the clip: 1 letter tap, 4 tap, 2 fail, any other value success; every caller
     * here passes 4. Nothing plays when "sound_setting" is false, and the default is true. stop
     * and reset put the player back to idle so setDataSource is allowed, and prepare is
     * synchronous. Errors are only printed, so a failed load just means no sound.
     */
    private void playBtnSound(int status) {
        if (settings.getBoolean("sound_setting", true)) {
            mp.stop();
            mp.reset();
            Log.v("playBtnSound", "playBtnSound");
            try {
                AssetFileDescriptor afd;
                if (status == 1) {
                    afd = getResources().openRawResourceFd(R.raw.letter_tap);
                } else if (status == 4) {
                    afd = getResources().openRawResourceFd(R.raw.tap);
                } else if (status == 2) {
                    afd = getResources().openRawResourceFd(R.raw.fail);
                } else {
                    afd = getResources().openRawResourceFd(R.raw.success);
                }
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor is closed as soon as the player has been given the file section,
                // before prepare.
                afd.close();
                mp.prepare();
                mp.start();

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the Play purchase flow with request code 10022 and an empty payload. The outcome does
     * not return here; it arrives through onActivityResult, handleActivityResult and then
     * mPurchaseFinishedListener. An IllegalStateException from the helper shows the wait toast
     * instead.
     */
    protected void buyCoins(final String sku) {

        String payload = "";
        SharedPreferences.Editor editor = settings.edit();

        try {
            mHelper.launchPurchaseFlow(this, sku, 10022, mPurchaseFinishedListener, payload);
        } catch (IllegalStateException ex) {
            /* display toast message for the user to wait */
            Toast.makeText(this, R.string.wait_message, Toast.LENGTH_SHORT).show();
            Log.e(TAG, ex.getMessage());

        }

        // remember the payload sent for this sku
        editor.putString(sku, payload);

        editor.apply();
    }

    /**
     * Handles a finished purchase: a failure or a failed payload check ends the flow with no
     * coins. Otherwise the purchase goes to consumption, and coins are credited only in
     * mConsumeFinishedListener.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            Log.i(TAG, "Purchase finished: " + result + ", purchase: "
                    + purchase);
            if (result.isFailure()) {
                Log.i(TAG, "Purchase failed: " + result.getMessage());
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                Log.i(TAG, "Error purchasing. Authenticity verification failed.");
                return;
            }
            Log.i(TAG, "Purchase successful.");
            Log.i(TAG, "purchase sku " + purchase.getSku());
            // A SKU outside the five packs is neither consumed nor credited.
            if (purchase.getSku().equals(getResources().getString(R.string.sku_inapp_350)) ||
                    purchase.getSku().equals(getResources().getString(R.string.sku_inapp_750)) ||
                    purchase.getSku().equals(getResources().getString(R.string.sku_inapp_2000)) ||
                    purchase.getSku().equals(getResources().getString(R.string.sku_inapp_4500)) ||
                    purchase.getSku().equals(getResources().getString(R.string.sku_inapp_10000))) {
                Log.i(TAG, "Starting  consumption.");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };


    /**
     * Shared by new purchases and leftovers found by mGotInventoryListener. Coins are credited
     * only when consumption succeeds, so each consumed purchase is credited once. The 350 pack
     * uses the one-argument addCoins, and the other packs pass true as a second argument.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.i(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                // successfully consumed, so credit the coins for the purchased sku
                Log.i(TAG, "Consumption successful. Provisioning.");
                String sku = purchase.getSku();

                // equalsIgnoreCase tolerates case differences and the first matching branch wins;
                // a consumed SKU that matches none of them credits nothing.
                if (sku.equalsIgnoreCase(getResources().getString(R.string.sku_inapp_350))) {
                    CoinsManager.get().addCoins(350);
                } else if (sku.equalsIgnoreCase(getResources().getString(R.string.sku_inapp_750))) {
                    CoinsManager.get().addCoins(750, true);
                } else if (sku.equalsIgnoreCase(getResources().getString(R.string.sku_inapp_2000))) {
                    CoinsManager.get().addCoins(2000, true);
                } else if (sku.equalsIgnoreCase(getResources().getString(R.string.sku_inapp_4500))) {
                    CoinsManager.get().addCoins(4500, true);
                } else if (sku.equalsIgnoreCase(getResources().getString(R.string.sku_inapp_10000))) {
                    CoinsManager.get().addCoins(999999, true);
                }
            } else {
                // When consumption fails nothing is credited and the purchase stays owned, so the
                // inventory query the next time this screen opens can find it and consume it
                // again.
                Log.e(TAG, "Error while consuming: " + result);
            }

            Log.i(TAG, "End consumption flow.");
        }
    };


    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        // HeyzapAds.onBackPressed returns true when it handled the key for a showing ad; the
        // screen then stays open. Otherwise back behaves exactly like the cancel button.
        if (HeyzapAds.onBackPressed()) {
            // An ad was shown, short circuit the onBackPress
        } else {
            setResult(4);
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    /**
     * Returns this activity; onCreate uses it to reach the assets for the font.
     */
    protected InAppActivity getContext() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
        mp.release();
        if (mHelper != null) {
            try {
                Log.d(TAG, "Destroying helper.");
                mHelper.dispose();
            } catch (Exception e) {


            }
            mHelper = null;
        }
    }

    /**
     * Reads "AppIsRated" and returns false when it was never written.
     */
    protected boolean getIsRated() {

        return settings.getBoolean("AppIsRated", false);
    }

    /**
     * True only when there is an active network and it reports connected; getActiveNetworkInfo
     * returns null when no network is active, which yields false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // QueryInventoryFinished
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Receives owned purchases after the SKU-details query. The five packs are checked in the
        // order 350, 750, 2000, 4500, 10000, and only the first owned one is consumed before
        // returning. For example, with both 750 and 4500 owned, only 750 is consumed now, and 4500
        // waits for the next query. The hasPurchase logging covers all five.
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            // if we were disposed of in the meantime, quit. 
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            Log.d(TAG, "Check." + getResources().getString(R.string.sku_inapp_350) + " " + inventory.hasPurchase(getResources().getString(R.string.sku_inapp_350)));
            Log.d(TAG, "Check." + getResources().getString(R.string.sku_inapp_750) + " " + inventory.hasPurchase(getResources().getString(R.string.sku_inapp_750)));
            Log.d(TAG, "Check." + getResources().getString(R.string.sku_inapp_2000) + " " + inventory.hasPurchase(getResources().getString(R.string.sku_inapp_2000)));
            Log.d(TAG, "Check." + getResources().getString(R.string.sku_inapp_4500) + " " + inventory.hasPurchase(getResources().getString(R.string.sku_inapp_4500)));
            Log.d(TAG, "Check." + getResources().getString(R.string.sku_inapp_10000) + " " + inventory.hasPurchase(getResources().getString(R.string.sku_inapp_10000)));
            /* purchased 350 coins */
            Purchase coins350 = inventory.getPurchase(getResources().getString(R.string.sku_inapp_350));
            if ((coins350 != null) && verifyDeveloperPayload(coins350)) {
                Log.d(TAG, "We have 350 coins purchase. Consuming it.");
                // The purchase is fetched again from the inventory rather than reusing coins350;
                // both refer to the same SKU entry.
                mHelper.consumeAsync(inventory.getPurchase(getResources().getString(R.string.sku_inapp_350)), mConsumeFinishedListener);
                return;
            } else {
                /* purchased 750 coins */
                Purchase coins750 = inventory.getPurchase(getResources().getString(R.string.sku_inapp_750));
                if ((coins750 != null) && verifyDeveloperPayload(coins750)) {
                    Log.d(TAG, "We have 750 coins purchase. Consuming it.");
                    mHelper.consumeAsync(inventory.getPurchase(getResources().getString(R.string.sku_inapp_750)), mConsumeFinishedListener);
                    return;
                } else {
                    /* purchased 2000 coins */
                    Purchase coins2000 = inventory.getPurchase(getResources().getString(R.string.sku_inapp_2000));
                    if ((coins2000 != null) && verifyDeveloperPayload(coins2000)) {
                        Log.d(TAG, "We have 2000 coins purchase. Consuming it.");
                        mHelper.consumeAsync(inventory.getPurchase(getResources().getString(R.string.sku_inapp_2000)), mConsumeFinishedListener);
                        return;
                    } else {
                        /* purchased 4500 coins */
                        Purchase coins4500 = inventory.getPurchase(getResources().getString(R.string.sku_inapp_4500));
                        if ((coins4500 != null) && verifyDeveloperPayload(coins4500)) {
                            Log.d(TAG, "We have 4500 coins purchase. Consuming it.");
                            mHelper.consumeAsync(inventory.getPurchase(getResources().getString(R.string.sku_inapp_4500)), mConsumeFinishedListener);
                            return;
                        } else {
                            /* purchased 10000 coins */
                            Purchase coins10000 = inventory.getPurchase(getResources().getString(R.string.sku_inapp_10000));
                            if ((coins10000 != null) && verifyDeveloperPayload(coins10000)) {
                                Log.d(TAG, "We have 10000 coins purchase. Consuming it.");
                                mHelper.consumeAsync(inventory.getPurchase(getResources().getString(R.string.sku_inapp_10000)), mConsumeFinishedListener);
                                return;
                            }
                        }
                    }
                }
            }
            // Reached only when none of the five packs is owned, because every consuming branch
            // returns before this line.
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Receives product details from the setup query. Each pack with details gets its button
     * enabled; a pack without details keeps whatever enabled state the layout gave it. Then it
     * chains to the owned-purchase query.
     */
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.i(TAG, "Query sku items finished.");
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // On failure the chain stops here, so no buttons are enabled by this listener and
                // the owned-purchase query is not started.
                Log.i(TAG, "Failed to query inventory: " + result);
                return;
            }
            Log.i(TAG, "Query sku items was successful.");
            // Update the UI
            SkuDetails coins350 = inventory.getSkuDetails(getResources().getString(R.string.sku_inapp_350));
            if (coins350 != null) {
                Log.i(TAG, "sku available coins350 " + coins350.getDescription() + " " + coins350.toString());
                enableSkuInterface(coins350);
            }
            SkuDetails coins750 = inventory.getSkuDetails(getResources().getString(R.string.sku_inapp_750));
            if (coins750 != null) {
                Log.i(TAG, "sku available coins750 " + coins750.getDescription() + " " + coins750.toString());
                enableSkuInterface(coins750);
            }
            SkuDetails coins2000 = inventory.getSkuDetails(getResources().getString(R.string.sku_inapp_2000));
            if (coins2000 != null) {
                Log.i(TAG, "sku available coins2000 " + coins2000.getDescription() + " " + coins2000.toString());
                enableSkuInterface(coins2000);
            }
            SkuDetails coins4500 = inventory.getSkuDetails(getResources().getString(R.string.sku_inapp_4500));
            if (coins4500 != null) {
                Log.i(TAG, "sku available coins4500 " + coins4500.getDescription() + " " + coins4500.toString());
                enableSkuInterface(coins4500);
            }
            SkuDetails coins10000 = inventory.getSkuDetails(getResources().getString(R.string.sku_inapp_10000));
            if (coins10000 != null) {
                Log.i(TAG, "sku available coins10000 " + coins10000.getDescription() + " " + coins10000.toString());
                enableSkuInterface(coins10000);
            }

            Log.d(TAG, "Initial sku items query finished; enabling main UI.");
            Log.d(TAG, "Querying inventory.");
            // The owned-purchase query starts only after the details query has returned, so the
            // two queries never run at the same time.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        }
    };

    /**
     * Maps a SKU to its button and enables it; an unrecognised SKU changes nothing. Only the
     * enabled state changes, not the background.
     */
    protected void enableSkuInterface (SkuDetails item) {

        if (item.getSku().equalsIgnoreCase(getResources().getString(R.string.sku_inapp_350))) {
            btnIap1.setEnabled(true);
        } else if (item.getSku().equalsIgnoreCase(getResources().getString(R.string.sku_inapp_750))) {
            btnIap2.setEnabled(true);
        } else if (item.getSku().equalsIgnoreCase(getResources().getString(R.string.sku_inapp_2000))) {
            btnIap3.setEnabled(true);
        } else if (item.getSku().equalsIgnoreCase(getResources().getString(R.string.sku_inapp_4500))) {
            btnIap4.setEnabled(true);
        } else if (item.getSku().equalsIgnoreCase(getResources().getString(R.string.sku_inapp_10000))) {
            btnIap5.setEnabled(true);
        }
    }

    /**
     * Disables all five pack buttons and gives each the disabled drawable, which
     * enableSkuInterface does not undo.
     */
    protected void disableSkuInterfaces() {
        btnIap1.setEnabled(false);
        btnIap1.setBackgroundResource(R.drawable.button_shape_disabled);
        btnIap2.setEnabled(false);
        btnIap2.setBackgroundResource(R.drawable.button_shape_disabled);
        btnIap3.setEnabled(false);
        btnIap3.setBackgroundResource(R.drawable.button_shape_disabled);
        btnIap4.setEnabled(false);
        btnIap4.setBackgroundResource(R.drawable.button_shape_disabled);
        btnIap5.setEnabled(false);
        btnIap5.setBackgroundResource(R.drawable.button_shape_disabled);
    }

    private boolean verifyDeveloperPayload(Purchase p) {
        // The stored payload is read but not compared; every purchase is accepted.
        settings.getString(p.getSku(), "");
        return true;
    }

    private void setWaitScreen(boolean set) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (requestCode == 13) {
            if (settings.getBoolean("twitter_follow_", false) == false) {
                CoinsManager.get().addCoins(50);
            }

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("twitter_follow_", true);
            editor.commit();
            twitter_like_btn.setBackgroundResource(R.drawable.tapp_button_withoutcoins);
        }

        // Pass on the activity result to the helper for handling
        if (mHelper != null) {
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled by the billing helper, so pass it to the default handling
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


}
