/*
 * Runs one level of a picture word puzzle: it loads the answer and picture, lays out answer slots
 * above a pool of letter buttons in rows of eight, and animates letters between them. A pool tap
 * fills the first empty slot, a slot tap returns its letter, and a full attempt either earns coins
 * and moves on or flashes a wrong-answer overlay. Paid helpers reveal a letter, hide unused
 * letters or skip the level, charging through CoinsManager and saving their effect so onCreate can
 * replay it. selectCharacter and onWordPressed keep attempt, bWord, bPool and mapping in step.
 */
package com.pelvito.nineties;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.daimajia.easing.BaseEasingMethod;
import com.daimajia.easing.back.BackEaseIn;
import com.daimajia.easing.back.BackEaseOut;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.internal.ShareFeedContent;
import com.facebook.share.widget.ShareDialog;
import com.pelvito.nineties.animations.AnimationUtils;
import com.pelvito.nineties.animations.FlipAnimation;
import com.pelvito.nineties.animations.SimpleAnimationListener;
import com.pelvito.nineties.animations.SimpleAnimatorListener;
import com.pelvito.nineties.animations.TranslationXProperty;
import com.pelvito.nineties.animations.TranslationYProperty;
import com.pelvito.nineties.animations.ViewVisibilityListener;
import com.pelvito.nineties.data.ConfigData;
import com.pelvito.nineties.data.InitialSizeData;
import com.pelvito.nineties.global.CommonUtils;
import com.pelvito.nineties.global.MarshMallowHelper;
import com.pelvito.nineties.json.JsonProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Holds all state of one puzzle screen. The fields declared further down (attempt, bWord, bPool,
 * mapping and the layout sizes) are shared by the layout, helper and animation methods, so a level
 * change goes through getLevelConfigData, then loadingImage, then updateWordPool.
 */
public class SceneActivity extends BaseAdsActivity implements AppConstants {
    private static final String TAG = "SceneActivity";
    private static final int Unknown = -255;
    /**
     * Request code handed to MarshMallowHelper with the storage permissions;
     * onRequestPermissionsResult matches it to resume the Twitter share.
     */
    public static final int WRITE_STORAGE_PERMISSION_REQUEST = 100;
    /**
     * Level being played, taken from the stored Level preference and clamped to the stored level
     * count by getLevelConfigData. It is 1-based, its parity picks the viewAnimator child, and
     * setSavedValues stores it beside the helper state.
     */
    int currentLevel;
    ImageView image_view_background;
    ConfigData config;


    Button jump_nextlvl;
    /**
     * Answer for currentLevel as listed by ConfigData. It may contain spaces, which are stripped
     * wherever letters are counted, matched or pooled, and it also names the level's picture
     * asset.
     */
    String labelWord;
    Button options;
    ImageView imageView;
    ImageView imageViewOther;
    Button reveal_word, reveal_letter;
    int filled = 0;
    int[] padding = new int[4];


    /**
     * Slot index to pool index for every slot holding a letter. selectCharacter adds the entry
     * only when its fly animation ends, about 200 ms after attempt is set, so during that window a
     * filled slot has no entry and onWordPressed ignores it.
     */
    HashMap<Integer, Integer> mapping = new HashMap<Integer, Integer>();

    /**
     * Base for generated view ids. updateWordPool first sets it to poolLayout's id plus 1000 for
     * pool buttons (id = base + index), then resets it to 1000 so slot buttons get ids 2000 + slot
     * index. RelativeLayout rules point at these ids, so the two ranges must stay apart.
     */
    int idCount = 1000;
    boolean itemPurchased = false;

    /**
     * Main-thread handler for the delayed success launch and the delayed return of a wrong last
     * letter, both posted from selectCharacter.
     */
    Handler mHandler = new Handler();

    /**
     * Pool index to slot index for letters placed by the reveal-letter helper. onWordPressed
     * refuses to empty a slot found among its values, and setSavedValues stores it as text so
     * onCreate can place the same letters again for the same level.
     */
    HashMap<Integer, Integer> revealedLetters = new HashMap<Integer, Integer>();
    /**
     * Pool indices hidden by the remove-letters helper; null means none were hidden. After a
     * restart onCreate recomputes these indices from the letters still needed instead of trusting
     * the stored ones.
     */
    ArrayList<Integer> removedLetters;
    /**
     * Level stored with the helper state; the saved letters are replayed only when it equals
     * currentLevel.
     */
    int savedLevel;


    /**
     * Size of rl_, refreshed by updateSizeInfo whenever window focus changes, because before
     * layout the view reports zero.
     */
    public int poolwidth, poolheight;


    boolean watchVideoFlag = false;
    /**
     * Set inside the delayed task of backToMain; while it is false, backToMain schedules a new
     * launch of the main screen.
     */
    boolean f_back = false;
    public boolean wasPaused = false;
    Boolean f_adcolony;
    /**
     * True on odd levels and false on even ones, where onCreate advances viewAnimator to its next
     * child.
     */
    Boolean isLeftRightFlip;

    /**
     * Button and text sizes for this screen class, read by JsonProcessor.readSize from the
     * display_type text; updateWordPool multiplies them by orm's scale ratio.
     */
    InitialSizeData isd;


    private Configuration mConfig;
    private Context mContext;
    private Display mDisplay;

    private DisplayMetrics mDisplayMetrics, mRealDisplayMetrics;
    private WindowManager mWm;
    /**
     * Display height in pixels from GET_widthxheight_px; updateWordPool derives the slots' top
     * margin from half of it.
     */
    private int height_px;

    private SharedPreferences settings;
    private Dialog dialog;

    Button back, instagram, layout_money_btn;
    public TextView coinsLayout;
    /**
     * Pool letters for the current answer as returned by ConfigData.getCharPool; index i is the
     * letter shown on bPool[i], and onCreate matches restored revealed letters against it.
     */
    String[] pool;

    RelativeLayout scene_level_rl;
    RelativeLayout selectedWordLayout;
    Button twitter;


    /**
     * Display width in pixels from GET_widthxheight_px; updateWordPool centers each line of slots
     * with it.
     */
    private int width_px;

    private String widthxheight_px;

