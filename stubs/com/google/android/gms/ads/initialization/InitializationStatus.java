// Plain stand-in for the mobile ads SDK's initialisation status (ads are not rebuilt here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
