/*
 * Wraps the billing service in a callback API covering setup, inventory queries, purchases and
 * consumption. Each service call is posted to a main-looper Handler, and the result reaches a
 * listener as an IabResult. The flags mSetupDone and mDisposed gate every operation through
 * checkSetupDone. mAsyncOperation names the single running asynchronous operation: flagStartAsync
 * sets it, and flagEndAsync clears it before each listener runs. A purchase calls the service at
 * once and turns its Bundle into a result code and an Intent. It then routes both through
 * handleActivityResult, which reads the listener, request code and sku kept in fields. describe
 * turns service response codes into message text.
 */
package com.pelvito.nineties.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.BillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's in-app billing client. It talks to the billing service directly and delivers every
 * asynchronous answer posted on the main looper. Rules:
 * - all work but startSetup and dispose is refused (IllegalStateException) until setup finished,
 *   and after dispose;
 * - one asynchronous operation at a time: another is refused (IllegalStateException) until the
 *   first ends or flagEndAsync() is called;
 * - a purchase flow ends with the purchase screen's answer, handed to handleActivityResult under
 *   the flow's request code (RESULT_OK with the purchase data when paid, else RESULT_CANCELED).
 * No public key is kept and no signature is checked.
 */
public class IabHelper {

    /**
     * Log tag for logDebug; nothing is logged unless enableDebugLogging(true) was called.
     */
    private static final String TAG = "IabHelper";

    /** A failure of the helper's own: the service's answer lacked or garbled its data. */
    private static final int BAD_RESPONSE = -1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * All work is posted here, so every listener runs on the main thread. dispose empties this
     * queue, so an operation posted before dispose never reports.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Fetched once when the helper is built; every service call below goes through this one
     * reference.
     */
    private final BillingService mService = BillingService.get();
    /**
     * Read only for the setup debug message.
     */
    private final String mPackageName;
    private boolean mDebugLog;
    /**
     * Set only by a successful startSetup and cleared by dispose; checkSetupDone refuses work
     * while it is false.
     */
    private boolean mSetupDone;
    /**
     * Nothing resets this. startSetup can still run and set mSetupDone, but checkSetupDone tests
     * mDisposed first, so work stays refused.
     */
    private boolean mDisposed;
    /**
     * Null when no asynchronous operation runs; otherwise its name, which flagStartAsync quotes
     * when it refuses a second one.
     */
    private String mAsyncOperation;

    /**
     * Non-null only while a purchase flow runs. handleActivityResult uses it both as its "flow
     * running" test and as the listener to call.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;
    /**
     * Compared with the request code given to handleActivityResult; an answer under any other code
     * is ignored.
     */
    private int mPurchaseRequestCode;
    /**
     * Used only in the messages of the purchase result.
     */
    private String mPurchaseSku;

    /**
     * Keeps only the package name; setup must still be started with startSetup before any other
     * call is accepted.
     */
    public IabHelper(Context context, String base64PublicKey) {
        mPackageName = context.getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Neither checks setup nor takes the async slot, so it may run while another operation is
     * pending. The support check runs on a later main-looper turn, so the listener is never called
     * before startSetup returns.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup for " + mPackageName);
        mHandler.post(new Runnable() {
            public void run() {
                int response = mService.isBillingSupported(BillingService.ITEM_TYPE_INAPP);
                IabResult result;
                if (response == BillingService.RESULT_OK) {
                    mSetupDone = true;
                    result = new IabResult(response, "Setup successful.");
                } else {
                    // On failure mSetupDone keeps its old value, which is false on a first setup,
                    // so later calls are refused.
                    result = new IabResult(response, "Billing not supported: " + describe(response));
                }
                logDebug("Setup finished: " + result);
                listener.onIabSetupFinished(result);
            }
        });
    }

