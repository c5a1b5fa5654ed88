/*
 * Each page reads its location from LocationRepository by index and keeps the weather object it
 * drew. On resume it rebuilds its view when the repository holds a different object. Drawing runs
 * createRenderData, which gathers the weather, units and preferences into a CardRenderData, and
 * then renderCards, which subclasses override. The page turns the activity's pull-to-refresh on
 * only while its scroll view is at the top. Card clicks go to the hosting activity when it
 * implements Callback.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

/**
 * One page of the forecast pager: the cards of one saved location ("location_index" argument)
 * drawn from its stored weather. The subclasses choose which cards a page type shows.
 */
public class BaseFragment extends Fragment {

    /**
     * Implemented by the hosting activity and picked up in onAttach; cards report clicks and
     * premium buttons through it.
     */
    public interface Callback {
        void onDetailsClosed();

        void onAction(int actionId);

        void onPremiumAction(int actionId, String source);

        void onFutureForecastShown();

        void onBillingInitialized();
    }

    public ImageView overlayView;
    /**
     * Stays null when the attaching context does not implement Callback.
     */
    public Callback listener;
    /**
     * Index into LocationRepository. setLocationIndex sets it, and a "location_index" argument,
     * when present, replaces it in onCreate.
     */
    protected int locationIndex;
    /**
     * Tracks whether the scroll view is at the top. It starts true, so the first scroll away from
     * the top turns refresh off.
     */
    private boolean pullToRefreshEnabled = true;
    /**
     * The weather object last drawn. onResume compares it by identity, so storing a new object,
     * even with equal contents, causes a redraw.
     */
    private WeatherData shownWeather;

    public void setLocationIndex(int index) {
        locationIndex = index;
    }

    public LocationRecord getLocation() {
        // The result can be null; createRenderData and onResume treat null as nothing to draw.
        return LocationRepository.getInstance(getContext()).getLocation(locationIndex);
    }

    public boolean isPullToRefreshEnabled() {
        return pullToRefreshEnabled;
    }

    /**
     * Empty hook for subclasses to react when an interstitial has been shown.
     */
    public void onInterstitialShown() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            listener = (Callback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Passing the field as the default keeps an index set through setLocationIndex when
            // the arguments lack the key.
            locationIndex = getArguments().getInt("location_index", locationIndex);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forecast_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ScrollView scroll = view.findViewById(R.id.pageScroll);
        scroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
            // Only a change is reported, so the activity hears once per crossing of the top edge
            // rather than on every scroll step.
            boolean atTop = scroll.getScrollY() == 0;
            if (atTop != pullToRefreshEnabled) {
                pullToRefreshEnabled = atTop;
                // The call is static, so it switches refresh for the whole forecast screen, not
                // just this page.
                WeatherForecastActivity.setSwipeRefreshEnabled(atTop);
            }
        });
        LocationRecord location = getLocation();
        // Recorded even when nothing can be drawn, so onResume redraws once weather has been
        // stored.
        shownWeather = location == null ? null : location.weatherData;
        CardRenderData data = createRenderData();
        // Null means there is no location, weather, current condition or activity, and the page
        // keeps its empty layout.
        if (data != null) {
            renderCards(data, view);
        }
    }

    /** The pager resumes only the current page: a page drawn before its location's weather was stored again is redrawn. */
    @Override
    public void onResume() {
        super.onResume();
        LocationRecord location = getLocation();
        if (location != null && location.weatherData != shownWeather) {
            // Two commits, as WeatherForecastActivity.updateFragment does: the view is made again from the stored weather.
            getParentFragmentManager().beginTransaction().detach(this).commitAllowingStateLoss();
            getParentFragmentManager().beginTransaction().attach(this).commitAllowingStateLoss();
        }
    }

    protected void renderCards(CardRenderData data, View root) {
    }

    /**
     * Inflates with the container for layout params but without attaching, then adds the card, so
     * cards stack in call order; the container is then made visible whatever its state in the
     * layout.
     */
    protected void showCard(View root, int layoutId) {
        LinearLayout container = root.findViewById(R.id.cardContainer00);
        View card = getLayoutInflater().inflate(layoutId, container, false);
        container.addView(card);
        container.setVisibility(View.VISIBLE);
    }

    protected CardRenderData createRenderData() {
        LocationRecord location = getLocation();
        // Each check guards a later dereference: currentCondition is copied for the cards, and the
        // activity is used for clicks.
        if (location == null || location.weatherData == null || location.weatherData.getCurrentCondition() == null
                || getActivity() == null) {
            return null;
        }
        Context context = requireContext();
        CardRenderData data = new CardRenderData();
        data.activity = getActivity();
        data.hostFragment = this;
        data.weatherResult = location.weatherData;
        data.currentCondition = location.weatherData.getCurrentCondition();
        data.colors = new Colors();
        data.resources = getResources();
        data.locationIndex = locationIndex;
        // The weather data's source value is stored as the code, not a condition id.
        data.weatherCode = location.weatherData.source;
        data.isNight = AppServices.isNight(locationIndex, context);
        data.screenWidth = getResources().getDisplayMetrics().widthPixels;
        data.sideMargin = (int) getResources().getDimension(R.dimen.wcv_card_margin_left);
        data.useSeaLevelPressure = AppPreferences.getInstance().getBoolean(context, "useSeaLevelPressure", false);
        data.showSeeMore = true;
        // 1 stands for Celsius; any other setting gives WeatherFormat.FAHRENHEIT.
        data.temperatureUnit = UnitSettings.isCelsius(context) ? 1 : WeatherFormat.FAHRENHEIT;
        AppPreferences prefs = AppPreferences.getInstance();
        // Units are stored as names ("mph", "mbar" and "mi" by default), and WeatherUtils turns
        // them into the codes the cards use.
        data.windUnit = WeatherUtils.INSTANCE.getWindUnitCode(prefs.getString(context, "windSpeedUnit", "mph"));
        data.pressureUnit = WeatherUtils.INSTANCE.getPressureUnitCode(prefs.getString(context, "pressureUnit", "mbar"));
        data.visibilityUnit = WeatherUtils.INSTANCE.getDistanceUnitCode(prefs.getString(context, "visibilityUnit", "mi"));
        data.useDrawableIcons = ForecastDayUtils.isExternalIconSet(context);
        // One listener serves every card: a view with id R.id.dfMoreGraphsHotSpot sends action 5,
        // and any other view sends 2.
        data.clickListener = v -> {
            if (listener != null) {
                listener.onAction(v.getId() == R.id.dfMoreGraphsHotSpot ? 5 : 2);
            }
        };
        return data;
    }

    /**
     * The hue comes from the condition id: conditionId 10 gives 370 % 360 = 10 degrees. The top
     * stop has value 0.55 and the bottom 0.25, so the gradient darkens downward. context is not
     * read.
     */
    public static Drawable getBackgroundDrawable(Context context, int conditionId, int width, int height) {
        int top = Color.HSVToColor(new float[]{(conditionId * 37) % 360, 0.45f, 0.55f});
        int bottom = Color.HSVToColor(new float[]{(conditionId * 37) % 360, 0.6f, 0.25f});
        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{top, bottom});
        // Sets the intrinsic size the drawable reports to views that ask for it.
        d.setSize(width, height);
        return d;
    }
}
