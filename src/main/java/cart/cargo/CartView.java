package cart.cargo;

import android.app.Activity;

import com.alibaba.wireless.lst.page.cargo.data.Model;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordSummary;

import e.a.a.c.a_2;

import java.util.List;

/**
 * View contract that the cart presenter drives. Items are passed as a_2 lists for rendering,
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

    /**
     * The no-argument overload and this list overload both report changes; the list form limits
     * the update to the given items.
     */
    void itemChanged(List<a_2> items);

    void removeItems(List<a_2> items);

    void showAllCargo(List<a_2> items);

    void updateCheckAllStatus(boolean checked);

    void setTotal(int count, int selectedCount, String price, String description);

    void scrollerToItem(a_2 item);

    void showToast(String message);

    void showToast(String message, String detail);

    void showNetResult(String message, int code);

    void showTotalReduceView(Model model);

    void showPreset(PresetRecordSummary summary);

    void showErrorNav(String message, a_2 item);

    /**
     * Exposes the hosting Activity to callers that need a Context.
     */
    Activity getActivity();

    void startProgressDialog(String message);

    void stopProgressDialog();
}
