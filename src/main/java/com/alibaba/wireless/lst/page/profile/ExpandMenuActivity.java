/*
 * Screen that shows one menu group, received as JSON in the launching intent, in a RecyclerView
 * backed by an initially empty FlexibleAdapter. onCreate reads the intent's data Uri and
 * "menuGroup" extra. init then creates the presenter before initView, which shows a loading dialog
 * and hands the presenter the group and the "type" query parameter, defaulting to "tools".
 * initView takes the title from the group header, falling back to the "__showtitle__" parameter.
 * update and complete are the MenuView callbacks: update replaces every adapter item, and complete
 * dismisses the dialog.
 */
package com.alibaba.wireless.lst.page.profile;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.lst.page.profile.data.MenuGroup;

import app.feedback.DialogUtils2;
import app.profile.home.MenuPresenter;
import app.profile.home.MenuPresenterImpl;
import app.profile.home.MenuView;
import app.tracking2.PageTracker;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.LinkedList;
import java.util.List;

public class ExpandMenuActivity extends BaseActivity implements MenuView {

  public View mBack;
  public RecyclerView mRecyclerView;
  public TextView mTitle;
  public MenuPresenter mExpandMenuPresenter;
  public Uri mRequestUri;
  public String type;
  public String mSpm;

  public MenuGroup mMenuGroup;
  public Dialog mProgressDialog;

  private LinearLayoutManager createNewLinearLayoutManager() {
    return new SmoothScrollLinearLayoutManager(this);
  }

  /**
   * The presenter must exist before initView runs, because initView calls onMenuGroupLoaded on it.
   */
  private void init() {
    mExpandMenuPresenter = new MenuPresenterImpl(this);
    initView();
  }

  private void initView() {
    mBack = findViewById(R.id.activity_expand_back);
    mRecyclerView = (RecyclerView) findViewById(R.id.activity_expand_recycler);
    mTitle = (TextView) findViewById(R.id.activity_expand_menu_title);

    LinkedList<AbstractFlexibleItem> items = new LinkedList<>();
    FlexibleAdapter adapter = new FlexibleAdapter(items);
    mRecyclerView.setAdapter(adapter);
    mRecyclerView.setLayoutManager(createNewLinearLayoutManager());
    mRecyclerView.setHasFixedSize(false);
    // With a null mRequestUri the dialog is dismissed at once through complete. Otherwise it stays
    // up until complete is called, at the latest from onDestroy.
    mProgressDialog = DialogUtils2.showLoading(this);
    if (mRequestUri != null) {
      type = mRequestUri.getQueryParameter("type");
      if (type == null) {
        type = "tools";
      }
      mSpm = mRequestUri.getQueryParameter("spm");
      // mMenuGroup is null when parsing in onCreate threw, and it is passed on as is.
      mExpandMenuPresenter.onMenuGroupLoaded(type, mMenuGroup);
      String title = null;

      if (mMenuGroup != null) {
        MenuGroup.MenuHeader header = mMenuGroup.header;
        if (header != null) {
          title = header.title;
        }
      }

      if (!TextUtils.isEmpty(title)) {
        mTitle.setText(title);
      } else {
        //保底取链接参数中的标题
        mTitle.setText(mRequestUri.getQueryParameter("__showtitle__"));
      }
    } else {
      complete();
    }

    // Back only finishes the activity; the dialog and presenter are released in onDestroy.
    mBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Can run more than once, for instance from the null-Uri branch and again in onDestroy;
   * Dialog.dismiss accepts a dialog that is no longer showing.
   */
  @Override
  public void complete() {
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
    }
  }

  /**
   * Parsing sits in a try block, and a failure is reported as a custom hit carrying the stack
   * trace. The screen still inflates with whatever was set before the throw. For example, a
   * malformed extra leaves mRequestUri set but mMenuGroup null.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      Intent intent = getIntent();
      if (intent != null) {
        mRequestUri = intent.getData();
        mMenuGroup = JSON.parseObject(intent.getStringExtra("menuGroup"), MenuGroup.class);
      }
    } catch (Exception e) {
      PageTracker.HitBuilder builder = PageTracker.newCustomHit(getPageName());
      builder.putProperty("exception", Log.getStackTraceString(e));
      builder.send2();
    }
    setContentView(R.layout.activity_expand_menu_layout);
    init();
  }

  /**
   * Dismissing first keeps the dialog from outliving this activity's window; the presenter is
   * released afterwards.
   */
  @Override
  public void onDestroy() {
    complete();
    super.onDestroy();
    if (mExpandMenuPresenter != null) {
      mExpandMenuPresenter.destroy();
    }
  }

  /**
   * Replaces the whole list: it clears, inserts the new items at position 0, then redraws
   * everything with notifyDataSetChanged. Does nothing if no adapter is set.
   */
  @Override
  public void update(List<lib.adapter.flexible.items.AbstractFlexibleItem> items) {
    FlexibleAdapter adapter = (FlexibleAdapter) mRecyclerView.getAdapter();
    if (adapter != null) {
      adapter.clear();
      adapter.addItems(0, items);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Fixed tracking id for this page.
   */
  @Override
  public String getSpm() {
    return "a26eq.11845236";
  }

  /**
   * Also names the custom hit sent when intent parsing fails in onCreate.
   */
  @Override
  public String getPageName() {
    return "Page_LST_alltool";
  }
}
