package com.pelvito.nineties;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvito.nineties.global.CommonUtils;

/**
 * Shown once every level is solved. Progress starts over from level 1, as the skip screen does at
 * the last level, and the button returns to the main menu.
 */
public class LevelCompletedActivity extends Activity implements AppConstants {

    Button mainMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_completed);
        SharedPreferences settings = RestaurantApp.settings();

        ((TextView) findViewById(R.id.completed_message)).setText(R.string.txt_success_message1);
        ((TextView) findViewById(R.id.completed_coins)).setText(
                getResources().getString(R.string.txt_success_message2) + " " + settings.getInt("Money", 300));

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("Level", 1);
        editor.putInt("HintLastIndex", 0);
        editor.putInt("HintLevelProcessed", 0);
        editor.putString("RemovedLetters", "");
        editor.putString("RevealedLetters", "");
        editor.putInt("SavedLevel", -1);
        editor.commit();

        mainMenu = findViewById(R.id.completed_main_menu);
        mainMenu.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mainMenu.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mainMenu.getBackground().setAlpha(255);
                    if (CommonUtils.isClickEnable()) {
                        onBackPressed();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent main = new Intent(this, MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(main);
        finish();
    }
}
