/*
 * Loads a page bundled in the app's assets into a WebView, taking the asset path and an optional
 * action bar title from the launching intent's extras.
 */
package com.renvora.surfvpn;

import android.os.Bundle;
import android.webkit.WebView;
import androidx.appcompat.app.ActionBar;

public class WebActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skips layout and page loading if the activity is already finishing by this point.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_web);

        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (getIntent().hasExtra(AppController.EXTRA_TITLE)) {
                actionBar.setTitle(getIntent().getStringExtra(AppController.EXTRA_TITLE));
            }
        }

        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra(AppController.EXTRA_FILE));
    }
}
