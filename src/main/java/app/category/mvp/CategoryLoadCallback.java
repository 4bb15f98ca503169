/*
 * Callback through which category-tree loading reports either a non-empty list of models or a
 * failure.
 */
package app.category.mvp;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.page.category.CategoryContract;

import java.util.List;

public interface CategoryLoadCallback {

    void onCategoryLoaded(@NonNull List<CategoryContract.Model> results);

    void onCategoryLoadFailed(Throwable e);

}
