/*
 * Robolectric tests of the coin shop screen (InAppActivity): buying coin packs through the billing
 * stub, the Twitter share reward, the rewarded video and closing back to the main screen. Balances
 * are read from the app's shared preferences, where "Money" starts at 300 when unset, and
 * "ItemPurchased" records a paid pack. BillingService is a process-wide singleton with a static
 * paying flag, so setUp and tearDown reset it around every test. Activities are started, tapped by
 * view id name and settled through Host, whose outside list collects intents aimed at other apps.
 */
package com.pelvito.nineties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.android.vending.billing.BillingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * The five pack buttons in order, matching the names "btn_iap_1" to "btn_iap_5" that the tests
     * tap.
     */
    private static final int[] PACKS = {R.id.btn_iap_1, R.id.btn_iap_2, R.id.btn_iap_3, R.id.btn_iap_4, R.id.btn_iap_5};

    private Host host;
    private Context app;
    private SharedPreferences settings;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        app = RuntimeEnvironment.getApplication();
        settings = RestaurantApp.settings();
        // Drops coin observers left by activities of an earlier test, so they are not notified
        // again when money changes here.
        CoinsManager.get().deleteObservers();
        BillingService.setPaying(false);
        // Consumes every purchase still owned from earlier tests, since the singleton keeps them;
        // otherwise buying the same sku would be answered RESULT_ITEM_ALREADY_OWNED.
        for (String owned : BillingService.get().getPurchases().getStringArrayList(BillingService.PURCHASE_DATA_LIST))
            BillingService.get().consumePurchase(new JSONObject(owned).getString("purchaseToken"));
    }

    @After
    public void tearDown() {
        // Resets the static flag even when a test fails midway, so later tests see unpaid
        // purchases.
        BillingService.setPaying(false);
    }

    private InAppActivity shop() {
        return host.start(InAppActivity.class, new Intent(app, InAppActivity.class));
    }

    private int money() {
        // 300 is the balance every test starts from, as no "Money" key is stored before the shop
        // credits anything.
        return settings.getInt("Money", 300);
    }

    @Test
    public void opensWithPacksEnabledAndCreditsOwnedPurchase() {
        BillingService.setPaying(true);
        // Leaves an owned, unconsumed coins_2000 purchase before the shop exists; opening the shop
        // must credit it (300 + 2000 = 2300) and consume it, which the empty list then shows.
        BillingService.get().purchase("coins_2000", "");
        BillingService.setPaying(false);
        InAppActivity shop = shop();
        for (int pack : PACKS)
            assertTrue(shop.findViewById(pack).isEnabled());
        assertEquals(2300, money());
        assertTrue(settings.getBoolean("ItemPurchased", false));
        assertTrue(BillingService.get().getPurchases().getStringArrayList(BillingService.PURCHASE_DATA_LIST).isEmpty());
    }

    @Test
    public void buyingPacksCreditsOnlyWhenPaid() {
        InAppActivity shop = shop();
        host.tap("btn_iap_2");
        // Unpaid, the stub answers RESULT_USER_CANCELED, so nothing is credited.
        assertEquals(300, money());
        assertFalse(settings.getBoolean("ItemPurchased", false));

        BillingService.setPaying(true);
        host.tap("btn_iap_1");
        // The first pack adds 350 (300 to 650) but, unlike packs 2 to 5, leaves ItemPurchased
        // false.
        assertEquals(650, money());
        assertFalse(settings.getBoolean("ItemPurchased", false));
        // Coins for packs 2 to 5: at i = 0 the tap on btn_iap_2 must add 750, and at i = 3 the one
        // on btn_iap_5 must add 999999.
        int[] coins = {750, 2000, 4500, 999999};
        for (int i = 0; i < coins.length; i++) {
            int before = money();
            host.tap("btn_iap_" + (i + 2));
            assertEquals(before + coins[i], money());
            assertTrue(settings.getBoolean("ItemPurchased", false));
        }

        int before = money();
        // Two touches 600 ms apart: the second gets the wait toast and no credit, so after
        // settling only the first pack's 750 is added.
        Host.touch(shop.findViewById(R.id.btn_iap_2));
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        Host.touch(shop.findViewById(R.id.btn_iap_3));
        assertEquals(app.getString(R.string.wait_message), ShadowToast.getTextOfLatestToast());
        host.settle();
        assertEquals(before + 750, money());
    }

    @Test
    public void tweetSharesInAppOrWebAndRewardsOnce() {
        View tweet = shop().findViewById(R.id.twitter_like_btn);
        host.tap("twitter_like_btn");
        // With no app resolving an image share, the shop falls back to the web share URL with the
        // encoded not-installed text, and pays nothing.
        Intent web = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getData().toString().startsWith("http://twitter.com/share?text="
                + Uri.encode(app.getString(R.string.msg_twitter_join_not_installed))));
        assertEquals(300, money());

        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), twitter);
        host.tap("twitter_like_btn");
        Intent share = host.outside.get(1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.twitter.android", share.getPackage());
        assertEquals(app.getString(R.string.msg_twitter_join, app.getString(R.string.msg_facebook_link)),
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The in-app share pays 50 (300 to 350) and swaps the button background to the no-coins
        // drawable.
        assertEquals(350, money());
        assertEquals(R.drawable.tapp_button_withoutcoins, shadowOf(tweet.getBackground()).getCreatedFromResId());
        host.tap("twitter_like_btn");
        // A third tap still starts an outside intent, but the balance stays at 350: the reward is
        // paid once.
        assertEquals(3, host.outside.size());
        assertEquals(350, money());
    }

    @Test
    public void watchVideoCreditsReward() {
        shop();
        host.tap("watch_video");
        assertEquals(300 + AdsManager.VIDEO_REWARD, money());
        host.tap("watch_video");
        // Each watch is credited, so the second tap must reach a reward again after the first
        // video was shown.
        assertEquals(300 + 2 * AdsManager.VIDEO_REWARD, money());
    }

    @Test
    public void closeAndBackReturnResult4WithFade() {
        // Opens the shop from the main screen's buy_coins button, so closing it must return there.
        host.start(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Both the cancel button and a back press must finish the shop with result code 4 and the
        // fade_out exit animation.
        for (String close : new String[]{"btn_iap_cancel", "back"}) {
            host.tap("buy_coins");
            Activity shop = host.top();
            host.tap(close);
            assertTrue(shop.isFinishing());
            assertEquals(4, shadowOf(shop).getResultCode());
            assertEquals(android.R.anim.fade_out, shadowOf(shop).getPendingTransitionExitAnimationResourceId());
            assertTrue(host.top() instanceof MainActivity);
        }
    }
}
