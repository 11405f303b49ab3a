package com.pelvito.nineties;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.easing.BaseEasingMethod;
import com.daimajia.easing.back.BackEaseIn;
import com.daimajia.easing.back.BackEaseOut;
import com.pelvito.nineties.animations.AnimationUtils;
import com.pelvito.nineties.animations.SimpleAnimatorListener;
import com.pelvito.nineties.animations.TranslationXProperty;
import com.pelvito.nineties.animations.TranslationYProperty;
import com.pelvito.nineties.animations.ViewVisibilityListener;
import com.pelvito.nineties.global.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SkipLevelActivity extends Activity implements AppConstants {

    TextView tvfound, tvcoins;
    Button nextlevel;
    private MediaPlayer mp;
    String labelWord;
    ImageView restau_img;
    SharedPreferences settings;
    int level;
    View bs_alert_;
    LinearLayout coins_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mp = new MediaPlayer();
        setContentView(R.layout.activity_skip_level);
        // Dims whatever is shown behind this screen by 60%.
        getWindow().getAttributes().dimAmount = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        settings = RestaurantApp.settings();
        // getExtras() must not be null; a missing "success_level" gives 0.
        level = getIntent().getExtras().getInt("success_level");

        labelWord = getIntent().getStringExtra("Label_");
        coins_ll = findViewById(R.id.coins_ll);
        bs_alert_ = findViewById(R.id.bs_alert_);

        // For a label "Cafe" this loads "images/Cafe.jpg"; trim only strips the ends of the whole
        // name, not spaces before ".jpg".
        String image = labelWord + ".jpg";

        restau_img = findViewById(R.id.restau_img123);
        try {
            Bitmap bm = getBitmapFromAsset("images" + File.separator + image.trim());
            restau_img.setImageBitmap(bm);
        } catch (IOException e) {
            e.printStackTrace();
        }


        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Font/neris.otf");

        tvfound = findViewById(R.id.level_completed_tv);
        tvfound.setText(labelWord.toUpperCase());
        tvcoins = findViewById(R.id.success_coins);
        tvcoins.setTypeface(tf, Typeface.NORMAL);
        nextlevel = findViewById(R.id.next_level_button);
        nextlevel.setSoundEffectsEnabled(false);
        // Returning true consumes every event, so the button's own click handling never runs. The
        // sound plays on each release, even when the click is refused.
        nextlevel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    nextlevel.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playBtnSound(4);
                    nextlevel.getBackground().setAlpha(255);
                    if (CommonUtils.isClickEnable()) {
                        // Closing goes through the same path as the back key.
                        onBackPressed();
                    }
                }

                return true;
            }

        });

        playAnimation(true, null);
    }

    private void playAnimation(boolean enter, Animator.AnimatorListener listener) {
        long duration = 600;

        // Each from/to pair swaps between enter and exit, so exit plays the enter motion
        // backwards. restau_img and coins_ll use -1 to move opposite to the other views.
        float bgFromY = enter ? 1 : 0;
        float bgToY = enter ? 0 : 1;

        float tvFromX = enter ? 1 : 0;
        float tvToX = enter ? 0 : 1;

        float nextFromX = enter ? 1 : 0;
        float nextToX = enter ? 0 : 1;

        float imgFromX = enter ? -1 : 0;
        float imgToX = enter ? 0 : -1;

        float tvFromX2 = enter ? -1 : 0;
        float tvToX2 = enter ? 0 : -1;

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // The shorter screen side drives horizontal moves and the longer side vertical ones; on a
        // 1080x1920 screen these are 1080 and 1920.
        int width = Math.min(size.x, size.y);
        int height = Math.max(size.x, size.y);

        TranslationXProperty translationXProperty = new TranslationXProperty(width);
        TranslationYProperty translationYProperty = new TranslationYProperty(height);

        // On enter the views overshoot their rest spot before settling; on exit they pull back
        // before leaving. The evaluator applies this curve to every animator, after the set's
        // AccelerateInterpolator has reshaped the fraction.
        BaseEasingMethod method = enter ? new BackEaseOut(duration, 0.5f) : new BackEaseIn(duration, 0.5f);
        TypeEvaluator<Float> evaluator = new TypeEvaluator<Float>() {
            @Override
            public Float evaluate(float fraction, Float startValue, Float endValue) {
                return method.evaluate(fraction, startValue, endValue);
            }
        };

        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(bs_alert_, translationYProperty, bgFromY, bgToY);
        ObjectAnimator foundAnimator = ObjectAnimator.ofFloat(tvfound, translationXProperty, tvFromX, tvToX);
        ObjectAnimator nextAnimator = ObjectAnimator.ofFloat(nextlevel, translationXProperty, nextFromX, nextToX);
        ObjectAnimator imageAnimator = ObjectAnimator.ofFloat(restau_img, translationXProperty, imgFromX, imgToX);
        ObjectAnimator coinsAnimator = ObjectAnimator.ofFloat(coins_ll, translationXProperty, tvFromX2, tvToX2);
        AnimationUtils.setEvaluator(evaluator, bgAnimator, foundAnimator, nextAnimator, imageAnimator,
                coinsAnimator);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateInterpolator());
        // The set's duration overrides each child's, so all five views move for 600 ms.
        set.setDuration(duration);
        set.playTogether(bgAnimator, foundAnimator, nextAnimator, imageAnimator, coinsAnimator);
        set.addListener(new ViewVisibilityListener(enter,
                new View[]{bs_alert_, tvfound, nextlevel, restau_img, coins_ll}));
        // Exit passes a listener that finishes the activity once the animation ends.
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    public int getLevel() {
        return settings.getInt("Level", 1);
    }

    protected boolean getIsRated() {
        return settings.getBoolean("AppIsRated", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private void playBtnSound(int status) {
        // Sound is on unless the "sound_setting" preference is false. Status 1, 2 and 4 pick fixed
        // clips; any other value plays the success clip.
        if (settings.getBoolean("sound_setting", true)) {
            // One player is reused for every sound; reset returns it to the idle state that
            // setDataSource requires.
            mp.stop();
            mp.reset();
            AssetFileDescriptor descriptor;
            try {
                if (status == 1)
                    descriptor = getResources().openRawResourceFd(R.raw.letter_tap);
                else if (status == 4)
                    descriptor = getResources().openRawResourceFd(R.raw.tap);
                else if (status == 2)
                    descriptor = getResources().openRawResourceFd(R.raw.fail);
                else
                    descriptor = getResources().openRawResourceFd(R.raw.success);

                // The descriptor points into the packed APK, so the clip's start offset and length
                // must be passed along with it.
                mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                        descriptor.getLength());
                descriptor.close();

                mp.prepare();
                mp.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private Bitmap getBitmapFromAsset(String strName) throws IOException {
        AssetManager assetManager = getAssets();
        InputStream istr = assetManager.open(strName);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();
        return bitmap;
    }

    private SkipLevelActivity getContext() {
        return this;
    }

    private int getLevelsNumber() {
        // When "NoLevels" was never stored this returns -1, so every level passes the last-level
        // check in onBackPressed and progress is reset.
        return settings.getInt("NoLevels", -1);
    }

    public void setLevel(int level) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("Level", level);
        editor.commit();
    }

    public int getMoney() {
        return settings.getInt("Money", 300);
    }

    /**
     * Handles both the back key and the next button. It does not call super, so the activity
     * closes only when the exit animation ends. Reaching or passing the stored level count counts
     * as finishing the game: Level goes back to 1, hint progress to 0 and saved letters are
     * cleared.
     */
    @Override
    public void onBackPressed() {
        Log.e("\tnextlevel_click", "nextlevel_click");
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("next_level", true);
        // commit writes synchronously, so the flag is stored before this screen closes.
        editor.commit();
        if (level >= getLevelsNumber()) {

            tvfound.setText(R.string.txt_success_message1);

            tvcoins.setText(getResources().getString(R.string.txt_success_message2) + " " + getMoney());
            playBtnSound(4);
            setLevel(1);
            setHintIndex(0);
            setHintLevel(0);
            resetSavedValues();
        } else {
            playBtnSound(4);
        }
        playAnimation(false, new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SkipLevelActivity.this.finish();
            }
        });
    }

    public void setHintLevel(int hintLevel) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("HintLevelProcessed", hintLevel);
        editor.commit();
    }

    public void setHintIndex(int index) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("HintLastIndex", index);
        editor.commit();
    }

    private void resetSavedValues() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("RemovedLetters", "");
        editor.putString("RevealedLetters", "");
        editor.putInt("SavedLevel", -1);
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released here; no sound may be played after this.
        mp.release();
    }
}
