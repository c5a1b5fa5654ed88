package com.zalrotra.weatherinterface;

import com.zalrotra.weatherinterface.radar.ui.RadarActivity;

/**
 * Weather map of the location in the "location" extra (result 120), the radar screen's map for
 * users without premium.
 */
public class MapActivity extends RadarActivity {
}
