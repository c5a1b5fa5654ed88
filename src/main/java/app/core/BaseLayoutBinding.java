/*
 * Data binding base that stores the container, image, action button and overlay views a subclass
 * passes in; it tracks no observable fields, since it passes 0 to the superclass.
 */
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

    protected BaseLayoutBinding(Object bindingComponent, View root, FrameLayout container, ImageView image, Button actionButton, View overlay) {
        super(bindingComponent, root, 0);
        this.container = container;
        this.image = image;
        this.actionButton = actionButton;
        this.overlay = overlay;
    }
}
