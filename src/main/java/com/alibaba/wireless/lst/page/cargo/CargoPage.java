/*
 * Shows a shopping-cart list and acts as the view for a CartPresenter, which pushes items, totals,
 * tips, error prompts, preset summaries and promotion data into the fragment through the CartView
 * callbacks. The fragment draws these into a sticky-header recycler view, a bottom total bar and
 * several overlays. User actions such as select-all, edit toggle, batch remove and settle go out
 * as events on the global bus or as calls back into the presenter. The shared state is the editing
 * flag, the mItems list that backs the adapter, a CompositeSubscription that lives from onCreate
 * to onDestroyView, and a preset record id kept in user prefs. Lifecycle callbacks broadcast an
 * address-upgrade flag and re-run the presenter whenever the page becomes visible or hidden.
 */
package com.alibaba.wireless.lst.page.cargo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;
import com.alibaba.wireless.dpl.widgets.LstRadioButton;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.LstFlexibleAdapter;
import com.alibaba.wireless.lst.page.cargo.data.Model;
import com.alibaba.wireless.lst.page.cargo.recommandcargo.RecommandCargoPage;
import com.alibaba.wireless.lst.page.newcargo.widget.RvStickyHeaderContainer;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordSummary;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;
import com.alibaba.wireless.widget.TabFragment;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.iconics.IconicsDrawable;
import com.taobao.apm.monitor.fragments.LifecycleDispatcher;
import com.taobao.orange.OrangeConfig;

