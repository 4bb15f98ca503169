/*
 * View contract shared by presenters; errors arrive as a message string.
 */
package im.presenter.base;

public interface BaseView {

    void showError(String message);
}
