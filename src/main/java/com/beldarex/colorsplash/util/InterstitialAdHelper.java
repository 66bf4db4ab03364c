/*
 * Static holder for a single interstitial ad. initInterstitial creates it once, if AdGate allows
 * ads, using the ad unit id from resources, then starts loading. loadInterstitial requests an ad
 * only when one exists and none is loaded.
 */
package com.beldarex.colorsplash.util;

import android.content.Context;

import com.editorapps.photoeditor.colorsplash.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdHelper {

    public static InterstitialAd interstitialAd;

    public interface AdCallback {
        void onComplete();
    }

    public static void loadInterstitial() {
        // Does nothing if initInterstitial never created the ad.
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public static void initInterstitial(Context context) {
        if(AdGate.isAdsAllowed(context)) {
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_ads_id));
            }
            loadInterstitial();
        }
    }

    // Shows the ad on every freq-th call if it is loaded; the callback runs once the ad closes, or right away otherwise.
    public static void showInterstitialEvery(final String key, int freq, final AdCallback callback){
        // The count is read before it is incremented, so the first call shows the ad; with freq 3,
        // calls 1, 4 and 7 are eligible. A freq of 0 throws ArithmeticException.
        int counter = PrefsManager.getInstance().getInt(key, 0);
        PrefsManager.getInstance().putInt(key, counter+1);

        if(counter%freq==0 && interstitialAd!=null && interstitialAd.isLoaded()){
            interstitialAd.show();
            // The listener, set after show, replaces any earlier one; on close it starts loading
            // the next ad before running the callback.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadInterstitial();
                    callback.onComplete();
                    super.onAdClosed();
                }
            });
        }else{
            loadInterstitial();
            callback.onComplete();
        }
    }

}
