// Stand-in for Google's ad SDK listener: the callbacks the app overrides; the stand-in ads never
// call them, since no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
