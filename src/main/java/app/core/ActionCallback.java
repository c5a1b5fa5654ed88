/*
 * Lets one object serve as either of two callbacks by holding three untyped slots whose meaning
 * depends on which callback fires: execute reads them as a scheduler, config and payload for
 * EventScheduler.persistAndSchedule, while invoke passes them with the incoming value to mo.k0.
 */
package app.core;

import com.yandex.mobile.ads.impl.mo;

public final class ActionCallback implements ActionCallbacks.ExecuteListener, com.yandex.mobile.ads.impl.dt0.a {
    public final Object first;
    public final Object second;
    public final Object third;

    public ActionCallback(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object execute() {
        // The slots must have been filled with the types for this path, or the casts throw
        // ClassCastException.
        EventScheduler.persistAndSchedule((EventScheduler) first, (ConfigParams) second, (Payload) third);
        return null;
    }

    @Override
    public final void invoke(Object value) {
        mo.k0((com.yandex.mobile.ads.impl.l8.a) first, (com.yandex.mobile.ads.impl.ye0) second, (com.yandex.mobile.ads.impl.eo) third, (com.yandex.mobile.ads.impl.l8) value);
    }
}
