/*
 * Declares begin, pause and clear controls, status queries, and an equivalence check between
 * requests.
 */
package app.albumlist;

public interface Request {
    void begin();

    void pause();

    void clear();

    boolean isRunning();

    boolean isComplete();

    boolean isCleared();

    boolean isFailed();

    boolean isEquivalentTo(Request other);
}
