/*
 * Wraps BillingStore. startSetup marks setup as done, and queryPurchases and launchPurchaseFlow
 * reach the store only after that; before setup they answer with response 6. Each call does its
 * store work on the calling thread and then posts the result to mainHandler. Callbacks therefore
 * always run later on the main thread, never inside the call itself.
 */
package com.fenvitec.armedcam_main.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.BillingStore;

import java.util.Map;

/**
 * In-app billing client. Answers are handed to the callbacks on the main thread, so they may
 * touch views. The store behind it is the stand-in BillingStore.
 */
public class BillingHelper {
    Context context;
    String publicKey;
    boolean debugLogging;
    boolean setupDone = false;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingHelper(Context context, String publicKey) {
        // Keeps the application context, so the helper does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    public void setDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final BillingSetupListener listener) {
        // Set before the post, so a query made right after startSetup returns already reaches the
        // store.
        setupDone = true;
        if (debugLogging) Log.d("armedcam", "billing setup done");
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onBillingSetup(new BillingResult(0, "Setup successful."));
            }
        });
    }

    public void queryPurchases(final InventoryCallback callback) {
        final Inventory inv = new Inventory();
        BillingResult result;
        if (!setupDone) {
            // The inventory stays empty here, so looking up any purchase finds nothing.
            result = new BillingResult(6, "Billing not set up.");
        } else {
            for (Map.Entry<String, String> e : BillingStore.getPurchases().entrySet())
                inv.purchases.put(e.getKey(), new Purchase(e.getKey(), e.getValue()));
            result = new BillingResult(0, "Inventory refreshed.");
        }
        // A final copy is needed because the posted Runnable can only capture final locals.
        final BillingResult answer = result;
        mainHandler.post(new Runnable() {
            public void run() {
                callback.onInventoryResult(answer, inv);
            }
        });
    }

    /** Asks the store to sell sku. The callback gets the purchase only when the store says OK. */
    public void launchPurchaseFlow(final String sku, final PurchaseCallback callback) {
        // buy runs synchronously on the caller's thread. The purchase is built from the store's
        // entry for the sku only on response 0; otherwise the callback gets null.
        final int response = setupDone ? BillingStore.buy(sku) : 6;
        final Purchase purchase = response == 0 ? new Purchase(sku, BillingStore.getPurchases().get(sku)) : null;
        mainHandler.post(new Runnable() {
            public void run() {
                callback.onLicenseResult(new BillingResult(response, response == 0 ? "Purchase done." : "Purchase not done."), purchase);
            }
        });
    }
}
