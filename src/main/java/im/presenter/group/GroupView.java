/*
 * View callback for the group list, plus the error display inherited from BaseView.
 */
package im.presenter.group;

import com.alibaba.wireless.lst.im.model.IMGroup;

import im.presenter.base.BaseView;

import java.util.List;

public interface GroupView extends BaseView {

    void showGroups(List<IMGroup> groups);

}
