/*
 * Lists logistics companies and narrows them as the user types. On first use the filter copies
 * allItems into sourceList, then matches each company by substring. It matches against the company
 * name when the query contains a Chinese character, and against the name's pinyin otherwise.
 * publishResults replaces items, which is what getCount and getView read.
 */
package d.c.f.f0.i.logisticsui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import text.pinyin.PinyinConverter;

/**
 * Logistics company filter adapter
 */
public class LogisticsFilterAdapter extends BaseAdapter implements Filterable {

    /**
     * allItems is the list given at construction; items is what is shown, and it is swapped for
     * each filter result.
     */
    public List<LogisticsModel> allItems;
    public List<LogisticsModel> items;
    /**
     * Set only when an empty query shows every company.
     */
    public int lastFilterCount;
    public final Object lock = new Object();
    /**
     * Filled once, on the first filtering; later changes to allItems are not seen by the filter.
     */
    public ArrayList<LogisticsModel> sourceList;
    public Context context;
    public LogisticsFilter filter;

    public LogisticsFilterAdapter(Context context, List<LogisticsModel> items) {
        this.context = context;
        this.items = items;
        this.allItems = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so sourceList and the lock are shared by all filter runs.
        if (filter == null) {
            filter = new LogisticsFilter();
        }

        return filter;
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return 0;
        } else {
            return (Serializable) items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        FilterItemViewHolder holder = null;

        // A new row gets a holder stored in its tag, and a recycled row reuses that holder instead
        // of calling findViewById again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.search_filter_city_seek_item_view, null);

            holder = new FilterItemViewHolder();

            holder.nameView = (TextView) view.findViewById(R.id.city_filter_item_text);
            view.setTag(holder);
        } else {
            holder = (FilterItemViewHolder) view.getTag();
        }

        if (items != null) {
            holder.nameView.setText(items.get(position).getCompanyName());
        }

        return view;
    }

    public static class FilterItemViewHolder {
        public TextView nameView;
    }

    public List<LogisticsModel> getItems() {
        return items;
    }

    /**
     * One character in this CJK range anywhere in the query makes the whole query Chinese.
     */
    public static Pattern CHINESE_PATTERN = Pattern.compile("[\\u4e00-\\u9fa5]");// 汉字匹配

    public class LogisticsFilter extends Filter {

        /**
         * Android's Filter runs this on a worker thread and delivers the result to publishResults
         * on the UI thread. A null prefix gives empty results, with null values and a count of 0.
         */
        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();// 过滤结果
            if (prefix == null) {// prefix为null，返回空结果
                return results;
            }

            String str = prefix.toString();

            boolean isChinese = false;
            // For example, "顺丰" and the mixed "顺f" take the name path, while "sf" or "shun" take
            // the pinyin path.
            if (CHINESE_PATTERN.matcher(str).find()) {
                isChinese = true;
            }


            if (sourceList == null) {// sourceList为空，获取所有原始数据
                synchronized (lock) {
                    sourceList = new ArrayList<LogisticsModel>(allItems);
                }
            }

            // An empty query returns a copy of every company, so the snapshot itself is never
            // handed to the adapter.
            if (prefix == null || prefix.length() == 0) {// prefix为空或者长度为0，显示所有数据
                synchronized (lock) {
                    ArrayList<LogisticsModel> allList = new ArrayList<LogisticsModel>(sourceList);
                    results.values = allList;
                    results.count = allList.size();
                    lastFilterCount = allList.size();
                }
            } else {// 根据字符串筛选搜索内容
                // Lowercasing both sides makes Latin input case-insensitive.
                String lowerPrefix = prefix.toString().toLowerCase();
                List<LogisticsModel> originalList = sourceList;
                int count = originalList.size();
                List<LogisticsModel> filterList = new ArrayList<LogisticsModel>(count);
                LogisticsModel logistic = null;

                for (int index = 0; index < count; index++) {
                    logistic = originalList.get(index);
                    if (logistic != null && logistic != null) {
                        if (!isChinese) {// 输入非中文时，转换为拼音
                            // Matches anywhere in the lowercased toPinyin output, not only at its
                            // start, so a query can hit the middle of a name.
                            String logisticPinyin = PinyinConverter.toPinyin(logistic.getCompanyName()).toLowerCase();
                            int pos = logisticPinyin.indexOf(lowerPrefix);
                            if (pos >= 0) {
                                filterList.add(logistic);
                            }
                        } else {
                            // Chinese queries compare against the raw name; lowercasing changes
                            // only Latin letters in it.
                            int pos = logistic.getCompanyName().toLowerCase().indexOf(lowerPrefix);
                            if (pos >= 0) {
                                filterList.add(logistic);
                            }
                        }
                    }
                }
                results.values = filterList;
                results.count = filterList.size();
            }

            return results;
        }

        /**
         * Makes the results the visible list; a result with a count of 0 invalidates the list
         * instead of just refreshing it.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {// 显示数据
            items = (List<LogisticsModel>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
