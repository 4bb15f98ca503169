/*
 * View contract for QaPresenter carrying only inherited error reporting.
 */
package live.qa;

import live.presenter.ErrorView;

public interface QaView extends ErrorView {
}
