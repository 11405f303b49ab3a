package com.pelvito.nineties;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.pelvito.nineties.global.CommonUtils;

/**
 * Shown when a hint or a skip costs more coins than the player has. One button opens the coin
 * shop, the other closes this screen.
 */
public class NotEnoughCoinsActivity extends Activity implements AppConstants {

    Button buyCoins, close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_enough_coins);

        buyCoins = findViewById(R.id.not_enough_buy);
        buyCoins.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    buyCoins.getBackground().setAlpha(128);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    buyCoins.getBackground().setAlpha(255);
                    if (CommonUtils.isClickEnable()) {
                        startActivity(new Intent(NotEnoughCoinsActivity.this, InAppActivity.class));
                        finish();
                    }
                }
                return true;
            }
        });

        close = findViewById(R.id.not_enough_close);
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
}
