package com.zalrotra.d3senseclockweather.utilities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a page (extras url, title).
 */
public class WebViewActivity extends AppCompatActivity {
}
