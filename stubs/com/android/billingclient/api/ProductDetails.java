// Stand-in for Google Play Billing: a product offered for sale (the store is never reached here, so none is returned).
package com.android.billingclient.api;

/**
 * Has none of the real getters.
 */
public final class ProductDetails {
    private ProductDetails() {
    }
}
