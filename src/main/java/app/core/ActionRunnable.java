/*
 * Runnable that applies one of two static zq0 operations to the held target, chosen by the kind
 * code given at construction.
 */
package app.core;

import com.yandex.mobile.ads.impl.zq0;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final zq0 target;

    public ActionRunnable(zq0 zq, int i) {
        this.kind = i;
        this.target = zq;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 calls zq0.b; every other value, negatives included, falls to zq0.d.
        switch (this.kind) {
            case 0:
                zq0.b(this.target);
                return;
            default:
                zq0.d(this.target);
                return;
        }
    }
}
