/*
 * Wires up the header of the choose-company screen. A tap on the search input starts the
 * activity's search, and showFavoriteLogistics adds one row per top-searched company from the DAO.
 * A tap on a row passes that company back to the activity. The activity must be a
 * ChooseLogisticsCompanyActivity, because both click handlers cast it.
 */
package d.c.f.f0.i.logisticsui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.activity.ChooseLogisticsCompanyActivity;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;

import app.util3.DisplayUtils;
import logistics.db.LogisticsDao;

import java.util.ArrayList;
import java.util.List;

public class FavoriteLogisticsHeader {
    public View rootView;
    public EditText searchInput;

    public LinearLayout favoriteLayout;
    public LinearLayout favoriteItemLayout;
    public Activity activity;
    public LayoutInflater inflater;

    /**
     * The given root view must contain the search input and both favorite layouts; the views are
     * looked up once here.
     */
    public FavoriteLogisticsHeader(Activity activity, View rootView) {
        this.rootView = rootView;
        this.activity = activity;

        inflater = LayoutInflater.from(activity);

        searchInput = (EditText)this.rootView.findViewById(R.id.logistics_search_input);
        // The search starts on a click, not on typing, and the activity handles the rest.
        searchInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ChooseLogisticsCompanyActivity)FavoriteLogisticsHeader.this.activity).searchLogisticsCompany();
            }
        });

        favoriteLayout = (LinearLayout)this.rootView.findViewById(R.id.deliver_search_favorite_logistics_layout);
        favoriteItemLayout = (LinearLayout)this.rootView.findViewById(R.id.deliver_search_favorite_logistics_item_layout);
    }

    /**
     * <br>
     * Description: 常用的物流公司
     */
    public void showFavoriteLogistics() {
        // Rows are appended without clearing favoriteItemLayout, so rows from an earlier call stay
        // in place.
        List<LogisticsModel> topFreqLogistics = new ArrayList<LogisticsModel>();
        // getTopSearched must not return null, because its size is read next.
        topFreqLogistics = LogisticsDao.getInstance().getTopSearched();

        // When there are no top companies, the method returns before favoriteLayout is made
        // visible.
        if (topFreqLogistics.size() == 0) {
            return;
        }

        int i = 0;
        for (i = 0; i < topFreqLogistics.size(); i++) {
            addFavoriteItem(topFreqLogistics.get(i), favoriteItemLayout);
        }
        favoriteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * <br>
     * Description: 动态添加top公司view
     */
    @SuppressLint("InlinedApi")
    public final void addFavoriteItem(final LogisticsModel model, LinearLayout parent) {
        // Null entries are skipped and add no row.
        if (model == null) {
            return;
        }

        RelativeLayout convertView = (RelativeLayout)inflater.inflate(R.layout.deliver_choose_logistics_listheaderview_item,
                null);
        TextView name = (TextView)convertView.findViewById(R.id.deliver_search_logistics_frequent_item_name);
        name.setText(model.getCompanyName());
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 保存选择的数据
                ((ChooseLogisticsCompanyActivity)activity).updateAndNotifyLogisticCompanyChoosed(model);
            }
        });

        // Each row fills the parent's width and is 45 dp tall, converted to pixels.
        parent.addView(convertView, LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(45.0F));
    }
}
