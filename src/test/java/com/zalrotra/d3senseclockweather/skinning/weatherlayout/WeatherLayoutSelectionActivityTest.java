/*
 * Drives the forecast card list as the forecast menu opens it, with result code 21. The test turns
 * off the first card and moves the third card up one place. It then reads the order back through
 * CardSetting and expects the result intent to carry OK and code 21.
 */
package com.zalrotra.d3senseclockweather.skinning.weatherlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zalrotra.d3senseclockweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import app.core.CardSetting;

@RunWith(RobolectricTestRunner.class)
public class WeatherLayoutSelectionActivityTest {

    /** As the forecast menu opens it (result 21): the changed card order is what the forecast page reads. */
    @Test
    public void cardChoicesAreStoredForTheForecastPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WeatherLayoutSelectionActivity.class).putExtra("result_code", 21);
        WeatherLayoutSelectionActivity activity = Robolectric.buildActivity(WeatherLayoutSelectionActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.cardsList);
        // The ListView makes rows only once it is laid out, and getChildAt below sees only
        // laid-out rows. The 1000 by 4000 size leaves room for at least the first three rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Both ids are read before any change, so they give the default order that the later
        // checks compare against.
        String first = CardSetting.getCards(activity, CardSetting.getDefaultOrder(activity)).get(0).cardId;
        String third = CardSetting.getCards(activity, CardSetting.getDefaultOrder(activity)).get(2).cardId;

        ((CheckBox) list.getChildAt(0).findViewById(R.id.cardEnabled)).setChecked(false);
        // Moving the third row up swaps it with the second. For cards A, B, C the order becomes A,
        // C, B, so the third id is expected at index 1.
        View up = list.getChildAt(2).findViewById(R.id.btnCardUp);
        up.performClick();

        // The default order is passed again, so a card missing from the stored order would still
        // appear in the list.
        List<CardSetting> cards = CardSetting.getCards(activity, CardSetting.getDefaultOrder(activity));
        assertEquals(first, cards.get(0).cardId);
        // The first card keeps its place and is stored as turned off.
        assertFalse(cards.get(0).isEnabled);
        assertEquals(third, cards.get(1).cardId);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(21, Shadows.shadowOf(activity).getResultIntent().getIntExtra("result_code", -1));
    }
}
