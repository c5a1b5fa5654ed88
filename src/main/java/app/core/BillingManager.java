/*
 * Each screen builds one manager with its activity and a listener. startConnection connects and,
 * on OK, tells the listener and runs queryPurchases, which asks for one-time products and then
 * subscriptions and reports all owned ids together. launchPurchaseFlow looks up the product's
 * details and opens the purchase sheet. The outcome comes back through onPurchasesUpdated, which
 * the client calls because this object is its listener. Only purchases in the PURCHASED state
 * count.
 */
package app.core;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Play Billing client of a screen: connects, asks which products the account owns (restore) and starts purchases. */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Product ids; the "sub_" prefix is what isSubscription uses to mark subscriptions.
     */
    public static final String SKU_AD_FREE = "ad_free";
    public static final String SKU_PREMIUM = "nc_premium";
    public static final String SKU_SUB_01M = "sub_01m_premium";
    public static final String SKU_SUB_03M = "sub_03m_premium";
    public static final String SKU_SUB_12M = "sub_12m_premium";

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        /**
         * complete is true for the full owned list from queryPurchases and false for the purchases
         * of a single update.
         */
        void onPurchasesUpdated(List<String> productIds, boolean complete);

        void onPurchaseFailed(int responseCode);
    }

    private final Activity activity;
    private final BillingUpdatesListener listener;
    private final BillingClient billingClient;

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        this.activity = activity;
        this.listener = listener;
        DeviceUtils.init(activity);
        // enablePendingPurchases lets the client accept purchases paid later; productsOf leaves
        // them out until they reach PURCHASED.
        this.billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    /**
     * Only the prefix decides: "sub_12m_premium" is a subscription and "nc_premium" is not. A null
     * id throws.
     */
    public static boolean isSubscription(String productId) {
        return productId.startsWith("sub_");
    }

    public void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup or a disconnect reports nothing to the listener, and nothing
                // retries here.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onBillingClientSetupFinished();
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void endConnection() {
        billingClient.endConnection();
    }

    public int getConnectionState() {
        return billingClient.getConnectionState();
    }

    public void queryPurchases() {
        // One list serves both callbacks, so the subscription step appends to the one-time
        // products. It is reported only when both queries succeed; if either fails, the listener
        // hears nothing.
        List<String> owned = new ArrayList<>();
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> {
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        return;
                    }
                    owned.addAll(productsOf(purchases));
                    // Nested, so the list is reported only after both product types are in.
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                            (subsResult, subs) -> {
                                if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    owned.addAll(productsOf(subs));
                                    listener.onPurchasesUpdated(owned, true);
                                }
                            });
                });
    }

    public void launchPurchaseFlow(String productId) {
        // Details are queried per product type, so the id prefix picks the type.
        String type = isSubscription(productId) ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId).setProductType(type).build()))
                .build();
        billingClient.queryProductDetailsAsync(params, (result, details) -> {
            // An unknown id can come back as OK with an empty list, and then the listener gets the
            // OK code as a failure.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details.isEmpty()) {
                listener.onPurchaseFailed(result.getResponseCode());
                return;
            }
            // Only one product was asked for, so the first entry is that product.
            ProductDetails product = details.get(0);
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build()))
                    .build();
            billingClient.launchBillingFlow(activity, flowParams);
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Results of a purchase flow arrive here. A user cancel is silent; any other code,
        // including OK with a null list, goes to onPurchaseFailed.
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchasesUpdated(productsOf(purchases), false);
        } else if (code != BillingClient.BillingResponseCode.USER_CANCELED) {
            listener.onPurchaseFailed(code);
        }
    }

    /**
     * A purchase can carry several product ids, and all of them are added.
     */
    private static List<String> productsOf(List<Purchase> purchases) {
        List<String> ids = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                ids.addAll(purchase.getProducts());
            }
        }
        return ids;
    }
}
