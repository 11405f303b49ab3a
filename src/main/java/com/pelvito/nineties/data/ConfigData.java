package com.pelvito.nineties.data;

import com.pelvito.nineties.RestaurantApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

/**
 * The game config, loaded at start by JsonProcessor: the levels in order (each a label and its
 * hints) and whether the balance may go negative.
 */
public class ConfigData {

    public static final int POOL_SIZE = 16;
    private static final Random random = new Random();

    private static ArrayList<String> levels = new ArrayList<String>();
    private static ArrayList<ArrayList<String>> hints = new ArrayList<ArrayList<String>>();
    private static boolean allowNegative;

    public static void set(ArrayList<String> levelLabels, ArrayList<ArrayList<String>> levelHints,
                           boolean negativeAllowed) {
        levels = levelLabels;
        hints = levelHints;
        allowNegative = negativeAllowed;
    }

    /**
     * The labels of the levels; level 1 is entry 0.
     */
    public static ArrayList<String> getLevels() {
        return levels;
    }

    public static int getNoLevels() {
        return levels.size();
    }

    public static boolean isAllowNegative() {
        return allowNegative;
    }

    /**
     * The hints of the stored level, clamped to the level count.
     */
    public static ArrayList<String> getHints() {
        int level = Math.min(RestaurantApp.settings().getInt("Level", 1), hints.size());
        return hints.get(level - 1);
    }

    /**
     * One string per character in capitals, " " for a space: "Floppy Disk" gives F, L, O, P, P,
     * Y, " ", D, I, S, K.
     */
    public static String[] getProcessedWord(String label) {
        String upper = label.toUpperCase(Locale.US);
        String[] word = new String[upper.length()];
        for (int i = 0; i < word.length; i++) {
            word[i] = String.valueOf(upper.charAt(i));
        }
        return word;
    }

    /**
     * The 16 pool letters in capitals: all the given letters and random ones A-Z for the rest,
     * shuffled.
     */
    public static String[] getCharPool(String letters) {
        ArrayList<String> pool = new ArrayList<String>();
        for (char c : letters.toUpperCase(Locale.US).toCharArray()) {
            pool.add(String.valueOf(c));
        }
        while (pool.size() < POOL_SIZE) {
            pool.add(String.valueOf((char) ('A' + random.nextInt(26))));
        }
        Collections.shuffle(pool, random);
        return pool.toArray(new String[pool.size()]);
    }
}
