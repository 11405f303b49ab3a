/*
 * Checks the app's bundled level data under Robolectric: the level count, how a word splits into
 * letters, the letter pool, per-level hints and the button scaling.
 */
package com.pelvito.nineties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvito.nineties.data.ConfigData;
import com.pelvito.nineties.data.InitialSizeData;
import com.pelvito.nineties.json.JsonProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void configGivesWordPoolHintsAndLevelCount() {
        assertEquals(12, ConfigData.getNoLevels());
        // Each character becomes its own upper-case string, and the space is kept as an entry.
        assertArrayEquals(new String[]{"F", "L", "O", "P", "P", "Y", " ", "D", "I", "S", "K"},
                ConfigData.getProcessedWord("Floppy Disk"));
        // The pool of 16 must hold each of the ten word letters, both P's included, removed one at
        // a time. The six left over must each be a single capital letter.
        List<String> pool = new ArrayList<>(Arrays.asList(ConfigData.getCharPool("FloppyDisk")));
        assertEquals(16, pool.size());
        for (String letter : "FLOPPYDISK".split(""))
            assertTrue(letter, pool.remove(letter));
        for (String letter : pool)
            assertTrue(letter, letter.matches("[A-Z]"));
        // Hints depend on the Level saved in the settings, so the level is written before each
        // query.
        RestaurantApp.settings().edit().putInt("Level", 2).commit();
        assertEquals(Arrays.asList("Two little reels inside", "Flip it over for side B", "A pencil rewinds it"),
                ConfigData.getHints());
        // Level 40 is past the 12 levels, yet it still gets a hint list.
        RestaurantApp.settings().edit().putInt("Level", 40).commit();
        assertEquals(Arrays.asList("Be kind, rewind", "Rented on Friday night"), ConfigData.getHints());
    }

    @Test
    public void normalSizesFitEightPoolButtonsInARow() {
        InitialSizeData isd = JsonProcessor.readSize(RuntimeEnvironment.getApplication(), "normal");
        assertEquals(34, isd.getPoolButtonSize());
        assertEquals(2, isd.getExtraspace());
        assertEquals(17, isd.getWordButtonSize());
        // At 1080 wide and density 320, the ratio comes out as exactly 2.
        ObjectsResizeManager wide = new ObjectsResizeManager(1080, 1920, 320);
        wide.calculateNewSizes(isd);
        assertEquals(2f, wide.getScaleRatio(), 0f);
        ObjectsResizeManager narrow = new ObjectsResizeManager(480, 800, 320);
        narrow.calculateNewSizes(isd);
        // Eight pool buttons of 34 with 2 of space on each side take 8 × 38 = 304 units, so at 480
        // wide the ratio must be about 480 / 304 ≈ 1.58.
        assertEquals(480f, 8 * (isd.getPoolButtonSize() + 2 * isd.getExtraspace()) * narrow.getScaleRatio(), 0.5f);
    }
}
