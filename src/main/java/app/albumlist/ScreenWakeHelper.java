package app.albumlist;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while the popup player plays, through a screen wake lock. The lock is not
 * reference counted, so repeated calls with the same value are harmless.
 */
public class ScreenWakeHelper {

    private final PowerManager.WakeLock wakeLock;

    @SuppressWarnings("deprecation")
    public ScreenWakeHelper(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "hdvideoplayer:popup");
        wakeLock.setReferenceCounted(false);
    }

    public void setKeepScreenOn(boolean keepOn) {
        if (keepOn) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
