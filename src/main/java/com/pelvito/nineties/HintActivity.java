package com.pelvito.nineties;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvito.nineties.global.CommonUtils;

import java.util.ArrayList;

/**
 * Lists the hints opened for a level. HintLevelProcessed and HintLastIndex remember how far the
 * player got; a new level starts with its first hint open. Hints cost nothing.
 */
public class HintActivity extends Activity implements AppConstants {

    Button nextHint, close;
    TextView hintText;
    ArrayList<String> hints;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint);
        settings = RestaurantApp.settings();
        hints = (ArrayList<String>) getIntent().getSerializableExtra("HintIntentKey");
        int level = getIntent().getIntExtra("hint_level", 1);

        if (settings.getInt("HintLevelProcessed", 0) != level) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("HintLevelProcessed", level);
            editor.putInt("HintLastIndex", 0);
            editor.commit();
        }

        hintText = findViewById(R.id.hint_text);
        showHints();

        nextHint = findViewById(R.id.hint_next);
        nextHint.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    nextHint.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    nextHint.getBackground().setAlpha(255);
                    int index = settings.getInt("HintLastIndex", 0);
                    if (CommonUtils.isClickEnable() && index < hints.size() - 1) {
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("HintLastIndex", index + 1);
                        editor.commit();
                        showHints();
                    }
                }
                return true;
            }
        });

        close = findViewById(R.id.hint_close);
        close.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    close.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    close.getBackground().setAlpha(255);
                    if (CommonUtils.isClickEnable()) {
                        finish();
                    }
                }
                return true;
            }
        });
    }

    /**
     * One line per opened hint, up to HintLastIndex.
     */
    private void showHints() {
        StringBuilder sb = new StringBuilder();
        int last = settings.getInt("HintLastIndex", 0);
        for (int i = 0; i <= last; i++)
            sb.append("Hint " + (i + 1) + ": " + hints.get(i) + "\n");
        hintText.setText(sb.toString().trim());
    }
}
