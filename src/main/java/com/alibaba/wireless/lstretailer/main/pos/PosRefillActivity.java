/*
 * Shows the POS refill offer list: category tabs across the top and a paged offer list that custom
 * widget nodes render. Every request goes through load to the RefillPresenter, which is given this
 * activity as its RefillView. Results come back through onModelLoading, onModelLoaded and
 * onModelLoadFailed. mCategoryId is the state they all share. Tab changes and retries write or
 * read it, and any response for another category is dropped. A single loading dialog is shown for
 * each first-page request and cancelled when that request ends.
 */
package com.alibaba.wireless.lstretailer.main.pos;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.components.offers.DinamicOfferListComponent;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.main.R;
import com.alibaba.wireless.net.NetError;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.taobao.android.dinamicx.DXGlobalCenter;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;

import app.pos.refill.CategoryTabsHolder;
import app.pos.refill.LeadingImageTextWidgetNode;
import app.pos.refill.RefillPresenter;
import app.pos.refill.RefillPresenterImpl;
import app.pos.refill.RefillView;
import app.pos.refill.TagsWidgetNode;
import app.pelrito.template.PelriToInitializer;
import app.tracking2.PageProvider;
import app.util2.CollectionUtils;
import app.feedback.DialogUtils2;

import java.util.Map;

import rx.functions.Action1;

public class PosRefillActivity extends AppCompatActivity implements PageProvider, RefillView {

  public RecyclerView mRecyclerView;

  public Dialog mLoadingDialog;
  public RefillPresenter mPosRefillPresenter;

  public NetResultView mNetResultView;
  public String mCategoryId;

  public CategoryTabsHolder mTopComponent;
  public DinamicOfferListComponent mDinamicOfferListComponent;

  public FrameLayout mTopContainer;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The PelriTo engine must be initialised before the custom widget nodes are registered and
    // the offer list renders.
    PelriToInitializer.init5(getApplicationContext());
    setContentView(R.layout.pos_layout_refill);
    
    //DX注册灵活按钮
    DXGlobalCenter.getGlobalWidgetNodeMap().put(DXHashUtil.hash("IconLabel"), new LeadingImageTextWidgetNode.LeadingImageTextBuilder());
    //DX注册标签按钮
    DXGlobalCenter.getGlobalWidgetNodeMap().put(DXHashUtil.hash("TagsView"), new TagsWidgetNode.TagsBuilder());

    mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    mNetResultView = (NetResultView) findViewById(R.id.net_result_view);
    mTopContainer = (FrameLayout) findViewById(R.id.top_container);
    mPosRefillPresenter = new RefillPresenterImpl(this);

    updateTitle();

    // Retrying always reloads page 1 of the current category, and only when clickRetry() returns
    // true.
    mNetResultView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (mNetResultView.clickRetry() && mPosRefillPresenter != null) {
          load(1, mCategoryId);
        }
      }
    });

    mDinamicOfferListComponent = new DinamicOfferListComponent();
    mDinamicOfferListComponent.setRecyclerView(mRecyclerView);
    // Paging past the first page uses the category that is current when the request is made.
    mDinamicOfferListComponent.setLoadMoreListener(new DinamicOfferListComponent.LoadMoreListener() {
      @Override
      public void onPageRequested(int page) {
        load(page, mCategoryId);
      }
    });
    mDinamicOfferListComponent.init();

    mTopComponent = new CategoryTabsHolder(mTopContainer, new Action1<String>() {
      @Override
      public void call(String s) {
        // only refresh data when selected category id changed
        if (!TextUtils.equals(s, mCategoryId)) {
          mCategoryId = s;
          load(1, mCategoryId);
        }
      }
    });
    mTopComponent.setupTabs();

    // The first request carries no category. mCategoryId is still null, so a response with a null
    // categoryId passes the equality checks below.
    mPosRefillPresenter.requestFirstPage();
  }

  private void load(int page, String categoryId) {
    if (mPosRefillPresenter != null) {
      mPosRefillPresenter.requestPage(page, categoryId);
    }
  }

  /**
   * A "_title_" query parameter in the launch URI wins over a "_title_" intent extra. If neither
   * is present, the title bar keeps whatever its layout sets.
   */
  private void updateTitle() {
    String title = null;
    if (getIntent().getData() != null) {
      title = getIntent().getData().getQueryParameter("_title_");
    }
    if (title == null) {
      title = getIntent().getStringExtra("_title_");
    }
    if (title != null) {
      AlibabaTitleBarView barView =  (AlibabaTitleBarView)findViewById(R.id.title_bar);
      barView.setTitle(title);
    }
  }

  @Override
  public void onDestroy() {
    // The request is cancelled and the dialog dismissed so that no callback or open window
    // outlives the destroyed activity.
    super.onDestroy();
    if (mPosRefillPresenter != null) {
      mPosRefillPresenter.cancelRequest();
    }
    if (mLoadingDialog != null) {
      mLoadingDialog.dismiss();
    }
  }

  @Override
  public String getPageName() {
    return "Page_LSTPosBuhuo_List";
  }

  @Override
  public String getSpm() {
    return "a26eq.13237426";
  }

  @Override
  public Map<String, String> getProperties() {
    return null;
  }

  /**
   * Only page 1 shows a dialog. Any earlier dialog is cancelled first, so quick tab switches never
   * stack dialogs. Every page is passed on to the list component.
   */
  @Override
  public void onModelLoading(int page, String categoryId) {
    if (page == 1) {
      if (mLoadingDialog != null) {
        mLoadingDialog.cancel();
      }
      mLoadingDialog = DialogUtils2.showLoading(this);
    }

    mDinamicOfferListComponent.requestPage(page);
  }

  @Override
  public void onModelLoadFailed(String categoryId, int page, Throwable throwable) {
    // Stale responses are dropped. For example, if the user moves from tab A to tab B before A's
    // page arrives, categoryId "A" no longer equals mCategoryId "B", so nothing is shown and the
    // dialog stays open for B's request.
    if (!TextUtils.equals(categoryId, mCategoryId)) {
      return;
    }
    if (page == 1) {
      if (throwable instanceof NetError) {
        mNetResultView.onError(((NetError) throwable).retMsg);
      } else {
        mNetResultView.onError();
        mNetResultView.clickRetry();
      }
    }

    if (mLoadingDialog != null) {
      mLoadingDialog.cancel();
    }
  }

  @Override
  public void onModelLoaded(String categoryId, int page, PosRefillResponseModel model) {
    if (!TextUtils.equals(categoryId, mCategoryId)) {
      return;
    }
    if (page == 1) {
      // The first page also rebuilds the tabs from the response, which names the selected
      // category. An empty offer list shows a "no related goods" message in place of the list.
      mTopComponent.showCategories(model.model.categoryList, model.model.data.selectedCategoryId);
      if (CollectionUtils.isEmptyCollection(model.model.offerList)) {
        mNetResultView.onError("对不起，暂时找不到相关商品。");
      } else {
        mNetResultView.onSuccess();
      }
    }

    // Every page, empty or not, is handed to the list component with its page number.
    mDinamicOfferListComponent.onDataLoaded(page, model.model.offerList);

    if (mLoadingDialog != null) {
      mLoadingDialog.cancel();
    }
  }
}
