/*
 * Callbacks that cart logic uses to change the screen: navigation to other pages or the settle
 * page, global tips, action and mode labels, a title with a count, loading, refresh and progress
 * states, full list rendering, partial updates and removal, totals, toasts and error navigation.
 * getActivity hands back the hosting Android Activity.
 */
package cart.cargo;

import android.app.Activity;

import com.alibaba.wireless.lst.page.cargo.data.Model;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordSummary;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

/**
 * View contract that the cart presenter drives. Items are passed as AbstractFlexibleItem lists for rendering,
 * partial updates and removal.
 */
public interface CartView {
    void clickToReload();

    void clickToPage(String page, String extra);

    void navToSettlePage(String data);

    void showGlobalTip(String tip, boolean flag, String extra);

    void hideTotalDesc();

    void hideGlobalTip();

    void setActionName(String name);

    void setNormalAction(boolean enabled);

    void setEditAction(boolean enabled);

    void setModeName(String name);

    void updateTitle(String title, int count);

    void showLoading(String message);

    void stopRefresh();

    void renderFinished();

    void itemChanged();

    void itemChanged(List<AbstractFlexibleItem> items);

    void removeItems(List<AbstractFlexibleItem> items);

    void showAllCargo(List<AbstractFlexibleItem> items);

    void updateCheckAllStatus(boolean checked);

    void setTotal(int count, int selectedCount, String price, String description);

    void scrollerToItem(AbstractFlexibleItem item);

    void showToast(String message);

    void showToast(String message, String detail);

    void showNetResult(String message, int code);

    void showTotalReduceView(Model model);

    void showPreset(PresetRecordSummary summary);

    void showErrorNav(String message, AbstractFlexibleItem item);

    Activity getActivity();

    void startProgressDialog(String message);

    void stopProgressDialog();
}
