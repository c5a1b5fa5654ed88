package com.zalrotra.d3senseclockweather;

import androidx.appcompat.app.AppCompatActivity;

/**
 * About the app.
 */
public class About extends AppCompatActivity {
}
