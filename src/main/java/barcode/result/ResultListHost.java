/*
 * Screen callbacks: replace the displayed result items, and close the screen.
 */
package barcode.result;

import app.adapter.items.BaseListItem;

import java.util.List;

public interface ResultListHost {

    void updateAllItmes(List<BaseListItem> items);

    void finish();
}
