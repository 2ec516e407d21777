package app.albumlist;

import android.os.CountDownTimer;

/** Ad timing state shared by the screens. No ad network is used, so ads stay disabled. */
public class AdState {
    public static CountDownTimer adTimer;
    public static long adTimerDuration = 30000;
    public static boolean timerFinished;
    public static boolean adsEnabled;
}
