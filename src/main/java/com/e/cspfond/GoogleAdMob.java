/*
 * Loads a banner ad into an AdView of the given activity, using a request that marks two devices
 * as test devices.
 */
package com.e.cspfond;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GoogleAdMob {

    public static final String ADMOB_IS_BUY = "isBuy";
    public static final String STORAGE_NAME_ADMOB = "abMob";

    public static final String ID_MY_PHONE_1 = "YOUR_TEST_DEVICE_ID_1";
    public static final String ID_MY_PHONE_2 = "YOUR_TEST_DEVICE_ID_2";

    public static void initAdMob(Activity context, int resId) {
        // resId must name an AdView in the activity's current layout; otherwise findViewById
        // returns null and loadAd throws.
        AdView adView = context.findViewById(resId);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(ID_MY_PHONE_1)
                .addTestDevice(ID_MY_PHONE_2)
                .build();
        adView.loadAd(adRequest);
    }
}
