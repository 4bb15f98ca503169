/*
 * Renders the specification row of an offer detail page and opens the purchase flow when the row
 * is tapped. createView builds a fixed-height row, caches its title, detail and bracket views in
 * fields, and leaves the row hidden. bindView needs those fields: it stores the offer, sets
 * visibility from the offer's SKU properties and composes the styled detail text. Click handling
 * is an RxView subscription kept in a CompositeSubscription that each bind replaces and unbindView
 * releases, so a rebound row does not keep the previous offer's handler.
 */
package app.detail.spec;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.sku.SkuProp;
import com.alibaba.wireless.lst.page.detail.mvvm.sku.SkuPropValue;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.jakewharton.rxbinding.view.RxView;

import app.ui.AddressManager;
import app.cargo.CartNavigator;
import app.feedback.ToastUtils2;
import app.offer.track.OfferDetailTracker;
import app.util2.CollectionUtils;
import app.util2.Joiner;
import app.util3.ScreenUtil2;
import app.util3.SpannableBuilder;

import d.c.f.e0.w.d.callback.ComponentViewFactory;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 单规格的展示控件
 *
 */
public class SkuSection implements ComponentViewFactory<OfferDetail> {

    public TextView titleView;
    /**
     * Offer from the last bindView, read by the click action through getOffer at the moment of the
     * tap.
     */
    public OfferDetail offer;
    public TextView detailView;
    /**
     * Holds the click subscription of the current binding; bindView unsubscribes the previous set
     * before it creates a new one.
     */
    public CompositeSubscription subscriptions;
    public View bracketView;

    @Override
    public View createView(Context context, ComponentModel model) {
        LinearLayout root = new LinearLayout(context);
        // The row height is 46 dp, converted to pixels for the current screen density.
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil2.dpToPx(46));
        root.setLayoutParams(rootParams);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_single_section, root, true);
        titleView = view.findViewById(R.id.text_title);
        detailView = view.findViewById(R.id.text_detail);
        detailView.setMaxLines(1);
        detailView.setEllipsize(TextUtils.TruncateAt.END);
        bracketView = view.findViewById(R.id.bracket);
        titleView.setText(R.string.detail_spec);

        // Stays hidden until bindView finds SKU properties to show.
        root.setVisibility(View.GONE);
        return root;
    }

    @Override
    public void bindView(final View view, OfferDetail offer) {
        this.offer = offer;
        // Unsubscribing first keeps a second bind from stacking another click subscription on the
        // same view.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        subscriptions = new CompositeSubscription();

        if (CollectionUtils.isEmptyCollection(this.offer.getSkuProps())) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            SpannableBuilder builder = new SpannableBuilder();
            // When skuString is empty, the text is built from the first SKU property. Otherwise
            // skuString is shown directly in the product text styles.
            if (TextUtils.isEmpty(this.offer.skuString)) {
                bracketView.setVisibility(View.GONE);
                if (CollectionUtils.sizeOf(this.offer.getSkuProps()) > 0) {
                    SkuProp skuProp = this.offer.getSkuProps().get(0);
                    String name = skuProp.getProp();
                    bracketView.setVisibility(View.VISIBLE);
                    // The property name and the joined value names get separate
                    // TextAppearanceSpans, so they render as two differently styled segments on
                    // one line.
                    builder.append((name == null ? "" : name) + "", new TextAppearanceSpan(view.getContext(), R.style.Text14_Color3));
                    if (skuProp.getValue() != null) {
                        Joiner joiner = new Joiner("");
                        joiner.withMapper(new Func1<Object, String>() {
                            @Override
                            public String call(Object o) {
                                return ((SkuPropValue) o).getName();
                            }
                        });
                        // The mapper turns each SkuPropValue into its name, and the joiner
                        // concatenates the names in iteration order with no separator: values
                        // named A and B give AB.
                        String val = joiner.join(skuProp.getValue().iterator());
                        builder.append("(" + val, new TextAppearanceSpan(view.getContext(), R.style.Text12_Color6));
                    }
                } else {
                    bracketView.setVisibility(View.VISIBLE);
                    builder.append("", new TextAppearanceSpan(view.getContext(), R.style.Text14_Color3));
                    builder.append("(" + this.offer.getOfferTitle(), new TextAppearanceSpan(view.getContext(), R.style.Text12_Color6));
                }
            } else {
                builder.append("", new TextAppearanceSpan(view.getContext(), R.style.TextProductMain));
                builder.append("(" + this.offer.skuString, new TextAppearanceSpan(view.getContext(), R.style.TextProductSub));
                bracketView.setVisibility(View.VISIBLE);
            }
            detailView.setText(builder.build());

            // On a tap, the click is tracked and then the address state is checked. openBuy runs
            // only when the address id is not empty and at least one of these holds: no address is
            // required, the user is exempt, or the offer is a try-out offer. In every other case a
            // toast is shown instead.
            subscriptions.add(RxView.clicks(view).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    OfferDetailTracker.getInstance().trackSpecSelectClick();
                    if (getOffer(SkuSection.this) != null) {
                        if ("".equals(AddressManager.getInstance().getAddressId()) || (AddressManager.getInstance().isAddressRequired() && !AddressManager.getInstance().isAddressExempt() && !getOffer(SkuSection.this).tryOutOffer)) {
                            ToastUtils2.makeToast(view.getContext(), "请点击右下角的入驻入口，完成入驻后才可购买");
                        } else {
                            CartNavigator.openBuy(view.getContext(), getOffer(SkuSection.this).offerId, "");
                        }
                    }
                }
            }));
        }
    }

    /**
     * Static accessor that the anonymous click action uses to read the outer instance's offer when
     * the tap happens, so it always sees the most recently bound offer.
     */
    public static OfferDetail getOffer(SkuSection section) {
        return section.offer;
    }

    @Override
    public void unbindView(View view, OfferDetail offer) {
        // Releases the click subscription; bindView creates a fresh set, so a later bind still
        // works.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
