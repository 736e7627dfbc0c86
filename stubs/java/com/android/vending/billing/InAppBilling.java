// Stand-in for Google Play in-app billing, which no machine here has: a purchase never goes through, so every product
// comes back unpaid (cancelled), with no order id or receipt.
package com.android.vending.billing;

import android.app.Activity;

public final class InAppBilling {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    public interface PurchaseListener {
        void onPurchaseFinished(int responseCode, String orderId, String receipt);
    }

    private InAppBilling() {
    }

    public static void purchase(Activity activity, String productSku, PurchaseListener listener) {
        activity.runOnUiThread(() -> listener.onPurchaseFinished(RESULT_USER_CANCELED, null, null));
    }
}
