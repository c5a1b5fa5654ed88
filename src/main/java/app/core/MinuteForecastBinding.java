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

/**
 * Data-binding base class for the minute-forecast layout; the concrete binding implements
 * setViewModel.
 */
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
    @Bindable
    protected MinuteForecastViewModel viewModel;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final Toolbar toolbar;

    /**
     * Parameter order differs from field order: callers pass toolbar first and the RecyclerView
     * last.
     */
    protected MinuteForecastBinding(Object obj, View view, Toolbar toolbar, ImageView imageView, ImageView imageView2, ConstraintLayout constraintLayout, TextView textView, TextView textView2, LinearLayout linearLayout, ImageView imageView3, ProgressBar progressBar, RecyclerView recyclerView) {
        // The 1 is the number of observable fields this binding tracks.
        super(obj, view, 1);
        this.toolbar = toolbar;
        this.iconStart = imageView;
        this.iconEnd = imageView2;
        this.contentLayout = constraintLayout;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.forecastContainer = linearLayout;
        this.emptyIcon = imageView3;
        this.loadingBar = progressBar;
        this.forecastList = recyclerView;
    }

    /**
     * null is accepted here.
     */
    public abstract void setViewModel(@Nullable MinuteForecastViewModel minuteForecastViewModel);
}
