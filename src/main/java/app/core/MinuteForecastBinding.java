/*
 * Abstract data binding for the minute forecast screen. It holds the toolbar, the start and end
 * icons, title and subtitle texts, a content layout, the forecast list and its container, an
 * empty-state icon and a loading bar. It also holds a bindable view model that concrete subclasses
 * set through setViewModel.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastViewModel;

public abstract class MinuteForecastBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final LinearLayout forecastContainer;
    @NonNull
    public final RecyclerView forecastList;
    @NonNull
    public final ImageView emptyIcon;
    @NonNull
    public final ImageView iconStart;
    @NonNull
    public final ImageView iconEnd;
    @NonNull
    public final ProgressBar loadingBar;
    /**
     * Bindable, so generated binding code can refer to it; subclasses assign it in setViewModel.
     */
    @Bindable
    protected MinuteForecastViewModel viewModel;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final Toolbar toolbar;

    protected MinuteForecastBinding(Object bindingComponent, View root, Toolbar toolbar, ImageView iconStart, ImageView iconEnd, ConstraintLayout contentLayout, TextView titleText, TextView subtitleText, LinearLayout forecastContainer, ImageView emptyIcon, ProgressBar loadingBar, RecyclerView forecastList) {
        // The value 1 reserves one observable field slot for the subclass to track.
        super(bindingComponent, root, 1);
        this.toolbar = toolbar;
        this.iconStart = iconStart;
        this.iconEnd = iconEnd;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.forecastContainer = forecastContainer;
        this.emptyIcon = emptyIcon;
        this.loadingBar = loadingBar;
        this.forecastList = forecastList;
    }

    /**
     * Implemented by the concrete subclass; the annotation allows null.
     */
    public abstract void setViewModel(@Nullable MinuteForecastViewModel viewModel);
}
