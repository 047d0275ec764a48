package com.bribera.photoeditor;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One interstitial for the whole app. displayInterstitial shows it when one is loaded and calls
 * back once it closes; when none is loaded it calls back at once.
 */
public class loadads {
    private static loadads instance;
    private InterstitialAd interstitialAd;

    public static loadads getInstance() {
        if (instance == null) {
            instance = new loadads();
        }
        return instance;
    }

    public void displayInterstitial(Activity activity, final MyCallback myCallback) {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(activity.getApplicationContext());
            interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_full_screen));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    myCallback.callbackCall("closed");
                }
            });
            interstitialAd.show();
        } else {
            myCallback.callbackCall("not loaded");
        }
    }

    public interface MyCallback {
        void callbackCall(String value);
    }
}
