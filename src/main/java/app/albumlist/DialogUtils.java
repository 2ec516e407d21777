package app.albumlist;

import android.app.Dialog;

public class DialogUtils {
    /** Dismisses a dialog that is showing; a missing or closed one is left alone. */
    public static void dismiss(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
