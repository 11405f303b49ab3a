/*
 * Drives the start menu activity under Robolectric through the shared Host helper. Host starts
 * activities, taps views by their id name, settles pending work and records in its outside list
 * every intent that leaves the app. Each test clears all CoinsManager observers and turns
 * simulated payment off, and reads the balance back from the preferences the menu writes.
 * Animations move only when the main looper's clock is stepped, so tests can check slide positions
 * at chosen moments.
 */
package com.pelvito.nineties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.vending.billing.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private Host host;
    private Context app;
    private SharedPreferences settings;
    /**
     * Intent the package manager gives for launching this app. menu() starts the menu the same way
     * a launcher would.
     */
    private Intent launcher;

    @Before
    public void setUp() {
        host = new Host();
        // With the choreographer paused, animation frames run only as the looper clock advances,
        // so idle() controls how far each slide has gone.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        settings = RestaurantApp.settings();
        // Clearing observers means the count checked in backLeavesAndCancelsRunningSlide depends
        // only on activities started in the current test.
        CoinsManager.get().deleteObservers();
        // Payment stays off unless a test turns it on, which only
        // adsRemovingPurchaseHidesBannerOfOpenMenu does.
        BillingService.setPaying(false);
        launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @After
    public void tearDown() {
        // BillingService keeps the flag statically, so it is turned off again even when a test
        // that enabled it fails.
        BillingService.setPaying(false);
    }

    /**
     * Each call starts a new menu instance. startSlidesMenuInWithBannerAndStoredSound relies on
     * this to see a newly stored purchase flag applied.
     */
    private MainActivity menu() {
        return host.start(MainActivity.class, launcher);
    }

    /**
     * Compares backgrounds by the drawable resource id they were created from, so tests can match
     * against R.drawable constants.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Returns the most recent intent sent outside the app, and throws if none was recorded because
     * the index would be -1.
     */
    private Intent outside() {
        return host.outside.get(host.outside.size() - 1);
    }

    /**
     * The default of 300 is the untouched starting balance that rewards add to, so one reward
     * gives 300 + 50 = 350.
     */
    private int money() {
        return settings.getInt("Money", 300);
    }

    /**
     * A null active network makes the app see no connection, which the tests use to check that
     * outgoing actions are blocked.
     */
    private void noNetwork() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The slide distance is the shorter display side, so the expected off-screen offset is the
     * same in either orientation.
     */
    private float width() {
        return Math.min(app.getResources().getDisplayMetrics().widthPixels, app.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * Steps the clock in 50 ms slices so each paused frame runs. The time rounds up to a multiple
     * of 50, so 120 runs three slices, or 150 ms.
     */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void startSlidesMenuInWithBannerAndStoredSound() {
        // Confirms the launcher entry resolves to MainActivity before building the menu directly
        // with that intent.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        settings.edit().putBoolean("sound_setting", false).commit();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        View logo = menu.findViewById(R.id.imagelogo);
        // The logo starts one slide distance off screen and reaches 0 once 2.5 s of frames have
        // run.
        assertEquals(width(), logo.getTranslationX(), 1f);
        idle(2500);
        assertEquals(0f, logo.getTranslationX(), 0.01f);
        assertTrue(menu.findViewById(R.id.main_play).isShown());
        ViewGroup banner = menu.findViewById(R.id.adview1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The single child is the ad view placed into the banner container.
        assertEquals(1, banner.getChildCount());
        ToggleButton toggle = menu.findViewById(R.id.togglebutton);
        // The stored false setting leaves the toggle unchecked and shows the sound-off drawable.
        assertFalse(toggle.isChecked());
        assertEquals(R.drawable.sound_off, background(toggle));

        // With the purchase flag stored, a newly started menu hides the banner and adds no ad view
        // to it.
        settings.edit().putBoolean("ItemPurchased", true).commit();
        banner = menu().findViewById(R.id.adview1);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void soundToggleSwitchesAndStores() {
        ToggleButton toggle = menu().findViewById(R.id.togglebutton);
        // With no stored sound setting the toggle starts checked. Each tap flips the stored flag
        // and swaps the background.
        assertTrue(toggle.isChecked());
        host.tap("togglebutton");
        assertFalse(settings.getBoolean("sound_setting", true));
        assertEquals(R.drawable.sound_off, background(toggle));
        host.tap("togglebutton");
        assertTrue(settings.getBoolean("sound_setting", false));
        assertEquals(R.drawable.sound_on, background(toggle));
    }

    @Test
    public void playSlidesOutAndOpensGameAtStoredLevel() {
        settings.edit().putInt("Level", 3).commit();
        MainActivity menu = menu();
        View play = menu.findViewById(R.id.main_play);
        View logo = menu.findViewById(R.id.imagelogo);
        Host.touch(play);
        // 200 ms into the slide no activity has started yet, because the game opens only after the
        // menu has slid out.
        idle(200);
        assertNull(shadowOf(menu).peekNextStartedActivityForResult());
        host.settle();
        // After settling, the logo is back at one slide distance, play is hidden, the menu is
        // finishing and the scene shows the stored level.
        assertEquals(width(), logo.getTranslationX(), 1f);
        assertEquals(View.INVISIBLE, play.getVisibility());
        assertTrue(menu.isFinishing());
        assertTrue(host.top() instanceof SceneActivity);
        assertEquals("3", ((TextView) host.top().findViewById(R.id.scene_level)).getText().toString());
    }

    @Test
    public void buyCoinsOpensShop() {
        menu();
        host.tap("buy_coins");
        assertTrue(host.top() instanceof InAppActivity);
    }

    @Test
    public void twitterFollowOpensPageAndRewardsOnce() {
        View twitter = menu().findViewById(R.id.twitter);
        host.tap("twitter");
        assertEquals(Intent.ACTION_VIEW, outside().getAction());
        assertEquals(Uri.parse("https://twitter.com/examplestudio"), outside().getData());
        // The first follow pays 50 and swaps in the button drawable without a coin.
        assertEquals(350, money());
        assertEquals(R.drawable.follow_button_withoutcoin, background(twitter));
        // A second tap still opens the page, giving two outside intents, but pays nothing more.
        host.tap("twitter");
        assertEquals(2, host.outside.size());
        assertEquals(350, money());

        // Offline, the tap sends no intent and shows a toast instead.
        noNetwork();
        host.tap("twitter");
        assertEquals(2, host.outside.size());
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookLikeOpensPageInAppOrWebAndRewardsOnce() {
        View facebook = menu().findViewById(R.id.facebook);
        host.tap("facebook");
        assertEquals(Intent.ACTION_VIEW, outside().getAction());
        assertEquals(Uri.parse("https://www.facebook.com/ExampleStudio"), outside().getData());
        assertEquals(350, money());
        assertEquals(R.drawable.like_button_withoutcoin, background(facebook));

        // Registering an activity for the page's app URI makes it resolvable, so the next tap
        // targets that app rather than the web page. The balance stays 350 because the reward was
        // already paid.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.facebook.katana";
        info.activityInfo.name = "com.facebook.katana.IntentUriHandler";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.facebook.katana";
        Uri page = Uri.parse("fb://page/1000000000000000");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), info);
        host.tap("facebook");
        assertEquals(page, outside().getData());
        assertEquals("com.facebook.katana", outside().getComponent().getPackageName());
        assertEquals(350, money());
    }

    @Test
    public void moreGamesAsksForMoreAppsOnlyWithNetwork() {
        menu();
        host.tap("main_more");
        // The more-apps request is seen only through the log line written under the Chartboost
        // tag.
        assertEquals(1, ShadowLog.getLogsForTag("Chartboost").size());
        assertTrue(ShadowLog.getLogsForTag("Chartboost").get(0).msg.contains("More Apps requested at location Default"));
        // Offline, a second tap adds no log line, so the count stays 1.
        noNetwork();
        host.tap("main_more");
        assertEquals(1, ShadowLog.getLogsForTag("Chartboost").size());
    }

    @Test
    public void developerPageOpensStore() {
        menu();
        // Tapping the logo sends a view intent for the developer's store page.
        host.tap("imagelogo");
        assertEquals(Intent.ACTION_VIEW, outside().getAction());
        assertEquals(Uri.parse("http://play.google.com/store/apps/developer?id=Example+Studio"), outside().getData());
    }

    @Test
    public void backLeavesAndCancelsRunningSlide() {
        MainActivity menu = menu();
        // Back is pressed 300 ms into the play slide.
        Host.touch(menu.findViewById(R.id.main_play));
        idle(300);
        menu.onBackPressed();
        // After the slide time has passed, the menu is finishing and the game was never started.
        idle(2000);
        assertTrue(menu.isFinishing());
        assertNull(shadowOf(menu).getNextStartedActivity());
        host.settle();
        // Once the menu is settled away it must have unregistered from CoinsManager.
        assertEquals(0, CoinsManager.get().countObservers());
    }

    @Test
    public void adsRemovingPurchaseHidesBannerOfOpenMenu() {
        MainActivity menu = menu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.adview1).getVisibility());
        host.tap("buy_coins");
        // Payment is enabled only after the shop opens, so the btn_iap_2 purchase succeeds: 300 +
        // 750 = 1050, with ads removed.
        BillingService.setPaying(true);
        host.tap("btn_iap_2");
        host.tap("btn_iap_cancel");
        assertEquals(menu, host.top());
        assertEquals(1050, money());
        // The menu left under the shop hides its banner without being restarted.
        assertEquals(View.GONE, menu.findViewById(R.id.adview1).getVisibility());
    }
}
