/*
 * Routes a toolbar navigation click by kind; only kind 3 acts, and every other kind ignores the
 * click.
 */
package app.core;

import android.view.View;

import com.zalrotra.d3senseclockweather.preferences.PreferencesActivity;

/** Toolbar navigation click; kind 3 is the settings screen's back. */
public class NavigationClickListener implements View.OnClickListener {

    private final Object owner;
    private final int kind;

    public NavigationClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 3) {
            // With kind 3 the owner must be a PreferencesActivity, or the cast throws.
            PreferencesActivity.goBack((PreferencesActivity) owner);
        }
    }
}
