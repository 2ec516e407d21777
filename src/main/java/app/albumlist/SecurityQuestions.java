package app.albumlist;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The fixed security questions offered when the PIN is set up. The saved question is looked up by
 * the spinner index, so the order must not change.
 */
public class SecurityQuestions {

    private static final List<String> QUESTIONS = Collections.unmodifiableList(Arrays.asList(
            "What is your pet's name?",
            "What is your favourite food?",
            "In which city were you born?",
            "What was the name of your first school?",
            "Who is your favourite teacher?"));

    public static List<String> getQuestions() {
        return QUESTIONS;
    }
}
