/*
 * Holds a fixed-size grid of bytes stored row-major as bytes[y][x], so callers pass column x
 * before row y while the array is indexed by row first. Cells are written through set and
 * setBoolean and read through get or the raw array, and toString renders cells holding 0 or 1 and
 * blanks out every other value.
 */
package app.albumlist;

import java.util.Arrays;

/** A class which wraps a matrix of bytes. */
public final class ByteMatrix {
    private final byte[][] bytes;
    private final int width;
    private final int height;

    public ByteMatrix(int width, int height) {
        // The outer array has height rows of width bytes each, which is why get and set index
        // [y][x].
        bytes = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public void fill(byte val){
        for (byte[] row : this.bytes){
            Arrays.fill(row, val);
        }
    }

    public byte get(int x, int y) {
        return bytes[y][x];
    }

    /**
     * Returns the backing array itself, so writes through it change this matrix directly.
     */
    public byte[][] getArray() {
        return bytes;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void set(int x, int y, int value) {
        // The int is narrowed to its low 8 bits, so for example set(x, y, 300) stores 44 and
        // set(x, y, 255) stores -1.
        bytes[y][x] = (byte) value;
    }

    public void setBoolean(int x, int y, boolean value) {
        bytes[y][x] = (byte) (value ? 1 : 0);
    }

    @Override
    public String toString() {
        // Sized for two characters per cell plus two; the builder grows if the row newlines need
        // more room.
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            byte[] bytesY = bytes[y];
            for (int x = 0; x < width; ++x) {
                switch (bytesY[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    // Any value other than 0 or 1, such as -1, prints as two spaces, keeping
                    // columns aligned.
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
