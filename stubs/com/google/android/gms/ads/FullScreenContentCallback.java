// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback. Nothing is ever shown here,
// so no event is ever delivered.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {}

    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}
}
