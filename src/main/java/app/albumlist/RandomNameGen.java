/*
 * Each generate call draws length characters independently from 62 letters and digits using
 * SecureRandom, so a length of 10 allows 62^10 names.
 */
package app.albumlist;

import java.security.SecureRandom;

/** Random file names of a fixed length, used to hide private media. */
public class RandomNameGen {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private final SecureRandom random = new SecureRandom();
    private final int length;

    public RandomNameGen(int length) {
        this.length = length;
    }

    public String generate() {
        StringBuilder name = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) picks an index from 0 to 61 evenly; a length of 0 gives an empty string.
            name.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return name.toString();
    }
}
