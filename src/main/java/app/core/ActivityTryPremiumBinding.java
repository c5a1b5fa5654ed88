/*
 * Gives a screen the views of the try-premium layout as fields. inflate builds the view tree, the
 * private constructor looks up each child by id once, and getRoot hands the tree to whatever shows
 * it.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zalrotra.d3senseclockweather.R;

/** View binding of activity_try_premium (the try-premium dialog, also the try-feature timer). */
public final class ActivityTryPremiumBinding implements ViewBinding {
    private final View rootView;
    public final View dialogLayout;
    public final TextView titleText;
    public final TextView messageText;
    public final Button watchAdButton;
    public final Button subscribeButton;
    public final Button closeButton;

    private ActivityTryPremiumBinding(View rootView) {
        this.rootView = rootView;
        // Each lookup is an unchecked findViewById, so a field is null when the layout has no view
        // with that id, and callers meet that null later rather than an error here.
        this.dialogLayout = rootView.findViewById(R.id.dialog_layout);
        this.titleText = rootView.findViewById(R.id.title_text);
        this.messageText = rootView.findViewById(R.id.message_text);
        this.watchAdButton = rootView.findViewById(R.id.watch_ad_button);
        this.subscribeButton = rootView.findViewById(R.id.subscribe_button);
        this.closeButton = rootView.findViewById(R.id.close_button);
    }

    public static ActivityTryPremiumBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller must add the root to a window or
        // dialog itself.
        return new ActivityTryPremiumBinding(inflater.inflate(R.layout.activity_try_premium, null, false));
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
