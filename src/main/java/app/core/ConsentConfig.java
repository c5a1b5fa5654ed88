/*
 * Holds one debug flag that ConsentConfigBuilder.build() computes once and that stays fixed for
 * the life of the ConsentConfig.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.consent_sdk.zzbx;

import java.util.ArrayList;

public final class ConsentConfig {
  private final boolean debugEnabled;

  /**
   * Builder for ConsentConfig.
   */
  public static final class ConsentConfigBuilder {
    private final Context context;
    private final ArrayList testDeviceIds = new ArrayList();

    public ConsentConfigBuilder(@RecentlyNonNull Application ctx) {
      // Keeps the application context rather than the passed Application object itself.
      context = ctx.getApplicationContext();
    }

    /**
     * Builds ConsentConfig.
     */
    @RecentlyNonNull
    public final ConsentConfig build() {
      // Debug is on when zzbx.zzb() returns true or the test id list contains the value zzbx.zza
      // returns for this context.
      boolean debugEnabled =
          zzbx.zzb() || testDeviceIds.contains(zzbx.zza(context));
      return new ConsentConfig(debugEnabled, this);
    }
  }

  /** Whether debug is enabled. */
  public final boolean isDebugEnabled() {
    return debugEnabled;
  }

  ConsentConfig(boolean debugEnabled, ConsentConfigBuilder builder) {
    this.debugEnabled = debugEnabled;
    // Dereferences the builder, so a null builder throws NullPointerException here.
    builder.getClass();
  }
}
