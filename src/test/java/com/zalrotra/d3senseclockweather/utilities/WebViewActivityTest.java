/*
 * Opens WebViewActivity with the help asset's URL and a title, and checks that its WebView was
 * asked to load that URL and that the activity title is the one passed in.
 */
package com.zalrotra.d3senseclockweather.utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.view.ViewGroup;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17: the help page as the forecast screen's drawer opens it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void helpShowsTheHelpAssetUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/help.html").putExtra("title", "Help");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView is taken as the first child of the content frame, so the activity must set
        // it directly as its content view.
        WebView view = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView records the last URL it was asked to load, so no page is actually
        // rendered.
        assertEquals("file:///android_asset/help.html", shadowOf(view).getLastLoadedUrl());
        assertEquals("Help", activity.getTitle().toString());
    }
}
