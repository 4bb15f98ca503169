/*
 * Presenter contract whose one added call loads the groups into its view.
 */
package im.presenter.group;

import im.presenter.base.Presenter;

public interface GroupPresenter extends Presenter {

    void loadGroups();

}
