package app.core;

/** What billing last reported as owned, for this process: the "ad_free" purchase, the one-time "nc_premium" purchase and any of the premium subscriptions. */
public final class PurchaseState {
    private static final PurchaseState INSTANCE = new PurchaseState();

    private volatile boolean adFree;
    private volatile boolean premium;
    private volatile boolean subscribed;

    private PurchaseState() {
    }

    public static PurchaseState getInstance() {
        return INSTANCE;
    }

    public boolean isAdFree() {
        return adFree;
    }

    public void setAdFree(boolean adFree) {
        this.adFree = adFree;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
