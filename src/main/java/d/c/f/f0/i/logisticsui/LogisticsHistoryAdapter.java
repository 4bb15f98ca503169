/*
 * Shows each company in the search history as a single text row, reusing recycled rows.
 */
package d.c.f.f0.i.logisticsui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;

public class LogisticsHistoryAdapter extends BaseListAdapter<LogisticsModel> {

    public LogisticsHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout = null;

        // Positions come from getCount, so the item here is within range.
        LogisticsModel item = getItem(position);

        // A recycled row is reused as is, and only its text is replaced.
        if (convertView == null) {
            layout = (LinearLayout)inflater.inflate(R.layout.deliver_search_logistics_history_item_view, null);
        } else {
            layout = (LinearLayout)convertView;
        }

        TextView text = (TextView)layout.findViewById(R.id.logistics_history_item_text);
        text.setText(item.getCompanyName());

        return layout;
    }

}
