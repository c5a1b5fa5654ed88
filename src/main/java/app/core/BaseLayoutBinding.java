package app.core;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseLayoutBinding extends ViewDataBinding {
    @NonNull
    public final Button actionButton;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final ImageView image;
    @NonNull
    public final View overlay;

    protected BaseLayoutBinding(Object obj, View view, FrameLayout frameLayout, ImageView imageView, Button button, View view2) {
        // The final 0 is the number of observable fields this binding tracks, and this layout
        // tracks none.
        super(obj, view, 0);
        this.container = frameLayout;
        this.image = imageView;
        this.actionButton = button;
        this.overlay = view2;
    }
}
