// Stand-in for the Google Mobile Ads SDK's InitializationStatus (here always an empty map).
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
