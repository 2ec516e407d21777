/*
 * Declares a single method, name(), returning a String.
 */
package app.albumlist;

public interface Named {

    String name();
}
