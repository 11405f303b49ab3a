/*
 * Plays the word-guessing scene end to end. Letters tapped from a pool fill numbered slot views,
 * and a correct word pays 5 coins and opens a level-end screen. Paid helpers reveal a letter,
 * remove unneeded letters or skip the level. open() stores a level and balance before starting the
 * scene through Host. The helpers read the board back as a slot string, with '_' for empty slots,
 * and as the sorted letters still shown in the pool. Sharing tests stub installed packages,
 * network and permissions and check the intents Host records leaving the app, while other tests
 * check what persists between visits to a level.
 */
package com.pelvito.nineties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.facebook.AccessToken;
import com.pelvito.nineties.data.ConfigData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    private Host host;
    /**
     * The scene from the last open(). Tests compare it with host.top() to see the same instance
     * reused for the next level.
     */
    private SceneActivity scene;

    @Before
    public void setUp() {
        host = new Host();
        CoinsManager.get().deleteObservers();
        // Every test starts with no current Facebook access token.
        AccessToken.setCurrentAccessToken(null);
    }

    private SceneActivity open(int level, int money) {
        // Level and balance are committed before the start, so the scene reads them on creation.
        // Level 1, for example, gives a five-slot board.
        RestaurantApp.settings().edit().putInt("Level", level).putInt("Money", money).commit();
        return scene = host.start(SceneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SceneActivity.class).putExtra("first", true));
    }

    private static int money() {
        return RestaurantApp.settings().getInt("Money", 300);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static TextView slot(Activity activity, int index) {
        // Slot views use ids 2000 + index, so slot 0 is id 2000. The first missing id marks the
        // end of the board.
        return activity.findViewById(2000 + index);
    }

    /**
     * Empty slots render as "_". With P and A placed on a five-slot board the result is "PA___".
     */
    private static String slots(Activity activity) {
        StringBuilder s = new StringBuilder();
        for (int j = 0; slot(activity, j) != null; j++)
            s.append(slot(activity, j).getText().length() == 0 ? "_" : slot(activity, j).getText());
        return s.toString();
    }

    /**
     * Only children with ids above 10000 that are shown are counted, so hidden letters and other
     * children of the layout are skipped.
     */
    private static List<TextView> pool(Activity activity) {
        List<TextView> shown = new ArrayList<>();
        ViewGroup layout = activity.findViewById(R.id.poollayout);
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i).getId() > 10000 && layout.getChildAt(i).isShown())
                shown.add((TextView) layout.getChildAt(i));
        return shown;
    }

    /**
     * Sorting makes the result independent of pool order. A pool showing R, G, E, P, A reads
     * "AEGPR".
     */
    private static String letters(Activity activity) {
        char[] chars = new char[pool(activity).size()];
        for (int i = 0; i < chars.length; i++)
            chars[i] = pool(activity).get(i).getText().charAt(0);
        Arrays.sort(chars);
        return new String(chars);
    }

    /**
     * Multiset containment: each letter of word removes one match from a copy, so repeated letters
     * need repeated copies. holds("AEGPR", "PAGER") is true, but holds("AP", "PP") is false.
     */
    private static boolean holds(String letters, String word) {
        StringBuilder rest = new StringBuilder(letters);
        for (char c : word.toCharArray()) {
            int at = rest.indexOf(String.valueOf(c));
            if (at < 0)
                return false;
            rest.deleteCharAt(at);
        }
        return true;
    }

    /**
     * Touching a filled slot sends its letter back, and settle lets that finish.
     */
    private void touchSlot(int index) {
        Host.touch(slot(host.top(), index));
        host.settle();
    }

    /**
     * Taps each letter through host.tap, using the letter itself as the name.
     */
    private void spell(String word) {
        for (char c : word.toCharArray())
            host.tap(String.valueOf(c));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Registers a package as installed, so the scene's sharing code treats that app as present.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void playOpensTheStoredLevel() {
        RestaurantApp.settings().edit().putInt("Level", 4).commit();
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.tap("main_play");
        Activity scene = host.top();
        assertTrue(scene instanceof SceneActivity);
        // Level 4 has six slots. Slots 0 to 3 share a top edge and slot 4 sits lower, so the board
        // wraps after four.
        assertEquals("______", slots(scene));
        assertTrue(slot(scene, 4).getTop() > slot(scene, 3).getTop());
        assertEquals(slot(scene, 0).getTop(), slot(scene, 3).getTop());
        assertEquals(16, pool(scene).size());
        // The 16 pool letters include every answer letter at least once.
        assertTrue(holds(letters(scene), "ADILPU"));
        assertEquals("4", text(scene, R.id.scene_level));
        assertEquals("300", text(scene, R.id.layout_money));
        assertEquals(1, ((ViewAnimator) scene.findViewById(R.id.viewFlipper)).getDisplayedChild());
        ImageView picture = scene.findViewById(R.id.image_view);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
    }

    @Test
    public void poolLettersFillSlotsAndComeBack() {
        open(1, 300);
        // Placed letters leave the pool, so 16 becomes 14.
        host.tap("P");
        host.tap("A");
        assertEquals("PA___", slots(scene));
        assertEquals(14, pool(scene).size());
        // Returning slot 0 puts its letter back (15 letters), and the next letter fills the freed
        // slot 0 rather than the end of the word.
        touchSlot(0);
        assertEquals("_A___", slots(scene));
        assertEquals(15, pool(scene).size());
        host.tap("G");
        assertEquals("GA___", slots(scene));
    }

    @Test
    public void aSolvedWordPaysAndOpensTheNextLevel() {
        open(10, 300);
        ShadowLog.clear();
        // A correct word pays 300 + 5 = 305 and shows the answer on SkipLevelActivity.
        spell("ARCADE");
        assertEquals(305, money());
        assertTrue(host.top() instanceof SkipLevelActivity);
        assertEquals("ARCADE", text(host.top(), R.id.level_completed_tv));
        // Next level returns to the same scene at level 11, with 12 empty slots, the flipped image
        // shown and an Interstitial log line written.
        host.tap("next_level_button");
        assertSame(scene, host.top());
        assertEquals("11", text(scene, R.id.scene_level));
        assertEquals("____________", slots(scene));
        ImageView flipped = scene.findViewById(R.id.image_view_other);
        assertTrue(flipped.isShown());
        assertNotNull(flipped.getDrawable());
        assertFalse(ShadowLog.getLogsForTag("Interstitial").isEmpty());
        spell("SLAPBRACELET");
        assertEquals(310, money());
        host.tap("next_level_button");
        assertEquals("12", text(scene, R.id.scene_level));
        // Solving level 12 opens LevelCompletedActivity instead of the skip screen.
        spell("VIDEOTAPE");
        assertEquals(315, money());
        assertTrue(host.top() instanceof LevelCompletedActivity);
    }

    @Test
    public void aWrongWordShowsTheBannerAndSendsTheLastLetterBack() {
        open(1, 300);
        // PAGR then E fills all five slots with a wrong word.
        spell("PAGR");
        for (TextView letter : pool(scene))
            if (letter.getText().toString().equals("E")) {
                Host.touch(letter);
                break;
            }
        idle(300);
        // At 300 ms the full wrong word is shown along with the wrong banner.
        assertEquals("PAGRE", slots(scene));
        assertEquals(View.VISIBLE, scene.wrongLayout.getVisibility());
        // By 900 ms the last letter, E, has gone back and the banner is hidden. Nothing was paid.
        idle(600);
        assertEquals("PAGR_", slots(scene));
        assertEquals(View.INVISIBLE, scene.wrongLayout.getVisibility());
        host.settle();
        assertEquals(300, money());
        // Returning R from slot 3 frees it, so typing ER completes PAGER and pays 5.
        touchSlot(3);
        spell("ER");
        assertEquals(305, money());
        assertTrue(host.top() instanceof SkipLevelActivity);
    }

    @Test
    public void revealALetterPlacesARightOneForSixtyCoins() {
        open(1, 300);
        // Reveal costs 60 (300 → 240) and the label updates at once.
        host.tap("reveal_letter");
        assertEquals(240, money());
        assertEquals("240", text(scene, R.id.layout_money));
        String placed = slots(scene);
        // Exactly one letter is placed, at its correct index.
        assertEquals(1, placed.replace("_", "").length());
        for (int i = 0; i < 5; i++)
            if (placed.charAt(i) != '_') {
                assertEquals("PAGER".charAt(i), placed.charAt(i));
                // Touching the revealed slot does not send the letter back, so the board is
                // unchanged.
                touchSlot(i);
            }
        assertEquals(placed, slots(scene));
    }

    @Test
    public void removeWrongLettersLeavesTheWordsLettersForNinetyCoins() {
        open(1, 300);
        // Removal costs 90 (300 → 210) and leaves exactly the answer's letters in the pool.
        host.tap("reveal_word");
        assertEquals(210, money());
        assertEquals("AEGPR", letters(scene));
    }

    @Test
    public void skipPaysThreeHundredAndOpensTheNextLevel() {
        open(1, 300);
        // Skipping costs 300, leaving 0, and shows the answer.
        host.tap("jump_nextlvl");
        assertEquals(0, money());
        assertTrue(host.top() instanceof SkipLevelActivity);
        assertEquals("PAGER", text(host.top(), R.id.level_completed_tv));
        host.tap("next_level_button");
        assertSame(scene, host.top());
        // The next level is stored as 2 and the scene shows eight empty slots and a balance of 0.
        assertEquals(2, RestaurantApp.settings().getInt("Level", 1));
        assertEquals("2", text(scene, R.id.scene_level));
        assertEquals("0", text(scene, R.id.layout_money));
        assertEquals("________", slots(scene));
        assertTrue(holds(letters(scene), "ACEESSTT"));
        // At level 11 a skip also costs exactly 300.
        open(11, 300);
        host.tap("jump_nextlvl");
        assertTrue(host.top() instanceof SkipLevelActivity);
        assertEquals(0, money());
    }

    @Test
    public void hintsOpenOneAtATimeAndAreRemembered() {
        open(1, 300);
        host.tap("options");
        assertTrue(host.top() instanceof HintActivity);
        assertEquals("Hint 1: It beeps on your belt", text(host.top(), R.id.hint_text));
        // Two taps on next still leave two hint lines.
        host.tap("hint_next");
        host.tap("hint_next");
        assertEquals("Hint 1: It beeps on your belt\nHint 2: Shows a number to call back", text(host.top(), R.id.hint_text));
        host.tap("hint_close");
        assertSame(scene, host.top());
        // Reopening shows the same lines, the stored level and index record what was opened, and
        // the balance is untouched.
        host.tap("options");
        assertEquals("Hint 1: It beeps on your belt\nHint 2: Shows a number to call back", text(host.top(), R.id.hint_text));
        assertEquals(1, RestaurantApp.settings().getInt("HintLevelProcessed", 0));
        assertEquals(1, RestaurantApp.settings().getInt("HintLastIndex", 0));
        assertEquals(300, money());
    }

    @Test
    public void coinsOpenTheShopAndTheLabelFollowsTheBalance() {
        open(1, 300);
        host.tap("layout_money");
        assertTrue(host.top() instanceof InAppActivity);
        // Watching a video from the shop credits 20 while the shop is on top, and the scene's
        // label follows at once.
        host.tap("watch_video");
        assertEquals("320", text(scene, R.id.layout_money));
        host.tap("btn_iap_cancel");
        assertSame(scene, host.top());
        assertEquals("320", text(scene, R.id.layout_money));
    }

    @Test
    public void watchingAVideoCreditsItsReward() {
        open(1, 300);
        host.tap("watch_video");
        assertEquals(320, money());
        assertEquals("320", text(scene, R.id.layout_money));
    }

    @Test
    public void instagramSharesThePictureOrOffersTheStore() {
        open(1, 300);
        // Without the app installed a dialog appears, and its positive button sends a view intent
        // for the app's store page.
        host.tap("instagram");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals(Uri.parse("market://details?id=com.instagram.android"), host.outside.get(0).getData());
        install("com.instagram.android");
        host.tap("instagram");
        // Once the app is installed, the recorded intent wraps a SEND intent targeted at the app.
        // Its text masks the answer with one underscore per letter and its stream points at a
        // non-empty file.
        Intent share = host.outside.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("_ _ _ _ _ (5 letters)"));
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        // Offline, a toast is shown and no intent is added, so the list stays at 2.
        shadowOf((ConnectivityManager) scene.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.tap("instagram");
        assertEquals("Check Network Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(2, host.outside.size());
    }

    @Test
    public void twitterAsksForStorageThenSharesThePicture() {
        open(1, 300);
        host.tap("twitter_s");
        // Without the app installed, a web link is opened whose text query carries the masked
        // answer, with two spaces before the letter count.
        Uri link = host.outside.get(0).getData();
        assertEquals("twitter.com", link.getHost());
        assertTrue(link.getQueryParameter("text").contains("_ _ _ _ _  (5 letters)"));
        install("com.twitter.android");
        host.tap("twitter_s");
        // With the app installed the scene first shows a toast and asks for storage permission.
        assertEquals("In order to access twitter, you need to allow Permission..!!", ShadowToast.getTextOfLatestToast());
        String[] asked = shadowOf(scene).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Result 0 is PERMISSION_GRANTED for each permission, after which the share intent is
        // sent.
        scene.onRequestPermissionsResult(SceneActivity.WRITE_STORAGE_PERMISSION_REQUEST, asked, new int[]{0, 0});
        host.settle();
        Intent share = host.outside.get(host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.twitter.android", share.getPackage());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("_ _ _ _ _  (5 letters)"));
    }

    @Test
    public void facebookPostsTheDescriptionAndPaysOnce() {
        // Marking hint 1 as opened makes the posted description include it.
        RestaurantApp.settings().edit().putInt("HintLevelProcessed", 1).commit();
        open(1, 300);
        host.tap("P");
        ShadowLog.clear();
        host.tap("facebook");
        // The post pays 30 once (330), and the answer appears with the placed P and masked blanks.
        assertEquals("Posted. Thanks for sharing!", ShadowToast.getTextOfLatestToast());
        assertEquals(330, money());
        String posted = ShadowLog.getLogsForTag("ShareDialog").get(0).msg;
        assertTrue(posted.contains("Answer: P _ _ _ _ Hint1 : It beeps on your belt."));
        // A second post pays nothing.
        host.tap("facebook");
        assertEquals(330, money());
    }

    @Test
    public void revealedAndRemovedLettersComeBackOnTheSameLevel() {
        open(1, 300);
        host.tap("reveal_letter");
        host.tap("reveal_word");
        // 60 + 90 leaves 150. Removal kept the five answer letters and one of them is already
        // placed, so the pool holds 4.
        String placed = slots(scene);
        String left = letters(scene);
        assertEquals(4, left.length());
        host.tap("scene_back");
        host.tap("main_play");
        Activity again = host.top();
        assertTrue(again instanceof SceneActivity);
        // Leaving and replaying the same level restores the revealed slot and the reduced pool.
        assertEquals(placed, slots(again));
        assertEquals(150, money());
        assertEquals(left, letters(again));
    }

    @Test
    public void backSlidesOutToTheMainMenu() {
        open(1, 300);
        // Back destroys the scene, hides the pool and leaves MainActivity as the only activity on
        // the host stack.
        host.tap("scene_back");
        assertTrue(scene.isDestroyed());
        assertEquals(View.INVISIBLE, scene.findViewById(R.id.poollayout).getVisibility());
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(1, host.stack.size());
    }

    @Test
    public void revealSendsBackWrongLettersAndLocksARightOne() {
        open(3, 300);
        // FLOPPYDIK fills nine of ten slots, with a wrong K at index 8.
        spell("FLOPPYDIK");
        host.tap("reveal_letter");
        String placed = slots(scene);
        // Reveal sends the K back and locks a right letter at index 8 or 9, so nine slots stay
        // filled and the pool shows 16 − 9 = 7.
        assertTrue(placed.startsWith("FLOPPYDI"));
        assertEquals(9, placed.replace("_", "").length());
        assertEquals(7, pool(scene).size());
        for (int i = 8; i < 10; i++)
            if (placed.charAt(i) != '_') {
                assertEquals("FLOPPYDISK".charAt(i), placed.charAt(i));
                touchSlot(i);
            }
        assertEquals(placed, slots(scene));
        assertEquals(240, money());
    }

    @Test
    public void removeNeverHidesALetterTheWordStillNeeds() {
        open(3, 300);
        // FLOPPYDI plus one reveal fills nine slots.
        spell("FLOPPYDI");
        host.tap("reveal_letter");
        String placed = slots(scene);
        assertEquals(9, placed.replace("_", "").length());
        // Removal sends back every letter the player placed and keeps only the revealed one.
        host.tap("reveal_word");
        String revealed = placed.replace("FLOPPYDI", "________");
        assertEquals(revealed, slots(scene));
        // The pool must show exactly the letters still needed. If S was revealed, that is
        // FLOPPYDIK sorted: DFIKLOPPY. The balance is 300 − 60 − 90 = 150.
        char[] needed = "FLOPPYDISK".replaceFirst(revealed.replace("_", ""), "").toCharArray();
        Arrays.sort(needed);
        assertEquals(new String(needed), letters(scene));
        assertEquals(150, money());
    }

    @Test
    public void aShortBalanceOpensNotEnoughCoinsAndTakesNothing() {
        // 50 coins is below every price, so each helper opens NotEnoughCoinsActivity.
        open(1, 50);
        for (String hint : new String[]{"reveal_letter", "reveal_word", "jump_nextlvl"}) {
            host.tap(hint);
            assertTrue(hint, host.top() instanceof NotEnoughCoinsActivity);
            host.tap("not_enough_close");
            assertSame(scene, host.top());
        }
        // After closing those screens, the balance, board, pool and level are all unchanged.
        assertEquals(50, money());
        assertEquals("_____", slots(scene));
        assertEquals(16, pool(scene).size());
        assertEquals(1, RestaurantApp.settings().getInt("Level", 1));
        // After this ConfigData.set call, a reveal on 50 coins goes through without the coin
        // screen, charging 60 and leaving −10.
        ConfigData.set(ConfigData.getLevels(), null, true);
        host.tap("reveal_letter");
        assertSame(scene, host.top());
        assertEquals(-10, money());
    }

    @Test
    public void savedLettersAreDroppedOnAnotherLevel() {
        open(1, 1000);
        host.tap("reveal_letter");
        // 1000 − 60 − 300 = 640.
        host.tap("jump_nextlvl");
        host.tap("next_level_button");
        // On level 2, CASSE is placed and then every slot is returned, emptying the board.
        spell("CASSE");
        for (int i = 0; i < 5; i++)
            touchSlot(i);
        assertEquals("________", slots(scene));
        host.tap("scene_back");
        host.tap("main_play");
        Activity again = host.top();
        assertEquals("2", text(again, R.id.scene_level));
        // Replaying level 2 shows an empty board and a full pool of 16, so the letter revealed on
        // level 1 is not carried over.
        assertEquals("________", slots(again));
        assertEquals(16, pool(again).size());
        assertEquals(640, money());
    }
}
