/*
 * Declares a single refresh method for implementers to run on demand.
 */
package d.c.f.e0.w.d.callback;

public interface Refreshable {

    void refresh();

}
