/*
 * Builds short or custom-length toasts without showing them; the caller must call show() on the
 * returned Toast.
 */
package app.albumlist;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static Toast makeText(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
