package app.core;

import java.util.ArrayList;

/** Told by BillingHelper what billing reports. */
public interface PurchaseListener {
    /** The product ids that billing reports as bought or owned. */
    void onPurchasesUpdated(ArrayList<String> skuList);

    /** The billing connection is set up. */
    void onBillingInitialized();
}