    /**
     * Lists owned purchases only, with no product details and no extra skus.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /**
     * Lists the purchases owned and, when querySkuDetails is set, the details of moreSkus.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // Checked before flagStartAsync, so a refused call leaves the async slot free.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // Copied now, so later changes to the caller's list do not reach the posted query; null
        // becomes an empty list.
        final List<String> skus = moreSkus == null ? new ArrayList<String>() : new ArrayList<String>(moreSkus);
        mHandler.post(new Runnable() {
            public void run() {
                Inventory inventory = new Inventory();
                // Details are queried only after the owned purchases load; a failed first step
                // skips the second and is the reported result.
                IabResult result = queryPurchases(inventory);
                if (result.isSuccess() && querySkuDetails) {
                    result = querySkuDetails(inventory, skus);
                }
                logDebug("Inventory query finished: " + result);
                // Freed before the listener runs, so the listener can start the next operation
                // without flagStartAsync throwing.
                flagEndAsync();
                // On failure the inventory is dropped, even when the owned purchases already
                // filled it.
                listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
            }
        });
    }

    /**
     * Asks the service for the purchase; its answer comes back through handleActivityResult
     * under requestCode, which ends the operation and calls the listener.
     */
    public void launchPurchaseFlow(Activity act, String sku, final int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        mPurchaseListener = listener;
        mPurchaseRequestCode = requestCode;
        mPurchaseSku = sku;
        logDebug("Purchase flow for " + sku + " from " + act.getClass().getSimpleName());

        // The service is called synchronously here; only the delivery of its answer is posted.
        Bundle answer = mService.purchase(sku, extraData);
        // Any code other than OK maps to RESULT_CANCELED, including a missing code, which reads as
        // BAD_RESPONSE. A USER_CANCELED answer, for example, gives RESULT_CANCELED while the
        // Bundle's own code stays in the extras.
        final int resultCode = answer.getInt(BillingService.RESPONSE_CODE, BAD_RESPONSE) == BillingService.RESULT_OK
                ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        // The whole Bundle becomes the extras, so handleActivityResult finds RESPONSE_CODE and
        // PURCHASE_DATA under the same keys.
        final Intent data = new Intent().putExtras(answer);
        mHandler.post(new Runnable() {
            public void run() {
                handleActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * True when the request code is that of the running purchase flow: the answer then ends it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false and leaves the flow running when no flow is pending or the code differs.
        // For example, a flow started with 10001 ignores an answer under 5.
        if (mPurchaseListener == null || requestCode != mPurchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        String sku = mPurchaseSku;
        // Cleared before the listener runs, so one answer ends the flow only once and the listener
        // may start a new purchase.
        mPurchaseListener = null;
        flagEndAsync();

        // No answer, or a cancelled purchase screen, is a purchase the user cancelled
        int response = data == null ? BillingService.RESULT_USER_CANCELED
                : data.getIntExtra(BillingService.RESPONSE_CODE, BAD_RESPONSE);
        // A cancelled screen overrides an OK code in the data, turning it into USER_CANCELED. A
        // non-OK code is kept whatever resultCode says.
        if (resultCode != Activity.RESULT_OK && response == BillingService.RESULT_OK) {
            response = BillingService.RESULT_USER_CANCELED;
        }

        IabResult result;
        Purchase purchase = null;
        // Every failure path leaves purchase null, so the listener gets a Purchase only on
        // success.
        if (response != BillingService.RESULT_OK) {
            result = new IabResult(response, "Purchase of " + sku + " failed: " + describe(response));
        } else {
            try {
                // Purchase throws JSONException when the data lacks productId or purchaseToken;
                // that case lands in the catch below.
                purchase = new Purchase(data.getStringExtra(BillingService.PURCHASE_DATA));
                result = new IabResult(response, "Purchase of " + sku + " successful.");
            } catch (JSONException e) {
                // BAD_RESPONSE and RESULT_OK are both case labels in describe, so they differ, and
                // this result always reports failure.
                result = new IabResult(BAD_RESPONSE, "Purchase of " + sku + " failed: "
                        + describe(BAD_RESPONSE) + ": " + e.getMessage());
            }
        }
        logDebug("Purchase finished: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        // True tells the caller that this answer belonged to the flow and has been handled.
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Same order as the other operations: the setup check first, so a refusal never takes the
        // slot.
        checkSetupDone("consume");
        flagStartAsync("consume");
        mHandler.post(new Runnable() {
            public void run() {
                // Consumption is identified by the purchase token, and the sku appears only in the
                // messages.
                int response = mService.consumePurchase(purchase.getToken());
                IabResult result;
                if (response == BillingService.RESULT_OK) {
                    result = new IabResult(response, "Consumed " + purchase.getSku() + ".");
                } else {
                    result = new IabResult(response, "Error consuming " + purchase.getSku() + ": "
                            + describe(response));
                }
                logDebug("Consume finished: " + result);
                // Freed before the listener, as in the inventory query.
                flagEndAsync();
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * Ends the running asynchronous operation, so that another may start.
     */
    public void flagEndAsync() {
        // Does nothing and logs nothing when no operation runs, so extra calls do no harm.
        if (mAsyncOperation != null) {
            logDebug("Ending async operation: " + mAsyncOperation);
            mAsyncOperation = null;
        }
    }

    /**
     * Drops every pending answer; the helper refuses all work afterwards.
     */
    public void dispose() {
        logDebug("Disposing.");
        mDisposed = true;
        mSetupDone = false;
        mAsyncOperation = null;
        // Once the listener is cleared, any later handleActivityResult returns false.
        mPurchaseListener = null;
        // A null token removes every posted callback, so pending setup, inventory, consume and
        // purchase answers are all dropped.
        mHandler.removeCallbacksAndMessages(null);
    }

    private IabResult queryPurchases(Inventory inventory) {
        // The list is read before the code is checked, but it is used only when the code is OK.
        Bundle answer = mService.getPurchases();
        int response = answer.getInt(BillingService.RESPONSE_CODE, BAD_RESPONSE);
        ArrayList<String> list = answer.getStringArrayList(BillingService.PURCHASE_DATA_LIST);
        if (response != BillingService.RESULT_OK) {
            return new IabResult(response, "Error refreshing inventory (owned items): " + describe(response));
        }
        try {
            // Each entry becomes a Purchase keyed by sku. One entry that fails to parse ends the
            // whole query as BAD_RESPONSE, and queryInventoryAsync then discards the partly filled
            // inventory.
            for (String json : list) {
                inventory.addPurchase(new Purchase(json));
            }
        } catch (JSONException e) {
            return new IabResult(BAD_RESPONSE, "Error refreshing inventory (owned items): "
                    + describe(BAD_RESPONSE) + ": " + e.getMessage());
        }
        return new IabResult(response, "Inventory refreshed.");
    }

    private IabResult querySkuDetails(Inventory inventory, List<String> skus) {
        // The list is sent even when empty, as it is for the one-argument queryInventoryAsync.
        Bundle answer = mService.getSkuDetails(skus);
        int response = answer.getInt(BillingService.RESPONSE_CODE, BAD_RESPONSE);
        ArrayList<String> list = answer.getStringArrayList(BillingService.DETAILS_LIST);
        if (response != BillingService.RESULT_OK) {
            return new IabResult(response, "Error refreshing inventory (product details): " + describe(response));
        }
        try {
            for (String json : list) {
                // Details are keyed by sku, so a repeated sku keeps only its last entry.
                inventory.addSkuDetails(new SkuDetails(json));
            }
        } catch (JSONException e) {
            return new IabResult(BAD_RESPONSE, "Error refreshing inventory (product details): "
                    + describe(BAD_RESPONSE) + ": " + e.getMessage());
        }
        return new IabResult(response, "Inventory refreshed with product details.");
    }

    private void checkSetupDone(String operation) {
        // Disposal is tested first: dispose also clears mSetupDone, and this test picks the
        // message that names the real cause.
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, can't perform " + operation);
        }
        if (!mSetupDone) {
            throw new IllegalStateException("IabHelper is not set up, can't perform " + operation);
        }
    }

    private void flagStartAsync(String operation) {
        // Throws without touching state, so the running operation keeps the slot.
        if (mAsyncOperation != null) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Always appends the raw code, so describe(BAD_RESPONSE) gives "bad response from the billing
     * service (response -1)". A code with no case gives "unknown error (response N)".
     */
    private static String describe(int response) {
        String text;
        switch (response) {
            case BillingService.RESULT_OK:
                text = "OK";
                break;
            case BillingService.RESULT_USER_CANCELED:
                text = "user canceled";
                break;
            case BillingService.RESULT_BILLING_UNAVAILABLE:
                text = "billing unavailable";
                break;
            case BillingService.RESULT_ITEM_ALREADY_OWNED:
                text = "item already owned";
                break;
            case BillingService.RESULT_ITEM_NOT_OWNED:
                text = "item not owned";
                break;
            case BAD_RESPONSE:
                text = "bad response from the billing service";
                break;
            default:
                text = "unknown error";
                break;
        }
        return text + " (response " + response + ")";
    }

    /**
     * Call sites build the message before the flag is checked, so the string work happens even
     * with logging off.
     */
    private void logDebug(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
