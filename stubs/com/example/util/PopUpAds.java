/*
 * Stand-in for the interstitial ad helper, an ad service that is not served here: it shows no ad
 * and returns at once, so the caller goes on as if the ad had been closed.
 */
package com.example.util;

import android.app.Activity;

public class PopUpAds {

    public static void ShowInterstitialAds(Activity activity) {
    }
}
