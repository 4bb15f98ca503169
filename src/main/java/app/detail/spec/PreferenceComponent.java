/*
 * Shows an offer's product attributes either as a compact preview with a header and two attributes
 * per row, or as a full list in expanded mode. createView builds a vertical container, adds the
 * header in preview mode, then a content layout and a ViewRecycler over it. bindView hides the
 * view when the offer has no feature info list, fires a pending exposure event once, then calls
 * loadFeatures. loadFeatures fetches features through FeatureLoader and fills rows on the main
 * thread. In preview mode a container click builds a nested expanded-mode instance and shows it in
 * a BottomPopup. All subscriptions sit in one CompositeSubscription; release, called on unbind,
 * cancels them and the nested instance's.
 */
package app.detail.spec;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.Feature;
import com.alibaba.lst.business.pojo.FeatureGroup;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.jakewharton.rxbinding.view.RxView;
import com.taobao.android.dinamic.Dinamic;
import com.taobao.android.dinamic.dinamic.DinamicEventHandler;

import app.ui.ViewRecycler;
import app.event2.EventBus2;
import app.offer.track.OfferDetailTracker;
import app.detail.feature.FeatureLoader;
import app.dinamic.component.ExpressionUtil;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import app.rx.DefaultErrorSubscriber;
import app.ui.dialog.BottomPopup;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

public class PreferenceComponent implements ComponentViewFactory<OfferDetail> {

    /**
     * Passed to FeatureLoader.loadFeatures; when unset it is taken lazily from an Activity
     * context.
     */
    public EventBus2 featureLoader;
    /**
     * Read by createView, createItemHolder and loadFeatures, so it must be set before createView;
     * the nested instance sets it first.
     */
    public int layoutMode = LAYOUT_MODE_PREVIEW;
    static final int LAYOUT_MODE_PREVIEW = 1;
    static final int LAYOUT_MODE_EXPANDED = 2;
    public ViewGroup container;
    public LinearLayout contentLayout;
    public View headerView;
    public CompositeSubscription subscriptions;
    public ViewRecycler<PreferenceItemHolder, Feature> itemAdapter;
    public PreferenceComponent nestedComponent;
    public String offerId;
    /**
     * Filled only in preview mode from the config, and consumed and cleared by the first bind.
     */
    public String pendingExposeSpm = null;

    @Override
    public void bindView(final View view, final OfferDetail data) {
        // Only the null check uses the offer's list; the rows shown come from FeatureLoader.
        if (data.getFeatureInfoList() == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        this.offerId = data.offerId;
        if (!TextUtils.isEmpty(pendingExposeSpm)) {
            // Whether or not a handler is registered, the spm is cleared below, so exposure is
            // tried at most once per created view.
            DinamicEventHandler handler = Dinamic.getEventHandler("exposeSpm");
            if (handler != null) {
                Object tag = ExpressionUtil.evaluate(pendingExposeSpm, data);
                handler.handleEvent(view, tag);
            }
            pendingExposeSpm = null;
        }
        loadFeatures();
    }

    @Override
    public void unbindView(View view, OfferDetail data) {
        release();
    }

    @Override
    public View createView(Context context, ComponentModel component) {
        LinearLayout layout = new LinearLayout(context);
        // Stays hidden until the first feature result arrives in onNext.
        layout.setVisibility(View.GONE);
        container = layout;
        layout.setOrientation(LinearLayout.VERTICAL);
        // Runs after container is set because it inflates the header into it; the header goes in
        // at index 0, ahead of contentLayout.
        setLayoutMode(layoutMode);
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_preference_details, container, false);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        itemAdapter = new ViewRecycler<>(contentLayout);
        container.addView(contentLayout);
        // The nested instance passes a null component, so expanded mode never records exposure.
        if (layoutMode == LAYOUT_MODE_PREVIEW && component != null && component.config != null) {
            pendingExposeSpm = String.valueOf(component.config.get("exposeSpm"));
        }
        return container;
    }

    public final PreferenceItemHolder createItemHolder() {
        int resId;
        // Preview rows use the group layout, which holds a second name/value pair.
        if (layoutMode == LAYOUT_MODE_PREVIEW) {
            resId = R.layout.layout_preference_item_group;
        } else {
            resId = R.layout.layout_preference_item;
        }
        View itemView = LayoutInflater.from(contentLayout.getContext()).inflate(resId, contentLayout, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PreferenceItemHolder(itemView, layoutMode);
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        if (layoutMode == LAYOUT_MODE_PREVIEW) {
            if (headerView == null) {
                // Added only once; repeated calls in preview mode do not duplicate the header.
                headerView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_preference_header, container, false);
                container.addView(headerView, 0);
            }
        } else if (headerView != null) {
            // Leaving preview mode takes the header out of the container and drops the reference.
            if (headerView.getParent() != null) {
                container.removeView(headerView);
            }
            headerView = null;
        }
    }

