/*
 * Callback contract the presenter uses to deliver built list items or an error message.
 */
package goods.validity;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public interface GoodsValidityView {
    void updateContentView(List<AbstractFlexibleItem> items);

    void onError(String msg);
}
