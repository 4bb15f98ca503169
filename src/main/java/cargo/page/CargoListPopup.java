/*
 * Shows a bottom dialog of payment choices built from a JSON array, one FreightPayAdapterItem per
 * entry with the last entry flagged. The popup is itself the click listener of those items, so a
 * tap dismisses the dialog and hands the chosen entry to the caller's listener.
 */
package cargo.page;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class CargoListPopup implements PayClickListener {

    public CargoPopupDialog dialog;

    public PayClickListener listener;


    /**
     * A null or empty payJson still shows the dialog, just with no rows. Building the dialog also
     * shows it.
     */
    public void show(PayClickListener l, Context context, String title, JSONArray payJson) {
        this.listener = l;

        List<AbstractFlexibleItem> items = new ArrayList<>();
        if(payJson != null && payJson.size() > 0) {
            for (int i = 0; i < payJson.size(); i++) {
                JSONObject payItem = payJson.getJSONObject(i);
                items.add(new FreightPayAdapterItem(payItem, this, (i == payJson.size() - 1)));
            }
        }
        dialog = new CargoPopupDialog.Builder()
                .setContext(context)
                .setTitle(title)
                .setItems(items)
                .build();
    }

    @Override
    public void onPayClick(JSONObject item) {
        if(dialog != null) {
            dialog.dismiss3();
        }
        if(listener != null) {
            listener.onPayClick(item);
        }
    }

}
