/*
 * Checks ByteMatrix fill, set and get, where an int is kept as a byte, and its text form.
 */
package app.albumlist;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteMatrixTest {

    @Test
    public void fillSetGetAndText() {
        ByteMatrix matrix = new ByteMatrix(3, 2);
        matrix.fill((byte) 1);
        matrix.set(0, 1, 257);
        matrix.set(2, 1, 0);
        matrix.set(1, 0, 255);

        assertEquals(1, matrix.get(0, 1));
        assertEquals(-1, matrix.get(1, 0));
        // 257 reads back 1 and 255 reads back -1. In the text, each cell takes two characters, and
        // the -1 at (1,0) prints blank.
        assertEquals(" 1   1\n 1 1 0\n", matrix.toString());
    }
}
