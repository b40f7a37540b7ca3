/*
 * Shows one polled native ad full screen and closes when it is dismissed or stops being visible,
 * releasing the ad once the activity is destroyed. With no ad available the activity finishes
 * right away.
 */
package com.renvora.surfvpn;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renvora.surfvpn.ads.AdManager;

public class NativeAdActivity extends BaseActivity {

    AdManager.NativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_native_ad_full_screen);

        Button btn = findViewById(R.id.btn_close);
        btn.setOnClickListener(this::onCloseClicked);

        nativeAd = AdManager.getInstance().pollNativeAd();
        if (nativeAd == null) {
            finish();
            return;
        }

        nativeAd.render(findViewById(R.id.nativeAdView));
    }

    private void onCloseClicked(View v) {
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop means the screen never comes back from the background.
        finish();
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            AdManager.getInstance().releaseNativeAd(nativeAd);
            nativeAd = null;
        }
        super.onDestroy();
    }
}