import app.core.biz.api.events.AddressChangedEvent;
import app.dynamic.model.AddressCodeChangedEvent2;
import app.core.biz.api.events.EmptyCartEvent;
import app.core.AutoRefreshPage;
import app.event2.EventBus2;
import ui.overlay.KeyboardVisibilityListener;
import app.nav.NavRouter;
import app.cart.track.CartTrack;
import app.cart.track.HeightAnimator;
import app.cart.track.LoadingDialog;
import app.cart.track.ViewUtils2;
import cart.cargo.CartPresenter;
import cart.cargo.CartView;
import app.cargo.model.CargoQuery;
import app.cargo.model.FlagHolder;
import app.cargo.model.TextPair;
import app.sku.view.StyledTextBuilder;
import app.pelrito.template.PelriToInitializer;
import app.pelrito.template.TemplateLoader;
import app.template.view.RenderEngineHolder;
import app.template.view.TemplateContainer;
import app.template.view.TemplateViewBuilder;
import app.tracking2.PageTracker;
import app.account.UserPrefs;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.observable.NetObservables;
import app.log.Logger2;
import app.util3.AppContext;
import app.util3.HostConfig;
import app.util3.ScreenUtil2;
import app.feedback.ToastUtils2;
import app.ui.dialog.CommonDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class CargoPage extends TabFragment
  implements FlexibleAdapter.EndlessScrollListener, CartView, View.OnClickListener
{
  public static final String TAG = "CARGO";
  public CommonDialog alertDialog;
  public LstRadioButton checkAllSV;
  public ViewGroup content;
  /**
   * True while the list is in edit mode. It is flipped by the edit-mode button and set again by
   * setEditAction and setNormalAction, and it decides whether the action button removes items or
   * settles.
   */
  public boolean editing;
  public ViewGroup emptyResult;
  public Model.FreeShipingTip freeShipingTip;
  public KeyboardVisibilityListener keyboardAwarable;
  public LinearLayoutManager linearLayoutManager;
  public NetResultView loadingView;
  public TextView mActionTv;
  public LstFlexibleAdapter<AbstractFlexibleItem> mAdapter;
  /**
   * Record id that has already auto-opened the preset page, kept as a string so it can be compared
   * with String.valueOf(mPresetPushRecordId). It starts null, so the first record can always pop.
   */
  public String mAutoPopId;
  public View mBottomView;
  public LinearLayout mCargoRoot;
  public View mCloseTip;
  /**
   * Created in onCreate and unsubscribed in onDestroyView. Every bus, prefs and template
   * subscription made by this page is added here so they end together.
   */
  public CompositeSubscription mCompositeSubscription;
  public String mErrorMsg;
  public TextView mErrorNavAction;
  public FrameLayout mErrorNavFl;
  public TextView mErrorNavText;
  public View mMain;
  public TextView mModeTv;
  /**
   * Backing list handed to the adapter when it is built. showAllCargo and clearItems change it in
   * place, so the adapter always sees the same list instance.
   */
  public List<AbstractFlexibleItem> mItems = new ArrayList<>();
  public View mPresetImg;
  /**
   * Last preset record id seen, loaded asynchronously from user prefs (default 0). showPreset
   * compares incoming ids against it to decide whether a record is new.
   */
  public Long mPresetPushRecordId = Long.valueOf(0L);
  public View mPresetRecordView;
  public LinearLayout mPromotionDetail;

  /**
   * Overlay that holds the promotion detail panel. It is non-null only while the panel is attached
   * to mRoot, and this null check is what stops a second panel from being added.
   */
  @Nullable
  public View mPromotionDialog;
  public RecyclerView mRecyclerView;
  public SwipeRefreshLayout mRefreshLayout;
  public ViewGroup mRoot;
  public TextView mTipTv;
  public View mTipVG;
  public TextView mTitleTv;
  public View mToolBar;
  public TextView mTotalInfoTv;
  public TextView mTotalReduceAction;
  public IconicsImageView mTotalReduceArrow;
  public RelativeLayout mTotalReduceRl;
  public TextView mTotalReduceText;
  public TextView mTotalTv;
  public CartPresenter presenter;

  @Nullable
  public ProgressDialog progressDialog;
  public Toast toast;
  public TemplateContainer mTemplateRender = new TemplateContainer();
  /**
   * Loads the template that showPromotionDialog renders inside the promotion panel.
   */
  public TemplateLoader templateManager = new TemplateLoader("template_promotion_detail");
  /**
   * Tracks whether the promotion panel is open, so a tap on the reduce row either opens or closes
   * it.
   */
  public boolean mHasShowPromotion = false;
  /**
   * Set from remote config on every settle. When true, navToSettlePage opens the web order page
   * with an intent instead of the router page.
   */
  public boolean PLACE_ORDER_OLD = true;

  /**
   * Expands the global tip bar from 0 to 36dp, or collapses it back, over 300 ms. The current
   * height is checked first so that a bar already in the requested state is not animated again.
   */
  private void animatorForGlobalTip(boolean show)
  {
    if (this.mTipVG == null)
      return;
    if (show)
    {
      if (this.mTipVG.getHeight() != 0)
        return;
      HeightAnimator.animateHeight(this.mTipVG, 0, ScreenUtil2.dpToPx(36), 300);
    }
    else
    {
      if (this.mTipVG.getHeight() == 0)
        return;
      HeightAnimator.animateHeight(this.mTipVG, ScreenUtil2.dpToPx(36), 0, 300);
      this.mTipVG.clearAnimation();
    }
  }

  /**
   * Posts an AddressCodeChangedEvent2 carrying this page's spm and name. active is true when the
   * page becomes visible and resumed, and false on pause or hide.
   */
  private void broadDeliverAddressUpgradeEvent(boolean active)
  {
    EventBus2.getDefault().post2(AddressCodeChangedEvent2.class, new AddressCodeChangedEvent2(getSpm(), getPageName(), active));
  }

  /**
   * Builds the list for the given root. mCompositeSubscription must already exist, so this may
   * only run after onCreate.
   */
  private void initializeRecyclerView(View view)
  {
    this.mRecyclerView = ((RecyclerView)view.findViewById(R.id.recycler_view));
    this.linearLayoutManager = createNewLinearLayoutManager();
    this.mRecyclerView.setLayoutManager(this.linearLayoutManager);
    this.mRecyclerView.setAdapter(this.mAdapter);
    this.mRecyclerView.setHasFixedSize(false);
    this.mRecyclerView.setItemAnimator(null);
    // A new adapter is built over mItems and installed here, replacing whatever was set on the
    // view a few lines above. The fields hold this adapter from now on.
    this.mAdapter = new LstFlexibleAdapter<>(this.mItems, getActivity(), false);
    this.mRecyclerView.setAdapter(this.mAdapter);
    this.mAdapter.setDisplayHeadersAtStartUp(true);
    this.mAdapter.setStickyHeaders(true);
    this.mAdapter.addListener(getActivity());
    this.mAdapter.setAutoScrollOnExpand(true);
    this.mAdapter.setAnimationOnForwardScrolling(false);
    RvStickyHeaderContainer stickyHeaderContainer = (RvStickyHeaderContainer)view.findViewById(R.id.rv_sticky_header_container);
    // If the sticky header container fails to initialise, the failure is sent as a tracking hit
    // with its stack trace and the list keeps working without sticky headers.
    try
    {
      stickyHeaderContainer.init(R.layout.p_cargo_header_item);
    }
    catch (Exception exception)
    {
      PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
      hitBuilder.setControlName("stickyHeaderContainer_init");
      hitBuilder.putProperty("stacktrace", Logger2.stackTraceOf(exception));
      hitBuilder.send2();
    }
    this.mCompositeSubscription.add(EventBus2.globalPublishSubject(AddressChangedEvent.class).subscribe(new DefaultErrorSubscriber<AddressChangedEvent>()
    {
      @Override
      public void onNext(AddressChangedEvent event)
      {
        super.onNext(event);
        // An address change that asks for a refresh reloads the page through the presenter.
        // Instances of the RecommandCargoPage subclass skip this reload.
        if ((event.needRefresh) && (CargoPage.this.presenter != null) && (!(CargoPage.this instanceof RecommandCargoPage)))
          CargoPage.this.presenter.setPageState(true, true, false, true);
      }
    }));
  }

  /**
   * True only when the hosting activity was opened with a data URI whose showPreset query
   * parameter equals "true". A missing activity, intent or URI gives false.
   */
  private boolean isAutoPopPreset()
  {
    if (getActivity() != null)
    {
      Intent intent = getActivity().getIntent();
      if ((intent != null) && (intent.getData() != null))
        return TextUtils.equals("true", intent.getData().getQueryParameter("showPreset"));
    }
    return false;
  }

  public static CargoPage newInstance()
  {
    return new CargoPage();
  }

  /**
   * Opens the preset page automatically at most once per record id. For example, with id 42 and
   * showPreset=true it pops, mAutoPopId becomes "42", and later calls with id 42 do nothing.
   */
  private void prepareAutoPopPurchasePresetDialog()
  {
    if ((isAutoPopPreset()) && (!TextUtils.equals(this.mAutoPopId, String.valueOf(this.mPresetPushRecordId))))
    {
      prepareShowPurchasePresetDialog();
      this.mAutoPopId = String.valueOf(this.mPresetPushRecordId);
    }
  }

  /**
   * Shared path for every way of opening the preset page: it hides the tip bar, navigates, and
   * then saves the current record id so that the same record is not treated as new next time.
   */
  private void prepareShowPurchasePresetDialog()
  {
    if (this.mPresetRecordView != null)
      this.mPresetRecordView.setVisibility(View.GONE);
    showPurchasePresetDialog();
    writePresetPushRecordId();
  }

  /**
   * Reads the saved record id off the caller's path and stores it when it arrives. Until then
   * mPresetPushRecordId stays 0, so showPreset may compare against 0 if it runs first.
   */
  private void readPresetPushRecordId()
  {
    this.mCompositeSubscription.add(NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<Long>()
    {
      @Override
      public void call(Subscriber<? super Long> subscriber)
      {
        subscriber.onNext(Long.valueOf(UserPrefs.getLong2("presetPushRecordId", 0L)));
        subscriber.onCompleted();
      }
    }).subscribe(new DefaultErrorSubscriber<Long>()
    {
      @Override
      public void onNext(Long recordId)
      {
        CargoPage.this.mPresetPushRecordId = recordId;
      }
    }));
  }

  /**
   * Registers a keyboard listener on mRoot once; the null check stops duplicates. When the
   * keyboard hides, the root takes focus so that input fields lose it.
   */
  private void regKeyboardAwareable()
  {
    if (this.keyboardAwarable != null)
      return;
    this.keyboardAwarable = new KeyboardVisibilityListener(this.mRoot);
    this.keyboardAwarable.addListener(new KeyboardVisibilityListener.VisibilityListener()
    {
      @Override
      public void onVisibilityChanged(boolean visible, int height)
      {
        if (!visible)
          CargoPage.this.mRoot.requestFocus();
      }
    });
  }

  private void releaseKeyboardAwareable()
  {
    if (this.keyboardAwarable != null)
    {
      this.keyboardAwarable.unregister();
      this.keyboardAwarable = null;
    }
  }

  /**
   * Slides the promotion detail down by its own height over 200 ms (type 1 is
   * Animation.RELATIVE_TO_SELF). The overlay is detached and the field cleared only when the
   * animation ends. The arrow icon flips back to point up straight away.
   */
  private void removePromotionView()
  {
    if ((this.mRoot != null) && (this.mPromotionDialog != null))
    {
      this.mHasShowPromotion = false;
      this.mTotalReduceArrow.setIcon(new IconicsDrawable(this.mTotalReduceArrow.getContext(), LstIconFont.Icon.lst_arrow_up));
      TranslateAnimation animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);
      animation.setDuration(200L);
      if (this.mPromotionDetail != null)
        this.mPromotionDetail.startAnimation(animation);
      animation.setAnimationListener(new Animation.AnimationListener()
      {
        @Override
        public void onAnimationEnd(Animation animation)
        {
          CargoPage.this.mRoot.removeView(CargoPage.this.mPromotionDialog);
          CargoPage.this.mPromotionDialog = null;
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
        }
      });
    }
  }

  private void showPurchasePresetDialog()
  {
    // The current record id is passed as the pushRecordId query parameter of the router URI.
    Uri uri = Uri.parse(String.format("router://lst_page_cargo_preset?pushRecordId=%s", new Object[] { this.mPresetPushRecordId }));
    NavRouter.getInstance(getContext()).navigate(uri);
  }

  /**
   * Creates the preset tip bar lazily and keeps it. It sits one pixel below the toolbar's bottom
   * edge inside the fragment's root view. After that it is shown again, its click handlers are
   * rebound and its text is refreshed on every call.
   */
  private void updatePresetShowTip(PresetRecordSummary summary)
  {
    if (this.mPresetRecordView == null)
    {
      this.mPresetRecordView = LayoutInflater.from(getContext()).inflate(R.layout.layout_preset_show_tip, (ViewGroup)getView(), false);
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.mPresetRecordView.getLayoutParams();
      layoutParams.topMargin = (this.mToolBar.getBottom() + 1);
      this.mPresetRecordView.setLayoutParams(layoutParams);
      if (getView() != null)
        ((ViewGroup)getView()).addView(this.mPresetRecordView);
    }
    this.mPresetRecordView.setVisibility(View.VISIBLE);
    this.mPresetImg.setVisibility(View.VISIBLE);
    this.mPresetImg.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(CargoPage.this.getPageName());
        hitBuilder.setSpm(CargoPage.this.getSpm());
        hitBuilder.setControlName("tsjlicon");
        hitBuilder.setPrefixEnabled(true);
        hitBuilder.send2();
        CargoPage.this.prepareShowPurchasePresetDialog();
      }
    });
    TextView tipView = (TextView)this.mPresetRecordView.findViewById(R.id.preset_tip);
    this.mPresetRecordView.findViewById(R.id.preset_show).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(CargoPage.this.getPageName());
        hitBuilder.setSpm(CargoPage.this.getSpm());
        hitBuilder.setControlName("tsjltc");
        hitBuilder.setPrefixEnabled(true);
        hitBuilder.send2();
        CargoPage.this.prepareShowPurchasePresetDialog();
      }
    });
    if (summary.model != null)
      tipView.setText(summary.model.text);
    // The close control runs the same open-preset path as the other two, so closing also hides the
    // bar and navigates.
    this.mPresetRecordView.findViewById(R.id.preset_close).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(CargoPage.this.getPageName());
        hitBuilder.setSpm(CargoPage.this.getSpm());
        hitBuilder.setControlName("tsjlclose");
        hitBuilder.setPrefixEnabled(true);
        hitBuilder.send2();
        CargoPage.this.prepareShowPurchasePresetDialog();
      }
    });
    // Sends one exposure hit every time the tip bar is shown.
    PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(getPageName());
    hitBuilder.setSpm(getSpm());
    hitBuilder.setControlName("tsjltc");
    hitBuilder.send2();
  }

  private void writePresetPushRecordId()
  {
    UserPrefs.saveLong("presetPushRecordId", this.mPresetPushRecordId.longValue());
  }

  /**
   * Besides emptying the backing list, this drops the recycled view pool so that no old view
   * holders are reused for the next data set.
   */
  public void clearItems()
  {
    if (this.mItems != null)
    {
      this.mItems.clear();
      this.mRecyclerView.getRecycledViewPool().clear();
    }
  }

  public void clickSettled()
  {
    CartTrack.trackAccount();
    CartTrack.trackSubmitClick();
  }

  /**
   * Makes the loading view's button open the given URL through the navigation service.
   */
  @Override
  public void clickToPage(String buttonText, final String url)
  {
    this.loadingView.setButton(buttonText, new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Services.getNavigationService().navigate(CargoPage.this.getContext(), Uri.parse(url));
      }
    });
  }

  /**
   * Makes the loading view's button a retry that asks the presenter to reload the page, if a
   * presenter is attached.
   */
  @Override
  public void clickToReload()
  {
    this.loadingView.setButton(getString(R.string.common_retry), new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (CargoPage.this.presenter != null)
          CargoPage.this.presenter.setPageState(true, false, false, true);
      }
    });
  }

  /**
   * Left public so that subclasses can supply another layout manager. The smooth-scroll manager is
   * the one scrollerToItem uses.
   */
  public LinearLayoutManager createNewLinearLayoutManager()
  {
    return new SmoothScrollLinearLayoutManager(getActivity());
  }

  /**
   * Subclasses can override this to change the presenter type. onCreateView calls it once and
   * keeps the result in presenter.
   */
  public CartPresenter createPresenter()
  {
    return new CargoPresenter(getContext());
  }

  public void emptyTrack()
  {
    PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
    hitBuilder.setControlName("EmptyShow");
    hitBuilder.setSpm("a26eq.8275594.EmptyShow.1");
    hitBuilder.send2();
  }

  public Object getBindPresenter()
  {
    return createPresenter();
  }

  @Override
  public String getPageName()
  {
    return "Page_LST_ShoppingCart";
  }

  @Override
  public String getEvneLorFragmentName()
  {
    return "CargoPage";
  }

  @Override
  public String getSpm()
  {
    return "a26eq.8275594";
  }

  @Override
  public void hideGlobalTip()
  {
    showGlobalTip(null, false, null);
  }

  @Override
  public void hideTotalDesc()
  {
    if ((this.mTotalTv != null) && (this.mTotalInfoTv != null))
    {
      this.mTotalTv.setVisibility(View.GONE);
      this.mTotalInfoTv.setVisibility(View.GONE);
    }
  }

  @Override
  public void itemChanged()
  {
    if (this.mAdapter == null)
      return;
    Logger2.debug("CARGO", "item changed!!!");
    this.mAdapter.notifyDataSetChanged();
  }

  /**
   * Refreshes one item in place. The other overloads redraw the whole adapter instead.
   */
  public void itemChanged(AbstractFlexibleItem item)
  {
    this.mAdapter.updateItem(item, null);
  }

  /**
   * items is only tested for null; the whole adapter is refreshed whatever the list holds.
   */
  @Override
  public void itemChanged(List<AbstractFlexibleItem> items)
  {
    if ((items != null) && (this.mAdapter != null))
      this.mAdapter.notifyDataSetChanged();
  }

  /**
   * Expects params as JSON with "param" and "service" strings. If parsing fails, both stay empty,
   * a custom tracking hit records the stack, and navigation still goes ahead with the empty
   * values.
   */
  @Override
  public void navToSettlePage(String params)
  {
    String service = "";
    // Remote config flag read on each call and defaulting to "false", so without a config value
    // the router page is used.
    this.PLACE_ORDER_OLD = "true".equals(OrangeConfig.getInstance().getConfig("lst_config", "need_downgrade_placeorder", "false"));
    String param = "";
    try
    {
      JSONObject json = JSON.parseObject(params);
      param = json.getString("param");
      service = json.getString("service");
    }
    catch (Exception exception)
    {
      PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("CargoPage");
      hitBuilder.setControlName("navToSettlePage");
      hitBuilder.putProperty("stack", Logger2.stackTraceOf(exception));
      hitBuilder.send2();
    }
    if (!this.PLACE_ORDER_OLD)
    {
      Services.getNavigationService().navigate(getContext(), Uri.parse("router://lst_page_placeorder/order").buildUpon().appendQueryParameter("param", param).appendQueryParameter("service", service).build());
      Logger2.logMessage(CargoPage.class, "params: " + params);
    }
    else
    {
      Intent intent = new Intent("com.alibaba.wirless.lst.action.windvane");
      intent.setPackage(AppContext.getPackageName());
      intent.putExtra("URL", "//order.example/page/placeOrder.html");
      intent.putExtra("PARAMS", params);
      getActivity().startActivity(intent);
    }
    CartTrack.trackNavToSettle(params);
  }

  @Override
  public void noMoreLoad(int newItemsSize)
  {
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    LifecycleDispatcher.get().onFragmentActivityCreated(this, savedInstanceState);
  }

  @Override
  public void onClick(View view)
  {
    // A single listener serves the action button, the tip close control, the select-all control
    // and the edit-mode toggle. The view id picks the branch.
    int id = view.getId();
    if (id == R.id.p_cargo_action)
    {
      if (this.editing)
      {
        // The remove confirmation dialog is built on first use and cached, and the same instance
        // is shown on later taps.
        if (this.alertDialog == null)
        {
          CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
          builder.setContent(R.string.cargo_are_you_sure_to_remove_product);
          builder.setCancelable(true);
          builder.setButton1("取消", new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              dialog.dismiss();
            }
          });
          builder.setButton2(R.string.common_remove, new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              // Removal is asked for by publishing a TextPair with key "all" on the global bus;
              // the handler of that event does the actual removal.
              EventBus2.globalPublishSubject(TextPair.class).onNext(new TextPair("all", null));
              CartTrack.trackDeleteBatch();
            }
          });
          this.alertDialog = builder.create();
        }
        this.alertDialog.show();
      }
      else
      {
        // Outside edit mode the action button selects everything through the presenter and records
        // the settle click.
        this.presenter.selectAll();
        clickSettled();
      }
    }
    if (id == R.id.p_cargo_close_tip)
    {
      this.mTipVG.setVisibility(View.GONE);
      if (this.presenter != null)
        this.presenter.load();
    }
    if (id == R.id.p_cargo_all_select_tv)
    {
      // Mode 1 is sent in edit mode and 2 otherwise, so subscribers can tell whether the selection
      // is for removal or for settling.
      int mode = this.editing ? 1 : 2;
      int status = this.checkAllSV.mStatus;
      boolean checked;
      // Only status 0 leads to checked = true. Status 1 or 2 (or any other non-zero value) leads
      // to false, so the control flips between selecting all and clearing the selection.
      if ((status == 2) || (status != 0))
        checked = false;
      else
        checked = true;
      this.checkAllSV.setStatus(checked);
      EventBus2.globalPublishSubject(CargoQuery.class).onNext(new CargoQuery("all", mode, checked));
      if (checked)
        CartTrack.trackSelectAll();
      else
        CartTrack.trackUnselectAll();
    }
    if (id == R.id.p_cargo_edit_mode)
    {
      if (!this.editing)
      {
        CartTrack.trackEdit();
        this.mModeTv.setText(R.string.common_complete);
        this.editing = true;
      }
      else
      {
        CartTrack.trackExitEdit();
        this.mModeTv.setText(R.string.common_edit);
        this.editing = false;
      }
      // Subscribers learn the new edit state from the FlagHolder event, not from this fragment.
      EventBus2.globalPublishSubject(FlagHolder.class).onNext(new FlagHolder(this.editing));
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Below Android N the window background is removed.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
      getActivity().getWindow().setBackgroundDrawable(null);
    // Must be created before onCreateView, because initializeRecyclerView and
    // readPresetPushRecordId add subscriptions to it.
    this.mCompositeSubscription = new CompositeSubscription();
    LifecycleDispatcher.get().onFragmentCreated(this, savedInstanceState);
    // An empty-cart event only refreshes the empty-hint widgets. It does not switch the content
    // and empty views.
    this.mCompositeSubscription.add(EventBus2.getDefault().subscribe3(EmptyCartEvent.class, new DefaultErrorSubscriber<EmptyCartEvent>()
    {
      @Override
      public void onNext(EmptyCartEvent event)
      {
        CargoPage.this.showEmptyResult();
      }
    }));
    PelriToInitializer.init5(DataProviderFactory.getApplicationContext());
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    // Inflates the layout, then builds and attaches the presenter before the views are looked up.
    // The presenter then gets a first page-state call and a submitOrder call.
    this.mRoot = ((ViewGroup)inflater.inflate(R.layout.p_cargo, container, false));
    this.mCargoRoot = ((LinearLayout)this.mRoot.findViewById(R.id.p_cargo_root));
    StatusBarSwitcher.applyStatusBarPadding(getActivity(), this.mCargoRoot);
    this.presenter = createPresenter();
    this.presenter.attachView(this);
    this.presenter.setPageState(false, true, false, false);
    this.presenter.submitOrder();
    this.checkAllSV = ((LstRadioButton)this.mRoot.findViewById(R.id.p_cargo_all_select_tv));
    this.checkAllSV.setOnClickListener(this);
    this.mTitleTv = ((TextView)this.mRoot.findViewById(R.id.p_cargo_title));
    this.mTotalTv = ((TextView)this.mRoot.findViewById(R.id.p_cargo_all_amount_tv));
    this.mTotalInfoTv = ((TextView)this.mRoot.findViewById(R.id.p_cargo_all_info_tv));
    this.mActionTv = ((TextView)this.mRoot.findViewById(R.id.p_cargo_action));
    this.mModeTv = ((TextView)this.mRoot.findViewById(R.id.p_cargo_edit_mode));
    this.mErrorNavText = ((TextView)this.mRoot.findViewById(R.id.p_cargo_error_nav_txt));
    this.mErrorNavAction = ((TextView)this.mRoot.findViewById(R.id.p_cargo_error_nav_action));
    this.mErrorNavFl = ((FrameLayout)this.mRoot.findViewById(R.id.p_cargo_error_nav_fl));
    this.mTotalReduceText = ((TextView)this.mRoot.findViewById(R.id.p_cargo_total_reduce_desc));
    this.mTotalReduceAction = ((TextView)this.mRoot.findViewById(R.id.p_cargo_total_reduce_action));
    this.mTotalReduceArrow = ((IconicsImageView)this.mRoot.findViewById(R.id.p_cargo_total_reduce_arrow));
    this.mTotalReduceRl = ((RelativeLayout)this.mRoot.findViewById(R.id.p_cargo_total_reduce_rl));
    this.content = ((ViewGroup)this.mRoot.findViewById(R.id.p_cargo_content));
    this.emptyResult = ((ViewGroup)this.mRoot.findViewById(R.id.p_cargo_empty_result));
    TextView emptyDescription1 = (TextView)this.emptyResult.findViewById(R.id.empty_description_1);
    TextView emptyDescription2 = (TextView)this.emptyResult.findViewById(R.id.empty_description_2);
    emptyDescription1.setText("空空如也");
    emptyDescription2.setText("进货单空了。去看看精选商品！低价硬通货！");
    TextView emptyAction = (TextView)this.emptyResult.findViewById(R.id.empty_result_action);
    emptyAction.setText("去零售通精选");
    emptyAction.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(CargoPage.this.getPageName());
        hitBuilder.setControlName("Gotojinxuan");
        hitBuilder.setSpm("a26eq.8275594.Gotojinxuan.1");
        hitBuilder.send2();
        Services.getNavigationService().navigate(CargoPage.this.getContext(), Uri.parse("https://select.example/page/wap/lstjx.html"));
      }
    });
    this.mModeTv.setOnClickListener(this);
    this.loadingView = ((NetResultView)this.mRoot.findViewById(R.id.p_cargo_loading));
    this.mMain = this.mRoot.findViewById(R.id.p_cargo_main);
    this.mRefreshLayout = ((SwipeRefreshLayout)this.mRoot.findViewById(R.id.refresh_layout));
    // Swipe refresh clears its own spinner straight away. Because the flag was just cleared, the
    // check that follows passes and a reload is requested on every pull.
    this.mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
      @Override
      public void onRefresh()
      {
        CargoPage.this.mRefreshLayout.setRefreshing(false);
        if (!CargoPage.this.mRefreshLayout.isRefreshing())
          CargoPage.this.presenter.setPageState(true, true, false, true);
      }
    });
    this.mBottomView = this.mRoot.findViewById(R.id.bottom_view);
    initializeRecyclerView(this.mRoot);
    // The automatic refresh handler reloads through the presenter, but reports itself refreshable
    // only while the fragment is resumed.
    setReloadPageHandler(new AutoRefreshPage()
    {
      @Override
      public String getPageName2()
      {
        return CargoPage.this.getPageName();
      }

      @Override
      public void doRefresh()
      {
        if (CargoPage.this.presenter != null)
          CargoPage.this.presenter.setPageState(true, true, false, false);
      }

      @Override
      public boolean isRefreshable()
      {
        return CargoPage.this.isResumed();
      }
    });
    // Must come after initializeRecyclerView, because mCompositeSubscription is needed by both and
    // the id load should start as soon as the view exists.
    readPresetPushRecordId();
    this.mPresetImg = this.mRoot.findViewById(R.id.p_cargo_pai_dang_message);
    this.mToolBar = this.mRoot.findViewById(R.id.toolbar);
    return this.mRoot;
  }

  /**
   * The template container lives for the whole fragment, so it is destroyed here and not with the
   * view.
   */
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    LifecycleDispatcher.get().onFragmentDestroyed(this);
    if (this.mTemplateRender != null)
      this.mTemplateRender.destroy();
  }

  /**
   * Tears down the view-level state: the items are cleared, the adapter and recycler references
   * are dropped, and the composite subscription is ended. That also ends the empty-cart
   * subscription made in onCreate.
   */
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    Logger2.trace("CARGO", "destroy cargo page");
    if (this.mItems != null)
      this.mItems.clear();
    if (this.mAdapter != null)
    {
      this.mAdapter = null;
      this.mRecyclerView = null;
    }
    if (this.mCompositeSubscription != null)
      this.mCompositeSubscription.unsubscribe();
    if (this.presenter != null)
      this.presenter.destroy();
    this.toast = null;
  }

  /**
   * When the fragment becomes visible while resumed, the address flag is broadcast as active, the
   * page reloads, the keyboard listener is registered and submitOrder runs. When it is hidden, the
   * flag is broadcast as inactive and the listener is released.
   */
  @Override
  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
    if ((isVisible()) && (isResumed()) && (this.presenter != null))
    {
      broadDeliverAddressUpgradeEvent(true);
      this.presenter.setPageState(false, true, false, true);
      regKeyboardAwareable();
      this.presenter.submitOrder();
    }
    if (hidden)
    {
      broadDeliverAddressUpgradeEvent(false);
      releaseKeyboardAwareable();
    }
  }

  @Override
  public void onLoadMore(int lastPosition, int currentPage)
  {
  }

  @Override
  public void onPause()
  {
    super.onPause();
    broadDeliverAddressUpgradeEvent(false);
  }

  /**
   * Repeats the show path only when the fragment is visible, so a hidden tab that resumes does not
   * reload.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    if ((this.presenter != null) && (isVisible()))
    {
      broadDeliverAddressUpgradeEvent(true);
      this.presenter.submitOrder();
      this.presenter.setPageState(false, true, false, false);
      regKeyboardAwareable();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }

  /**
   * The keyboard listener is released only if the page is still visible. The presenter gets a
   * refresh call on every stop.
   */
  @Override
  public void onStop()
  {
    super.onStop();
    if (isVisible())
      releaseKeyboardAwareable();
    if (this.presenter != null)
      this.presenter.refresh();
  }

  @Override
  public void onVisible(int visibility)
  {
    super.onVisible(visibility);
    setStatusBar(StatusBarSwitcher.defaultColor, false);
  }

  /**
   * Looks up each item's position just before removing it, because every removal shifts the
   * positions of the items after it.
   */
  @Override
  public void removeItems(List<AbstractFlexibleItem> items)
  {
    if (items != null)
    {
      for (AbstractFlexibleItem item : items)
      {
        int position = this.mAdapter.getGlobalPositionOf(item);
        this.mAdapter.removeItem(position);
      }
    }
  }

  @Override
  public void renderFinished()
  {
  }

  /**
   * getGlobalPositionOf gives a negative value for an item that is not in the adapter, so such
   * items are ignored. Found items are scrolled to the top edge with no offset.
   */
  @Override
  public void scrollerToItem(AbstractFlexibleItem item)
  {
    int position = this.mAdapter.getGlobalPositionOf(item);
    if (position >= 0)
      this.linearLayoutManager.scrollToPositionWithOffset(position, 0);
  }

  @Override
  public void setActionName(String name)
  {
    if (this.mActionTv != null)
      this.mActionTv.setText(name);
  }

  public void setActionStatus(boolean enabled)
  {
  }

  /**
   * Enters edit mode, turns off swipe refresh, and enables the action button only when enabled is
   * true. A disabled button loses its click listener and gets the grey background.
   */
  @Override
  public void setEditAction(boolean enabled)
  {
    this.editing = true;
    this.mRefreshLayout.setEnabled(false);
    if (this.mActionTv == null)
      return;
    if (!enabled)
    {
      this.mActionTv.setOnClickListener(null);
      this.mActionTv.setBackgroundColor(-4210753);
      return;
    }
    this.mActionTv.setBackgroundColor(-45056);
    this.mActionTv.setOnClickListener(this);
  }

  @Override
  public void setModeName(String name)
  {
    if (this.mModeTv != null)
      this.mModeTv.setText(name);
  }

  /**
   * Leaves edit mode and turns swipe refresh back on. A disabled settle button also reports the
   * last error message from showErrorNav to tracking.
   */
  @Override
  public void setNormalAction(boolean enabled)
  {
    this.editing = false;
    this.mRefreshLayout.setEnabled(true);
    if (this.mActionTv != null)
    {
      if (!enabled)
      {
        this.mActionTv.setOnClickListener(null);
        this.mActionTv.setBackgroundColor(-4210753);
        CartTrack.trackSubmitUnable(this.mErrorMsg);
      }
      else
      {
        this.mActionTv.setBackgroundColor(-45056);
        this.mActionTv.setOnClickListener(this);
      }
    }
  }

  @Override
  public void setTotal(int kindCount, int itemCount, String totalPrice, String description)
  {
    // A null price shows as zero.
    if (totalPrice == null)
      totalPrice = "0";
    this.mTotalTv.setVisibility(View.VISIBLE);
    this.mTotalInfoTv.setVisibility(View.VISIBLE);
    StyledTextBuilder totalBuilder = new StyledTextBuilder();
    totalBuilder.append("总计:   ");
    totalBuilder.appendSpan("¥" + totalPrice, new ForegroundColorSpan(-45056), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // The label and its spaces take indices 0 to 5, so the price span starts at 6 with the
    // currency sign. For price "12.50" the span covers 6 to 12, enlarging exactly the sign and
    // five digits by 1.3.
    totalBuilder.setSpan(new RelativeSizeSpan(1.3F), 6, totalPrice.length() + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    this.mTotalTv.setText(totalBuilder);
    if (description == null)
      description = "不含券优惠和运费";
    // With 3 kinds, 12 pieces and no description this builds "3种   12件    不含券优惠和运费". The default
    // description is used when none is given.
    String fullInfo = String.format("%d种   %d件    " + description, new Object[] { Integer.valueOf(kindCount), Integer.valueOf(itemCount) });
    Paint paint = this.mTotalInfoTv.getPaint();
    // The paint's size is matched to the view so that the measured width matches what will be
    // drawn. Before layout the measured width is 0, so any non-empty text takes the shorter form.
    paint.setTextSize(this.mTotalInfoTv.getTextSize());
    // drop the item count when the full text does not fit
    if (paint.measureText(fullInfo) <= this.mTotalInfoTv.getMeasuredWidth())
    {
      this.mTotalInfoTv.setText(String.format("%d种   %d件    " + description, new Object[] { Integer.valueOf(kindCount), Integer.valueOf(itemCount) }));
      return;
    }
    this.mTotalInfoTv.setText(String.format("%d种    " + description, new Object[] { Integer.valueOf(kindCount) }));
  }

  /**
   * An empty or null list switches to the empty view and clears the backing list. Otherwise the
   * list is copied into mItems and the loading view gives way to the recycler.
   */
  @Override
  public void showAllCargo(List<AbstractFlexibleItem> items)
  {
    if (showEmptyResult(items))
    {
      this.mItems.clear();
      return;
    }
    // Lists of up to 11 items get a light background colour behind them; longer lists get no
    // background.
    if (items.size() <= 11)
      this.mMain.setBackgroundColor(ViewUtils2.getColorById(R.color.background_light));
    else
      this.mMain.setBackgroundDrawable(null);
    this.mItems.clear();
    this.mItems.addAll(items);
    this.loadingView.setVisibility(View.GONE);
    this.mRecyclerView.setVisibility(View.VISIBLE);
  }

  /**
   * HostConfig.showEmptyHint decides whether the second description line and the action button of
   * the empty view are visible.
   */
  public void showEmptyResult()
  {
    int visibility;
    if (HostConfig.showEmptyHint)
      visibility = View.VISIBLE;
    else
      visibility = View.GONE;
    TextView descriptionView = (TextView)this.emptyResult.findViewById(R.id.empty_description_2);
    TextView actionView = (TextView)this.emptyResult.findViewById(R.id.empty_result_action);
    descriptionView.setVisibility(visibility);
    actionView.setVisibility(visibility);
  }

  /**
   * Returns true when items is null or empty. In that case the content is swapped for the empty
   * view and an exposure is tracked. Returns false when items exist, or when either container view
   * is missing, and then nothing is changed.
   */
  private boolean showEmptyResult(List<AbstractFlexibleItem> items)
  {
    if ((this.content != null) && (this.emptyResult != null))
    {
      if ((items != null) && (!items.isEmpty()))
      {
        this.content.setVisibility(View.VISIBLE);
        this.emptyResult.setVisibility(View.GONE);
        return false;
      }
      this.content.setVisibility(View.GONE);
      this.emptyResult.setVisibility(View.VISIBLE);
      emptyTrack();
      showEmptyResult();
      return true;
    }
    return false;
  }

  /**
   * A non-empty message expands the error bar from 0 to 32dp and makes its action scroll to the
   * given item. A null or empty message collapses it. The total-reduce row is hidden in both
   * cases.
   */
  @Override
  public void showErrorNav(String errorMsg, final AbstractFlexibleItem item)
  {
    this.mErrorMsg = errorMsg;
    this.mTotalReduceRl.setVisibility(View.GONE);
    View parent = (View)this.mErrorNavText.getParent();
    if ((this.mErrorNavText != null) && (errorMsg != null) && (!errorMsg.isEmpty()))
    {
      parent.setVisibility(View.VISIBLE);
      HeightAnimator.animateHeight(parent, 0, ScreenUtil2.dpToPx(32), 300);
      this.mErrorNavText.setText(errorMsg);
      this.mErrorNavAction.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if (item != null)
            CargoPage.this.scrollerToItem(item);
        }
      });
      return;
    }
    HeightAnimator.animateHeight(parent, ScreenUtil2.dpToPx(32), 0, 300);
  }

  /**
   * Looks up the tip views on first use. A null tip collapses the bar. "ERROR" and "WARN" levels
   * get one text and background colour pair; every other level, including null, gets the other
   * pair.
   */
  @Override
  public void showGlobalTip(String tip, boolean closable, String level)
  {
    if (this.mRoot == null)
      return;
    if (this.mTipVG == null)
    {
      this.mTipTv = ((TextView)this.mRoot.findViewById(R.id.p_cargo_tip_tv));
      this.mCloseTip = this.mRoot.findViewById(R.id.p_cargo_close_tip);
      this.mTipVG = this.mRoot.findViewById(R.id.p_cargo_tip_lo);
    }
    if (tip == null)
    {
      animatorForGlobalTip(false);
      return;
    }
    animatorForGlobalTip(true);
    this.mTipTv.setText(tip);
    // The close control stays hidden in both branches; it receives the click listener only when
    // the tip is closable.
    if (closable)
    {
      this.mCloseTip.setVisibility(View.GONE);
      this.mCloseTip.setOnClickListener(this);
    }
    else
    {
      this.mCloseTip.setVisibility(View.GONE);
    }
    if ((!"ERROR".equals(level)) && (!"WARN".equals(level)))
    {
      this.mTipTv.setTextColor(-2525663);
      this.mTipVG.setBackgroundColor(-3632);
    }
    else
    {
      this.mTipTv.setTextColor(-13421773);
      this.mTipVG.setBackgroundColor(-268062);
    }
  }

  @Override
  public void showLoading(String message)
  {
    if (this.loadingView != null)
      this.loadingView.loading(message);
  }

  @Override
  public void showNetResult(String message, int resultType)
  {
    this.loadingView.setVisibility(View.VISIBLE);
    this.loadingView.setResult(message, resultType);
  }

  /**
   * Shows a toast when no record came back but auto-pop was requested. A record id different from
   * the stored one is treated as new: the id is stored, the tip bar is shown, and auto-pop is
   * tried.
   */
  @Override
  public void showPreset(PresetRecordSummary summary)
  {
    if (((summary.model == null) || (summary.model.recordId == null)) && (isAutoPopPreset()))
      ToastUtils2.makeToast(getContext(), "无推荐推荐");
    if ((summary.model != null) && (summary.model.recordId != null) && (!this.mPresetPushRecordId.equals(summary.model.recordId)))
    {
      this.mPresetPushRecordId = summary.model.recordId;
      updatePresetShowTip(summary);
      prepareAutoPopPurchasePresetDialog();
      return;
    }
    // For a record already seen, the icon shows only when an id exists. Its exposure is tracked
    // and auto-pop is still tried, which fires only if this id has not popped yet.
    if (summary.model != null)
    {
      this.mPresetImg.setVisibility(summary.model.recordId == null ? View.GONE : View.VISIBLE);
      if (this.mPresetImg.getVisibility() == View.VISIBLE)
      {
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(getPageName());
        hitBuilder.setSpm(getSpm());
        hitBuilder.setControlName("tsjlicon");
        hitBuilder.send2();
      }
      if (summary.model.recordId != null)
        prepareAutoPopPurchasePresetDialog();
    }
    this.mPresetImg.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(CargoPage.this.getPageName());
        hitBuilder.setSpm(CargoPage.this.getSpm());
        hitBuilder.setControlName("tsjlicon");
        hitBuilder.setPrefixEnabled(true);
        hitBuilder.send2();
        CargoPage.this.prepareShowPurchasePresetDialog();
      }
    });
  }

  /**
   * Fetches the promotion template, then on the main thread builds an overlay that slides up from
   * one panel-height below and sits just above the anchor. The template view is added only when
   * the slide ends. Any exception while setting up the fetch is swallowed and leaves the page
   * unchanged.
   */
  public void showPromotionDialog(final int anchorTop, final JSONObject promotion)
  {
    // The application context is used for the fetch and the template view; the panel layout itself
    // uses the fragment's context.
    final Context context = AppContext.getApplication();
    try
    {
      if (this.mTemplateRender == null)
        return;
      this.mTemplateRender.setLoader(this.templateManager);
      // A new view builder is added to the container on every call.
      this.mTemplateRender.addChild(new TemplateViewBuilder(RenderEngineHolder.getDefaultEngine()));
      Observable<TemplateModel> observable = this.templateManager.fetchRemote(context, "template_promotion_detail");
      if (observable == null)
        return;
      Subscription subscription = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultErrorSubscriber<TemplateModel>()
      {
        @Override
        public void onNext(TemplateModel model)
        {
          super.onNext(model);
          if (model == null)
            return;
          final View templateView = CargoPage.this.mTemplateRender.createView(context, model);
          // Nothing is added while a panel is already attached, so rapid taps cannot stack
          // overlays.
          if ((templateView != null) && (CargoPage.this.mPromotionDialog == null))
          {
            CargoPage.this.mTemplateRender.bindData(promotion);
            CargoPage.this.mPromotionDialog = LayoutInflater.from(CargoPage.this.getContext()).inflate(R.layout.p_cargo_total_reduce_layout, null);
            final LinearLayout promotionContainer = (LinearLayout)CargoPage.this.mPromotionDialog.findViewById(R.id.p_cargo_promotion_container);
            LinearLayout promotionLayout = (LinearLayout)CargoPage.this.mPromotionDialog.findViewById(R.id.p_cargo_promotion_ll);
            CargoPage.this.mPromotionDetail = (LinearLayout)CargoPage.this.mPromotionDialog.findViewById(R.id.p_cargo_promotion_detail);
            TextView titleView = (TextView)CargoPage.this.mPromotionDialog.findViewById(R.id.p_cargo_promotion_title);
            FrameLayout closeLayout = (FrameLayout)CargoPage.this.mPromotionDialog.findViewById(R.id.p_cargo_promotion_close);
            titleView.setText(promotion.getString("title"));
            // The overlay and the inner container are given null click listeners, while the outer
            // promotion layout and the close control both dismiss the panel.
            CargoPage.this.mPromotionDialog.setOnClickListener(null);
            closeLayout.setOnClickListener(new View.OnClickListener()
            {
              @Override
              public void onClick(View view)
              {
                CargoPage.this.removePromotionView();
              }
            });
            promotionLayout.setOnClickListener(new View.OnClickListener()
            {
              @Override
              public void onClick(View view)
              {
                CargoPage.this.removePromotionView();
              }
            });
            int[] location = new int[2];
            // For example, with the root at y=100 and 1800 px tall and the anchor row's top at
            // 1700, the bottom margin is 200. The panel's lower edge then meets the top of the
            // row.
            CargoPage.this.mRoot.getLocationOnScreen(location);
            // keep the panel above the anchor row at the bottom of the page
            int bottomMargin = location[1] + CargoPage.this.mRoot.getHeight() - anchorTop;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.bottomMargin = bottomMargin;
            CargoPage.this.mPromotionDialog.setLayoutParams(layoutParams);
            promotionContainer.setOnClickListener(null);
            CargoPage.this.mRoot.addView(CargoPage.this.mPromotionDialog);
            CargoPage.this.mHasShowPromotion = true;
            CargoPage.this.mTotalReduceArrow.setIcon(new IconicsDrawable(CargoPage.this.mTotalReduceArrow.getContext(), LstIconFont.Icon.lst_arrow_down));
            TranslateAnimation animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
            animation.setDuration(200L);
            CargoPage.this.mPromotionDetail.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
              @Override
              public void onAnimationEnd(Animation animation)
              {
                promotionContainer.addView(templateView);
              }

              @Override
              public void onAnimationRepeat(Animation animation)
              {
              }

              @Override
              public void onAnimationStart(Animation animation)
              {
              }
            });
          }
        }
      });
      // Added to the composite so that a fetch still running when the view is destroyed is
      // unsubscribed.
      this.mCompositeSubscription.add(subscription);
    }
    catch (Exception exception)
    {
    }
  }

  @Override
  public void showToast(String message)
  {
    showToast(message, null);
  }

  /**
   * Any toast still showing is cancelled first, so repeated messages replace each other and do not
   * queue. The subtitle goes after a blank line at 0.9 size.
   */
  @Override
  public void showToast(String title, String subtitle)
  {
    if (this.mRoot != null)
    {
      if (this.toast != null)
        this.toast.cancel();
      StyledTextBuilder textBuilder = new StyledTextBuilder();
      if (title != null)
        textBuilder.append(title);
      if (subtitle != null)
      {
        textBuilder.append("\n\n");
        textBuilder.appendSpan(subtitle, new RelativeSizeSpan(0.9F), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      this.toast = ToastUtils2.makeToast(this.mRoot.getContext(), textBuilder);
    }
  }

  /**
   * The error bar is hidden first. Missing promotion info hides the reduce row and closes any open
   * panel. Otherwise the row shows the description and title, and a tap toggles the panel with the
   * row's screen top as its anchor.
   */
  @Override
  public void showTotalReduceView(Model model)
  {
    this.mErrorNavFl.setVisibility(View.GONE);
    if ((model == null) || (model.promotionReduceInfo == null))
    {
      this.mTotalReduceRl.setVisibility(View.GONE);
      removePromotionView();
      return;
    }
    final JSONObject reduceInfo = model.promotionReduceInfo;
    this.mTotalReduceRl.setVisibility(View.VISIBLE);
    this.mTotalReduceText.setText(reduceInfo.getString("totalReduceDesc"));
    this.mTotalReduceAction.setText(reduceInfo.getString("title"));
    this.mTotalReduceRl.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (!CargoPage.this.mHasShowPromotion)
        {
          int[] location = new int[2];
          CargoPage.this.mTotalReduceRl.getLocationOnScreen(location);
          CargoPage.this.showPromotionDialog(location[1], reduceInfo);
          CartTrack.trackActivityPopupClick(reduceInfo.getString("totalReducePrice"), true);
        }
        else
        {
          CargoPage.this.removePromotionView();
          CartTrack.trackActivityPopupClick(reduceInfo.getString("totalReducePrice"), false);
        }
      }
    });
    PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(getPageName());
    hitBuilder.setControlName("activity_popup");
    hitBuilder.setSpm("a26eq.8275594.activity_popup.1");
    hitBuilder.putProperty("amout", reduceInfo.getString("totalReducePrice"));
    hitBuilder.send2();
  }

  @Override
  public String shareInfo()
  {
    return null;
  }

  /**
   * Builds the dialog once and reuses it. If the dialog is already showing, the new message is not
   * applied.
   */
  @Override
  public void startProgressDialog(String message)
  {
    if (this.progressDialog == null)
      this.progressDialog = new LoadingDialog(getContext(), R.style.LstDialog);
    if (!this.progressDialog.isShowing())
    {
      this.progressDialog.setMessage(message);
      this.progressDialog.show();
    }
  }

  @Override
  public void stopProgressDialog()
  {
    if (this.progressDialog == null)
      return;
    if (this.progressDialog.isShowing())
      this.progressDialog.dismiss();
  }

  @Override
  public void stopRefresh()
  {
    if ((this.mRefreshLayout != null) && (this.mRefreshLayout.isRefreshing()))
      this.mRefreshLayout.setRefreshing(false);
  }

  @Deprecated
  public void turnMode(int mode)
  {
  }

  /**
   * Only sets the select-all control. Nothing is published on the bus, unlike a tap on the
   * control.
   */
  @Override
  public void updateCheckAllStatus(boolean checked)
  {
    this.checkAllSV.setStatus(checked);
  }

  /**
   * A positive count is appended in full-width brackets at 0.9 size, so "Title" with 3 becomes
   * "Title（3）". A null title leaves the view unchanged.
   */
  @Override
  public void updateTitle(String title, int count)
  {
    if ((this.mTitleTv != null) && (title != null))
    {
      StyledTextBuilder titleBuilder = new StyledTextBuilder();
      titleBuilder.append(title);
      if (count > 0)
        titleBuilder.appendSpan("（" + Integer.toString(count) + "）", new RelativeSizeSpan(0.9F), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      this.mTitleTv.setText(titleBuilder);
    }
  }
}
