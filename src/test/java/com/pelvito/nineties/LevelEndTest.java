/*
 * Drives the screens that end a level, the coin shortfall screen and the hint screen through a
 * Host. A bare Activity acts as the calling game, and each test opens a screen from it with
 * startActivityForResult. The Host then delivers the start, runs the screen and tears it down. The
 * tests assert what each screen shows and the progress it writes to the app settings.
 */
package com.pelvito.nineties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvito.nineties.data.ConfigData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelEndTest {

    private Host host;
    private Activity game;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        host = new Host();
        game = host.start(Activity.class, new Intent());
        settings = RestaurantApp.settings();
        // The end screens compare the level with NoLevels, so the level count from ConfigData is
        // stored first.
        settings.edit().putInt("NoLevels", ConfigData.getNoLevels()).commit();
    }

    private Activity open(Class<? extends Activity> type, int level, String label, int request) {
        // The label goes under both success_word and Label_, and the level under success_level, so
        // each screen finds the key it reads.
        Intent intent = new Intent(game, type).putExtra("success_word", label)
                .putExtra("success_level", level).putExtra("Label_", label);
        game.startActivityForResult(intent, request);
        host.settle();
        return host.top();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void skipScreenShowsWordThenMovesOn() {
        settings.edit().putInt("Level", 4).commit();
        Activity skip = open(SkipLevelActivity.class, 3, "Floppy Disk", 7);
        // Level 3 labelled "Floppy Disk" is shown upper-cased, the space kept.
        assertEquals("FLOPPY DISK", text(skip, R.id.level_completed_tv));
        assertNotNull(((ImageView) skip.findViewById(R.id.restau_img123)).getDrawable());
        // The touch alone sets next_level but does not finish the screen. The finish happens once
        // the host runs the looper, after which the host destroys the screen and the game is on
        // top again.
        Host.touch(skip.findViewById(R.id.next_level_button));
        assertTrue(settings.getBoolean("next_level", false));
        assertFalse(skip.isFinishing());
        host.settle();
        assertTrue(skip.isDestroyed());
        assertEquals(game, host.top());
        // The skip screen leaves the saved Level as it was, 4.
        assertEquals(4, settings.getInt("Level", 1));
    }

    @Test
    public void lastLevelCongratulatesAndResetsProgress() {
        // Level 13 is past the 12 levels, with hint and letter progress filled in, so every reset
        // below is visible.
        settings.edit().putInt("Level", 13).putInt("Money", 555).putInt("HintLastIndex", 1)
                .putInt("HintLevelProcessed", 12).putString("RemovedLetters", "3,5")
                .putString("RevealedLetters", "0-4").putInt("SavedLevel", 12).commit();
        Activity skip = open(SkipLevelActivity.class, 12, "Video Tape", 7);
        // Back ends the screen; its views can still be read after it is destroyed.
        host.tap("back");
        assertEquals(skip.getString(R.string.txt_success_message1), text(skip, R.id.level_completed_tv));
        assertEquals("Your coins: 555", text(skip, R.id.success_coins));
        assertTrue(skip.isDestroyed());
        assertTrue(settings.getBoolean("next_level", false));
        // Progress starts over: Level 1, hint indexes 0, empty letter lists and SavedLevel -1.
        assertEquals(1, settings.getInt("Level", 0));
        assertEquals(0, settings.getInt("HintLastIndex", -1));
        assertEquals(0, settings.getInt("HintLevelProcessed", -1));
        assertEquals("", settings.getString("RemovedLetters", null));
        assertEquals("", settings.getString("RevealedLetters", null));
        assertEquals(-1, settings.getInt("SavedLevel", 0));
    }

    @Test
    public void allLevelsCompletedStartsOverAtTheMenu() {
        settings.edit().putInt("Level", 11).putInt("Money", 420).putInt("HintLastIndex", 1)
                .putInt("HintLevelProcessed", 11).putString("RevealedLetters", "0-4").putInt("SavedLevel", 11).commit();
        game.startActivity(new Intent(game, LevelCompletedActivity.class));
        host.settle();
        Activity done = host.top();
        // The reset has already happened when the screen is created, before any tap.
        assertEquals(done.getString(R.string.txt_success_message1), text(done, R.id.completed_message));
        assertEquals("Your coins: 420", text(done, R.id.completed_coins));
        assertEquals(1, settings.getInt("Level", 0));
        assertEquals(0, settings.getInt("HintLastIndex", -1));
        assertEquals(0, settings.getInt("HintLevelProcessed", -1));
        assertEquals("", settings.getString("RevealedLetters", null));
        assertEquals(-1, settings.getInt("SavedLevel", 0));
        host.tap("completed_main_menu");
        assertTrue(done.isDestroyed());
        assertTrue(host.top() instanceof MainActivity);
        // The host does not clear its stack; the test checks only that MainActivity was started
        // with FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue((host.top().getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void notEnoughCoinsClosesOrOpensTheShop() {
        Activity shortOf = open(NotEnoughCoinsActivity.class, 5, "Mixtape", 8);
        // Close returns straight to the game, while buy replaces the shortfall screen with the
        // shop.
        host.tap("not_enough_close");
        assertTrue(shortOf.isDestroyed());
        assertEquals(game, host.top());
        shortOf = open(NotEnoughCoinsActivity.class, 5, "Mixtape", 8);
        host.tap("not_enough_buy");
        assertTrue(shortOf.isDestroyed());
        assertTrue(host.top() instanceof InAppActivity);
    }

    @Test
    public void hintsStartPerLevelAndStopAtTheLast() {
        // HintLevelProcessed 1 is older than Level 2, so the hint screen restarts the hints for
        // level 2.
        settings.edit().putInt("Level", 2).putInt("HintLevelProcessed", 1).putInt("HintLastIndex", 1).commit();
        Intent intent = new Intent(game, HintActivity.class).putExtra("HintIntentKey", ConfigData.getHints())
                .putExtra("hint_level", 2);
        game.startActivityForResult(intent, 6);
        host.settle();
        assertEquals("Hint 1: Two little reels inside", text(host.top(), R.id.hint_text));
        assertEquals(2, settings.getInt("HintLevelProcessed", 0));
        // Three taps on next with three hints leave HintLastIndex at 2, the last index; it does
        // not go past it.
        for (int i = 0; i < 3; i++)
            host.tap("hint_next");
        assertEquals(2, settings.getInt("HintLastIndex", 0));
        host.tap("hint_close");
        assertEquals(game, host.top());
        // Reopening at the same level keeps the progress and lists every hint reached, one per
        // line.
        game.startActivityForResult(intent, 6);
        host.settle();
        assertEquals("Hint 1: Two little reels inside\nHint 2: Flip it over for side B\nHint 3: A pencil rewinds it",
                text(host.top(), R.id.hint_text));
    }
}