    public void loadFeatures() {
        // With a non-Activity context, featureLoader stays null and is passed to FeatureLoader as
        // it is.
        if (featureLoader == null && container.getContext() instanceof Activity) {
            featureLoader = EventBus2.getInstance(container.getContext());
        }
        // Cancels the previous load, click handler and nested popup content, so repeated binds do
        // not stack subscriptions.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        if (nestedComponent != null) {
            nestedComponent.release();
        }
        subscriptions = new CompositeSubscription();
        if (layoutMode == LAYOUT_MODE_PREVIEW) {
            // 点击预览时在底部弹窗中展示完整列表
            Subscription clicks = RxView.clicks(container).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // Each click releases the previous nested instance before building a new one.
                    if (nestedComponent != null) {
                        nestedComponent.release();
                    }
                    nestedComponent = new PreferenceComponent();
                    nestedComponent.setLayoutMode(LAYOUT_MODE_EXPANDED);
                    nestedComponent.applyFeatureLoader(EventBus2.getInstance(container.getContext()));
                    // createView with a null component reads no config; the container it builds is
                    // the view placed in the popup.
                    nestedComponent.createView(container.getContext(), null);
                    nestedComponent.loadFeatures();
                    BottomPopup popup = BottomPopup.createWithView(container.getContext(), nestedComponent.container);
                    popup.setTitle(R.string.product_preferences);
                    popup.show(container);

                    OfferDetailTracker.getInstance().trackParameterClick(offerId);
                }
            });
            subscriptions.add(clicks);
        }

        Subscription subscription = FeatureLoader.loadFeatures(featureLoader, layoutMode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<List<Feature>>() {
                    @Override
                    public void onNext(List<Feature> preferenceItems) {
                        super.onNext(preferenceItems);
                        container.setVisibility(View.VISIBLE);
                        if (headerView != null) {
                            View divider = headerView.findViewById(R.id.preference_divider);
                            // The header divider shows only when a list, even an empty one,
                            // arrived.
                            divider.setVisibility(preferenceItems == null ? View.GONE : View.VISIBLE);
                        }
                        // createItemHolder is given as the factory for rows; preview mode passes
                        // the paired list from groupFeatures.
                        itemAdapter.updateItems(new Func0<PreferenceItemHolder>() {
                            @Override
                            public PreferenceItemHolder call() {
                                return createItemHolder();
                            }
                        }, layoutMode == LAYOUT_MODE_PREVIEW ? groupFeatures(preferenceItems) : preferenceItems);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Pairs consecutive features into FeatureGroups. Example: five features A–E give (A,B), (C,D)
     * and (E,"",""); the holder hides an empty second pair. Null input returns an empty list.
     */
    public final List<Feature> groupFeatures(List<Feature> features) {
        List<Feature> preferenceItems = new ArrayList<>();
        if (features == null) {
            return preferenceItems;
        }
        for (int i = 0; i < features.size(); i+=2) {
            Feature feature;
            if (i + 1 < features.size()) {
                feature = new FeatureGroup(
                        features.get(i).name,
                        features.get(i).value,
                        features.get(i + 1).name,
                        features.get(i + 1).value);
            } else {
                feature = new FeatureGroup(features.get(i).name, features.get(i).value, "", "");
            }

            preferenceItems.add(feature);
        }
        return preferenceItems;
    }

    public final void applyFeatureLoader(EventBus2 featureLoader) {
        this.featureLoader = featureLoader;
    }

    /**
     * Subscriptions are unsubscribed but kept; loadFeatures replaces them with a fresh
     * CompositeSubscription.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        if (nestedComponent != null) {
            nestedComponent.release();
        }
    }

    /**
     * Binds one row. In preview mode that is a FeatureGroup with two name/value pairs; in expanded
     * mode it is a single feature.
     */
    public static class PreferenceItemHolder implements ViewRecycler.RecyclableItem<Feature> {

        public View itemView;
        public TextView nameView, valueView, nameView1, valueView1;

        public PreferenceItemHolder(final View itemView, int layoutMode) {
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.preference_name);
            valueView = itemView.findViewById(R.id.preference_value);
            // The second-pair views exist only in preview mode; in expanded mode they stay null,
            // so bind skips the group branch.
            nameView1 = layoutMode == LAYOUT_MODE_PREVIEW ? itemView.findViewById(R.id.preference_name_1) : null;
            valueView1 = layoutMode == LAYOUT_MODE_PREVIEW ? itemView.findViewById(R.id.preference_value_1) : null;
        }

        @Override
        public void bind(Feature item, int position) {
            // An empty name or value in the first pair hides the whole row, including any second
            // pair.
            if (TextUtils.isEmpty(item.name) || TextUtils.isEmpty(item.value)) {
                itemView.setVisibility(View.GONE);
                return;
            }

            itemView.setVisibility(View.VISIBLE);

            // A full-width colon separates name and value.
            nameView.setText(item.name + "：");
            valueView.setText(item.value);

            if (item instanceof FeatureGroup && nameView1 != null && valueView1 != null) {
                FeatureGroup group = (FeatureGroup) item;

                if (TextUtils.isEmpty(group.name1) || TextUtils.isEmpty(group.value1)) {
                    nameView1.setVisibility(View.GONE);
                    valueView1.setVisibility(View.GONE);
                } else {
                    nameView1.setVisibility(View.VISIBLE);
                    valueView1.setVisibility(View.VISIBLE);

                    nameView1.setText(group.name1 + "：");
                    valueView1.setText(group.value1);
                }
            }
        }

        @Override
        public View getView() {
            return itemView;
        }
    }
}
