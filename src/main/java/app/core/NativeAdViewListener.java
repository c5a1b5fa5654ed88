/*
 * A callback through which a native ad loader hands over the view it built.
 */
package app.core;

import android.view.View;

/** Told when a native ad's view has been made. */
public interface NativeAdViewListener {
    void onAdViewCreated(View view);
}