    /**
     * Overlay shown while a full but wrong attempt is on screen; created once in updateWordPool
     * and hidden when any letter's return animation ends.
     */
    RelativeLayout wrongLayout;
    ViewAnimator viewAnimator;
    private MediaPlayer mp;
    RelativeLayout box;
    private FlipAnimation flipAnimation;
    /**
     * Masked answer built by the Twitter button, such as '_ _ _ -' for a three-letter first word;
     * kept in a field because the share may resume only in onRequestPermissionsResult.
     */
    private String lengthWord = "";
    Button facebookButton;
    /**
     * Picture captured when the Twitter button is released, held for a share that may first wait
     * on a permission answer.
     */
    private Bitmap btm;
    TextView level;
    LinearLayout layout_image_rightside, layout_image_leftside;
    private CallbackManager callbackManager;
    /**
     * Keeps the coin label in step with CoinsManager. The null check covers a notification before
     * onCreate has found the label, since the observer is registered first; post moves the text
     * change onto the label's UI thread whichever thread notified.
     */
    private Observer coinsObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (coinsLayout != null)
                if (arg instanceof CoinsManager.CoinsHolder) {
                    final CoinsManager.CoinsHolder coins = (CoinsManager.CoinsHolder) arg;
                    coinsLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            coinsLayout.setText(String.format("%d", coins.getTotalCoins()));
                        }
                    });
                }
        }
    };
    private MarshMallowHelper marshMallowHelper;
    /**
     * Permissions checked before the picture is inserted into the media store for the Twitter
     * share.
     */
    private static final String[] PERMISSIONS_FOR_GALLERY = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Wires the screen in an order later steps rely on: GET_widthxheight_px fills width_px,
     * height_px and mContext, getLevelConfigData sets labelWord, createObjectResizerManager and
     * isd supply sizes, and only then can updateWordPool build slots and pool. After that the
     * saved helper state for this level is replayed and the entry animation starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks AdsManager to fetch a video ahead of a watch_video tap; the coin observer
        // registered next is removed again in onDestroy.
        AdsManager.get().fetchVideo();
        CoinsManager.get().addObserver(coinsObserver);
        //facebookSetup
        callbackManager = CallbackManager.Factory.create();
        wasPaused = false;
        firstFlag = getIntent().getBooleanExtra("first", false);
        marshMallowHelper = new MarshMallowHelper();
        // One MediaPlayer shared by every button sound; playBtnSound resets and reloads it, and
        // onDestroy releases it.
        mp = new MediaPlayer();
        f_back = false;
        settings = RestaurantApp.settings();
        setContentView(R.layout.activity_scene);
        GET_widthxheight_px();
        rl_ = findViewById(R.id.rl_);
        layout_money_btn = findViewById(R.id.layout_money_btn);

        level = findViewById(R.id.scene_level);
        scene_level_rl = findViewById(R.id.scene_level_rl);
        back = findViewById(R.id.scene_back);

        watch_video = findViewById(R.id.watch_video);
        watch_video.setSoundEffectsEnabled(false);
        // Every button on this screen uses the same touch pattern: press dims the background to
        // half alpha (for the coin label, layout_money_btn's background), release restores it,
        // plays the tap sound and acts only when CommonUtils.isClickEnable allows. Returning true
        // consumes the events, so no click listener runs for these views.
        watch_video.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    watch_video.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playBtnSound(4);
                    watch_video.getBackground().setAlpha(255);
                    if (CommonUtils.isClickEnable()) {
                        count = 1;

                        Log.v("", "");
                        watchVideoFlag = true;
                        Handler handler = new Handler();
                        // Showing the video is posted to run after this touch handler returns; the
                        // ad tag is reset right after the show call.
                        Runnable showVideo = new Runnable() {

                            @Override
                            public void run() {
                                AdsManager.get().showVideo(SceneActivity.this);
                                AdsManager.get().resetTag(getAdTag());
                            }
                        };

                        handler.post(showVideo);
                    }
                }


                return true;
            }
        });
        coinsLayout = findViewById(R.id.layout_money);
        coinsLayout.setSoundEffectsEnabled(false);
        coinsLayout.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    layout_money_btn.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playBtnSound(4);
                    layout_money_btn.getBackground().setAlpha(255);
                    if (CommonUtils.isClickEnable()) {
                        Intent main = new Intent(getContext(), InAppActivity.class);
                        // Request code 5: onActivityResult only refreshes the coin label when the
                        // coin screen returns.
                        startActivityForResult(main, 5);
                    }
                }
                return true;
            }
        });
        layout_image_rightside = findViewById(R.id.layout_image_rightside);
        layout_image_leftside = findViewById(R.id.layout_image_leftside);
        actionLayout = findViewById(R.id.layout_actionbar);
        box = findViewById(R.id.box1);
        imageView = findViewById(R.id.image_view);
        imageViewOther = findViewById(R.id.image_view_other);
        flipAnimation = new FlipAnimation(imageView, imageViewOther);
        image_view_background = findViewById(R.id.image_view_background);
        poolLayout = findViewById(R.id.poollayout);
        back.setSoundEffectsEnabled(false);
        if (back != null)
            back.setOnTouchListener(new OnTouchListener() {


                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        back.getBackground().setAlpha(128);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        playBtnSound(4);
                        back.getBackground().setAlpha(255);
                        if (CommonUtils.isClickEnable()) {
                            onBackPressed();
                        }
                    }
                    return true;
                }
            });
        instagram = findViewById(R.id.instagram);
        instagram.setSoundEffectsEnabled(false);
        // Shares the picture to Instagram with a caption holding the masked answer, its letter
        // count and the link string, but only while a network is connected.
        instagram.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    instagram.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playBtnSound(4);
                    instagram.getBackground().setAlpha(255);
                    if (CommonUtils.isClickEnable()) {
                        if (isNetworkConnected()) {
                            // Builds a masked answer from word, which keeps space entries: each
                            // letter adds '_ ' and is counted, each space adds '-'. For NEW YORK
                            // this gives '_ _ _ -_ _ _ _' after trim and a count of 7. These
                            // locals shadow the count and lengthWord fields, which keep the
                            // Twitter values.
                            int count = 0;
                            String lengthWord = "";
                            for (int lk = 0; lk < word.length; lk++) {
                                if (word[lk].equalsIgnoreCase(" ")) {
                                    lengthWord += "-";
                                } else {
                                    lengthWord += "_ ";
                                    count++;
                                }
                            }

                            String type = "image/*";
                            String mediaPath = Environment.getExternalStorageDirectory() + "/Download/" + "image" + ".jpeg";
                            final String captionText = getString(R.string.msg_instagram, lengthWord.trim(), count, getString(R.string.msg_facebook_link));
                            createInstagramIntent(type, mediaPath, captionText);
                        } else {
                            Toast.makeText(getBaseContext(), "Check Network Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                return true;
            }
        });


        reveal_letter = findViewById(R.id.reveal_letter);
        reveal_letter.setSoundEffectsEnabled(false);
        // Reveal-letter helper costing 60 coins, charged by selectCharacter with takeCoins true.
        // Short of coins with no negative balance allowed, it opens NotEnoughCoinsActivity under
        // request code 8, which onActivityResult ignores. Otherwise it returns every wrong
        // player-placed letter, then fills one empty slot with its correct letter and locks that
        // slot.
        reveal_letter.setOnTouchListener(new OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    reveal_letter.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playBtnSound(4);
                    reveal_letter.getBackground().setAlpha(255);
                    if (CommonUtils.isClickEnable()) {

                        ArrayList<Integer> toBeRemoved = new ArrayList<Integer>();
                        HashMap<Integer, Integer> candidates;
                        // Spaces are stripped before processing, so word[i] lines up with bWord[i]
                        // and attempt[i].
                        String[] word = ConfigData.getProcessedWord(labelWord.replace(" ", "")).clone();
                        if (!ConfigData.isAllowNegative() && getMoney() < 60) {
                            Intent intent = new Intent(getContext(), NotEnoughCoinsActivity.class);
                            intent.putExtra("success_word", labelWord);
                            intent.putExtra("success_level", getLevel());
                            intent.putExtra("Label_", labelWord);
                            setLevel(getLevel());
                            startActivityForResult(intent, 8);
                        } else {
                            candidates = new HashMap<Integer, Integer>();
                            for (int i = 0; i < bWord.length; i++) {
                                Log.v("index " + i, "here index = " + bWord[i].getText().toString());
                                Log.v("index", "here index word = " + word[i]);
                                // Only clickable slots are cleared: onPoolPressed makes
                                // player-filled slots clickable, while empty and revealed slots
                                // are not, so correct and revealed letters stay put.
                                if (bWord[i].isClickable() && !word[i].equalsIgnoreCase(bWord[i].getText().toString()))
                                    onWordPressed(i);
                            }

                            // Collects pool buttons that could fill an empty slot, keyed by
                            // visible pool index with the slot as value. A pool letter matching
                            // several empty slots ends up mapped to the last of them because later
                            // puts overwrite; e.g. for BALL with slots 2 and 3 empty, a visible L
                            // at pool 5 gives {5=3}. bword_index advances only on non-space
                            // entries.
                            for (int i = 0, bword_index = 0; i < word.length; i++) {
                                if ((word[i] != null) && !word[i].equalsIgnoreCase(" ")) {
                                    if (attempt[bword_index] == null || attempt[bword_index].equalsIgnoreCase("")) {
                                        // search for this letter
                                        for (int j = 0; j < bPool.length; j++)
                                            if (bPool[j].getVisibility() == View.VISIBLE) {
                                                String temp = bPool[j].getText().toString();
                                                if (temp.equalsIgnoreCase(word[i])) {
                                                    candidates.put(j, bword_index);
                                                }
                                            }
                                    }
                                    bword_index++;
                                }
                            }

                            // Picks one candidate at random. The slot is locked and recorded in
                            // revealedLetters at once, while the letter itself moves 50 ms later
                            // through selectCharacter, which is also where the coins are taken.
                            if (!candidates.isEmpty()) {
                                if (candidates.size() > 0) {

                                    // toArray with a one-element array still returns every key,
                                    // since a larger array is allocated when needed; candidates is
                                    // not empty here.
                                    final Integer[] keys = candidates.keySet().toArray(new Integer[1]);
                                    Random r = new Random();
                                    int position = r.nextInt(keys.length);
                                    final int poolPosition = keys[position];
                                    final int wordPosition = candidates.get(keys[position]);

                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            selectCharacter(poolPosition, wordPosition, true);
                                        }
                                    }, 50);

                                    bWord[wordPosition].setClickable(false);
                                    if (SceneActivity.this.revealedLetters == null)
                                        SceneActivity.this.revealedLetters = new HashMap<Integer, Integer>();
                                    SceneActivity.this.revealedLetters.put(poolPosition, wordPosition);
                                    candidates.remove(keys[position]);
                                }
                            } else {
                                // No visible pool button fits an empty slot, so the needed letter
                                // sits in a wrong slot. Each hidden pool button with that letter
                                // is traced to its slot through getAttemptPositionFromMapping; if
                                // that slot holds a wrong letter, the pool index becomes a
                                // candidate and wrongPositions remembers the slot to empty first.
                                HashMap<Integer, Integer> wrongPositions = new HashMap<Integer, Integer>();
                                for (int i = 0; i < attempt.length; i++) {
                                    if (attempt[i] == null || attempt[i].equalsIgnoreCase("")) {
                                        // search for this letter
                                        if (word[i] != null)
                                            for (int j = 0; j < bPool.length; j++)
                                                if (bPool[j].getVisibility() == View.INVISIBLE) {
                                                    String temp = bPool[j].getText().toString();
                                                    if (temp.equalsIgnoreCase(word[i])) {
                                                        int position = getAttemptPositionFromMapping(j);
                                                        if ((position >= 0) && (word[position] != null) && !word[position].equalsIgnoreCase(attempt[position])) {
                                                            candidates.put(j, i);
                                                            wrongPositions.put(j, position);
                                                        }
                                                    }
                                                }
                                    }
                                }
                            /*
                            * here we check for position were we have characters, but wrong
                            * */

                                if (candidates.isEmpty()) {
                                    // Last resort: for each filled slot holding a wrong letter,
                                    // any pool button showing the right letter qualifies, visible
                                    // ones directly and hidden ones only if the slot they occupy
                                    // is also wrong.
                                    for (int i = 0; i < attempt.length; i++) {
                                        if ((attempt[i] != null) && word[i] != null && !attempt[i].equalsIgnoreCase(word[i])) {
                                            for (int j = 0; j < bPool.length; j++)
                                                if (bPool[j].getVisibility() == View.INVISIBLE) {
                                                    String temp = bPool[j].getText().toString();
                                                    if (temp.equalsIgnoreCase(word[i])) {
                                                        int position = getAttemptPositionFromMapping(j);
                                                        if ((position < word.length) && (position >= 0) && (word[position] != null) && !word[position].equalsIgnoreCase(attempt[position])) {
                                                            candidates.put(j, i);
                                                            wrongPositions.put(j, position);
                                                        }
                                                    }
                                                } else {
                                                    String temp = bPool[j].getText().toString();
                                                    if (temp.equalsIgnoreCase(word[i])) {
                                                        candidates.put(j, i);
                                                    }
                                                }
                                        }
                                    }
                                }
                            /*
                            * here we choose randomly one from the candidate list
                            * */
                                if (!candidates.isEmpty()) {
                                    if (candidates.size() > 0) {

                                        // Empties the target slot, then the slot currently holding
                                        // the chosen pool letter, so the letter is free before
                                        // selectCharacter moves it without delay and takes the
                                        // coins.
                                        Integer[] keys = candidates.keySet().toArray(new Integer[1]);
                                        Random r = new Random();
                                        int position = r.nextInt(keys.length);
                                        onWordPressed(candidates.get(keys[position]));
                                        if (wrongPositions.get(keys[position]) != null)
                                            onWordPressed(wrongPositions.get(keys[position]));
                                        selectCharacter(keys[position], candidates.get(keys[position]), true);
                                        if (SceneActivity.this.revealedLetters == null)
                                            SceneActivity.this.revealedLetters = new HashMap<Integer, Integer>();
                                        SceneActivity.this.revealedLetters.put(keys[position], candidates.get(keys[position]));
                                        candidates.remove(keys[position]);
                                    }
                                }
                            }
                            // Persists removedLetters, revealedLetters and currentLevel so
                            // onCreate can replay this helper's effect for the same level.
                            setSavedValues();
                        }
                    }
                }
                return true;
            }
        });
        reveal_word = findViewById(R.id.reveal_word);
        reveal_word.setSoundEffectsEnabled(false);
        // Remove-letters helper costing 90 coins: it returns every player-placed letter to the
        // pool, crosses off answer letters already held by locked slots, then hides each visible
        // pool button that no remaining answer letter can use. The 90 coins are taken only when at
        // least one button is hidden.
        reveal_word.setOnTouchListener(new OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    reveal_word.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playBtnSound(4);
                    reveal_word.getBackground().setAlpha(255);
                    if (CommonUtils.isClickEnable()) {
                        ArrayList<Integer> toBeRemoved = new ArrayList<Integer>();
                        // Spaces are stripped so word[k] lines up with bWord[k]; the clone lets
                        // the loops below null out entries without touching the array
                        // getProcessedWord returned.
                        String[] word = ConfigData.getProcessedWord(labelWord.replace(" ", "")).clone();
                        if (!ConfigData.isAllowNegative() && getMoney() < 90) {
                            Intent intent = new Intent(getContext(), NotEnoughCoinsActivity.class);
                            intent.putExtra("success_word", labelWord);
                            intent.putExtra("success_level", getLevel());
                            intent.putExtra("Label_", labelWord);
                            setLevel(getLevel());
                            startActivityForResult(intent, 8);
                        } else {
                            // remove all characters from word
                            for (int i = 0; i < bWord.length; i++) {
                                Log.v("lalalalalalal", bWord[i].getText() + "");
                                if (bWord[i].isClickable()) {
                                    Log.v("lalalalalalal", "pressed" + bWord[i].getText());

                                    onWordPressed(i);
                                }
                            }
                            // drop the letters that are already placed correctly
                            for (int k = 0; k < bWord.length; k++) {
                                String letter = bWord[k].getText().toString();
                                // Only revealed slots still show letters here, because the loop
                                // above emptied every clickable slot.
                                if (word[k].equalsIgnoreCase(letter)) {
                                    Log.v("woooooord", "word: " + word[k]);
                                    word[k] = null;

                                }
                            }
                            // in this step ,remove all the characters that does not belong to the word
                            for (int i = 0; i < bPool.length; i++) {
                                //check if it is visible
                                if (bPool[i].getVisibility() == View.VISIBLE) {
                                    // Each visible pool button uses up the first remaining
                                    // matching answer letter, and one with nothing left to match
                                    // is queued for hiding. For BALL with nothing placed and
                                    // visible B, A, L, L, L, X, the third L and the X are hidden.
                                    String temp = bPool[i].getText().toString();
                                    boolean found = false;
                                    for (int j = 0; j < word.length; j++) {
                                        if (word[j] != null && word[j].equalsIgnoreCase(temp)) {
                                            word[j] = null;
                                            found = true;
                                        }
                                        if (found) break;
                                    }
                                    if (!found)
                                        toBeRemoved.add(i);
                                }
                            }
                            if (toBeRemoved.size() > 0)
                                CoinsManager.get().addCoins(-90);

                            // Hidden indices are appended to removedLetters, which may already
                            // hold earlier ones, and setSavedValues then stores the whole list.
                            for (int k = 0; k < toBeRemoved.size(); k++) {
                                deleteCharacter(toBeRemoved.get(k));
                                if (removedLetters == null)
                                    removedLetters = new ArrayList<Integer>();
                                removedLetters.add(toBeRemoved.get(k));
                            }

                            setSavedValues();
                        }
                    }
                }
                return true;
            }
        });


        jump_nextlvl = findViewById(R.id.jump_nextlvl);
        jump_nextlvl.setSoundEffectsEnabled(false);
        // Skip helper costing 300 coins; without enough coins it opens NotEnoughCoinsActivity like
        // the other helpers.
        jump_nextlvl.setOnTouchListener(new OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    jump_nextlvl.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playBtnSound(4);
                    jump_nextlvl.getBackground().setAlpha(255);

                    if (CommonUtils.isClickEnable()) {
                        if (!ConfigData.isAllowNegative() && getMoney() < 300) {
                            Intent intent = new Intent(getContext(), NotEnoughCoinsActivity.class);
                            intent.putExtra("success_word", labelWord);
                            intent.putExtra("success_level", getLevel());
                            intent.putExtra("Label_", labelWord);
                            setLevel(getLevel());
                            startActivityForResult(intent, 8);
                        } else {
                            // Skipping the last level opens the completion screen and takes
                            // no coins.
                            if (getLevel() == ConfigData.getNoLevels()) {
                                startActivity(new Intent(SceneActivity.this, LevelCompletedActivity.class));
                            } else {
                                CoinsManager.get().addCoins(-300);
                                // Request code 9: when the skip screen returns, onActivityResult
                                // advances only if the next_level preference is true, while the
                                // 300 coins are gone either way.
                                Intent intent = new Intent(getContext(), SkipLevelActivity.class);
                                intent.putExtra("success_word", labelWord);
                                intent.putExtra("success_level", getLevel());
                                intent.putExtra("Label_", labelWord);
                                startActivityForResult(intent, 9);
                            }
                        }
                    }
                }
                return true;
            }
        });

        facebookButton = findViewById(R.id.facebook);
        facebookButton.setSoundEffectsEnabled(false);
        facebookButton.setTypeface(null, Typeface.BOLD);
        facebookButton.setOnTouchListener(new OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    facebookButton.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playBtnSound(4);
                    facebookButton.getBackground().setAlpha(255);
                    if (CommonUtils.isClickEnable())
                        onClickLogin();
                }
                return true;
            }
        });

        options = findViewById(R.id.options);
        options.setSoundEffectsEnabled(false);
        // Opens the hint screen through resolveOptions case 6.
        options.setOnTouchListener(new OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    options.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playBtnSound(4);
                    options.getBackground().setAlpha(255);
                    if (CommonUtils.isClickEnable())
                        resolveOptions(6);
                }
                return true;
            }
        });

        twitter = findViewById(R.id.twitter_s);
        twitter.setSoundEffectsEnabled(false);
        // Shares the current picture with a masked answer, through the Twitter app when installed
        // and through a web share page otherwise.
        twitter.setOnTouchListener(new OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    twitter.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playBtnSound(4);
                    twitter.getBackground().setAlpha(255);
                    if (CommonUtils.isClickEnable()) {
                        String s = labelWord + ".jpg";
                        // Fills the count and lengthWord fields with the masked answer, the same
                        // pattern the Instagram button builds in locals, because the share may
                        // finish later in onRequestPermissionsResult.
                        count = 0;
                        lengthWord = "";
                        for (int lk = 0; lk < word.length; lk++) {
                            if (word[lk].equalsIgnoreCase(" ")) {
                                lengthWord += "-";
                            } else {
                                lengthWord += "_ ";
                                count++;
                            }
                        }

                        BitmapDrawable btmDraw = (BitmapDrawable) imageView.getDrawable();
                        btm = btmDraw.getBitmap();

                        // With the app installed the picture goes through the storage permission
                        // check first; otherwise the URL-encoded message and the store listing are
                        // passed as query parameters to the web share page.
                        if (twitterInstalled()) {
                            checkPermission();
                        } else {
                            String message = Uri.encode(getString(R.string.msg_twitter_not_installed, lengthWord, count));
                            String tweetUrl = "http://twitter.com/share?text=" + message +
                                    "&url=https://play.google.com/store/apps/details?id=com.pelvito.nineties";
                            Log.v("url ", "urllll = " + tweetUrl);
                            Uri uri = Uri.parse(tweetUrl);
                            Intent tweetIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(tweetIntent);
                        }

                    }
                }
                return true;
            }
        });

        // Sets currentLevel and labelWord, which the level label, the picture load and
        // updateWordPool all read.
        getLevelConfigData();
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Font/bada.ttf");
        level.setTypeface(tf);
        level.setText(currentLevel + "");
        coinsLayout.setText(getMoney() + "");

        createObjectResizerManager();

        // orm is given the picture box's layout height before calculateNewSizes runs with the size
        // set chosen below.
        orm.setBoxInitialSize(box.getLayoutParams().height);
        orm.setBoxSize(box.getLayoutParams().height);
        displayType = findViewById(R.id.display_type);
        displayType.setSoundEffectsEnabled(false);
        Log.d(TAG, orm.toString());
        // The text of the display_type button selects the size set: xlarge, small or large by
        // name, anything else normal.
        if (displayType.getText().toString().equalsIgnoreCase("xlarge")) {
            isd = JsonProcessor.readSize(this, "xlarge");
        } else if (displayType.getText().toString().equalsIgnoreCase("small")) {
            isd = JsonProcessor.readSize(this, "small");
        } else if (displayType.getText().toString().equalsIgnoreCase("large")) {
            isd = JsonProcessor.readSize(this, "large");
        } else {
            Log.d(TAG, "normal size");
            isd = JsonProcessor.readSize(this, "normal");
        }
        Log.d(TAG, isd.toString());

        orm.calculateNewSizes(isd);


        viewAnimator = findViewById(R.id.viewFlipper);
        // The first picture goes straight into the front view, without the flip used on later
        // level changes.
        loadingImage(false);
        isLeftRightFlip = true;
        // Even levels show the next child of viewAnimator: level 4 advances it and clears
        // isLeftRightFlip, level 5 keeps the first child.
        if (currentLevel % 2 == 0) {
            viewAnimator.showNext();
            isLeftRightFlip = false;
        }

        // calculate the pool position
        updateWordPool();


        // attempt was just rebuilt by updateWordPool, so the replay below runs when no slot holds
        // a letter; saved helper state is used only when it belongs to this level.
        if (attempt != null) {
            boolean check = true;
            for (int i = 0; i < attempt.length; i++)
                if (attempt[i] != null) {
                    check = false;
                    break;
                }
            if (check) {
                getSavedValues();
                if (savedLevel == currentLevel) {
                    // Saved pool indices are not reused, only the slot indices. tempWord holds the
                    // answer letters by slot, and each revealed slot claims the first unclaimed
                    // pool index showing that letter, which is hidden. For BALL a saved {3=1}
                    // looks for A; if A is pool letter 6 the new map is {6=1}.
                    HashMap<Integer, Integer> newRevealedLetters = new HashMap<Integer, Integer>();
                    if (revealedLetters != null) {
                        Collection<Integer> values = revealedLetters.values();
                        Iterator<Integer> it = values.iterator();
                        String tempWord[] = new String[attempt.length];
                        Integer temp;
                        for (int i = 0,j=0; i < word.length; i++) {
                            Log.v("word", "word it is then = " + word[i]);
                            if (!word[i].equalsIgnoreCase(" ")) {
                                tempWord[j] = word[i];
                                j++;
                            }
                        }

                        while (it.hasNext()) {
                            temp = it.next();
                            String value = tempWord[temp];
                            for (int i = 0; i < pool.length; i++) {
                                if (value.equalsIgnoreCase(pool[i]) && !newRevealedLetters.containsKey(i)) {
                                    newRevealedLetters.put(i, temp);
                                    deleteCharacter(i);
                                    break;
                                }
                            }
                        }
                        revealedLetters = newRevealedLetters;
                        // Places each revealed letter without charging coins and locks its slot.
                        // selectCharacter sets attempt at once, so the removed-letter step below
                        // already sees these letters.
                        it = revealedLetters.keySet().iterator();
                        while (it.hasNext()) {
                            temp = it.next();
                            int bWordIndex = revealedLetters.get(temp);
                            selectCharacter(temp, bWordIndex, false);
                            bWord[bWordIndex].setClickable(false);
                        }
                    }
                    // The pool is dealt anew, so the removed letters are found again: every
                    // shown letter that the word no longer needs is hidden, as the hint did.
                    if (removedLetters != null && !removedLetters.isEmpty()) {
                        // needed starts as the answer in capitals and loses one copy of each
                        // letter already in a slot. For BALL with A revealed it is BLL, so visible
                        // B, L, L are kept and every other visible letter is hidden.
                        String needed = labelWord.replace(" ", "").toUpperCase();
                        for (int i = 0; i < attempt.length; i++)
                            if (attempt[i] != null)
                                needed = needed.replaceFirst(attempt[i], "");
                        removedLetters = new ArrayList<Integer>();
                        for (int i = 0; i < bPool.length; i++) {
                            String letter = bPool[i].getText().toString();
                            if (bPool[i].getVisibility() != View.VISIBLE)
                                continue;
                            if (needed.contains(letter)) {
                                needed = needed.replaceFirst(letter, "");
                            } else {
                                deleteCharacter(i);
                                removedLetters.add(i);
                            }
                        }
                    }

                } else {
                    // State saved for another level is dropped here; it stays in preferences until
                    // the next setSavedValues overwrites it.
                    removedLetters = null;
                    revealedLetters = null;
                }
            }
        }
        // Entry animation, with no callback at its end.
        playAnimation(true, null);
    }

    /**
     * Shares at once when MarshMallowHelper reports the storage permissions granted; otherwise the
     * share resumes only from onRequestPermissionsResult with WRITE_STORAGE_PERMISSION_REQUEST.
     */
    private void checkPermission() {
        Log.e("checkPermission", "checkPermission");
        if (marshMallowHelper.isPermissionGranted(this, WRITE_STORAGE_PERMISSION_REQUEST, PERMISSIONS_FOR_GALLERY)) {
            openTwitterApplication(btm, lengthWord);
        }
    }

    /**
     * Inserts the picture into the media store through getImageUri and sends that URI and the
     * message to the Twitter app package inside a chooser. The count field must already hold the
     * letter count set by the Twitter button.
     */
    private void openTwitterApplication(Bitmap bitmap, String lengthWord) {
        Uri uri = getImageUri(this, bitmap);
        String message = getString(R.string.msg_twitter, lengthWord, count, getString(R.string.msg_facebook_link));
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.setType("image/*");
        tweetIntent.putExtra(Intent.EXTRA_STREAM, uri);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, message);
        tweetIntent.setPackage("com.twitter.android");
        startActivity(Intent.createChooser(tweetIntent, "Share to"));

    }

    /**
     * Resumes the Twitter share with the picture and masked answer stored before the request; a
     * denial only shows a toast. mContext is this activity, set by GET_widthxheight_px.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_STORAGE_PERMISSION_REQUEST) {
            if (marshMallowHelper.checkGrantResults(grantResults)) {
                openTwitterApplication(btm, lengthWord);
            } else {
                Toast.makeText(mContext, "In order to access twitter, you need to allow Permission..!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * maps to false.
     */
    private boolean twitterInstalled() {
        try {
            getPackageManager().getApplicationInfo("com.twitter.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Launches MainActivity with FLAG_ACTIVITY_CLEAR_TASK 120 ms later from a one-thread scheduled
     * executor and finishes this screen with a fade-out. f_back is set inside the delayed task, so
     * it blocks only calls made after that task has run.
     */
    private void backToMain() {
        if (!f_back) {
            ScheduledExecutorService exec = Executors.newScheduledThreadPool(1);
            exec.schedule(new Runnable() {
                @Override
                public void run() {
                    Intent main = new Intent(getContext(), MainActivity.class);
                    main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(main);
                    f_back = true;
                    finish();
                    overridePendingTransition(0, android.R.anim.fade_out);
                }
            }, 120, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Decodes a level picture from assets in two passes: the first reads only the bounds, the
     * stream is reopened because decoding consumed it, and the second decodes with a sample size
     * that fits the image_width and image_height dimensions. A missing asset throws IOException.
     */
    private Bitmap getBitmapFromAsset(String strName) throws IOException {
        AssetManager assetManager = getAssets();
        InputStream istr = assetManager.open(strName);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(istr, new Rect(), options);
        istr.close();
        istr = assetManager.open(strName);
        options.inJustDecodeBounds = false;
        int width = getResources().getDimensionPixelSize(R.dimen.image_width);
        int height = getResources().getDimensionPixelSize(R.dimen.image_height);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        Bitmap btm = BitmapFactory.decodeStream(istr, new Rect(), options);
        istr.close();
        return btm;
    }

    /**
     * Doubles the sample size while both half-dimensions divided by it stay above the request. For
     * 2000x1600 with a 500x400 request, halves 1000x800 pass at 1 so it becomes 2; 800 / 2 = 400
     * is not above 400, so the result is 2 and the decode is 1000x800. If either half is already
     * within the request it stays 1.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * Builds orm from the full display size and density, using DisplayMetrics from API 13
     * (HONEYCOMB_MR2) on and the older Display getters below it, then has it compute the action
     * bar height.
     */
    private void createObjectResizerManager() {
        Log.d(TAG, "create ObjectsResizerManager");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight;
        int screenWidth;
        int dpi = displaymetrics.densityDpi;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Log.d(TAG, "heightpixels:" + displaymetrics.heightPixels + "width Pixels:" + displaymetrics.widthPixels);
            screenHeight = displaymetrics.heightPixels;
            screenWidth = displaymetrics.widthPixels;
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            Log.d(TAG, "screenHeight:" + screenHeight + "screenWidth:" + screenWidth);
        }

        orm = new ObjectsResizeManager(screenWidth, screenHeight, dpi);
        orm.calculateActionBarHeight();

    }

    /**
     * Puts the tapped pool letter into the first empty slot, null or empty string, and makes that
     * slot clickable so a tap can send it back. With every slot filled nothing happens; attempt is
     * set inside selectCharacter right away, so quick taps land in successive slots.
     */
    protected void onPoolPressed(Integer bNumber) {
        for (int i = 0; i < bWord.length; i++)
            if (attempt[i] == null || attempt[i].length() == 0) {
                selectCharacter(bNumber, i, false);
                bWord[i].setClickable(true);
                break;
            }
    }

    /**
     * Sends a slot's letter back to its pool button. Slots recorded in revealedLetters are
     * refused, and a slot without a mapping entry is ignored, whether empty or still waiting for
     * its fly-in to end. The pool button replays the fly-in backwards: with a 60 px slot and a 40
     * px button it starts at scale 1.5 and shrinks to 1.
     */
    protected void onWordPressed(Integer bNumber) {
        Log.d(TAG, " on WordPressed+" + bNumber);
        if (revealedLetters != null && revealedLetters.containsValue(bNumber))   // the hint button was used on this position
            return;
        // extract the position of the pool
        Integer poolButton = mapping.get(bNumber);
        if (poolButton != null) {
            float xScale = (float) bWord[bNumber].getWidth() / (float) bPool[poolButton].getWidth();
            float yScale = (float) bWord[bNumber].getHeight() / (float) bPool[poolButton].getHeight();
            float xDelta = (bWord[bNumber].getLeft() - bPool[poolButton].getLeft());
            float yDelta = (bWord[bNumber].getTop() - bPool[poolButton].getTop());
            // Scale and translation pivot at the pool button's top-left corner and run from the
            // slot's size and position back to the button's own.
            Animation scale = new ScaleAnimation(xScale, 1, yScale, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            scale.setDuration(200);
            Animation slideUp = new TranslateAnimation(xDelta, 0, yDelta, 0);
            slideUp.setDuration(200);
            AnimationSet animSet = new AnimationSet(true);
            animSet.setFillEnabled(true);
            animSet.addAnimation(scale);
            animSet.addAnimation(slideUp);
            animSet.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding the overlay here keeps a wrong-answer flash up until the returned
                    // letter has landed.
                    wrongLayout.setVisibility(View.INVISIBLE);
                }
            });

            // State is reset before the animation runs, so a helper's candidate search right after
            // this call already sees the slot empty and the pool button visible.
            mapping.remove(bNumber); // delete the association between them

            attempt[bNumber] = "";
            attemptUsedCnt--;
            bWord[bNumber].setText("");
            bWord[bNumber].setBackgroundResource(R.drawable.btn_input);
            bWord[bNumber].setClickable(false);
            if (poolButton != null && poolButton >= 0) {
                Log.d(TAG, "poolButton value:" + poolButton);
                bPool[poolButton].setVisibility(View.VISIBLE);
                bPool[poolButton].setClickable(true);
            }

            bPool[poolButton].startAnimation(animSet);

        }
    }

    /**
     * Compares attempt with the answer letter by letter, ignoring case. processedWord keeps spaces
     * and j counts only letters, so for NEW YORK the space at index 3 is skipped and attempt[3] is
     * checked against Y. Plays the fail sound at the first mismatch, the success sound otherwise.
     */
    private boolean checkSuccess() {
        Log.d(TAG, "check success for " + attempt);
        String[] processedWord = ConfigData.getProcessedWord(labelWord);
        printAttempt(processedWord);
        for (int i = 0, j = 0; i < processedWord.length; i++) {
            if (!processedWord[i].equalsIgnoreCase(" "))
                if (!attempt[j].equalsIgnoreCase(processedWord[i])) {
                    playBtnSound(2);
                    return false;
                } else {
                    j++;
                }
        }
        playBtnSound(3);
        return true;
    }

    /**
     * Plays a sound when the sound_setting preference is on, which is the default: 1 letter tap, 4
     * button tap, 2 fail, anything else success. The shared player is stopped and reset first so
     * it accepts a new data source, cutting off any sound still playing.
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


    protected SceneActivity getContext() {
        return SceneActivity.this;
    }

    /**
     * Routes returns from the screens this activity starts by request code; any other code goes to
     * the Facebook CallbackManager, so login and share results reach their callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean nextLevel;

        // Check which request we're responding to
        switch (requestCode) {

            // Coin and hint screens return here; only the coin label is refreshed.
            case 5:
                coinsLayout.setText(getMoney() + "");
                break;
            case 6:
                coinsLayout.setText(getMoney() + "");
                break;
            // The result code selects the helper in resolveOptions: 1 reveals a letter, 2 hides
            // unused letters, 6 opens hints.
            case 4:
                resolveOptions(resultCode);
                break;
            // Return from the solved-level screen: mLaunchTask already raised the stored level, so
            // this loads the next answer, may show an interstitial, flips in the new picture and
            // rebuilds slots and pool. Saved helper state is not rewritten, so it no longer
            // matches currentLevel and onCreate drops it.
            case 7:

                getLevelConfigData();
                runAds();
                loadingImage(true);
                level.setText(currentLevel + "");

                // Letters still in slots go back to the pool before updateWordPool discards the
                // slot buttons; revealed slots are skipped, because revealedLetters is replaced
                // only after this loop.
                for (int i = 0; i < bWord.length; i++) {
                    bWord[i].setClickable(true);
                    onWordPressed(i);
                }
                revealedLetters = new HashMap<Integer, Integer>();
                removedLetters = null;
                updateWordPool();
                System.gc();
                break;
            case 8:
                break;
            // Return from the skip screen: the level advances and the screen rebuilds only when
            // the next_level preference is true.
            case 9:
                nextLevel = settings.getBoolean("next_level", false);
                if (nextLevel) {
                    setLevel(getLevel() + 1);

                    getLevelConfigData();
                    loadingImage(true);
                    level.setText(currentLevel + "");

                    for (int i = 0; i < bWord.length; i++) {
                        onWordPressed(i);
                    }
                    revealedLetters = new HashMap<Integer, Integer>();
                    removedLetters = null;
                    updateWordPool();
                    System.gc();
                }
                break;
            default:
                Log.v("onActivityResult", "onActivityResult:   default case");
                callbackManager.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    /**
     * Stores the level count through setLevelsNumbers, which here only raises it, and clamps the
     * stored level to it before picking the answer. Levels are 1-based: with 10 levels and a
     * stored level of 12, currentLevel becomes 10 and labelWord is list entry 9.
     */
    private void getLevelConfigData() {
        int lvlNumber = setLevelsNumbers(ConfigData.getNoLevels());

        currentLevel = getLevel();
        Log.d(TAG, "current level:" + currentLevel + " nr levels:" + lvlNumber);
        if (currentLevel > lvlNumber)
            currentLevel = lvlNumber;
        labelWord = ConfigData.getLevels().get(currentLevel - 1);
    }

    /**
     * Writes the current picture as a full-quality JPEG named test.jpg at the external storage
     * root and shares that file's URI with the caption to the Instagram package. A write failure
     * is only printed and the intent is still sent. Without the app, a dialog offers its store
     * page through a market: URI.
     */
    private void createInstagramIntent(String type, String mediaPath, String caption) {
        BitmapDrawable btmDraw = (BitmapDrawable) imageView.getDrawable();
        Bitmap btm = btmDraw.getBitmap();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        btm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        try {
            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "test.jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);

        // Set the MIME type
        share.setType(type);

        // Create the URI from the media
        File media = new File(Environment.getExternalStorageDirectory() + File.separator + "test.jpg");
        Uri uri = Uri.fromFile(media);

        // Add the URI to the Intent.
        share.putExtra(Intent.EXTRA_STREAM, uri);

        share.putExtra(Intent.EXTRA_TEXT, caption);
        share.setPackage("com.instagram.android");
        if (instagramInstalled()) {
            startActivity(Intent.createChooser(share, "Share to"));
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set title
            alertDialogBuilder.setTitle("Application Not Installed");

            // set dialog message
            alertDialogBuilder
                    .setMessage("Want to install the App.")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + "com.instagram.android"));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * maps to false.
     */
    public boolean instagramInstalled() {
        try {
            getPackageManager().getApplicationInfo("com.instagram.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Decodes the picture named after labelWord on the AsyncTask thread pool and shows it in
     * onPostExecute on the UI thread. labelWord is read when the task runs, so it must already
     * name the new level. With isAnimated the bitmap goes on the flip's back view and the box
     * flips; otherwise it replaces the front view's image. A missing asset yields a null bitmap.
     */
    @SuppressLint("NewApi")
    private void loadingImage(boolean isAnimated) {

        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap btm = null;
                String image = labelWord + ".jpg";
                try {
                    btm = getBitmapFromAsset("images" + File.separator + image.trim());

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return btm;
            }

            @Override
            protected void onPostExecute(Bitmap btm) {
                super.onPostExecute(btm);
                ImageView iv = (ImageView) flipAnimation.getFromView();
                ImageView iv_other = (ImageView) flipAnimation.getToView();
                if (isAnimated) {
                    iv_other.setImageBitmap(btm);
                    applyImageRotation();
                } else {
                    iv.setImageBitmap(btm);
                }

            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Layout values computed by updateWordPool: firstWordPos and firstPoolPos are left offsets
     * that center the slot and pool rows, and the WidthHeight fields are the square button sizes
     * in pixels.
     */
    int firstWordPos;
    boolean firstFlag = false;
    int firstPoolPos;
    int wordWidthHeight;
    int poolWidthHeight;
    /**
     * Display width in pixels as read in updateWordPool; wrongLayout is sized from it.
     */
    int poolWidth;
    int poolLayoutHeight;


    /**
     * ObjectsResizeManager built from the display in createObjectResizerManager; its scale ratio
     * multiplies the isd button sizes.
     */
    ObjectsResizeManager orm;
    /**
     * Letter in each answer slot, one entry per non-space answer letter; null or an empty string
     * means the slot is empty. selectCharacter fills an entry before its animation and
     * onWordPressed empties it at once.
     */
    String[] attempt;
    /**
     * Slot buttons, rebuilt on every updateWordPool call; each button's tag is its index.
     */
    Button[] bWord;
    /**
     * Pool buttons, created with ConfigData.POOL_SIZE entries on the first updateWordPool call and
     * reused across levels with new letters; each button's tag is its index.
     */
    Button[] bPool;
    /**
     * Processed answer including its space entries, used for layout, masking and the success
     * check; the helpers work on a space-free copy instead.
     */
    String[] word;
    Button displayType;
    /**
     * Slots whose fly-in animation finished, minus letters sent back; reaching bWord.length
     * triggers checkSuccess.
     */
    int attemptUsedCnt = 0;



    /**
     * Lays out a level: old slot buttons are removed, attempt and bWord are sized to the answer
     * without spaces, pool buttons get the level's letters and are shown again, and new slot
     * buttons are placed in centered lines, one line per word. Pool buttons sit in rows of eight
     * at the bottom of poolLayout. It reads isd, orm, width_px and height_px, so those must be set
     * first.
     */
    private void updateWordPool() {
        int labelWordCnt = labelWord.replace(" ", "").length();
        if (bWord != null) {
            for (int i = 0; i < bWord.length; i++) {

                poolLayout.removeView(bWord[i]);
            }
        }

        attemptUsedCnt = 0;
        attempt = new String[labelWordCnt];
        bWord = new Button[labelWordCnt];
        if (bPool == null)
            bPool = new Button[ConfigData.POOL_SIZE];
        word = ConfigData.getProcessedWord(labelWord);


        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        poolWidth = size.x;

        // Sizes scale with orm, and a slot gets 6 extra pixels: a word base of 40 and pool base of
        // 35 at ratio 2.0 give 86 px slots and 70 px pool buttons.
        wordWidthHeight = (int) (isd.getWordButtonSize() * orm.getScaleRatio() + 6);
        poolWidthHeight = (int) (isd.getPoolButtonSize() * orm.getScaleRatio());

        firstWordPos = (poolWidth - word.length * (wordWidthHeight + 2 * isd.getExtraspaceWord())) / 2;
        // firstPoolPos centers eight buttons with their margins: on a 1080 px screen with 100 px
        // buttons and 5 px extra space it is (1080 - 110 * 8) / 2 = 100.
        firstPoolPos = (poolWidth - (poolWidthHeight + 2 * isd.getExtraspace()) * 8) / 2;
        idCount = (poolLayout.getId() + 1000);

        pool = ConfigData.getCharPool(labelWord.replace(" ", ""));
        Log.v("here", "here ii " + wordWidthHeight);

        // Indices 0 to 7 form the bottom row and later ones sit above the button eight places
        // earlier, e.g. 9 goes above 1 and right of 8; the first button of each row gets the
        // centering margin. Buttons are created only on the first call, later calls just change
        // their text.
        for (int i = 0; i < pool.length; i++) {
            if (bPool[i] == null) {
                Button temp = new Button(this);
                temp.setSoundEffectsEnabled(false);
                temp.setText("" + pool[i].toUpperCase());
                temp.setTypeface(null, Typeface.BOLD);
                temp.setTextSize(TypedValue.COMPLEX_UNIT_SP, isd.getPoolTextSize());
                temp.setIncludeFontPadding(false);
                temp.setId(idCount + i);
                temp.setTag(i);
                temp.setBackgroundResource(R.drawable.btn_letter);
                temp.setPadding(2, 2, 2, 2);
                Log.d(TAG, " Pool size " + isd.getPoolButtonSize() + "*" + orm.getScaleRatio() + "=" + (isd.getPoolButtonSize() * orm.getScaleRatio()));

                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(poolWidthHeight, poolWidthHeight);

                if (i > 7) {
                    p.addRule(RelativeLayout.ABOVE, idCount + (i % 8));
                    if (i % 8 > 0) {
                        p.addRule(RelativeLayout.RIGHT_OF, idCount + i - 1);
                        p.setMargins(isd.getExtraspace(), isd.getExtraspace(), isd.getExtraspace(), isd.getExtraspace());
                    } else {
                        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        p.setMargins(firstPoolPos + isd.getExtraspace(), isd.getExtraspace(), isd.getExtraspace(), isd.getExtraspace());
                    }
                } else {
                    p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    if (i > 0) {
                        p.addRule(RelativeLayout.RIGHT_OF, idCount + i - 1);
                        p.setMargins(isd.getExtraspace(), isd.getExtraspace(), isd.getExtraspace(), isd.getExtraspace());

                    } else {
                        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        p.setMargins(firstPoolPos + isd.getExtraspace(), isd.getExtraspace(), isd.getExtraspace(), isd.getExtraspace());
                    }
                }

                temp.setLayoutParams(p);
                temp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        playBtnSound(1);

                        onPoolPressed((Integer) v.getTag());

                    }
                });
                bPool[i] = temp;
                poolLayout.addView(temp);
            } else {
                bPool[i].setText("" + pool[i].toUpperCase());

            }
            bPool[i].setVisibility(View.VISIBLE);
            bPool[i].setClickable(true);

        }
        // Id of pool button 13, in the row above the bottom one; the wrong-answer overlay is
        // placed above it when first created.
        int lastPoolId = idCount + 13;

        if (wrongLayout == null) {
            wrongLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams pWrong = new RelativeLayout.LayoutParams(poolWidth + 10, wordWidthHeight + isd.getExtraspace() * 4);
            pWrong.addRule(RelativeLayout.ABOVE, lastPoolId);
            pWrong.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            pWrong.setMargins(isd.getExtraspaceWord(), isd.getExtraspaceWord(), isd.getExtraspaceWord(), wordWidthHeight - isd.getExtraspace() * 2);
            wrongLayout.setLayoutParams(pWrong);
            wrongLayout.setVisibility(View.INVISIBLE);
            poolLayout.addView(wrongLayout);
        }
        // Slot ids start at 2000 from here, apart from the pool ids built on poolLayout's id.
        idCount = 1000;
        int j = 0, spaceCount = 0, left = 0;
        boolean spaceFlag = false;
        int startFrom = 0;

        //check for spaces
        for (int lk = 0; lk < word.length; lk++) {
            if (word[lk].equals(" ")) {
                spaceCount++;
            }
        }
        // A single word longer than ten letters loses 5 px per slot and uses 5 px gaps instead of
        // 10 below.
        if (word.length > 10 && spaceCount == 0) {
            wordWidthHeight = wordWidthHeight - 5;
        }
        // Top margin of the first line: for a 1920 px display with 100 px slots and pool buttons
        // and no space, mid 960 minus 100 for the slot line and 200 for two pool rows leaves 660,
        // and 660 / 2.5 - 100 gives 164. Each space below adds a slot height plus 10, so the next
        // word starts a line lower.
        int mid = height_px / 2;
        int height = wordWidthHeight * (spaceCount + 1) + (spaceCount * 10);
        int bottom = poolWidthHeight * 2;
        int topAccLen = mid - height - bottom;
        int gap = (int) (topAccLen / 2.5f);
        gap = gap - wordWidthHeight;
        for (int k = 0; k < word.length; k++) {

            // A space starts a new line: startFrom marks where its letters begin, spaceFlag makes
            // the next slot compute a fresh centering margin, and gap grows by one line.
            if (word[k].equalsIgnoreCase(" ")) {

                startFrom = j + 1;
                spaceFlag = true;
                gap = gap + wordWidthHeight + 10;
                continue;
            }
            Button temp = new Button(this);
            temp.setText("");
            temp.setSoundEffectsEnabled(false);
            temp.setTypeface(null, Typeface.BOLD);
            temp.setTextSize(TypedValue.COMPLEX_UNIT_SP, isd.getWordTextSize());
            temp.setIncludeFontPadding(false);
            // Slot j gets id 2000 + j and tag j; the next slot on the same line is laid out
            // RIGHT_OF that id.
            temp.setId(idCount * 2 + j);
            temp.setTag(j);
            temp.setBackgroundResource(R.drawable.btn_input);
            temp.setPadding(2, 2, 2, 2);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(wordWidthHeight, wordWidthHeight);
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (spaceCount == 0) {

                if (j > 0) {
                    p.addRule(RelativeLayout.RIGHT_OF, idCount * 2 + j - 1);
                    if (word.length > 10) {
                        p.setMargins(isd.getExtraspaceWord() + left + 5,
                                isd.getExtraspace() + gap, isd.getExtraspaceWord(), wordWidthHeight);
                    } else {
                        p.setMargins(isd.getExtraspaceWord() + left + 10,
                                isd.getExtraspace() + gap, isd.getExtraspaceWord(), wordWidthHeight);
                    }
                } else {
                    int halfWidth;
                    if (word.length > 10) {
                        halfWidth = (word.length - 1) * 5 / 2;
                    } else {
                        halfWidth = (word.length - 1) * 10 / 2;
                    }

                    // The first slot's left margin centers the whole word: slot widths plus the
                    // gaps between them, e.g. CAT with 100 px slots is 3 * 100 + 2 * 10 = 320, so
                    // on a 1080 px display the margin is (1080 - 320) / 2 = 380.
                    int widthHeight = 0;
                    Log.v("dksmdks", "width Height = " + wordWidthHeight);
                    for (int bb = 0; bb < word.length; bb++) {
                        if (word.length > 10 && spaceCount == 0) {
                            if (bb > 0 && bb < word.length - 1) {
                                widthHeight += 5;
                            }
                            widthHeight += wordWidthHeight;
                        } else {

                            if (bb > 0) {
                                Log.v("ffff", "width height " + widthHeight);
                                widthHeight += 10;
                            }
                            widthHeight += wordWidthHeight;
                            Log.v("out", "width height " + widthHeight);
                        }
                    }
                    Log.v("dddd", "width height total = " + widthHeight);
                    Log.v("widhh ", "width height of pool " + width_px);
                    int margin = (width_px - widthHeight) / 2;
                    Log.v("left", "left " + margin);
                    p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    p.setMargins(margin,
                            isd.getExtraspace() + gap, isd.getExtraspaceWord(), wordWidthHeight);
                }
            } else {
                if (j > 0 && !spaceFlag) {

                    p.addRule(RelativeLayout.RIGHT_OF, idCount * 2 + j - 1);
                    if (word.length > 10) {
                        p.setMargins(isd.getExtraspaceWord() + left + 5,
                                isd.getExtraspace() + gap, isd.getExtraspaceWord(), wordWidthHeight);
                    } else {
                        p.setMargins(isd.getExtraspaceWord() + left + 10,
                                isd.getExtraspace() + gap, isd.getExtraspaceWord(), wordWidthHeight);
                    }
                } else {
                    spaceFlag = false;
                    int halfWidth;
                    if (word.length > 10) {
                        halfWidth = (word.length - 1) * 5 / 2;
                    } else {
                        halfWidth = (word.length - 1) * 10 / 2;
                    }

                    int widthHeight = 0;
                    Log.v("dksmdks", "width Height = " + wordWidthHeight);
                    // count is the number of letters on this line, from the start of the answer or
                    // from startFrom up to the next space; the line is then centered like a single
                    // word with 10 px gaps.
                    int count = 0;
                    if (j == 0) {
                        for (int inn = 0; inn < word.length; inn++) {
                            if (!word[inn].equals(" ")) {
                                count++;
                            } else {
                                break;
                            }
                        }
                    } else {
                        for (int inn = startFrom; inn < word.length; inn++) {
                            if (!word[inn].equals(" ")) {
                                count++;
                            } else {
                                break;
                            }
                        }
                    }
                    for (int bb = 0; bb < count; bb++) {
                        if (word.length > 10 && spaceCount == 0) {
                            if (bb > 0 && bb < word.length - 1) {
                                widthHeight += 5;
                            }
                            widthHeight += wordWidthHeight;
                        } else {
                            if (bb > 0) {
                                Log.v("ffff", "width height " + widthHeight);
                                widthHeight += 10;
                            }
                            widthHeight += wordWidthHeight;
                            Log.v("out", "width height " + widthHeight);
                        }
                    }
                    Log.v("dddd", "width height total = " + widthHeight);
                    Log.v("widhh ", "width height of pool " + width_px);
                    int margin = (width_px - widthHeight) / 2;
                    Log.v("left", "left " + margin);
                    p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    p.setMargins(margin,
                            isd.getExtraspace() + gap, isd.getExtraspaceWord(), wordWidthHeight);
                }
            }

            temp.setLayoutParams(p);
            bWord[j] = temp;

            temp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    playBtnSound(1);

                    onWordPressed((Integer) v.getTag());

                }
            });
            poolLayout.addView(temp);
            // Slots start unclickable; onPoolPressed enables one when it receives a letter.
            bWord[j].setClickable(false);
            j++;
        }



        // Pool buttons are moved after the new slot buttons in child order, so they draw above
        // them while flying into a slot.
        for (int i = 0; i < pool.length; i++)
            bPool[i].bringToFront();
    }

    /**
     * Letter count used in the share messages; the Twitter button recomputes it and the
     * watch-video button sets it to 1.
     */
    int count = 1;

    /**
     * Starts flipAnimation on the picture box after loadingImage has put the new picture on the
     * flip's back view.
     */
    private void applyImageRotation() {
        flipAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                flipAnimation.reverse(false);
            }
        });
        box.startAnimation(flipAnimation);
    }

    /**
     * Root layout whose size updateSizeInfo copies into poolwidth and poolheight.
     */
    RelativeLayout rl_;
    ImageView watch_video;

    View actionLayout;

    RelativeLayout poolLayout;



    /**
     * Reads the display size into width_px and height_px, with getSize from API 13 on and the
     * older getters below, and returns it as 'width x height', e.g. '1080 x 1920'. It also sets
     * mContext and the display fields, so onCreate calls it before anything that reads them.
     */
    public String GET_widthxheight_px() {
        mContext = this;
        mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWm.getDefaultDisplay();
        mConfig = mContext.getResources().getConfiguration();

        mDisplayMetrics = new DisplayMetrics();
        mDisplay.getMetrics(mDisplayMetrics);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mRealDisplayMetrics = new DisplayMetrics();
            mDisplay.getMetrics(mRealDisplayMetrics);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            width_px = mDisplay.getWidth();
            height_px = mDisplay.getHeight();
        } else {
            Point mPoint = new Point();
            mDisplay.getSize(mPoint);
            width_px = mPoint.x;
            height_px = mPoint.y;
        }

        widthxheight_px = width_px + " x " + height_px;

        return widthxheight_px;
    }

    /**
     * Runs the helper chosen by code: 2 hides unused pool letters for 90 coins, 1 reveals one
     * letter for 60, 6 opens the hint screen, anything else does nothing. Cases 1 and 2 follow the
     * button handlers, except that a shortfall shows a toast instead of NotEnoughCoinsActivity and
     * filled slots are treated as noted below.
     */
    private void resolveOptions(final int resultCode) {

        Log.d(TAG, "resolve options selection:" + resultCode);
        HashMap<Integer, Integer> candidates;
        ArrayList<Integer> toBeRemoved = new ArrayList<Integer>();
        String[] word = ConfigData.getProcessedWord(labelWord.replace(" ", "")).clone();

        switch (resultCode) {
            case 2:
                if (!ConfigData.isAllowNegative() && getMoney() < 90) {
                    Toast.makeText(this, "Not enough coins",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Unlike the remove-letters button, filled slots are left alone, so letters in
                    // slots neither get checked nor cross anything off. For BALL with an L in a
                    // slot and B, A, L, L, X visible, the visible letters match the whole answer
                    // and only X is hidden.
                    for (int i = 0; i < bPool.length; i++) {
                        //check if it is visible
                        if (bPool[i].getVisibility() == View.VISIBLE) {
                            String temp = bPool[i].getText().toString();
                            boolean found = false;
                            for (int j = 0; j < word.length; j++) {
                                if (word[j] != null) {
                                    if (word[j].equalsIgnoreCase(temp)) {
                                        word[j] = null;
                                        found = true;
                                    }
                                }
                                if (found) break;
                            }
                            if (!found)
                                toBeRemoved.add(i);
                        }
                    }
                    if (toBeRemoved.size() > 0)
                        CoinsManager.get().addCoins(-90);

                    for (int k = 0; k < toBeRemoved.size(); k++) {
                        deleteCharacter(toBeRemoved.get(k));
                        if (removedLetters == null)
                            removedLetters = new ArrayList<Integer>();
                        removedLetters.add(toBeRemoved.get(k));
                    }
                    setSavedValues();
                }
                break;

            case 1:
                if (!ConfigData.isAllowNegative() && getMoney() < 60) {
                    Toast.makeText(this, "Not enough coins",
                            Toast.LENGTH_SHORT).show();
                } else {
                    candidates = new HashMap<Integer, Integer>();

                    // Every clickable slot is emptied, right or wrong, whereas the reveal-letter
                    // button clears only wrong ones.
                    for (int i = 0; i < bWord.length; i++)
                        if (bWord[i].isClickable())
                            onWordPressed(i);

                /*
                * here we search the visible pool letters for the empty places in the word
                * */
                    for (int i = 0, bword_index = 0; i < word.length; i++) {
                        if ((word[i] != null) && !word[i].equalsIgnoreCase(" ")) {
                            if (attempt[bword_index] == null || attempt[bword_index].equalsIgnoreCase("")) {
                                // search for this letter
                                for (int j = 0; j < bPool.length; j++)
                                    if (bPool[j].getVisibility() == View.VISIBLE) {
                                        String temp = bPool[j].getText().toString();
                                        if (temp.equalsIgnoreCase(word[i])) {
                                            candidates.put(j, bword_index);
                                        }
                                    }
                            }
                            bword_index++;
                        }
                    }

                    if (!candidates.isEmpty()) {
                        if (candidates.size() > 0) {

                            final Integer[] keys = candidates.keySet().toArray(new Integer[1]);
                            Random r = new Random();
                            int position = r.nextInt(keys.length);
                            final int poolPosition = keys[position];
                            final int wordPosition = candidates.get(keys[position]);

                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    selectCharacter(poolPosition, wordPosition, true);
                                }
                            }, 50);

                            bWord[wordPosition].setClickable(false);
                            if (this.revealedLetters == null)
                                this.revealedLetters = new HashMap<Integer, Integer>();
                            this.revealedLetters.put(poolPosition, wordPosition);
                            candidates.remove(keys[position]);
                        }
                    } else {
                        HashMap<Integer, Integer> wrongPositions = new HashMap<Integer, Integer>();
                        for (int i = 0; i < attempt.length; i++) {
                            if (attempt[i] == null || attempt[i].equalsIgnoreCase("")) {
                                // search for this letter
                                if (word[i] != null)
                                    for (int j = 0; j < bPool.length; j++)
                                        if (bPool[j].getVisibility() == View.INVISIBLE) {
                                            String temp = bPool[j].getText().toString();
                                            if (temp.equalsIgnoreCase(word[i])) {
                                                int position = getAttemptPositionFromMapping(j);
                                                if ((position >= 0) && (word[position] != null) && !word[position].equalsIgnoreCase(attempt[position])) {
                                                    candidates.put(j, i);
                                                    wrongPositions.put(j, position);
                                                }
                                            }
                                        }
                            }
                        }
                    /*
                    * here we check for position were we have characters, but wrong
                    * */

                        if (candidates.isEmpty()) {
                            for (int i = 0; i < attempt.length; i++) {
                                if ((attempt[i] != null) && word[i] != null && !attempt[i].equalsIgnoreCase(word[i])) {
                                    for (int j = 0; j < bPool.length; j++)
                                        if (bPool[j].getVisibility() == View.INVISIBLE) {
                                            String temp = bPool[j].getText().toString();
                                            if (temp.equalsIgnoreCase(word[i])) {
                                                int position = getAttemptPositionFromMapping(j);
                                                if ((position >= 0) && (word[position] != null) && !word[position].equalsIgnoreCase(attempt[position])) {
                                                    candidates.put(j, i);
                                                    wrongPositions.put(j, position);
                                                }
                                            }
                                        } else {
                                            String temp = bPool[j].getText().toString();
                                            if (temp.equalsIgnoreCase(word[i])) {
                                                candidates.put(j, i);
                                            }
                                        }
                                }
                            }
                        }
                    /*
                    * here we choose randomly one from the candidate list
                    * */
                        if (!candidates.isEmpty()) {
                            if (candidates.size() > 0) {

                                Integer[] keys = candidates.keySet().toArray(new Integer[1]);
                                Random r = new Random();
                                int position = r.nextInt(keys.length);
                                onWordPressed(candidates.get(keys[position]));
                                if (wrongPositions.get(keys[position]) != null)
                                    onWordPressed(wrongPositions.get(keys[position]));
                                selectCharacter(keys[position], candidates.get(keys[position]), true);
                                if (this.revealedLetters == null)
                                    this.revealedLetters = new HashMap<Integer, Integer>();
                                this.revealedLetters.put(keys[position], candidates.get(keys[position]));
                                candidates.remove(keys[position]);
                            }
                        }
                    }
                    setSavedValues();
                }
                break;
            case 6:

                Intent main = new Intent(getContext(), HintActivity.class);

                main.putExtra("HintIntentKey", ConfigData.getHints());
                main.putExtra("hint_level", getLevel());

                startActivityForResult(main, 6);

                break;
            default:
                break;
        }

    }


    /**
     * Reverse lookup in mapping: returns the slot holding pool button value, or -1 when none does,
     * which includes a letter still flying in. The cost grows with the number of filled slots.
     */
    private int getAttemptPositionFromMapping(int value) {
        Set<Integer> collection = this.mapping.keySet();
        Iterator<Integer> it = collection.iterator();
        Integer temp;
        while (it.hasNext()) {
            temp = it.next();
            // mapping.get returns an Integer, and comparing it with the int unboxes it, so entries
            // compare by number.
            if (this.mapping.get(temp) == value) {
                return temp;
            }
        }
        return -1;
    }

    /**
     * Moves pool letter bPoolPosition into slot bWordPosition. attempt, the pool button's
     * clickability and visibility, and with takeCoins a 60-coin charge change at once; the slot
     * text, mapping entry and filled count change when the 200 ms animation ends. The last slot to
     * finish triggers checkSuccess: a right answer adds 5 coins and posts mLaunchTask, a wrong one
     * shows wrongLayout and returns this slot's letter after 500 ms.
     */
    private void selectCharacter(final Integer bPoolPosition, final Integer bWordPosition, boolean takeCoins) {
        Log.d(TAG, "select pool character " + bPoolPosition + " wordPosition " + bWordPosition);
        final int index = bWordPosition;
        final String chosen = bPool[bPoolPosition].getText().toString();
        // The animation grows and slides the pool button onto the slot from its top-left corner,
        // e.g. to 1.5 times for a 40 px button and a 60 px slot; sizes and offsets come from the
        // current layout.
        float xScale = (float) bWord[bWordPosition].getWidth() / (float) bPool[bPoolPosition].getWidth();
        float yScale = (float) bWord[bWordPosition].getHeight() / (float) bPool[bPoolPosition].getHeight();
        float xDelta = (bWord[bWordPosition].getLeft() - bPool[bPoolPosition].getLeft());
        float yDelta = (bWord[bWordPosition].getTop() - bPool[bPoolPosition].getTop());
        Animation scale = new ScaleAnimation(1, xScale, 1, yScale, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        scale.setDuration(200);
        Animation slideUp = new TranslateAnimation(0, xDelta, 0, yDelta);
        slideUp.setDuration(200);
        AnimationSet animSet = new AnimationSet(true);
        animSet.setFillEnabled(true);
        animSet.addAnimation(scale);
        animSet.addAnimation(slideUp);
        animSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                bWord[index].setText("" + chosen);
                bWord[index].setBackgroundResource(R.drawable.btn_letter);
                // mapping goes from slot index (the button's tag) to pool index. onWordPressed and
                // getAttemptPositionFromMapping depend on it.
                mapping.put((Integer) bWord[index].getTag(), bPoolPosition);
                attemptUsedCnt++;
                if (attemptUsedCnt == bWord.length) {
                    if (checkSuccess()) {

                        CoinsManager.get().addCoins(5);
                        mHandler.postDelayed(mLaunchTask, 10);

                    } else {
                        wrongLayout.setVisibility(View.VISIBLE);
                        Runnable pressedTask = new Runnable() {
                            @Override
                            public void run() {
                                onWordPressed(index);
                            }
                        };
                        mHandler.postDelayed(pressedTask, 500);
                    }
                }
            }
        });

        attempt[index] = chosen;
        bPool[bPoolPosition].setClickable(false);
        bPool[bPoolPosition].startAnimation(animSet);
        bPool[bPoolPosition].setVisibility(View.INVISIBLE);

        // A pool button with empty text costs nothing.
        if (takeCoins)
            if (chosen.length() > 0)
                CoinsManager.get().addCoins(-60);

    }


    private void printAttempt(String[] letters) {
        for (int i = 0; i < letters.length; i++)
            Log.d(TAG, "attempt[" + i + "]" + letters[i]);
    }

    /**
     * Hides a pool button without touching its text or mapping; updateWordPool shows it again on
     * the next level.
     */
    private void deleteCharacter(Integer position) {

        bPool[position].setVisibility(View.INVISIBLE);
    }



    private boolean isMoneyInitialized() {
        return settings.getBoolean("CoinsInitialized", false);
    }

    /**
     * Coin balance from the Money preference, 300 when unset; the helpers compare it against their
     * prices.
     */
    public int getMoney() {
        return settings.getInt("Money", 300);
    }

    /**
     * Stored level, 1 when unset; currentLevel is this value clamped to the level count.
     */
    public int getLevel() {
        return settings.getInt("Level", 1);
    }

    public boolean getItemPurchased() {
        return settings.getBoolean("ItemPurchased", false);
    }

    /**
     * commit writes synchronously, so the new level is stored before the caller continues.
     */
    public void setLevel(int level) {
        // We need an Editor object to make preference changes.
        // All objects are from android.context.Context
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("Level", level);
        // Commit the edits!
        editor.commit();
    }
    /**
     * AdsManager handles the back press first; when it does not, the exit animation runs and
     * MainActivity starts once the pool animation ends, because playAnimation attaches the
     * listener there.
     */
    @Override
    public void onBackPressed() {
        if(!AdsManager.get().onBackPressed()) {
            playAnimation(false, new SimpleAnimatorListener(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    startActivity(new Intent(SceneActivity.this, MainActivity.class));
                    finish();
                }
            });
        }
    }

    /**
     * Stores noLevels when no count is stored or the stored one is smaller, and returns the larger
     * of the two: stored 40 with 50 configured stores and returns 50, stored 60 returns 60.
     */
    private int setLevelsNumbers(int noLevels) {
        int levels = settings.getInt("NoLevels", -1);
        if (levels < 0 || levels < noLevels) {
            // We need an Editor object to make preference changes.
            // All objects are from android.context.Context
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("NoLevels", noLevels);
            // Commit the edits!
            editor.commit();
            levels = noLevels;
        }

        return levels;
    }


    /**
     * Stores the helper state as text beside currentLevel. A null list or map becomes a null
     * string, which SharedPreferences treats as removing the key, so reading back with a null
     * default restores null.
     */
    private void setSavedValues() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("RemovedLetters", constructString(removedLetters));
        editor.putString("RevealedLetters", constructString(revealedLetters));
        editor.putInt("SavedLevel", currentLevel);
        editor.commit();
    }

    private void getSavedValues() {
        removedLetters = constructArrayList(settings.getString("RemovedLetters", null));
        revealedLetters = constructHashMap(settings.getString("RevealedLetters", null));
        savedLevel = settings.getInt("SavedLevel", -1);
    }

    /**
     * Joins the list with commas: [3, 7] gives '3,7', an empty list an empty string, null stays
     * null.
     */
    private String constructString(ArrayList<Integer> arraylist) {
        String converted = null;

        if (arraylist == null)
            converted = null;
        else {
            converted = new String();
            for (int i = 0; i < arraylist.size(); i++) {
                if (converted.length() > 0)
                    converted += "," + arraylist.get(i);
                else
                    converted += arraylist.get(i);
            }
        }

        return converted;
    }

    /**
     * Writes each entry as key=value joined by commas in the map's iteration order: {6=1, 9=2}
     * gives '6=1,9=2', an empty map an empty string, null stays null.
     */
    private String constructString(HashMap<Integer, Integer> hashMap) {
        String converted = null;

        if (hashMap == null)
            converted = null;
        else {
            converted = new String();
            Set<Integer> keys = hashMap.keySet();
            Iterator<Integer> it = keys.iterator();
            Integer temp;
            while (it.hasNext()) {
                temp = it.next();
                if (converted.length() > 0)
                    converted += "," + "" + temp + "=" + hashMap.get(temp);
                else
                    converted += "" + temp + "=" + hashMap.get(temp);
            }
        }

        return converted;
    }

    /**
     * Reverses the list form: null stays null, an empty string gives an empty list, '3,7' gives
     * [3, 7]; a malformed number throws NumberFormatException.
     */
    private ArrayList<Integer> constructArrayList(String value) {
        ArrayList<Integer> converted = null;
        if (value == null)
            converted = null;
        else {
            converted = new ArrayList<Integer>();
            if (value.length() > 0) {
                String splits[] = value.split(",");
                for (int i = 0; i < splits.length; i++) {
                    converted.add(Integer.parseInt(splits[i]));
                }
            }
        }

        return converted;
    }

    /**
     * Reverses the map form: '6=1,9=2' gives {6=1, 9=2}, an empty string an empty map, null stays
     * null; an entry without '=' throws ArrayIndexOutOfBoundsException.
     */
    private HashMap<Integer, Integer> constructHashMap(String value) {
        HashMap<Integer, Integer> converted = null;
        if (value == null)
            converted = null;
        else {
            converted = new HashMap<Integer, Integer>();
            if (value.length() > 0) {
                String splits[] = value.split(",");
                for (int i = 0; i < splits.length; i++) {
                    String[] pair = splits[i].split("=");
                    converted.put(Integer.parseInt(pair[0]), Integer.parseInt(pair[1]));
                }
            }
        }
        return converted;
    }


    /**
     * Shows the stored balance again when the activity restarts.
     */
    @Override
    protected void onRestart() {
        coinsLayout.setText(getMoney() + "");
        super.onRestart();
    }

    /**
     * Shows an interstitial on levels 11, 21, 31 and so on unless ItemPurchased is set:
     * (currentLevel - 1) % 10 must be 0, and level 1 is excluded.
     */
    public void runAds() {
        if (!getItemPurchased() && (currentLevel - 1) % 10 == 0 && currentLevel > 1)
            AdsManager.get().showInterstitial(this);
    }

    /**
     * Runs after a right answer: on the last level it opens the completion screen; otherwise it
     * raises the stored level before opening the success screen with request code 7, whose return
     * loads that level.
     */
    private Runnable mLaunchTask = new Runnable() {
        public void run() {
            if (getLevel() == ConfigData.getNoLevels()){

                startActivity(new Intent(SceneActivity.this, LevelCompletedActivity.class));
            }else {
                Intent intent = new Intent(getContext(), SkipLevelActivity.class);
                intent.putExtra("success_word", labelWord);
                intent.putExtra("success_level", getLevel());
                intent.putExtra("Label_", labelWord);

                setLevel(getLevel() + 1);
                startActivityForResult(intent, 7);
            }
        }
    };
    /**
     * Tag identifying this screen to AdsManager, also passed to resetTag after a video is shown.
     */
    @NonNull
    @Override
    protected String getAdTag() {
        return SceneActivity.class.getCanonicalName();
    }

    /**
     * Removes the coin observer so CoinsManager stops calling into a destroyed screen, then
     * releases the shared MediaPlayer.
     */
    @Override
    protected void onDestroy() {
        CoinsManager.get().deleteObserver(coinsObserver);
        super.onDestroy();
        mp.release();
    }


    /**
     * Shares straight away with a valid Facebook access token; otherwise registers a login
     * callback that shares on success and starts login with read permissions. Login results come
     * back through the default branch of onActivityResult.
     */
    private void onClickLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        publishFeedDialog();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });
            LoginManager.getInstance().logInWithReadPermissions(this, null);
        } else
            publishFeedDialog();
    }

    /**
     * Shares a feed post with the answer so far, hints and pool letters and a picture named after
     * labelWord. A result with a post id shows a success toast and pays 30 coins only the first
     * time, tracked by AppIsOnFacebook; a null post id, a cancel or a cancel-type error shows a
     * cancelled toast, other errors are ignored.
     */
    private void publishFeedDialog() {
        Log.e("publishFeedDialog","here publishFeedDialog");
        String description = buildDescription();
        ShareFeedContent shareFeedContent = new ShareFeedContent.Builder()
                .setLinkName(getString(R.string.msg_facebook_name))
                .setLinkCaption(getString(R.string.msg_facebook_caption))
                .setLinkDescription(description)
                .setPicture("http://images.example/apps/images/restaurant/" + Uri.encode(labelWord) + ".jpg")
                .build();
        final ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                String postId = result.getPostId();
                if (postId != null) {
                    Toast.makeText(getContext(),
                            getResources().getString(R.string.msg_post_success),
                            Toast.LENGTH_SHORT).show();

                    if (!getIsOnFacebook()) {
                        CoinsManager.get().addCoins(30);
                        setIsOnFacebook();
                    }
                } else {
                    Toast.makeText(getContext().getApplicationContext(), "Publish cancelled", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(getContext().getApplicationContext(), "Publish cancelled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                if (error instanceof FacebookOperationCanceledException) {
                    Toast.makeText(getContext().getApplicationContext(), "Publish cancelled", Toast.LENGTH_SHORT).show();
                }
            }
        });
        shareDialog.show(shareFeedContent);
    }

    protected void setIsOnFacebook() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("AppIsOnFacebook", true);
        editor.commit();
    }

    protected boolean getIsOnFacebook() {
        return settings.getBoolean("AppIsOnFacebook", false);
    }

    /**
     * Text of the post: the slots as letters or '_ ', e.g. 'Answer: C _ T ' for C, empty, T; then
     * each hint from 0 through HintLastIndex when HintLevelProcessed equals the stored level; then
     * the letter count and the text of every pool button, hidden ones included.
     */
    private String buildDescription() {
        StringBuffer sb = new StringBuffer();
        sb.append("Answer: ");
        if (attempt != null) {
            for (int i = 0; i < attempt.length; i++) {
                if (attempt[i] != null && !attempt[i].equalsIgnoreCase(""))
                    sb.append(attempt[i] + ' ');
                else {
                    sb.append("_ ");
                }
            }
        } else {
            for (int i = 0; i < labelWord.length(); i++)
                sb.append("_ ");
            sb.append("(" + labelWord.replace(" ", "").length() + getResources().getString(R.string.msg_facebook_letters) + ". ");
        }

        if (getHintLevel() == getLevel()) {
            int last = getHintIndex();
            for (int i = 0; i <= last; i++)
                sb.append("Hint" + (i + 1) + " : " + ConfigData.getHints().get(i) + ".\t\n");

        }
        sb.append("(" + labelWord.replace(" ", "").length() + " letters).");
        sb.append(getResources().getString(R.string.msg_facebook_possible));

        for (int i = 0; i < bPool.length; i++)
            sb.append(bPool[i].getText() + " ");
        return sb.toString();
    }


    private int getHintLevel() {
        return settings.getInt("HintLevelProcessed", 0);
    }

    /**
     * Inserts the bitmap into the media store titled Title and parses the returned content URI
     * string for sharing.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    private int getHintIndex() {
        return settings.getInt("HintLastIndex", 0);
    }


    protected String getLastDownloadDate() {
        return settings.getString("LastDayDownload", "");
    }

    protected void setLastDownloadDate(String today) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("LastDayDownload", today);
        editor.commit();
    }

    /**
     * Window focus arrives after layout, so rl_ has real dimensions by then.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        updateSizeInfo();
    }

    private void updateSizeInfo() {
        poolwidth = rl_.getWidth();
        poolheight = rl_.getHeight();
    }

    /**
     * True only when an active network exists and reports itself both connected and available; the
     * Instagram button checks it before sharing.
     */
    public boolean isNetworkConnected() {

        ConnectivityManager mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = mgr.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
    }

    /**
     * Runs the entry (show true) or exit animation over every part of the screen. The picture box
     * and background take 1400 ms with a back ease-out on entry and 600 ms with a back ease-in on
     * exit, other parts 300 or 500 ms. Entry staggers its start delays, exit starts everything
     * together, and listener goes on the pool animator.
     */
    private void playAnimation(boolean show, @Nullable final Animator.AnimatorListener listener){
        final long duration;
        if(show){
            duration = 1400;
        }else{
            duration = 600;
        }
        final ViewVisibilityListener firstSetListener = new ViewVisibilityListener(show, new View[]{box, image_view_background});
        final ViewVisibilityListener secondSetListener = new ViewVisibilityListener(show, show ? 1200 : 0, new View[]{layout_image_leftside, layout_image_rightside});

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // The picture box and background move by fractions of the shorter screen side, so the
        // distance is the same in either orientation.
        int width = Math.min(size.x, size.y);

        // Start and end values swap with show: entry runs from the offset values (-1 for left, 1
        // for right, -1 or -2 for top, 1 for bottom) to 0, exit from 0 to those values.
        float fromLeftX = show ? -1.0f : 0;
        float fromRightX = show ? 1.0f : 0;
        float toLeftX = show ? 0 : -1.0f;
        float toRightX = show ? 0: 1.0f;

        float fromTopY = show ? -1.0f : 0;
        float toTopY = show ? 0.0f : -1.0f;

        float fromTopRelY = show ? -2.0f : 0;
        float toTopRelY = show ? 0.0f : -2.0f;

        float fromBottomRelY = show ? 1.0f : 0;
        float toBottomRelY = show ? 0.0f : 1.0f;

        final TranslationXProperty translationXProperty = new TranslationXProperty(width);
        final TranslationXProperty translationXPropertyRelative = new TranslationXProperty();
        final TranslationYProperty translationYPropertyRelative = new TranslationYProperty();

        final BaseEasingMethod method;
        if(show){
            method = new BackEaseOut(duration, .5f);
        }else{
            method = new BackEaseIn(duration, .5f);
        }

        // Wraps the easing method as a TypeEvaluator; it is set only on the picture box,
        // background and the four top buttons, while the side panels, the top bar set and the pool
        // keep the animators' default evaluator.
        final TypeEvaluator<Float> evaluator = new TypeEvaluator<Float>() {
            @Override
            public Float evaluate(float fraction, Float startValue, Float endValue) {
                return method.evaluate(fraction, startValue, endValue);
            }
        };

        final AnimatorSet mainSet = new AnimatorSet();
        mainSet.setDuration(duration);

        final ObjectAnimator boxAnimator = ObjectAnimator.ofFloat(box, translationXProperty, fromLeftX, toLeftX);
        final ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(image_view_background, translationXProperty, fromRightX, toRightX);
        final AnimatorSet firstSet = new AnimatorSet();
        firstSet.setDuration(duration);
        firstSet.addListener(firstSetListener);
        AnimationUtils.setEvaluator(evaluator, boxAnimator, backgroundAnimator);
        firstSet.playTogether( boxAnimator, backgroundAnimator);

        final ObjectAnimator leftSideAnimator = ObjectAnimator.ofFloat(layout_image_leftside, translationXPropertyRelative, fromLeftX, toLeftX);
        final ObjectAnimator rightSideAnimator = ObjectAnimator.ofFloat(layout_image_rightside, translationXPropertyRelative, fromRightX, toRightX);
        final AnimatorSet secondSet = new AnimatorSet();
        secondSet.setDuration(300);
        secondSet.addListener(secondSetListener);
        secondSet.playTogether( leftSideAnimator, rightSideAnimator);

        final ObjectAnimator actionBarAnimator = ObjectAnimator.ofFloat(actionLayout, translationYPropertyRelative, fromTopY, toTopY);
        final ObjectAnimator levelHolderAnimator = ObjectAnimator.ofFloat(scene_level_rl, translationYPropertyRelative, fromTopY, toTopY);
        final ObjectAnimator watchVideoAnimator = ObjectAnimator.ofFloat(watch_video, translationYPropertyRelative, fromTopY, toTopY);
        final ViewVisibilityListener thirdSetListener = new ViewVisibilityListener(show, show ? 900 : 0, new View[]{actionLayout, scene_level_rl, watch_video});
        final AnimatorSet thirdSet = new AnimatorSet();
        thirdSet.playTogether(actionBarAnimator, levelHolderAnimator, watchVideoAnimator);
        thirdSet.addListener(thirdSetListener);
        thirdSet.setDuration(300);

        ObjectAnimator coinsLayoutAnimator = ObjectAnimator.ofFloat(layout_money_btn, translationYPropertyRelative, fromTopRelY, toTopRelY);
        coinsLayoutAnimator.setDuration(500);
        coinsLayoutAnimator.addListener(new ViewVisibilityListener(show, 100,new View[]{layout_money_btn}));

        ObjectAnimator backBtnAnimator = ObjectAnimator.ofFloat(back, translationYPropertyRelative, fromTopRelY, toTopRelY);
        backBtnAnimator.addListener(new ViewVisibilityListener(show, 100,new View[]{back}));
        backBtnAnimator.setDuration(500);

        ObjectAnimator levelAnimator = ObjectAnimator.ofFloat(level, translationYPropertyRelative, fromTopRelY, toTopRelY);
        levelAnimator.setDuration(500);
        levelAnimator.addListener(new ViewVisibilityListener(show, 100,new View[]{level}));

        ObjectAnimator coinsAnimator = ObjectAnimator.ofFloat(coinsLayout, translationYPropertyRelative, fromTopRelY, toTopRelY);
        coinsAnimator.setDuration(500);
        coinsAnimator.addListener(new ViewVisibilityListener(show, 100,new View[]{coinsLayout}));

        ObjectAnimator poolAnimator = ObjectAnimator.ofFloat(poolLayout, translationYPropertyRelative, fromBottomRelY, toBottomRelY);
        poolAnimator.setDuration(500);
        poolAnimator.addListener(new ViewVisibilityListener(show, new View[]{poolLayout}));
        AnimationUtils.setEvaluator(evaluator, coinsAnimator, coinsLayoutAnimator, backBtnAnimator, levelAnimator);

        // Entry start delays in ms: top bar 900, coins button 1000, back and level 1100, side
        // panels, pool and coin label 1200.
        if(show) {
            secondSet.setStartDelay(1200);
            thirdSet.setStartDelay(900);
            poolAnimator.setStartDelay(1200);
            coinsLayoutAnimator.setStartDelay(1000);
            backBtnAnimator.setStartDelay(1100);
            levelAnimator.setStartDelay(1100);
            coinsAnimator.setStartDelay(1200);
        }
        if(listener !=null)
            poolAnimator.addListener(listener);
        firstSet.start();
        secondSet.start();
        thirdSet.start();
        coinsLayoutAnimator.start();
        backBtnAnimator.start();
        levelAnimator.start();
        coinsAnimator.start();
        poolAnimator.start();
    }
}
