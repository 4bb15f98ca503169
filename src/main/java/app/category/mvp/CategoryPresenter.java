/*
 * Drives the category screen by loading the first-level category list through one shared
 * PollingRequest, fetching each category's child tree on demand and pushing results into a
 * CategoryView. loadCategories sets the request's network-type, success, error and timeout
 * callbacks before start(), and its success path at once fetches the first category's tree.
 * selectCategory records the chosen id, finds the matching top category and calls loadChildren,
 * which caches children, brands and banner on that model object. categoryId is the shared
 * selection state: a tree result reaches the view only if its category is still selected when the
 * result arrives.
 */
package app.category.mvp;

import android.text.TextUtils;

import app.cart.track.PollingRequest;

import com.alibaba.wireless.lst.page.category.CategoryContract;
import com.alibaba.wireless.lst.page.category.data.CategoryRepository;
import com.alibaba.wireless.lst.page.category.data.GetCategoriesResponse;
import com.alibaba.wireless.widget.MtopError;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CategoryPresenter {
    /**
     * Set through setView; the callbacks of the first-level request check it for null before use.
     */
    public CategoryView view;
    /**
     * 当前的分类Id
     */
    public String categoryId;
    /**
     * 一级分类
     */
    public List<CategoryContract.Model> topCategories;

    /**
     * 搜索框文字
     */
    public String searchText = null;
    /**
     * Shared by all first-level loads; its loading flag keeps loadCategories from starting a
     * second load while one runs, and reset() is called on it when loadCategories gets reset true.
     */
    public PollingRequest<GetCategoriesResponse.Model> request = new PollingRequest<GetCategoriesResponse.Model>();
    /**
     * Public, so another CategoryDataSource can be assigned before any load starts.
     */
    public CategoryDataSource repository = new CategoryRepository();

    public void setView(CategoryView view) {
        this.view = view;
    }

    /**
     * Starts a first-level load only when no list is cached and the shared request is not loading,
     * then always pushes searchText into the search box. With reset true, the request is reset,
     * categoryId goes back to "0" and the cached list is dropped, so the condition below can pass
     * again.
     */
    public void loadCategories(boolean reset) {
        if (reset) {
            request.reset();
            categoryId = "0";
            this.topCategories = null;
        }

        if (this.topCategories == null && !request.loading) {
            request.setSource(repository.loadFirstLevelCats());
            request.setOnNetworkType(new Action1<String>() {
                @Override
                public void call(String type) {
                    if (view != null) {
                        view.startNetwork(" 加载中");
                        view.clickToReload();
                    }
                }
            });
            request.setOnSuccess(new Action1<GetCategoriesResponse.Model>() {
                @Override
                public void call(GetCategoriesResponse.Model model) {
                    // The topCategories check keeps a later success from replacing a list already
                    // taken; if categoryList is null, topCategories stays null and the next
                    // loadCategories call fetches again.
                    if (view != null && topCategories == null) {
                        topCategories = model.categoryList;
                        view.hiddenTip();

                        if (model.categoryList != null && !model.categoryList.isEmpty()) {
                            // The first category's tree is fetched at once so its children appear
                            // without a tap. categoryId changes only when that tree arrives and
                            // no other category was selected meanwhile.
                            final CategoryContract.Model first = model.categoryList.get(0);
                            // Snapshot of the selection at the moment the list arrived, such as
                            // "0" after a reset.
                            final String pendingId = categoryId;
                            repository
                                .loadOneCatTree(first.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<GetCategoriesResponse.Model>() {
                                    @Override
                                    public void call(GetCategoriesResponse.Model model) {
                                        first.children = model.categoryList;
                                        first.brands = model.brands;
                                        first.banner = model.banner;
                                        // Example: pendingId is "0" and the user taps "12" before
                                        // the tree arrives, so categoryId is "12", both tests fail
                                        // and the view is left alone, while first still keeps the
                                        // fetched fields for a later selection.
                                        if (TextUtils.equals(categoryId, pendingId)
                                            || TextUtils.equals(categoryId, first.id)) {
                                            categoryId = first.id;
                                            view.showChildren(first);
                                            view.itemChanged();
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                });
                            // Called right after subscribing, so the list is shown while the first
                            // tree loads on the io scheduler.
                            view.showTopLevel(model.categoryList);
                        }

                        // Runs also when the list is null or empty.
                        view.onRenderFinished();
                    }
                }
            });
            request.setOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (view != null) {
                        // Any other throwable is reported with its own message and code 0;
                        // MtopError.Error supplies both message and code from its error
                        // descriptor.
                        String msg = throwable.getMessage();
                        int code = 0;
                        if (throwable instanceof MtopError.Error) {
                            msg = ((MtopError.Error)throwable).getErrorDesc().message;
                            code = ((MtopError.Error)throwable).getErrorDesc().code;
                        }

                        view.showNetResult(msg, code);
                        view.clickToReload();
                    }
                }
            });
            request.setOnTimeout(new Action1() {
                @Override
                public void call(Object throwable) {
                    if (view != null) {
                        // A timeout is reported like a failed request, with the message and code
                        // of the descriptor built for WAIT_TOO_LONG.
                        MtopError.Error error = MtopError.newError("WAIT_TOO_LONG");
                        view.showNetResult(error.getErrorDesc().message, error.getErrorDesc().code);
                        view.clickToReload();
                    }
                }
            });

            // All callbacks are set before start() so they are in place when the request begins
            // reporting.
            request.start();

            view.showSearchCompt(searchText);

            view.showNetResult("", 0);
        }

        // Runs whether or not a load was started, so every call refreshes the search box text.
        view.setSearchText(searchText);
    }

    /**
     * 用户点击了某个一级分类
     */
    public void selectCategory(final String categoryId) {
        // Stored before the emptiness check, so an empty or null id still replaces the selection
        // but starts no load and sends no tracking hit.
        this.categoryId = categoryId;
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        // findCategory may return null, which loadChildren ignores.
        CategoryContract.Model model = findCategory(categoryId);
        loadChildren(model);

        CategoryTracker.trackFirstLevelClick(categoryId);
    }

    /**
     * Linear scan returning the first entry whose non-null id equals categoryId, skipping null
     * entries; null when the list is not loaded or nothing matches.
     */
    public final CategoryContract.Model findCategory(String categoryId) {
        if (topCategories == null) {
            return null;
        }

        for (CategoryContract.Model category : topCategories) {
            if (category != null && category.id != null && category.id.equals(categoryId)) {
                return category;
            }
        }

        return null;
    }

    /**
     * Fetches only while the category's children or brands are still null, so repeated selections
     * reuse what is cached on the model. Each call makes its own PollingRequest, leaving the
     * shared first-level request alone.
     */
    public final void loadChildren(final CategoryContract.Model category) {
        if (category != null && (category.children == null || category.brands == null)) {
            PollingRequest<GetCategoriesResponse.Model> request = new PollingRequest<GetCategoriesResponse.Model>();
            request.setSource(repository.loadOneCatTree(category.id));
            request.setOnSuccess(new Action1<GetCategoriesResponse.Model>() {
                @Override
                public void call(GetCategoriesResponse.Model model) {
                    category.children = model.categoryList;
                    category.brands = model.brands;
                    category.banner = model.banner;
                    // The view changes only if this category is still selected when the tree
                    // arrives; otherwise the data is only cached.
                    if (TextUtils.equals(categoryId, category.id)) {
                        view.showChildren(category);

                        view.itemChanged();
                    }
                }
            });
            // Failures are ignored; the fields stay null, so the next selection of this category
            // fetches again.
            request.setOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            });

            request.start();
        }
    }

}
