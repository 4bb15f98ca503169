/*
 * Shows the sorted company list with a letter header. The header appears only on the first row of
 * each section, as reported by the attached SectionIndexer.
 */
package d.c.f.f0.i.logisticsui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;

public class LogisticsSortedAdapter extends BaseListAdapter<LogisticsModel> {

    public LogisticsSortedAdapter(Context context) {
        super(context);
    }

    /**
     * Must be set before any row is drawn, because getView calls it without a null check.
     */
    public SectionIndexer sectionIndexer;

    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogisticsModel logistic = getItem(position);

        LinearLayout layout;
        if (convertView == null) {
            layout = (LinearLayout)inflater.inflate(R.layout.deliver_choose_logistics_item, null);
        } else {
            layout = (LinearLayout)convertView;
        }

        TextView name = (TextView)layout.findViewById(R.id.name);
        RelativeLayout sortKeyLayout = (RelativeLayout)layout.findViewById(R.id.sort_key_layout);
        TextView sortKey = (TextView)layout.findViewById(R.id.sort_key);

        name.setText(logistic.getCompanyName());
        int section = sectionIndexer.getSectionForPosition(position);

        // If section 2 starts at position 7, row 7 shows its sort key as the header, and rows 8
        // onward in that section hide it.
        if (position == sectionIndexer.getPositionForSection(section)) {
            sortKey.setText(logistic.getSortKey());
            sortKeyLayout.setVisibility(View.VISIBLE);
        } else {
            // Hides the header so a recycled row that once began a section does not keep showing
            // it.
            sortKeyLayout.setVisibility(View.GONE);
        }

        return layout;
    }

}
