// Plain stand-in for the mobile ads SDK: ads are a service that is not rebuilt here, so
// initialisation completes at once and nothing is loaded.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
