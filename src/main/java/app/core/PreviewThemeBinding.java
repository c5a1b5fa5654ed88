/*
 * Inflates the preview_theme layout and looks up its header, title, preview image, and close,
 * trial and premium buttons once, exposing them as fields.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalrotra.d3senseclockweather.R;

/** View binding of layout preview_theme. */
public final class PreviewThemeBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout headerLayout;
    public final TextView txtTitle;
    public final Button btnClose;
    public final ImageView previewView;
    public final Button btnTrial;
    public final Button btnPremium;

    /**
     * Each lookup runs only once, here, and a view missing from the layout leaves its field null.
     */
    private PreviewThemeBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.headerLayout = rootView.findViewById(R.id.headerLayout);
        this.txtTitle = rootView.findViewById(R.id.txtTitle);
        this.btnClose = rootView.findViewById(R.id.btnClose);
        this.previewView = rootView.findViewById(R.id.previewView);
        this.btnTrial = rootView.findViewById(R.id.btnTrial);
        this.btnPremium = rootView.findViewById(R.id.btnPremium);
    }

    public static PreviewThemeBinding inflate(LayoutInflater inflater) {
        // The root must be a LinearLayout or the cast throws. Because there is no parent, the
        // root's layout params from XML are ignored, so whoever adds the root sets its size.
        return new PreviewThemeBinding((LinearLayout) inflater.inflate(R.layout.preview_theme, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
