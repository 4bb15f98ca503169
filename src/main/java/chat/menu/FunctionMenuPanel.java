/*
 * Splits function menu models into pages of eight, builds a FunctionMenuView for each page, and
 * shows the pages in a ViewPager with a page indicator that follows the selected page. show and
 * hide toggle the whole root view, which ChatInputBar does when entering or leaving MORE.
 */
package chat.menu;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.lst.page.chat.R;
import com.alibaba.wireless.lst.page.chat.input.FunctionMenuModel;
import com.alibaba.wireless.lst.page.chat.input.FunctionMenuView;
import com.alibaba.wireless.lst.page.chat.input.PageSetAdapter;
import com.alibaba.wireless.widget.SafeViewPager;
import com.rd.PageIndicatorView;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class FunctionMenuPanel {
    public View rootView;
    public SafeViewPager pager;
    public PageIndicatorView indicator;

    public FunctionMenuPanel(View root){
        this.rootView = root;
        pager = (SafeViewPager) rootView.findViewById(R.id.vp_chat_function_menus);
        indicator = (PageIndicatorView) rootView.findViewById(R.id.chat_function_indicator);
    }

    public void show(){
        rootView.setVisibility(View.VISIBLE);
    }
    public void hide(){
        rootView.setVisibility(View.GONE);
    }

    /**
     * Pages hold eight models: for example, 19 models give last 3 and pageCount 3, so the pages
     * cover indices 0-7, 8-15 and 16-18.
     */
    public void populate(Activity activity, List<FunctionMenuModel> models) {
        List<View> views = new ArrayList<>();
        // Null or empty input returns before touching the pager, leaving any earlier pages in
        // place.
        if (CollectionUtils.isEmptyCollection(models)) {
            return;
        }
        int totalSize = models.size();
        int pageSize = 8;
        int last = totalSize % pageSize;
        int pageCount = totalSize / pageSize;
        if (last != 0) {
            pageCount++;
        }
        for (int i = 0; i < pageCount; i++) {
            int index = i * pageSize;
            // Only the final page can be short, and only when the total is not a multiple of
            // eight.
            if (i == pageCount -1 && last != 0) {
                List<FunctionMenuModel> subList = models.subList(index, index + last);
                FunctionMenuView view = new FunctionMenuView(activity);
                // Each page view also receives its page index.
                view.setData(activity, subList, i);
                views.add(view);
            } else {
                List<FunctionMenuModel> subList = models.subList(index, index + pageSize);
                FunctionMenuView view = new FunctionMenuView(activity);
                view.setData(activity, subList, i);
                views.add(view);
            }
        }
        indicator.setCount(pageCount);
        // The indicator is visible only when there is more than one page.
        indicator.setVisibility(pageCount > 1 ? View.VISIBLE: View.GONE);
        pager.setAdapter(new PageSetAdapter(views));
        // The indicator is only given a count, so this listener keeps its selected dot in step
        // with the pager.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }
}
