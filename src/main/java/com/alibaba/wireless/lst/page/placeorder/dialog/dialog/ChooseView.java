/*
 * A single-choice list: setDataModel copies rows into the shared items list and sets chooseIndex,
 * and the inner ChooseAdapter draws each row from both. A tap stores the tapped position, redraws
 * every row and reports the index to the registered OnChooseListener. With two or more rows each
 * one shows a select image and text indented 42 dp, and the chosen row is highlighted. With
 * exactly one row the image is hidden, the text is indented 15 dp, and the row always keeps the
 * plain style.
 */
package com.alibaba.wireless.lst.page.placeorder.dialog.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.placeorder.R;

import placeorder.promotion.callback.OnChooseListener;

import java.util.ArrayList;
import java.util.List;

public class ChooseView extends ListView implements AdapterView.OnItemClickListener {
    public BaseAdapter adapter;
    /**
     * A value of -1 means nothing is chosen. No position matches it, so every row draws plain
     * until a tap or setDataModel stores a real index.
     */
    public int chooseIndex = -1;
    public OnChooseListener chooseListener;
    public List<ViewModel> items = new ArrayList<ViewModel>();

    public ChooseView(Context context) {
        super(context);
        initList();
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * The constructor calls this, so the adapter exists before setDataModel or onItemClick use it.
     * It is final so a subclass cannot change what the constructor runs.
     */
    public final void initList() {
        adapter = new ChooseAdapter();
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public int getChooseIndex() {
        return chooseIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        chooseIndex = position;
        // All rows are redrawn, so the old choice loses its highlight and the new one gains it,
        // before the listener hears of the change.
        adapter.notifyDataSetChanged();
        if (chooseListener != null) {
            chooseListener.onChosen(chooseIndex);
        }
    }

    /**
     * This only stores the index and does not redraw. Callers other than setDataModel must notify
     * the adapter themselves for the change to show.
     */
    public void setChooseIndex(int index) {
        this.chooseIndex = index;
    }

    public void setChooseListener(OnChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    /**
     * The rows are copied into items, so later adds or removes on the caller's list are not seen
     * here. A one-row list forces index 0 whatever selectIndex was; for example ([a], 3) leaves
     * chooseIndex at 0. The list must not be null.
     */
    public void setDataModel(List<ViewModel> list, int selectIndex) {
        items.clear();
        items.addAll(list);
        setChooseIndex(selectIndex);
        if (list.size() == 1) {
            setChooseIndex(0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * This rounds to the nearest pixel. For example, at density 2.75, 42 dp gives 115.5 + 0.5 =
     * 116.0, which becomes 116.
     */
    public final int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    public class ChooseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * The click handling uses only the position, so the item object and id returned here are
         * never read by this class.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout itemView;
            // A recycled row is reused when one is given. Otherwise the row layout is inflated
            // with no parent.
            if (convertView == null) {
                itemView = (RelativeLayout) LayoutInflater.from(ChooseView.this.getContext())
                        .inflate(R.layout.choose_view, null);
            } else {
                itemView = (RelativeLayout) convertView;
            }

            ImageView iv = (ImageView) itemView.findViewById(R.id.iv);
            TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
            TextView tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);

            tvName.setText(items.get(position).text);
            tvDesc.setText(items.get(position).desc);

            // A single row stays plain even though setDataModel has forced chooseIndex to 0.
            if (items.size() == 1 || position != chooseIndex) {
                iv.setImageResource(R.drawable.image_select);
                tvName.setTextColor(Color.parseColor("#333333"));
            } else {
                iv.setImageResource(R.drawable.image_select_hl);
                tvName.setTextColor(Color.parseColor("#FF5000"));
            }

            // The image visibility and both margins are set in each branch, because a recycled row
            // may still carry the other case's settings.
            if (items.size() == 1) {
                iv.setVisibility(GONE);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)tvName.getLayoutParams();
                lp1.leftMargin = dpToPx(15);
                tvName.setLayoutParams(lp1);

                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)tvDesc.getLayoutParams();
                lp2.leftMargin = dpToPx(15);
                tvDesc.setLayoutParams(lp2);
            } else {
                iv.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)tvName.getLayoutParams();
                lp1.leftMargin = dpToPx(42);
                tvName.setLayoutParams(lp1);

                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)tvDesc.getLayoutParams();
                lp2.leftMargin = dpToPx(42);
                tvDesc.setLayoutParams(lp2);
            }
            return itemView;
        }
    }

    public static class ViewModel {
        public String text = ""; // 具体显示的内容
        public CharSequence desc = "";
    }

}
