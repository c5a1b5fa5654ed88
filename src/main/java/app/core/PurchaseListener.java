package app.core;

import java.util.ArrayList;

/** Told by BillingHelper what billing reports. */
public interface PurchaseListener {
    void onPurchasesUpdated(ArrayList<String> skuList);

    void onBillingInitialized();
}
