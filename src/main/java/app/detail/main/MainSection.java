/*
 * Builds the main product page as a pull-to-refresh scroll view that holds inflated content plus a
 * template-driven view. While the view is attached, it listens for OfferDetail on the event bus
 * and rebinds only when the detail's md5 changes. The template view is built asynchronously once,
 * from the detail's own template or a fetch; later bindings only push data into the loader. Each
 * binding also caches protection data, switches between the two head bars, shows the hot-sale
 * placeholder and picks the footer text and scroll lock. createView must run before any binding,
 * because setupContent creates the container, placeholder and divider that bindDetail uses.
 */
package app.detail.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.detail.DetailsModule;
import com.alibaba.wireless.lst.page.detail.ExposePullToRefreshScrollView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.ProductionSection;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;
import com.alibaba.wireless.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.HashMap;
import java.util.Map;

import app.util2.ContextUtils;
import app.core.DiskCache2;
import app.detail.spec.DetailComponentFactory;
import app.dinamic.component.DinamicComponent;
import app.pelrito.template.TemplateLoader;
import app.event2.EventBus2;
import app.format.NumberFormatter;
import app.offer.track.OfferTracker;
import app.rx.DefaultErrorSubscriber;
import app.template.view.TemplateContainer;
import app.template.view.TemplateViewBuilder;
import app.ui.pager.PageItem;
import ui.refresh.loading.LoadingLayoutFactory;
import app.util2.CollectionUtils;
import app.util3.ScreenUtil2;
import rx.Observable;
import rx.Subscription;

public class MainSection extends PageItem<OfferDetail> implements View.OnAttachStateChangeListener, PullToRefreshScrollView.ScrollEventCallbacks {
    /**
     * md5 of the last detail seen, compared against each new detail to skip bindings that would
     * change nothing.
     */
    public String md5;

    public ProductionSection sectionDivider;

    public ExposePullToRefreshScrollView scrollView;

    public TemplateContainer loader;

    public ViewGroup contentContainer;

    /**
     * True only after a template view has been added; bindDetail branches on it between building
     * the view and rebinding data.
     */
    public boolean templateLoaded = false;

    public View hotsalePlaceholder;
    /**
     * Bus subscription that is live while attached; once unsubscribed, it marks a reattach that
     * needs a rebind.
     */
    public Subscription subscription;
    /**
     * Pending async template build; it is cancelled before a new build starts and on detach.
     */
    public Subscription templateSubscription;
    public TemplateLoader templateProvider;
    public Toolbar toolbar;

    /**
     * Latest detail from the bus, reused on reattach and read by the dynamic data provider.
     */
    public OfferDetail offerDetail;

    public final String pageName;


    public MainSection(Context context, Toolbar toolbar, String pageName) {
        super(context);
        this.loader = new TemplateContainer();

        this.toolbar = toolbar;

        this.pageName = pageName;
    }


    /**
     * Any failure while reading the array (for example a null tagMap) is swallowed, and a null or
     * empty result stores nothing. Otherwise an object such as {"123": [...]} for offerId "123" is
     * written under a fixed memory key, replacing what was there.
     */
    public final void saveProtections(OfferDetail detail) {
        JSONArray protections = null;
        try {
            protections = detail.tagMap.getJSONArray("protectionDialogList");
        } catch (Exception ignored) {

        }
        if (CollectionUtils.isEmptyCollection(protections)) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put(detail.offerId, protections);
        DiskCache2.getInstance().putMemory("lst_detail_protections", JSON.toJSONString(object));
    }

    public void bindDetail(OfferDetail detail) {
        saveProtections(detail);

        // H5 mode needs both a non-empty dynamicShow and the module config flag; exactly one of
        // the two head bars is then visible.
        boolean isH5dynamicShowMode = !TextUtils.isEmpty(detail.dynamicShow)
                && DetailsModule.CONFIG_DYNAMIC_OFFER;

        View headBar = findView(R.id.head_bar);
        if (headBar != null) {
            headBar.setVisibility(isH5dynamicShowMode ? View.GONE : View.VISIBLE);
        }

        View headBarH5 = findView(R.id.head_bar_h5);
        if (headBarH5 != null) {
            headBarH5.setVisibility(isH5dynamicShowMode ? View.VISIBLE : View.GONE);
        }

        // The container stays hidden until the template view arrives. A template embedded in the
        // detail is used directly; otherwise one is fetched.
        if (!this.templateLoaded) {
            this.contentContainer.setVisibility(View.GONE);
            this.templateProvider = new TemplateLoader("detail_main");
            TemplateModel model = detail.template;
            Observable<TemplateModel> observable = null;
            if (model != null) {
                observable = Observable.just(model);
            } else {
                observable = this.templateProvider.fetchTemplate(
                        contentContainer.getContext(),
                        "detail_main"
                );
            }
            // Cancels any earlier build still running, so two template views are not both added.
            if (templateSubscription != null) {
                templateSubscription.unsubscribe();
            }
            templateSubscription = loader.createViewAsync(
                    contentContainer.getContext(),
                    observable
            )
                    .subscribe(new DefaultErrorSubscriber<View>() {
                        @Override
                        public void onNext(View view) {
                            // Index 1 places the view after the first child, so the inflated
                            // layout must already hold at least one child.
                            contentContainer.addView(view, 1);
                            contentContainer.setVisibility(View.VISIBLE);
                            loader.bindData(detail);
                            templateLoaded = true;
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // The container is shown even on failure, and templateLoaded stays
                            // false, so the next bindDetail tries to build the template again.
                            contentContainer.setVisibility(View.VISIBLE);
                            templateLoaded = false;
                        }
                    });
        } else {
            loader.bindData(detail);
        }
        hotsalePlaceholder.setVisibility((detail.sellOut) ? View.VISIBLE : View.GONE);
        updateScrollFooter(detail);
        OfferTracker.markIndex(ContextUtils.getActivity(scrollView), detail.offerId);
    }

