/*
 * Declares an interface with no methods; implementing it requires nothing.
 */
package app.gallery.zoom;

public interface ZoomTapCallbacks {

}
