package com.pelvito.nineties;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.Observable;

/**
 * Keeps the coin balance in the settings and tells its observers of every change.
 */
public class CoinsManager extends Observable {

    private static final String TAG = "CoinsManager";
    private static final CoinsManager INSTANCE = new CoinsManager();

    public static CoinsManager get() {
        return INSTANCE;
    }

    private CoinsManager() {
    }

    public void addCoins(int amount) {
        addCoins(amount, false);
    }

    /**
     * Adds the amount (a negative one takes coins); noAds also stores that ads are removed.
     */
    public synchronized void addCoins(int amount, boolean noAds) {
        SharedPreferences settings = RestaurantApp.settings();
        int total = settings.getInt("Money", 300) + amount;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("Money", total);
        if (noAds) {
            editor.putBoolean("ItemPurchased", true);
        }
        // Written synchronously, so a screen reading the settings next sees the new balance.
        editor.commit();
        Log.d(TAG, "added " + amount + " total " + total + " noAds " + noAds);

        setChanged();
        notifyObservers(new CoinsHolder(total, settings.getBoolean("ItemPurchased", false)));
    }

    /**
     * The state sent to the observers after a change.
     */
    public static class CoinsHolder {
        private final int totalCoins;
        private final boolean noAds;

        public CoinsHolder(int totalCoins, boolean noAds) {
            this.totalCoins = totalCoins;
            this.noAds = noAds;
        }

        public int getTotalCoins() {
            return totalCoins;
        }

        public boolean isNoAds() {
            return noAds;
        }
    }
}
