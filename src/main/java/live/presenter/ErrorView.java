/*
 * View contract for reporting errors, with or without a code.
 */
package live.presenter;

public interface ErrorView extends BaseView {
    void showError(int errorCode, Throwable throwable);

    void showError(Throwable throwable);
}
