// Stand-in for the Google Mobile Ads SDK's LoadAdError. Every load here fails with
// code AdRequest.ERROR_CODE_NO_FILL (3), message "No fill.", domain MobileAds.ERROR_DOMAIN.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
