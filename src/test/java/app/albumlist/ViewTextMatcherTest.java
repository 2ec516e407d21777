/*
 * Robolectric tests for ViewTextMatcher's static helpers. They cover lowercased keywords from one
 * view's hint, tag, content description and id name, lowercased texts from a whole view tree, and
 * substring and regex matching.
 */
package app.albumlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewTextMatcherTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void collectsKeywordsAndTexts() {
        EditText field = new EditText(context);
        field.setHint("Email Address");
        field.setTag("Login");
        field.setContentDescription("Your mail");
        field.setId(android.R.id.text1);
        field.setText("secret");
        LinearLayout root = new LinearLayout(context);
        FrameLayout inner = new FrameLayout(context);
        root.addView(textView("Hello"));
        root.addView(field);
        root.addView(inner);
        inner.addView(textView("World"));

        // Keywords come in the order hint, tag, description, id entry name, all lowercased; the
        // typed text "secret" is not among them.
        assertEquals(Arrays.asList("email address", "login", "your mail", "text1"),
                ViewTextMatcher.collectKeywords(field));
        // Texts are gathered depth-first into the nested FrameLayout. The field's "secret" is left
        // out even though EditText extends TextView.
        assertEquals(Arrays.asList("hello", "world"), ViewTextMatcher.collectTexts(root));
    }

    @Test
    public void matchesKeywordsAndPatterns() {
        List<String> keywords = Arrays.asList("mail", "phone");

        // Substring match: "your email" contains "mail".
        assertTrue(ViewTextMatcher.containsAny("your email", keywords));
        assertFalse(ViewTextMatcher.containsAny("password", keywords));
        // True when any text contains any keyword; "phone no" contains "phone".
        assertTrue(ViewTextMatcher.containsAnyOf(Arrays.asList("name", "phone no"), keywords));
        assertFalse(ViewTextMatcher.containsAnyOf(Arrays.asList("name", "city"), keywords));
        // The whole string must match: "12a45" fails even though its "12" alone would match \d+.
        assertTrue(ViewTextMatcher.matchesPattern("12345", "\\d+"));
        assertFalse(ViewTextMatcher.matchesPattern("12a45", "\\d+"));
    }

    private TextView textView(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        return view;
    }
}
