/*
 * Runs the main menu screen: its buttons slide in from the sides when the screen opens and slide
 * out before play starts. The screen also holds a sound toggle, an InAppActivity launcher, social
 * follow and like links that each grant a one-time coin reward, and a banner ad. Each button uses
 * a touch listener that dims its background on press and acts on release after a tap sound, gated
 * by CommonUtils.isClickEnable(). The field runningAnimation holds the current slide animation, so
 * play taps, back presses and the animation listeners stay in step: play starts only when nothing
 * is running, and back cancels a running exit. A CoinsManager observer hides the banner once
 * no-ads is reported, and onDestroy removes it along with the ads, the media player and the view
 * drawables.
 */
package com.pelvito.nineties;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.chartboost.sdk.Chartboost;
import com.daimajia.easing.BaseEasingMethod;
import com.daimajia.easing.back.BackEaseIn;
import com.daimajia.easing.back.BackEaseOut;
import com.pelvito.nineties.animations.AnimationUtils;
import com.pelvito.nineties.animations.SimpleAnimatorListener;
import com.pelvito.nineties.animations.TranslationXProperty;
import com.pelvito.nineties.animations.ViewVisibilityListener;
import com.pelvito.nineties.global.CheckInternet;
import com.pelvito.nineties.global.CommonUtils;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends BaseAdsActivity implements AppConstants {

    private static final String TAG = "MainActivity";
    /**
     * Single player reused for every button sound; playBtnSound stops and resets it before each
     * new clip, and onDestroy releases it.
     */
    private MediaPlayer mp;

    SharedPreferences settings;
    private BannerAdView bannerAdView;
    private FrameLayout bannerFrame;
    ToggleButton toggle;
    Button start;
    Button more;
    Button buy_coins;
    TextView facebook;
    TextView twitter;
    ImageView txt_main_title;
    ImageView imagelogo;
    /**
     * Set in onBackPressed before the activity finishes, so useFadeOutAnimation can return false
     * for back-button exits.
     */
    private boolean backPressed;
    /**
     * Set by playAnimation and cleared to null by its main listener on end or cancel, so null or
     * not running means the menu is idle.
     */
    private Animator runningAnimation;
    /**
     * Kept in a field so onDestroy can pass the same instance to deleteObserver.
     */
    private Observer coinsObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_n);
        // Runs right after setContentView because initializeAds looks up the banner frame in the
        // inflated layout.
        initializeAds();

        // Log the signing key hash of this package
        try {
            // Takes a SHA digest of each signing signature, Base64-encodes it and logs it along
            // with the package name. Either checked exception is swallowed, and startup continues.
            PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", "Pakege name: " + getApplicationContext().getPackageName() + "  KeyHash  " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }

        mp = new MediaPlayer();

        settings = RestaurantApp.settings();

        buy_coins = findViewById(R.id.buy_coins);
        buy_coins.setSoundEffectsEnabled(false);

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Font/neris.otf");
        buy_coins.setTypeface(tf);

        // Returning true for every event consumes the whole gesture, so the view's own click
        // handling never runs and the action happens only in the ACTION_UP branch.
        buy_coins.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    buy_coins.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    playBtnSound(4);

                    buy_coins.getBackground().setAlpha(255);

                    if (CommonUtils.isClickEnable()) {
                        Intent main = new Intent(getContext(), InAppActivity.class);
                        // Request code 5 has no case in onActivityResult, so returning from this
                        // screen changes nothing here.
                        startActivityForResult(main, 5);
                    }

                }
                return true;
            }
        });

        twitter = findViewById(R.id.twitter);
        // A true "twitter_" flag means the reward was already granted, so the button starts with
        // the art that has no coin on it.
        if (settings.getBoolean("twitter_", false))
            twitter.setBackgroundResource(R.drawable.follow_button_withoutcoin);

        twitter.setSoundEffectsEnabled(false);

        twitter.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    twitter.getBackground().setAlpha(128);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    twitter.getBackground().setAlpha(255);

                    playBtnSound(4);

                    if (CommonUtils.isClickEnable()) {
                        if (isNetworkAvailable()) {
                            Intent inte = new Intent(Intent.ACTION_VIEW).setData(Uri
                                    .parse("https://twitter.com/examplestudio"));
                            // Request code 11 makes onActivityResult grant the Twitter reward when
                            // this page is closed.
                            startActivityForResult(inte, 11);
                        } else {
                            Toast.makeText(getApplicationContext(), "No Network Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                return true;
            }
        });

        facebook = findViewById(R.id.facebook);
        if (settings.getBoolean("facebook_", false))
            facebook.setBackgroundResource(R.drawable.like_button_withoutcoin);
        facebook.setSoundEffectsEnabled(false);

        facebook.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    facebook.getBackground().setAlpha(128);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    facebook.getBackground().setAlpha(255);

                    playBtnSound(4);

                    if (CommonUtils.isClickEnable()) {
                        if (isNetworkAvailable()) {
                            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                            String facebookUrl = "https://www.facebook.com/ExampleStudio";
                            // Tries the app page link first. The query below checks whether any
                            // installed activity can handle it.
                            facebookIntent.setData(Uri.parse("fb://page/1000000000000000"));
                            final PackageManager packageManager = getPackageManager();
                            List<ResolveInfo> list = packageManager.queryIntentActivities(facebookIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (list.size() == 0) {
                                // No app handles the page link, fall back to the web page
                                facebookIntent.setData(Uri.parse(facebookUrl));
                            } else {
                                // The loop does not break, so if several matching activities have
                                // "facebook" in their class name, the last one becomes the
                                // explicit component. If none match, the intent stays implicit
                                // with the app link.
                                for (ResolveInfo app : list) {
                                    if (app.activityInfo.name.contains("facebook")) {
                                        ActivityInfo activity = app.activityInfo;
                                        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                        facebookIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        facebookIntent.setComponent(name);
                                    }
                                }
                            }
                            // Request code 12 routes the return to the Facebook reward branch of
                            // onActivityResult.
                            startActivityForResult(facebookIntent, 12);
                        } else {
                            Toast.makeText(getApplicationContext(), "No Network Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                return true;
            }
        });

        imagelogo = findViewById(R.id.imagelogo);

        toggle = findViewById(R.id.togglebutton);
        toggle.setSoundEffectsEnabled(true);
        // Defaults to true, the same default playBtnSound reads, so a fresh install starts with
        // sound on in both places.
        toggle.setChecked(settings.getBoolean("sound_setting", true));
        if (toggle.isChecked())
            toggle.setBackgroundResource(R.drawable.sound_on);
        else
            toggle.setBackgroundResource(R.drawable.sound_off);

        txt_main_title = findViewById(R.id.txt_main_title);

        start = findViewById(R.id.main_play);
        start.setSoundEffectsEnabled(false);
        // The same font asset is loaded a second time. The more button reuses this instance.
        tf = Typeface.createFromAsset(getContext().getAssets(), "Font/neris.otf");
        start.setTypeface(tf);

        start.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    start.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playBtnSound(4);

                    start.getBackground().setAlpha(255);
                    // Ignores taps while an enter or exit slide is still running, so two exit
                    // animations cannot overlap.
                    if (CommonUtils.isClickEnable() && (runningAnimation == null || !runningAnimation.isRunning())) {
                        playAnimation(false, new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Skips the launch if the listener reports a cancel, as when
                                // onBackPressed cancels the exit slide. Otherwise it opens
                                // SceneActivity with "first" set to true and closes this menu.
                                if (!isCancelled()) {
                                    Intent main = new Intent(getContext(), SceneActivity.class);
                                    main.putExtra("first", true);
                                    main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(main);
                                    finish();
                                }
                            }
                        });
                    }
                }
                return true;
            }
        });

        more = findViewById(R.id.main_more);
        more.setSoundEffectsEnabled(false);
        more.setTypeface(tf);

        more.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    more.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playBtnSound(4);

                    more.getBackground().setAlpha(255);
                    if (CommonUtils.isClickEnable())
                        startMoreGame(true);

                }
                return true;
            }
        });
        // Plays the entrance slide with no extra listener as soon as the views are set up.
        playAnimation(true, null);
        CoinsManager.get().addObserver(coinsObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // Only CoinsHolder updates are handled. Once isNoAds() is true, the banner is torn
                // down while the menu is still open.
                if (data instanceof CoinsManager.CoinsHolder) {
                    CoinsManager.CoinsHolder holder = (CoinsManager.CoinsHolder) data;
                    if (holder.isNoAds()) {
                        destroyAds();
                    }
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only runs when CheckInternet reports a connection. isOpen both toggles Chartboost's loading
     * view and decides whether the "Default" more-apps screen is shown. Any exception is logged
     * and dropped.
     */
    private void startMoreGame(boolean isOpen) {
        if (CheckInternet.isNetworkAvailable(this)) {
            try {
                Chartboost.setShouldDisplayLoadingViewForMoreApps(isOpen);
                if (isOpen) {
                    Chartboost.showMoreApps("Default");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Builds and starts one slide animation for all eight menu views. With enter set, views move
     * from off-screen to their place; otherwise they move from their place to off-screen. The
     * optional listener is added to the outer set, so it fires when the whole slide ends or is
     * cancelled.
     */
    private void playAnimation(boolean enter, @Nullable Animator.AnimatorListener listener) {
        // Only this outer listener clears runningAnimation, on both end and cancel. The two group
        // listeners below get their own view lists and the same enter flag.
        ViewVisibilityListener mainListener = new ViewVisibilityListener(enter, new View[]{imagelogo}) {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                runningAnimation = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                runningAnimation = null;
            }
        };
        ViewVisibilityListener primaryListener = new ViewVisibilityListener(enter, new View[]{txt_main_title, start, buy_coins, more});
        ViewVisibilityListener secondaryListener = new ViewVisibilityListener(enter, new View[]{toggle, facebook, twitter});

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // Uses the shorter screen side, so a 1080 by 1920 display gives 1080 in either
        // orientation.
        int width = Math.min(size.x, size.y);

        // Positions are fractions of the width; views slide in from or out to the sides
        final float leftFromX = enter ? -1 : 0;
        final float rightFromX = enter ? 1 : 0;
        final float leftToX = enter ? 0 : -1;
        // Example exit: the left views go from 0 to -1 and the right views go from 0 to 1, so each
        // moves one width off its side.
        final float rightToX = enter ? 0 : 1;

        TranslationXProperty translationXProperty = new TranslationXProperty(width);

        final BaseEasingMethod method = enter ?
                new BackEaseOut(900, 0.5f) :
                new BackEaseIn(900, 0.5f);
        // Wraps the back easing so each animator's values follow its curve instead of a straight
        // line.
        TypeEvaluator<Float> evaluator = new TypeEvaluator<Float>() {
            @Override
            public Float evaluate(float fraction, Float startValue, Float endValue) {
                return method.evaluate(fraction, startValue, endValue);
            }
        };

        ObjectAnimator soundAnimator = ObjectAnimator.ofFloat(toggle, translationXProperty, rightFromX, rightToX);
        ObjectAnimator logoAnimator = ObjectAnimator.ofFloat(imagelogo, translationXProperty, rightFromX, rightToX);
        ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(txt_main_title, translationXProperty, leftFromX, leftToX);
        ObjectAnimator playAnimator = ObjectAnimator.ofFloat(start, translationXProperty, rightFromX, rightToX);
        ObjectAnimator buyAnimator = ObjectAnimator.ofFloat(buy_coins, translationXProperty, leftFromX, leftToX);
        ObjectAnimator moreAnimator = ObjectAnimator.ofFloat(more, translationXProperty, rightFromX, rightToX);
        ObjectAnimator facebookAnimator = ObjectAnimator.ofFloat(facebook, translationXProperty, leftFromX, leftToX);
        ObjectAnimator twitterAnimator = ObjectAnimator.ofFloat(twitter, translationXProperty, rightFromX, rightToX);

        AnimationUtils.setEvaluator(evaluator, soundAnimator, logoAnimator, titleAnimator, playAnimator, buyAnimator,
                moreAnimator, facebookAnimator, twitterAnimator);

        AnimatorSet primarySet = new AnimatorSet();
        // On entry the primary group starts 150 ms after the logo and the secondary group 300 ms
        // after it, giving a staggered arrival. On exit all three start at once.
        primarySet.setStartDelay(enter ? 150 : 0);
        primarySet.playTogether(titleAnimator, playAnimator, buyAnimator, moreAnimator);

        AnimatorSet secondarySet = new AnimatorSet();
        secondarySet.setStartDelay(enter ? 300 : 0);
        secondarySet.playTogether(soundAnimator, facebookAnimator, twitterAnimator);

        AnimatorSet mainSet = new AnimatorSet();
        // The set's duration and interpolator are pushed down to the child animators, so every
        // view slides for 900 ms under AccelerateInterpolator.
        mainSet.setDuration(900);
        mainSet.setInterpolator(new AccelerateInterpolator());
        // The logo and both subsets start together; each subset then waits out its own start
        // delay.
        mainSet.play(logoAnimator).with(primarySet).with(secondarySet);
        mainSet.addListener(mainListener);
        primarySet.addListener(primaryListener);
        secondarySet.addListener(secondaryListener);
        if (listener != null) {
            mainSet.addListener(listener);
        }
        mainSet.start();

        // Assigned after start(), so the play button's running check and onBackPressed see this
        // set for as long as it runs.
        runningAnimation = mainSet;
    }

    private void initializeAds() {
        bannerFrame = findViewById(R.id.adview1);

        // When "ItemPurchased" is true, no banner is created and bannerAdView stays null, which
        // destroyAds allows for.
        if (!RestaurantApp.settings().getBoolean("ItemPurchased", false)) {
            bannerAdView = new BannerAdView(this);
            bannerFrame.addView(bannerAdView);
            bannerAdView.load();
        } else {
            bannerFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Called both from the coins observer and from onDestroy, so it checks for null and can run
     * more than once.
     */
    private void destroyAds() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (bannerFrame != null) {
            bannerFrame.setVisibility(View.GONE);
        }
    }
    /**
     * status picks the clip: 1 letter_tap, 4 tap, 2 fail, anything else success. Every call in
     * this screen passes 4. It does nothing while "sound_setting" is false.
     */
    private void playBtnSound(int status) {
        if (settings.getBoolean("sound_setting", true)) {

            mp.stop();
            mp.reset();

            try {

                AssetFileDescriptor afd;

                if (status == 1)
                    afd = getResources().openRawResourceFd(R.raw.letter_tap);
                else if (status == 4)
                    afd = getResources().openRawResourceFd(R.raw.tap);
                else if (status == 2)
                    afd = getResources().openRawResourceFd(R.raw.fail);
                else
                    afd = getResources().openRawResourceFd(R.raw.success);

                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The player keeps its own reference after setDataSource, so the descriptor can be
                // closed before prepare.
                afd.close();
                // prepare() blocks until the short clip is ready, and then start() plays it at
                // once.
                mp.prepare();
                mp.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private MainActivity getContext() {
        return this;
    }

    /**
     * Reads the stored level, default 1, and wraps it back to 1 when it is past "NoLevels".
     * Example: Level 12 with NoLevels 10 gives 1. A missing NoLevels reads as -1, which means no
     * cap.
     */
    public int getLevel() {
        int level = settings.getInt("Level", 1);
        int maxLevel = settings.getInt("NoLevels", -1);
        if (maxLevel >= 0 && level > maxLevel) {
            level = 1;
        }

        return level;
    }

    @Override
    @NonNull
    protected String getAdTag() {
        return MainActivity.class.getCanonicalName();
    }

    @Override
    protected boolean useFadeOutAnimation() {
        // A back-button exit turns off the base class's fade-out animation.
        return !backPressed;
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");

        // When the ads library reports that it handled the back press, the menu stays open.
        if (HeyzapAds.onBackPressed()) {
            return;
        }

        if (runningAnimation != null) {
            // Cancelling here stops the play button's end listener from launching SceneActivity if
            // back comes during the exit slide.
            runningAnimation.cancel();
        }
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy");
        destroyAds();
        // Unregisters from the CoinsManager singleton so it no longer calls into this destroyed
        // activity.
        CoinsManager.get().deleteObserver(coinsObserver);
        super.onDestroy();
        mp.release();
        unbindDrawables(findViewById(R.id.rootView));
        System.gc();
    }

    /**
     * Walks the view tree depth first, clearing each background's callback. Each ViewGroup's
     * children are visited before removeAllViews, so the loop bound stays stable while it
     * recurses.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    public void onToggleClicked(View view) {

        // The tap sound plays before the new state is saved, so it follows the old setting:
        // switching sound off still plays the tap, but switching it on is silent.
        playBtnSound(4);

        boolean on = ((ToggleButton) view).isChecked();
        if (on) {

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("sound_setting", true);
            editor.apply();

            toggle.setBackgroundResource(R.drawable.sound_on);

        } else {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("sound_setting", false);
            editor.apply();
            toggle.setBackgroundResource(R.drawable.sound_off);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network, such as airplane mode, counts as no connection.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Queries the media DATA column for the uri and returns that column's value from the first
     * row.
     */
    public String getPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public void playstore(View v) {
        // Opens the Play Store developer page with a plain ACTION_VIEW intent.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Example+Studio"));
        startActivity(browserIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("request code", "request code" + requestCode + " result code = " + resultCode);
        // Returning from the follow / like pages grants a one-time coin reward
        switch (requestCode) {
            case 11:
                if (!settings.getBoolean("twitter_", false)) {
                    CoinsManager.get().addCoins(50);
                }
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("twitter_", true);
                // commit() writes at once, so the flag is stored before another return could run
                // this branch again.
                editor.commit();
                twitter.setBackgroundResource(R.drawable.follow_button_withoutcoin);
                break;

            case 12:
                if (!settings.getBoolean("facebook_", false)) {
                    CoinsManager.get().addCoins(50);
                }
                SharedPreferences.Editor editor1 = settings.edit();
                editor1.putBoolean("facebook_", true);
                editor1.commit();
                facebook.setBackgroundResource(R.drawable.like_button_withoutcoin);
                break;

            default:
                break;
        }
    }

}
