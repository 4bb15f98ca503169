/*
 * The callbacks the presenter uses to render preset rows, the title, the summary and errors, and
 * to get the Activity that hosts its loading dialog.
 */
package preset.purchase;

import android.app.Activity;

import java.util.List;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

public interface PurchaseView {

    void show(List<AbstractFlexibleItem> items);

    void checkError(String error);

    void queryError(String error);

    void addToCargoResult(boolean success, String msg);

    /**
     * selected is true when the summary quantity is above zero, and price is passed already
     * formatted.
     */
    void checkSummary(String price, String quantity, String kind, boolean selected);

    void allCheck(boolean checkAll);

    void showTitle(String title);

    Activity attachActivity();
}