    /**
     * The divider is always visible. Scrolling stays enabled with the details title when there is
     * a description URL, the offer is not a new-SKU offer, or bills exist. Otherwise an advisor
     * model gives the advisors title, and without one scrolling is locked with the no-more title.
     * For example, a new-SKU offer with no URL, no bills and an advisor model gets the advisors
     * title.
     */
    public final void updateScrollFooter(OfferDetail detail) {
        boolean hasOfferDescUrl = (detail.showOfferDesc && !TextUtils.isEmpty(detail.offerDescUrl));
        boolean isNewSkuOffer = (detail.newSkuOffer);
        boolean hasBills = !CollectionUtils.isEmptyCollection(detail.billList);
        if (hasOfferDescUrl || !isNewSkuOffer || hasBills) {
            this.scrollView.setDisableScroll(false);
            sectionDivider.setVisibility(View.VISIBLE);
            sectionDivider.setTitle(scrollView.getContext().getString(R.string.detail_scroll_to_show_details));
        } else {
            if (detail.lstPurchaseAdvisorBaseModel != null) {
                this.scrollView.setDisableScroll(false);
                sectionDivider.setVisibility(View.VISIBLE);
                sectionDivider.setTitle(scrollView.getContext().getString(R.string.detail_scroll_to_show_advisors));
            } else {
                scrollView.setDisableScroll(true);
                sectionDivider.setVisibility(View.VISIBLE);
                sectionDivider.setTitle(scrollView.getContext().getString(R.string.scroll_no_more));
            }
        }
    }

    public final void setupContent() {
        // Inflated without a parent, so layout params are set by hand before the container is
        // added to the scroll view.
        contentContainer = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.product_details_main, null, false);
        contentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.getRefreshableView().addView(contentContainer);

        scrollView.setFooterLayout(LoadingLayoutFactory.createDefault(this.context));
        scrollView.addOnAttachStateChangeListener(this);

        hotsalePlaceholder = findView(R.id.hotsale_placeholder);

        sectionDivider = (ProductionSection) findView(R.id.section_divider_more);

        scrollView.setScrollEventCallbacks(this);

        // If building the factory throws, the trace is printed and the loader gets no child
        // builder.
        try {
            DetailComponentFactory factory = new DetailComponentFactory();
            factory.setDynamicDataSource(new DinamicComponent.DataProvider() {
                @Override
                public Map<String, Object> getExtraData() {

                    // Returns an empty map until a detail has arrived. An empty offerType gives
                    // the prefix "a26eq.8275576.normal.", and offerType "x" gives
                    // "a26eq.8275576.x.".
                    Map<String, Object> map = new HashMap<>();
                    if (offerDetail != null) {

                        map.put("deviceWidth", NumberFormatter.format(ScreenUtil2.getScreenWidth(scrollView.getContext())));

                        map.put("spmPrefix", "a26eq.8275576." + (TextUtils.isEmpty(offerDetail.offerType) ? "normal" : offerDetail.offerType) + ".");
                    }
                    return map;
                }
            });
            TemplateViewBuilder viewBuilder = new TemplateViewBuilder(factory);
            viewBuilder.onDeprecatedEvent(pageName);
            loader.addChild(viewBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onViewAttachedToWindow(View v) {
        // An unsubscribed old subscription means the view was detached, so the cached detail is
        // bound again before a new subscription starts.
        if (subscription != null && subscription.isUnsubscribed()) {
            if (loader != null && offerDetail != null) {
                bindDetail(offerDetail);
            }
        }
        subscription = EventBus2.getInstance(v.getContext())
                .behaviorSubject(OfferDetail.class)
                .subscribe(new DefaultErrorSubscriber<OfferDetail>() {
                    @Override
                    public void onNext(OfferDetail detail) {
                        super.onNext(detail);
                        offerDetail = detail;
                        // A null stored md5 always binds; a matching md5 only updates offerDetail
                        // and md5.
                        if (md5 == null || !md5.equals(detail.md5)) {
                            bindDetail(detail);
                        }
                        md5 = detail.md5;
                    }
                });

    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Detach cancels both subscriptions and destroys the loader, and onViewAttachedToWindow
        // relies on that unsubscribed state.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (templateSubscription != null) {
            templateSubscription.unsubscribe();
        }
        if (loader != null) {
            loader.destroy();
        }

    }

    @Override
    public View createView() {
        // The scroll view and its content are built only once; later calls return the same
        // instance.
        if (scrollView == null) {
            scrollView = new ExposePullToRefreshScrollView(this.context, 2);
            scrollView.FRICTION = 1.0f;
            setupContent();
            scrollView.setTag(getTagName());
        }
        return scrollView;
    }

    /**
     * Looks up views inside the scroll view, so it must not be called before createView.
     */
    public final View findView(@IdRes int id) {
        return scrollView.findViewById(id);
    }

    @Override
    public String getName() {
        return "商品";
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onScrollEnd() {

    }

    /**
     * Every scroll position change calls release on the template loader.
     */
    @Override
    public void onScrollChanged(int position) {
        loader.release();
    }


    /**
     * Used as the scroll view's tag in createView.
     */
    public String getTagName() {
        return "main";
    }
}
