/*
 * Checks what the back press on the forecast screen does for a user with ads and for a premium
 * user. The field runs the forecast test's own setUp, so each test starts with two saved
 * locations, consent given and a synchronous WorkManager. launchAndPressBack then opens the screen
 * and presses back. Each test reads either the exit dialog fragment or whether the activity is
 * finishing.
 */
package com.zalrotra.weatherinterface;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppPreferences;

/** Back on the forecast screen: the exit dialog while ads are on, a plain exit for premium. */
@RunWith(RobolectricTestRunner.class)
public class AppExitDialogTest {
    /**
     * Only its setUp is used, to share the forecast tests' saved locations and settings rather
     * than repeat them.
     */
    private final WeatherForecastActivityTest screen = new WeatherForecastActivityTest();

    @Before
    public void setUp() throws Exception {
        screen.setUp();
    }

    private static WeatherForecastActivity launchAndPressBack() throws Exception {
        WeatherForecastActivity activity = WeatherForecastActivityTest.launch(
                new Intent(RuntimeEnvironment.getApplication(), WeatherForecastActivity.class));
        // The press goes through the back dispatcher, so the callback the screen registered
        // handles it. Idling the main looper afterwards lets the dialog fragment's transaction
        // commit before the caller looks it up.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void backWithAdsOnAsksBeforeLeaving() throws Exception {
        WeatherForecastActivity activity = launchAndPressBack();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AdAppExitDialog");
        assertNotNull(dialog);
        // While the dialog is up, the screen must still be open, so back alone must not finish it.
        assertFalse(activity.isFinishing());

        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backForAPremiumUserLeavesAtOnce() throws Exception {
        // The premium flag is stored before launch, so the screen reads it when back is pressed.
        AppPreferences.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "save_premium", true);
        WeatherForecastActivity activity = launchAndPressBack();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AdAppExitDialog"));
        assertTrue(activity.isFinishing());
    }
}
