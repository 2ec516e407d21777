/*
 * Checks that Segment offsets nest and that OutputBuffer keeps bytes written under a group id.
 */
package app.albumlist;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SegmentTest {

    @Test
    public void subSegmentsAndGroupsWriteTheirBytes() {
        byte[] src = {0, 1, 2, 3, 4, 5, 6, 7};
        Segment outer = Segment.ROOT.sub(2, 5);
        OutputBuffer buf = new OutputBuffer();

        outer.write(buf, src);
        outer.sub(1, 2).write(buf, src);
        outer.sub(3, 1).group(9, 2).write(buf, src);

        // Sub-offsets are relative to the parent: outer starts at source index 2, so outer.sub(1,
        // 2) writes 3 and 4. Group 9 holds 5 and 6; unused id 1 gives null.
        assertArrayEquals(new byte[] {2, 3, 4, 5, 6, 3, 4, 5, 6}, buf.toByteArray());
        assertArrayEquals(new byte[] {5, 6}, buf.group(9));
        assertArrayEquals(null, buf.group(1));
    }
}
