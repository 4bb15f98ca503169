/*
 * Callbacks through which CategoryPresenter drives the screen: the first-level list, children of
 * the selected category, loading and reload prompts, result messages, render completion and the
 * search box.
 */
package app.category.mvp;

import com.alibaba.wireless.lst.page.category.CategoryContract;

import java.util.List;

public interface CategoryView {
    /**
     * 显示一级分类
     */
    public void showTopLevel(List<CategoryContract.Model> topCategories);

    /**
     * 显示某一级分类下的二级分类
     */
    public void showChildren(CategoryContract.Model model);

    /**
     * 开始加载数据
     */
    public void startNetwork(String text);

    /**
     * 渲染完成
     */
    public void onRenderFinished();

    public void hiddenTip();

    public void clickToReload();

    /**
     * Receives an empty text and code 0 when a load starts, and a message and code on failure or
     * timeout.
     */
    public void showNetResult(String text, int code);

    /**
     * Called right after showChildren.
     */
    public void itemChanged();

    /**
     * 显示搜索框文字
     */
    public void showSearchCompt(String searchText);

    /**
     * 设置搜索框值
     */
    public void setSearchText(String searchText);

    public void navToSearchResult(String searchText, String categoryId, String layoutType);
}
