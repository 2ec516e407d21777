// Plain stand-in for the mobile ads SDK's initialisation listener (ads are not rebuilt here).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
