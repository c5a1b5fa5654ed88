/*
 * Uses a WebView built in code as the whole screen. It sets the title from the intent when one is
 * given and loads the "url" extra.
 */
package com.zalrotra.d3senseclockweather.utilities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a page (extras url, title).
 */
public class WebViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView view = new WebView(this);
        setContentView(view);
        // Without a title extra, the activity keeps its default title.
        if (getIntent().getStringExtra("title") != null) {
            setTitle(getIntent().getStringExtra("title"));
        }
        view.loadUrl(getIntent().getStringExtra("url"));
    }
}
