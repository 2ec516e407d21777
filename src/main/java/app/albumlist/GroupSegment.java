package app.albumlist;

/**
 * The len bytes of the source at the start of the parent, written as the group with the given id.
 */
final class GroupSegment extends Segment {
    private final int id;
    final int start;
    private final int len;

    GroupSegment(Segment parent, int id, int len) {
        super(parent);
        this.id = id;
        this.start = SubSegment.startOf(parent);
        this.len = len;
    }

    @Override
    void write(OutputBuffer buf, byte[] src) {
        buf.writeGroup(id, src, start, len);
    }
}
