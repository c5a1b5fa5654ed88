/*
 * A mutable set of public fields filled by BaseFragment.createRenderData and read by the cards.
 * Nothing is checked, so any field left unset stays null, zero or false.
 */
package app.core;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * What a forecast page hands to its cards: the location's stored weather, the units and the look.
 */
public class CardRenderData {
    public Activity activity;
    public Fragment hostFragment;
    public WeatherData weatherResult;
    public CurrentConditions currentCondition;
    public Colors colors;
    public Resources resources;
    /**
     * Neither font is set by createRenderData, so both stay null unless a caller fills them.
     */
    public Typeface regularFont;
    public Typeface temperatureFont;
    /**
     * Not set by createRenderData, so it stays 0 unless a caller sets it.
     */
    public int dayIndex;
    /**
     * Holds the weather data's source value.
     */
    public int weatherCode;
    public int locationIndex;
    public int sideMargin;
    public int screenWidth;
    public boolean isNight;
    public boolean useDrawableIcons;
    public boolean useSeaLevelPressure;
    public boolean showSeeMore;
    /**
     * 1 means Celsius; otherwise the value is WeatherFormat.FAHRENHEIT.
     */
    public int temperatureUnit;
    public int windUnit;
    public int pressureUnit;
    public int visibilityUnit;
    public View.OnClickListener clickListener;
}
