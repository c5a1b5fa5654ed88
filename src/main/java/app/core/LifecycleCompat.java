/*
 * Static helper that returns the Lifecycle of a given LifecycleRegistryOwner.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistryOwner;

public final class LifecycleCompat {
    @NonNull
    public static Lifecycle getLifecycle(LifecycleRegistryOwner registryOwner) {
        return registryOwner.getLifecycle();
    }
}
