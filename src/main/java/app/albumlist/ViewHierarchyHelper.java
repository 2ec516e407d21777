package app.albumlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class ViewHierarchyHelper {

    /**
     * The hint a text view shows as its label, or an empty string.
     */
    static String getLabel(View view) {
        CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
        return hint == null ? "" : hint.toString();
    }

    /**
     * The direct children of a view group; other views have none.
     */
    static List<View> getChildren(View view) {
        List<View> children = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(group.getChildAt(i));
            }
        }
        return children;
    }
}
