/*
 * Base for a tree of segments, each keeping the parent given to its constructor. sub and group
 * create children, passing the receiver as their first argument, and ROOT is created with null
 * there.
 */
package app.albumlist;

abstract class Segment {
    static final Segment ROOT = new SubSegment(null, 0, 0);

    private final Segment parent;
    Segment(Segment parent) {
        this.parent = parent;
    }

    final Segment sub(int start, int len) {
        return new SubSegment(this, start, len);
    }

    final Segment group(int id, int len) {
        return new GroupSegment(this, id, len);
    }

    abstract void write(OutputBuffer buf, byte[] src);

    final Segment parent() {
        return parent;
    }
}
