/*
 * Panel presenter that adds nothing to BasePresenter2.
 */
package live.panel;

import live.presenter.BasePresenter2;

public class PanelPresenter extends BasePresenter2<PanelView> {

    public PanelPresenter(){

    }
}
