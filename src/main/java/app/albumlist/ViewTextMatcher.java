/*
 * Gathers lowercase strings that describe a view and the text shown in its subtree, then tests
 * them against keywords by substring or regex.
 */
package app.albumlist;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class ViewTextMatcher {

    static List<String> collectKeywords(View view) {
        List<String> keywords = new ArrayList<>();
        keywords.add(ViewHierarchyHelper.getLabel(view));

        Object tag = view.getTag();
        if (tag != null) keywords.add(tag.toString());

        CharSequence desc = view.getContentDescription();
        if (desc != null) keywords.add(desc.toString());

        try {
            if (view.getId() != View.NO_ID) {
                // A resource name like "pkg:id/btn_ok" splits into two parts, keeping "btn_ok".
                String[] parts = view.getResources().getResourceName(view.getId()).split("/");
                if (parts.length == 2) keywords.add(parts[1]);
            }
        } catch (Resources.NotFoundException ignored) {}

        List<String> cleaned = new ArrayList<>();
        for (String kw : keywords) {
            // Keeps strings of 1 to 100 characters; collectTexts below keeps only texts under 100.
            if (!kw.isEmpty() && kw.length() <= 100) {
                cleaned.add(kw.toLowerCase());
            }
        }

        return cleaned;
    }

    static List<String> collectTexts(View view) {
        List<String> texts = new ArrayList<>();

        // EditText is tested first because it is also a TextView, so typed input is never
        // collected. Other views that are not TextViews are searched through their children
        // recursively.
        if (view instanceof EditText) {
            return texts;
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            if (!text.isEmpty() && text.length() < 100) {
                texts.add(text.toLowerCase());
            }
        } else {
            for (View child : ViewHierarchyHelper.getChildren(view)) {
                texts.addAll(collectTexts(child));
            }
        }
        return texts;
    }

    /**
     * Matching is by substring and case-sensitive, so inputs should already be lowercase. Either
     * list being empty gives false.
     */
    static boolean containsAnyOf(List<String> sources, List<String> keywords) {
        for (String src : sources) {
            if (containsAny(src, keywords)) return true;
        }
        return false;
    }

    static boolean containsAny(String text, List<String> keywords) {
        for (String kw : keywords) {
            if (text.contains(kw)) return true;
        }
        return false;
    }

    static boolean matchesPattern(String text, String pattern) {
        // String.matches must match the whole text, not just a part of it.
        return text.matches(pattern);
    }
}
