// Stand-in for Google's ad SDK (an ad service, not rebuilt here): the ad's events.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
