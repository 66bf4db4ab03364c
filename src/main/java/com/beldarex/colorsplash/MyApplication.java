/*
 * Holds the running Application in a static field, null until onCreate runs, and starts
 * interstitial ad setup when the process starts.
 */
package com.beldarex.colorsplash;

import android.app.Application;

import com.beldarex.colorsplash.util.InterstitialAdHelper;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        InterstitialAdHelper.initInterstitial(this);
    }
}
