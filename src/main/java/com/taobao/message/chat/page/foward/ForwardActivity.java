package com.taobao.message.chat.page.foward;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.forward.BaseController;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.chat.component.forward.MsgCenterForwardingDataObject;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact picking page (forward, group @): a subclass gives the controller and hands it the
 * page's data; once the controller says the data is ready, its default list is shown, and a tap
 * on a row comes to onItemClick.
 */
public abstract class ForwardActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        BaseController.ForwardDataListener {

    public static final String TAG = "ForwardActivity";

    public BaseController mBaseController;
    public ListView mListView;
    public ForwardAdapter mAdapter;

    public abstract BaseController initController();

    public abstract void initData(Intent intent);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_chat_forward_activity);
        Toolbar toolbar = findViewById(R.id.forward_toolbar);
        setSupportActionBar(toolbar);
        mListView = findViewById(R.id.forward_list);
        mAdapter = new ForwardAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mBaseController = initController();
        mBaseController.setForwardDataListener(this);
        initData(getIntent());
    }

    @Override
    public void getForwardDataSuccess(int type) {
        List<Object> items = mBaseController.setDefaultData();
        mAdapter.setItems(items);
    }

    @Override
    public void getForwardFailed(String reason) {
        MessageLog.e(TAG, "getForwardFailed " + reason);
        mAdapter.setItems(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /** Contact rows show the contact's head and name; title rows are a thin divider. */
    public static class ForwardAdapter extends BaseAdapter {
        public final List<Object> items = new ArrayList<>();

        public void setItems(List<Object> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position) instanceof MsgCenterForwardingDataObject ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItemViewType(position) == 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (getItemViewType(position) == 1) {
                return convertView != null ? convertView
                        : inflater.inflate(R.layout.mp_chat_forward_title_item, parent, false);
            }
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.mp_chat_forward_item, parent, false);
            ForwardingData data = ((MsgCenterForwardingDataObject) items.get(position)).getForwardingData();
            TextView name = view.findViewById(R.id.forward_item_name);
            TUrlImageView head = view.findViewById(R.id.forward_item_head);
            name.setText(data == null ? "" : data.getName());
            if (data != null && data.getHeadUrl() != null) {
                head.setImageUrl(data.getHeadUrl());
            } else if (data != null && data.getHeadIcon() > 0) {
                head.setImageResource(data.getHeadIcon());
            } else {
                head.setImageUrl(null);
            }
            return view;
        }
    }
}
