/*
 * A screen showing freight detail. On create it binds a close icon and a mask layer, both of which
 * finish the activity, sets up a vertical recycler, and hands the intent's data URI to a
 * FreightPresenter built with this activity as its callback. The presenter answers through
 * showContent with an adapter, or through errorByMemoryRecovery, which closes the page. Each
 * resume logs a page event under a fresh id, each pause logs completion with that same id, and the
 * presenter is destroyed together with the activity.
 */
package com.alibaba.wireless.lst.page.placeorder.freight;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.placeorder.R;
import com.mikepenz.iconics.view.IconicsImageView;

import app.recycler.RecyclerViewBuilder;
import app.track.Tracker;

import placeorder.freight.FreightPresenter;
import placeorder.freight.Logger2;
import placeorder.freight.UriHandler;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FreightActivity extends AppCompatActivity implements Logger2, View.OnClickListener {

    public static final String PAGE_NAME = "Page_LST_carriage";
    public static final String Page_spm = "a26eq.9056625";

    public UriHandler freightPresenter;
    public long pageId;

    public IconicsImageView mCloseBtn;
    public View mMaskLayer;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_freight);
        init();
    }

    private void init() {
        // The views are bound before the presenter is created, so recyclerView is set before any
        // showContent callback arrives.
        initView();
        freightPresenter = new FreightPresenter(this);
        freightPresenter.handleUri(getIntent().getData());
    }

    private void initView() {
        mCloseBtn = findViewById(R.id.icon_close);
        mCloseBtn.setOnClickListener(this);
        mMaskLayer = findViewById(R.id.mask_layer);
        mMaskLayer.setOnClickListener(this);

        recyclerView = findViewById(R.id.freight_recycler);
        new RecyclerViewBuilder(recyclerView).setOrientation2(RecyclerView.VERTICAL);
    }

    @Override
    public void errorByMemoryRecovery(String page) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The close icon and the mask layer behind the content both dismiss the page.
        if (v.getId() == R.id.icon_close || v.getId() == R.id.mask_layer) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        freightPresenter.destroy();
    }

    @Override
    public void showContent(FlexibleAdapter adapter) {
        // A null adapter leaves whatever list is already shown.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new id is taken on every resume, pairing this event with the logComplete call in the
        // following onPause.
        pageId = Tracker.getInstance().nextId();
        Tracker.getInstance().logEvent(pageId, PAGE_NAME, Page_spm);
    }

    @Override
    public void onPause() {
        super.onPause();
        Tracker.getInstance().logComplete(pageId, PAGE_NAME);
    }
}
