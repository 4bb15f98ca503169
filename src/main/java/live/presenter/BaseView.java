/*
 * Marker interface bounding the view types that presenters accept.
 */
package live.presenter;

public interface BaseView {
}
