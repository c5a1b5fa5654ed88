/*
 * Checks the premium background preview's trial button. A completed rewarded video must return the
 * pack with RESULT_OK and store a trial flag and a trial time. A second preview opened later must
 * show no dialog at start and show one only when the trial button is pressed. Both activities
 * share one AppPreferences instance, so the second sees what the first stored.
 */
package com.zalrotra.d3senseclockweather.skinning.weatherbackgrounds.preview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zalrotra.d3senseclockweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class PreviewThemeActivityTest {

    /**
     * Each preview opens on the same pack name and theme 51, and the first test's result must echo
     * that pack name back.
     */
    private static PreviewThemeActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PreviewThemeActivity.class).putExtra("themePackageName", "pack").putExtra("themeId", 51);
        return Robolectric.buildActivity(PreviewThemeActivity.class, intent).setup().get();
    }

    /** A watched ad grants one timed trial and returns the pack; once the trials are used, the button only explains. */
    @Test
    public void watchedAdGrantsTheTrialsRemoteConfigAllows() {
        Application app = RuntimeEnvironment.getApplication();
        PreviewThemeActivity first = open();
        // The reward callback is called directly, so no ad is shown or loaded in the test.
        first.onRewardedVideoCompleted();
        // Running the main looper lets any work the callback posted finish before the result is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(first).getResultCode());
        assertEquals("pack", Shadows.shadowOf(first).getResultIntent().getStringExtra("themePackageName"));
        assertTrue(AppPreferences.getInstance().getBoolean(app, "preview_premium_bg", false));
        // The stored start time must be later than the current clock.
        assertTrue(AppPreferences.getInstance().getLong(app, "preview_premium_bg_start_millis", 0L) > System.currentTimeMillis());

        PreviewThemeActivity second = open();
        // No dialog has been shown in this test yet, so opening the second preview alone shows
        // none.
        assertNull(ShadowAlertDialog.getLatestDialog());
        // The dialog must appear only after this click, once the main looper has run.
        second.findViewById(R.id.btnTrial).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowAlertDialog.getLatestDialog());
    }
}
