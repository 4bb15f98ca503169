/*
 * Loads the category tree for a CategoryLoadCallback view through a PollingRequest fed by the
 * repository's category-tree query. Each setRefreshing call that gets past the loading check
 * installs new success, error and timeout handlers and starts the request. Handlers report to the
 * view only when the results are new or the user asked for them. lastCategoryKey holds the stored
 * hash seen at the last delivery, so polls over unchanged cached data stay silent. destroy clears
 * that key, detaches the view and unsubscribes.
 */
package app.category.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.DiskCache2;
import app.cart.track.PollingRequest;
import app.login.listener.LoginSessionHolder;
import app.util2.CollectionUtils;

import com.alibaba.wireless.lst.page.category.CategoryContract;
import com.alibaba.wireless.lst.page.category.data.CategoryRepository;
import com.alibaba.wireless.widget.MtopError;

import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class CategoryPresenter2 implements PageController {

    @Nullable
    public CategoryLoadCallback view;
    public PollingRequest<List<CategoryContract.Model>> pollingRequest = new PollingRequest<>();
    public CategoryRepository repository = new CategoryRepository();
    /**
     * Starts at DiskCache2.defaultHash, so the first non-empty load whose stored hash differs from
     * it is delivered.
     */
    public int lastCategoryKey = DiskCache2.defaultHash;
    public CompositeSubscription subscriptions;

    public CategoryPresenter2(@NonNull CategoryLoadCallback view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void destroy() {
        pollingRequest.reset();
        lastCategoryKey = DiskCache2.defaultHash;
        view = null;
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        subscriptions = null;
    }

    @Override
    public void setRefreshing(final boolean refreshing, final boolean userManual) {
        // Only a refresh resets the request; a plain call while pollingRequest.loading is set
        // returns without replacing the handlers or starting again.
        if (refreshing) {
            pollingRequest.reset();
        }
        if (pollingRequest.loading) {
            return;
        }

        pollingRequest.setSource(repository.queryCategoryTree(refreshing));
        pollingRequest.setOnSuccess(new Action1<List<CategoryContract.Model>>() {
            @Override
            public void call(List<CategoryContract.Model> categoryModels) {
                if (!CollectionUtils.isEmptyCollection(categoryModels)) {
                    // The stored hash is read under "category" plus the current user id. For
                    // example, an automatic poll whose hash equals lastCategoryKey is dropped,
                    // while a user-triggered one is delivered anyway.
                    int currentKey =
                            DiskCache2.getInstance().getStoredHash("category" + LoginSessionHolder.getInstance().getUserId());
                    if (lastCategoryKey != currentKey || userManual) {
                        lastCategoryKey = currentKey;
                        if (view != null) {
                            view.onCategoryLoaded(categoryModels);
                        }
                    }
                } else if (userManual) {
                    if (view != null) {
                        view.onCategoryLoadFailed(MtopError.create("UNKOWN_ERROR"));
                    }
                }
            }
        });
        pollingRequest.setOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors, like timeouts below, reach the view only for user-triggered loads.
                if (userManual) {
                    if (view != null) {
                        view.onCategoryLoadFailed(throwable);
                    }
                }
            }
        });
        pollingRequest.setOnTimeout(new Action1() {
            @Override
            public void call(Object o) {
                if (userManual) {
                    if (view != null) {
                        view.onCategoryLoadFailed(MtopError.create("WAIT_TOO_LONG"));
                    }
                }
            }
        });
        pollingRequest.start();
    }

}
