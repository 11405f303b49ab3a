/*
 * Checks rules that sit below the screens: the CoinsManager balance and no-ads flag, the
 * CommonUtils tap throttle, and the IabHelper purchase flow running against the in-process
 * BillingService. setUp turns payment off and consumes every purchase the service still holds, so
 * each test starts with nothing owned. A plain Activity hosts the helper. Async helper work
 * finishes only when the main looper is idled, so tests idle between starting an operation and
 * checking its callback.
 */
package com.pelvito.nineties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.pelvito.nineties.global.CommonUtils;
import com.pelvito.nineties.util.IabHelper;
import com.pelvito.nineties.util.IabResult;
import com.pelvito.nineties.util.Purchase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private SharedPreferences settings;
    private Activity activity;
    private IabHelper helper;
    private final List<IabResult> results = new ArrayList<>();
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * The two lists grow together, so results.get(i) and purchases.get(i) come from the same
     * callback.
     */
    private final IabHelper.OnIabPurchaseFinishedListener bought = (result, purchase) -> {
        results.add(result);
        purchases.add(purchase);
    };

    @Before
    public void setUp() throws Exception {
        new Host();
        settings = RestaurantApp.settings();
        CoinsManager.get().deleteObservers();
        BillingService.setPaying(false);
        // Each owned item is consumed by the purchaseToken read from its JSON, which leaves the
        // service's purchase list empty.
        for (String owned : BillingService.get().getPurchases().getStringArrayList(BillingService.PURCHASE_DATA_LIST))
            BillingService.get().consumePurchase(new JSONObject(owned).getString("purchaseToken"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new IabHelper(activity, "");
    }

    @After
    public void tearDown() {
        BillingService.setPaying(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setUpHelper() {
        // The one-element array lets the lambda hand its result back. Setup completes only after
        // idle().
        IabResult[] setup = new IabResult[1];
        helper.startSetup(result -> setup[0] = result);
        idle();
        assertTrue(setup[0].isSuccess());
    }

    /** CoinsManager */
    @Test
    public void coinsManagerKeepsBalanceAndNoAdsAndTellsObservers() {
        // Each observer gets a CoinsHolder carrying the new total and the no-ads flag.
        List<CoinsManager.CoinsHolder> told = new ArrayList<>();
        CoinsManager.get().addObserver((observable, data) -> told.add((CoinsManager.CoinsHolder) data));
        // 300 + 50 = 350 is both stored and reported, and no-ads stays false.
        CoinsManager.get().addCoins(50);
        assertEquals(350, settings.getInt("Money", 0));
        assertEquals(350, told.get(0).getTotalCoins());
        assertFalse(told.get(0).isNoAds());
        assertFalse(settings.getBoolean("ItemPurchased", false));

        // The two-argument form with true subtracts 100 (350 → 250) and also stores ItemPurchased.
        CoinsManager.get().addCoins(-100, true);
        assertEquals(250, settings.getInt("Money", 0));
        assertTrue(settings.getBoolean("ItemPurchased", false));
        assertTrue(told.get(1).isNoAds());
        // A later plain addCoins still reports noAds true, so the flag stays set once stored.
        CoinsManager.get().addCoins(5);
        assertEquals(255, told.get(2).getTotalCoins());
        assertTrue(told.get(2).isNoAds());
    }

    /** CommonUtils.isClickEnable */
    @Test
    public void secondTapTooSoonIsRefused() {
        // The first tap passes and an immediate second one is refused.
        assertTrue(CommonUtils.isClickEnable());
        assertFalse(CommonUtils.isClickEnable());
        // At 499 ms the tap is still refused and at 500 ms it passes, so the gap must reach at
        // least 500 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(499));
        assertFalse(CommonUtils.isClickEnable());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertTrue(CommonUtils.isClickEnable());
    }

    /** IabHelper */
    @Test
    public void iabRefusesBeforeSetupAndRunsOneAsyncOperationAtATime() {
        // Before setup, both query and purchase throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> helper.queryInventoryAsync((r, i) -> { }));
        assertThrows(IllegalStateException.class, () -> helper.launchPurchaseFlow(activity, "coins_350", 7, bought, ""));
        setUpHelper();
        boolean[] queried = new boolean[1];
        // The query stays pending until idle(). A purchase launched meanwhile throws, so only one
        // async operation runs at a time.
        helper.queryInventoryAsync((result, inventory) -> queried[0] = result.isSuccess());
        assertThrows(IllegalStateException.class, () -> helper.launchPurchaseFlow(activity, "coins_350", 7, bought, ""));
        idle();
        assertTrue(queried[0]);
        // Once the query has finished, a purchase is accepted and reports exactly once.
        helper.launchPurchaseFlow(activity, "coins_350", 7, bought, "");
        idle();
        assertEquals(1, results.size());
    }

    /** IabHelper */
    @Test
    public void iabFailsUnpaidPurchaseAndHandsOnAndConsumesPaidOne() {
        setUpHelper();
        // Without payment the flow fails with a user-canceled message and a null purchase.
        helper.launchPurchaseFlow(activity, "coins_750", 7, bought, "");
        idle();
        assertTrue(results.get(0).isFailure());
        assertTrue(results.get(0).getMessage().contains("user canceled"));
        assertNull(purchases.get(0));

        // With payment the flow succeeds with the requested SKU. Consuming it then leaves the
        // service with no owned purchases.
        BillingService.setPaying(true);
        helper.launchPurchaseFlow(activity, "coins_750", 7, bought, "");
        idle();
        assertTrue(results.get(1).isSuccess());
        assertEquals("coins_750", purchases.get(1).getSku());
        IabResult[] consumed = new IabResult[1];
        helper.consumeAsync(purchases.get(1), (purchase, result) -> consumed[0] = result);
        idle();
        assertTrue(consumed[0].isSuccess());
        assertTrue(BillingService.get().getPurchases().getStringArrayList(BillingService.PURCHASE_DATA_LIST).isEmpty());
    }

    /** IabHelper */
    @Test
    public void iabHandlesOnlyItsOwnRequestCode() {
        setUpHelper();
        helper.launchPurchaseFlow(activity, "coins_350", 7, bought, "");
        // A different request code is not handled: it returns false and no callback runs.
        assertFalse(helper.handleActivityResult(8, Activity.RESULT_CANCELED, null));
        assertTrue(results.isEmpty());
        // Its own code is handled, and a cancel yields one failure callback.
        assertTrue(helper.handleActivityResult(7, Activity.RESULT_CANCELED, new Intent()));
        assertEquals(1, results.size());
        assertTrue(results.get(0).isFailure());
        // Idling afterwards delivers no second callback.
        idle();
        assertEquals(1, results.size());
        // Once the flow has finished, another result with the same code is refused.
        assertFalse(helper.handleActivityResult(7, Activity.RESULT_CANCELED, null));
    }
}
