/*
 * Contract for a view that can be shown and dismissed.
 */
package widget.common;

public interface CommonView {
    void showView();
    void dismissView();

    CommonView handler(Object arg);
}
