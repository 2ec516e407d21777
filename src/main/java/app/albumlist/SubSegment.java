package app.albumlist;

/**
 * The len bytes of the source that begin start bytes after the start of the parent.
 */
final class SubSegment extends Segment {
    private final int start;
    private final int len;

    SubSegment(Segment parent, int start, int len) {
        super(parent);
        this.start = startOf(parent) + start;
        this.len = len;
    }

    /**
     * Where the given segment begins in the source; the null parent of the root begins at 0.
     */
    static int startOf(Segment segment) {
        if (segment instanceof SubSegment) return ((SubSegment) segment).start;
        if (segment instanceof GroupSegment) return ((GroupSegment) segment).start;
        return 0;
    }

    @Override
    void write(OutputBuffer buf, byte[] src) {
        buf.write(src, start, len);
    }
}
