/*
 * Loads all groups from ImManager on the io scheduler and shows them on the main thread through a
 * GroupView. The subscription is tied to the base presenter, so onDestroy cancels it.
 */
package im.presenter.group;

import com.alibaba.wireless.lst.im.model.IMGroup;

import app.chat.launcher.ImManager;
import im.presenter.base.BasePresenter2;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GroupPresenterImpl extends BasePresenter2<GroupView> implements GroupPresenter {

    public GroupPresenterImpl(GroupView view) {
        super(view);
    }

    @Override
    public void loadGroups() {
        // Each emitted list is passed to showGroups while a view is set. Failures reach showError
        // through the base errorHandler.
        addSubscription(ImManager.getInstance().listAllGroups()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ArrayList<IMGroup>>() {
                    @Override
                    public void call(final ArrayList<IMGroup> groups) {
                        withView(new ViewAction<GroupView>() {
                            @Override
                            public void apply(GroupView view) {
                                view.showGroups(groups);
                            }
                        });
                    }
                }, errorHandler()));
    }
}
