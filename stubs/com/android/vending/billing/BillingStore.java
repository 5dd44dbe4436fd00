package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app store's billing service (no store is to be had here). It takes no payment:
 * it answers unpaid, and reports a purchase only after a test's own call to setPurchase.
 */
public final class BillingStore {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    private static final Map<String, String> purchases = new HashMap<String, String>();

    private BillingStore() {
    }

    /** For tests only: makes the store report sku as bought with the given developer payload. */
    public static synchronized void setPurchase(String sku, String payload) {
        purchases.put(sku, payload);
    }

    /** For tests only: forgets every purchase. */
    public static synchronized void clear() {
        purchases.clear();
    }

    /** The purchases the store knows, as sku to developer payload. */
    public static synchronized Map<String, String> getPurchases() {
        return new HashMap<String, String>(purchases);
    }

    /** A purchase attempt: nothing can be paid here, so only an already reported purchase is OK. */
    public static synchronized int buy(String sku) {
        return purchases.containsKey(sku) ? RESULT_OK : RESULT_USER_CANCELED;
    }
}
