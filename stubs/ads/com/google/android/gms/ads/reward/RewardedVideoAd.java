// Stand-in for Google's ad SDK rewarded video: the two calls the app makes; no ad ever loads.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    boolean isLoaded();

    void loadAd(String adUnitId, AdRequest adRequest);
}
