/*
 * The constructor's int decides which delegate each method reaches. Most methods forward their
 * argument to a static helper and return its result. In methods that switch, any value not listed
 * falls to the default branch. Each instance implements every interface, so one discriminator can
 * mean different things per method: 17 picks FirebaseCommonRegistrar.b in extract but c50.n in
 * a(Object).
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.Editable;

import androidx.activity.result.ActivityResultCallback;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.zalrotra.weatherinterface.WeatherForecastActivity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.yandex.mobile.ads.impl.sz1;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Shared implementation of several callbacks; the discriminator selects the behaviour. */
public final class MultiTypeCallback implements EventStore.Function, Interpolator, ActivityResultCallback, FeatureCheck.Callback,
        com.google.android.material.textfield.TextInputLayout.LengthCounter, LibraryVersionComponent.VersionExtractor,
        Continuation, SuccessContinuation, com.yandex.mobile.ads.impl.ml,
        com.yandex.mobile.ads.exo.drm.l.c,
        com.yandex.mobile.ads.impl.ct0, sz1, com.yandex.mobile.ads.impl.dd0
{
    /**
     * Fixed at construction and read by every method that switches.
     */
    public final int _discriminator;

    public MultiTypeCallback(int i) {
        _discriminator = i;
    }

    /**
     * 17 selects FirebaseCommonRegistrar.b and every other value selects .a. The argument must be
     * a Context or the cast throws ClassCastException.
     */
    @Override
    public String extract(Object o) {
        switch (_discriminator) {
            case 17:
                return FirebaseCommonRegistrar.b((Context) o);
            default:
                return FirebaseCommonRegistrar.a((Context) o);
        }
    }

    @Override
    public void a_6(Object o) {
        ((com.yandex.mobile.ads.exo.drm.e.a) o).b();
    }

    /**
     * Case 5 starts AppFeatureStarter, case 7 queues TaskRunnable(2) on the SDK executor, case 8
     * starts ModuleStarter and the default starts ComponentStarter. Case 6 does nothing beyond
     * reading SdkCore.INSTANCE. A false flag returns without action in every case.
     */
    @Override
    public void onCompleted(boolean enabled) {
        switch (_discriminator) {
            case 5:
                SdkCore sdk = SdkCore.INSTANCE;
                if (enabled) AppFeatureStarter.start();
                return;
            case 6:
                SdkCore sdkCore = SdkCore.INSTANCE;
                return;
            case 7:
                if (enabled) {
                    DeferredTaskManager manager = DeferredTaskManager.INSTANCE;
                    // Nothing is queued while CrashGuard flags DeferredTaskManager as crashing.
                    if (!CrashGuard.isObjectCrashing(DeferredTaskManager.class)) {
                        try {
                            // An Exception from execute, such as a rejected submission, is caught
                            // by the inner try and dropped. Any other Throwable reaches
                            // CrashGuard.handleThrowable.
                            try {
                                SdkCore.getExecutor().execute(new TaskRunnable(2));
                            } catch (Exception e) {
                                SdkLogger logger = SdkLogger.INSTANCE;
                                SdkCore currentSdk = SdkCore.INSTANCE;
                            }
                        } catch (Throwable th) {
                            CrashGuard.handleThrowable(DeferredTaskManager.class, th);
                        }
                    }
                    return;
                }
                return;
            case 8:
                if (enabled) {
                    ModuleStarter.start();
                    return;
                }
                return;
            default:
                if (enabled) {
                    ComponentStarter.start();
                    return;
                }
                return;
        }
    }

    /**
     * Passes this instance, the uri and the map to ExtractorFactories.createForUri.
     */
    @Override
    public com.yandex.mobile.ads.impl.zc0[] a(Uri uri, Map map) {
        return ExtractorFactories.createForUri(this, uri, map);
    }

    @Override
    public int countLength(Editable editable) {
        return TextInputLayout.a(editable);
    }

    @Override
    public com.yandex.mobile.ads.exo.drm.l a(UUID uuid) {
        return com.yandex.mobile.ads.exo.drm.m.d(uuid);
    }

    /**
     * The argument type depends on the discriminator: Integer for 4, 8, 17, 22, 24 and the
     * default, String for 5, 6 and 20, and Double for 16. A mismatched type throws
     * ClassCastException. For example, 16 with 2.5 unboxes to 2.5 and returns c50.w(2.5).
     */
    @Override
    public boolean a(Object o) {
        switch (_discriminator) {
            case 4:
                return com.yandex.mobile.ads.impl.b10.p(((Integer) o).intValue());
            case 5:
                return com.yandex.mobile.ads.impl.b10.k((String) o);
            case 6:
                return com.yandex.mobile.ads.impl.b60.d((String) o);
            case 8:
                return com.yandex.mobile.ads.impl.c30.f(((Integer) o).intValue());
            case 16:
                return com.yandex.mobile.ads.impl.c50.w(((Double) o).doubleValue());
            case 17:
                return com.yandex.mobile.ads.impl.c50.n(((Integer) o).intValue());
            case 20:
                return com.yandex.mobile.ads.impl.c50.m.c((String) o);
            case 22:
                return com.yandex.mobile.ads.impl.c50.o_2.k(((Integer) o).intValue());
            case 24:
                return com.yandex.mobile.ads.impl.c50.o_2.o((Integer) o);
            default:
                return com.yandex.mobile.ads.impl.d30.g(((Integer) o).intValue());
        }
    }

    /**
     * Each listed discriminator maps to one predicate over the list. Unlisted values, such as 3,
     * 4, 5 and 6, go to cs.l.c.
     */
    @Override
    public boolean a(List list) {
        switch (_discriminator) {
            case 0:
                return com.yandex.mobile.ads.impl.b10.i(list);
            case 1:
                return com.yandex.mobile.ads.impl.b10.o(list);
            case 2:
                return com.yandex.mobile.ads.impl.b10.h(list);
            case 7:
                return com.yandex.mobile.ads.impl.bw.g(list);
            case 9:
                return com.yandex.mobile.ads.impl.c50.t(list);
            case 10:
                return com.yandex.mobile.ads.impl.c50.p(list);
            case 11:
                return com.yandex.mobile.ads.impl.c50.A(list);
            case 13:
                return com.yandex.mobile.ads.impl.c50.m(list);
            case 14:
                return com.yandex.mobile.ads.impl.c50.q(list);
            case 15:
                return com.yandex.mobile.ads.impl.c50.y(list);
            case 19:
                return com.yandex.mobile.ads.impl.c50.m.f(list);
            case 21:
                return com.yandex.mobile.ads.impl.c50.o_2.b(list);
            case 26:
                return com.yandex.mobile.ads.impl.cs.f(list);
            default:
                return com.yandex.mobile.ads.impl.cs.l.c(list);
        }
    }

    @Override
    public com.yandex.mobile.ads.impl.zc0[] b() {
        return ExtractorFactories.createDefault();
    }

    /**
     * 0 uses Transition.a and every other value uses Transition.h; f is passed through unchanged.
     */
    @Override
    public float getInterpolation(float f) {
        switch (_discriminator) {
            case 0:
                return Transition.a(f);
            default:
                return Transition.h(f);
        }
    }

    @Override
    public void onActivityResult(Object o) {
        Boolean bool = (Boolean) o;
        int state = WeatherForecastActivity.permissionState;
    }

    /**
     * The two then overloads serve different task interfaces. This one maps a fetch response to a
     * Task through FirebaseRemoteConfig.a, and the next hands a finished task to
     * FcmBroadcastProcessor.b.
     */
    @Override
    public Task then(Object o) {
        return FirebaseRemoteConfig.a((ConfigFetchHandler.FetchResponse) o);
    }

    @Override
    public Object then(Task task) {
        return FcmBroadcastProcessor.b(task);
    }

    /**
     * For 0, the argument is a SQLiteDatabase and the result is the list of transport contexts
     * that have event rows, each row mapped by MultiTypeFunction(2). For any other value, the
     * argument is a Cursor and the result is the first column of its next row as a Long.
     */
    @Override
    public Object apply(Object o) {
        switch (_discriminator) {
            case 0:
                // The join on e.context_id = t._id, together with distinct, keeps one row per
                // context however many events that context has.
                return (java.util.List) EventStore.readCursor(((SQLiteDatabase) o).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new MultiTypeFunction(2));
            default:
                Cursor cursor = (Cursor) o;
                if (cursor.moveToNext()) {
                    return Long.valueOf(cursor.getLong(0));
                }
                // An exhausted cursor yields 0 rather than null, so the result is always a
                // non-null Long.
                return Long.valueOf(0L);
        }
    }
}
