package com.pelvito.nineties;

import android.app.Application;
import android.content.SharedPreferences;

import com.pelvito.nineties.global.CommonUtils;
import com.pelvito.nineties.json.JsonProcessor;

public class RestaurantApp extends Application {

    private static final String PREFS_NAME = "settings";
    private static RestaurantApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CommonUtils.resetClickTime();
        // The config must be loaded before any screen reads ConfigData.
        JsonProcessor.readConfig(this);
    }

    /**
     * The app's one preferences file.
     */
    public static SharedPreferences settings() {
        return instance.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    }
}
