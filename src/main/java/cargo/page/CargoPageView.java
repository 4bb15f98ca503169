/*
 * Interface a cargo page implements so that a presenter attached through
 * CargoPresenter2.attachView can drive it. The presenter controls the progress dialog, the normal
 * and edit actions, totals and title, tips and error navigation, the item list, settlement and
 * navigation. getActivity gives callers the hosting Activity.
 */
package cargo.page;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.newcargo.data.Model;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordSummary;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public interface CargoPageView {

    void startProgressDialog(String text);

    void stopProgressDialog();

    void setNormalAction(boolean visible);

    void setEditAction(boolean visible);

    void setActionName(String name);

    void setModeName(String name);

    void setTotal(int kindCount, int totalOffers, String price, String offerStr);

    void updateTitle(String title, int total);

    void itemChanged();

    void stopRefresh();

    void scrollerToItem(AbstractFlexibleItem item);

    void showGlobalTip(String title, boolean shower, String link);

    void hideGlobalTip();

    void showErrorNav(String title, AbstractFlexibleItem item, Model cUiModel);

    void showNetResult(String result, int statusCode);

    void clickToPage(String url, String spm);

    void updateCheckAllStatus(boolean checkAll);

    void clickToReload(String text);

    void showAllCargo(List<AbstractFlexibleItem> items);

    void showCargoComponent(JSONObject componentData);

    void navToSettlePage(String params);

    void showPreset(PresetRecordSummary cPresetRecordSummary);

    void hideTotalDesc();

    void showTotalReduceView(Model mode);

    void showNetErrorToast(String toastText, String params);

    void showNetErrorToast(String toastText);

    Activity getActivity();

}
