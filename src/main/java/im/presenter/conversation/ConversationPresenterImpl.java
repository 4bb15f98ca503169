/*
 * Loads conversation data from ImManager on the io scheduler and hands the results to a
 * ConversationView on the main thread. Each subscription is registered in the base class, so
 * onDestroy cancels it. Errors go to the base errorHandler, which shows the message on the view.
 */
package im.presenter.conversation;

import com.alibaba.wireless.lst.im.model.IMConversation;

import app.chat.launcher.ImManager;
import im.presenter.base.BasePresenter2;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ConversationPresenterImpl extends BasePresenter2<ConversationView> implements ConversationPresenter {

    public ConversationPresenterImpl(ConversationView view) {
        super(view);
    }

    @Override
    public void loadConversations() {
        // The full list and the unread list come from two independent streams, so either may reach
        // the view first, and one failing does not stop the other. The operator order does not
        // matter here: subscribeOn moves the source work to io wherever it appears, and observeOn
        // still delivers on the main thread.
        addSubscription(ImManager.getInstance().listAllConversations()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ArrayList<IMConversation>>() {
                    @Override
                    public void call(final ArrayList<IMConversation> conversations) {
                        withView(new ViewAction<ConversationView>() {
                            @Override
                            public void apply(ConversationView view) {
                                view.showConversations(conversations);
                            }
                        });
                    }
                }, errorHandler()));

        // The unread conversations are shown through showOtherConversations.
        addSubscription(ImManager.getInstance().fetchUnreadConversations()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ArrayList<IMConversation>>() {
                    @Override
                    public void call(final ArrayList<IMConversation> conversations) {
                        withView(new ViewAction<ConversationView>() {
                            @Override
                            public void apply(ConversationView view) {
                                view.showOtherConversations(conversations);
                            }
                        });
                    }
                }, errorHandler()));
    }

    public void searchConversations(final String keyword) {
        // Each emission from markRead(keyword) makes the view show the keyword; the Boolean itself
        // is not checked.
        addSubscription(ImManager.getInstance().markRead(keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean result) {
                        withView(new ViewAction<ConversationView>() {
                            @Override
                            public void apply(ConversationView view) {
                                view.showSearchKeyword(keyword);
                            }
                        });
                    }
                }, errorHandler()));
    }
}
