package app.albumlist;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects the bytes that segments write, and keeps each group's bytes by its id.
 */
final class OutputBuffer {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Map<Integer, byte[]> groups = new HashMap<>();

    void write(byte[] src, int start, int len) {
        out.write(src, start, len);
    }

    void writeGroup(int id, byte[] src, int start, int len) {
        groups.put(id, Arrays.copyOfRange(src, start, start + len));
        write(src, start, len);
    }

    /**
     * The bytes last written as the given group, or null when no such group was written.
     */
    byte[] group(int id) {
        return groups.get(id);
    }

    byte[] toByteArray() {
        return out.toByteArray();
    }
}
