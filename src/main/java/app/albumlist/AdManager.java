package app.albumlist;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * The app's ad wrapper. With no ad network here it shows no ad: each callback runs at once and
 * the banner is an empty container.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
    }

    private void done(AdCallback callback) {
        callback.onComplete();
        callback.onAdClosed();
    }

    public void showAd(Activity activity, AdCallback callback) {
        done(callback);
    }

    public void showInterstitial(Activity activity, AdCallback callback) {
        done(callback);
    }

    public void showBackInterstitial(Activity activity, AdCallback callback) {
        done(callback);
    }

    public View getBannerView(Activity activity, RelativeLayout adLayout) {
        return new FrameLayout(activity);
    }

    public abstract static class AdCallback {
        public void onComplete() {
        }

        public void onAdClosed() {
        }
    }
}
