/*
 * Gives each screen a lookup of its toolbar and helpers that set the title and the up button on
 * the support action bar.
 */
package app.core;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalrotra.d3senseclockweather.R;

/** AppCompat base of the app's screens; the layout's R.id.actionbar toolbar is the action bar. */
public class BaseActivity extends AppCompatActivity {

    /**
     * Looks the view up on every call and gives null when the layout has no such id.
     */
    public Toolbar getToolbar() {
        return findViewById(R.id.actionbar);
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else if (getToolbar() != null) {
            getToolbar().setTitle(title);
        }
    }

    /**
     * Does nothing until a support action bar has been set.
     */
    public void setHomeButtonEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(enabled);
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }
}
