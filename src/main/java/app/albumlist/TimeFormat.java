package app.albumlist;

import java.util.Locale;

/**
 * Formats a time in milliseconds, given as a string, as mm:ss, or hh:mm:ss from one hour up.
 * A negative time keeps its sign: "-65000" gives "-01:05".
 */
public class TimeFormat {

    public static String format(String ms) {
        long millis = Long.parseLong(ms.trim());
        String sign = millis < 0 ? "-" : "";
        long totalSeconds = Math.abs(millis) / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = totalSeconds % 3600L / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0) {
            return sign + String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return sign + String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
