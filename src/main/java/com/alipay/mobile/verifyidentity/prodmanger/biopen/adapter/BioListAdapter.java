package com.alipay.mobile.verifyidentity.prodmanger.biopen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lstretailer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the biometric product list: each product's name and whether it is open.
 */
public class BioListAdapter extends BaseAdapter {

    private final Context context;
    private final List<JSONObject> products = new ArrayList<>();
    private final List<Boolean> openStatus = new ArrayList<>();

    public BioListAdapter(Context context) {
        this.context = context;
    }

    public void refreshData(List<JSONObject> bioList, List<Boolean> status) {
        products.clear();
        openStatus.clear();
        if (bioList != null) {
            products.addAll(bioList);
            openStatus.addAll(status);
        }
        notifyDataSetChanged();
    }

    public boolean isOpened(int position) {
        return openStatus.get(position);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.bio_menu_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.moduleMenuName)).setText(getItem(position).getString("productName"));
        ((TextView) view.findViewById(R.id.tip_content)).setText(isOpened(position) ? "已开通" : "未开通");
        return view;
    }
}
