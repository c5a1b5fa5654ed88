/*
 * Callback for dt0 that passes each invoked l8 value, together with the stored source, index and
 * flag, to one of two static mo methods.
 */
package app.core;

import com.yandex.mobile.ads.impl.dt0;
import com.yandex.mobile.ads.impl.l8;
import com.yandex.mobile.ads.impl.mo;

public final class AdResultHandler implements dt0.a {
    public final int kind;
    public final boolean flag;
    public final l8.a source;
    public final int index;

    /**
     * The two constructors differ only in parameter order, and that order sets kind: (aVar, int,
     * boolean) routes to mo.s and (aVar, boolean, int) to mo.S.
     */
    public AdResultHandler(l8.a aVar, int i, boolean z) {
        this.kind = 0;
        this.source = aVar;
        this.index = i;
        this.flag = z;
    }

    public AdResultHandler(l8.a aVar, boolean z, int i) {
        this.kind = 1;
        this.source = aVar;
        this.flag = z;
        this.index = i;
    }

    @Override // com.yandex.mobile.ads.impl.dt0.a
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The argument is cast to l8, so a value of another type throws
                // ClassCastException.
                mo.s(this.source, this.index, this.flag, (l8) obj);
                return;
            default:
                mo.S(this.source, this.index, this.flag, (l8) obj);
                return;
        }
    }
}
