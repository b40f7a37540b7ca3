/*
 * Displays a native ad full screen: onCreate takes the current ad from NativeAdManager and binds
 * it into the layout, or finishes at once when none is available. The screen closes on the close
 * button or as soon as it stops being visible, and onDestroy releases the ad.
 */
package com.renvora.surfvpn;

import android.os.Bundle;
import android.view.View;

import com.renvora.surfvpn.ads.NativeAdManager;
import com.renvora.surfvpn.ads.NativeAdManager.NativeAd;

public class NativeAdFullScreenActivity extends BaseActivity {

    NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_native_ad_full_screen);

        this.findViewById(R.id.btn_close).setOnClickListener(this::onCloseClicked);

        nativeAd = NativeAdManager.getInstance().getNativeAd();
        if(nativeAd != null) {
            nativeAd.bindTo(this.findViewById(R.id.nativeAdView));
            return;
        }

        finish();
    }

    private void onCloseClicked(View v) {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
