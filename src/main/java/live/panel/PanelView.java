/*
 * Panel view contract carrying only inherited error reporting.
 */
package live.panel;

import live.presenter.ErrorView;

public interface PanelView extends ErrorView {
}
