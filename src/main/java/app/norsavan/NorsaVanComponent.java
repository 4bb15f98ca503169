/*
 * Renders a horizontal strip of offers in a RecyclerView. createView inflates the container and
 * attaches a NorsaVanAdapter, and bindView passes each list to the adapter or hides the strip when
 * the list is empty. Each row shows an image, a title, a price with a currency sign, an optional
 * promotion label and an add-to-cart button. Clicks on the button or on the row read the NorsaVan
 * stored as the row's tag, send a click hit, and then either add the offer to the cart or record
 * an offer event. createView must run before bindView, since the root view and adapter are created
 * there.
 */
package app.norsavan;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.pojo.NorsaVan;
import com.alibaba.lst.components.R;
import com.alibaba.wireless.dpl.business.CartButton;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import app.ui.AddressManager;
import app.cargo.CartNavigator;
import app.ui.EventTracker;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import app.tracking2.PageTracker;
import app.service3.ServiceManager;
import app.util2.CollectionUtils;
import app.util3.SpannableBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NorsaVanComponent implements ComponentViewFactory<ArrayList<NorsaVan>> {


    private NorsaVanAdapter adapter;
    private RecyclerView recyclerView;
    private ViewGroup rootView;
    //从购物车点击 从同系列页点击不同采集方式
    private boolean fromCart;
    @Override
    public View createView(Context context, ComponentModel componentModel) {
        LayoutInflater inflater= LayoutInflater.from(context);
        rootView= (ViewGroup) inflater.inflate(R.layout.layout_same_series_offer,null,false);
        recyclerView=rootView.findViewById(R.id.recycle_view_series);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter=new NorsaVanAdapter();
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Read when a button is clicked, so a change also affects rows that are already bound.
     */
    public void setFromCart(boolean fromCart){
        this.fromCart=fromCart;
    }

    @Override
    public void bindView(View view, ArrayList<NorsaVan> seriesOffers) {
        bindData(view, seriesOffers);
    }

    @Override
    public void unbindView(View view, ArrayList<NorsaVan> seriesOffers) {
        onDataCleared(view, seriesOffers);
    }

    public void bindData(View view, ArrayList<NorsaVan> seriesOffers) {
        // A null or empty list collapses the whole strip, while the adapter keeps the offers it
        // had before.
        if (CollectionUtils.isEmptyCollection(seriesOffers)){
            rootView.setVisibility(View.GONE);
        }else {
            rootView.setVisibility(View.VISIBLE);
            // The adapter stores the caller's list itself, so later changes to that list appear on
            // the next refresh.
            adapter.setOffers(seriesOffers);
        }


    }

    /**
     * Nothing is released on unbind; the adapter keeps the last list.
     */
    public void onDataCleared(View view, ArrayList<NorsaVan> seriesOffers) {

    }

    public class NorsaVanAdapter extends RecyclerView.Adapter<NorsaVanAdapter.NorsaVanViewHolder>{
        private ArrayList<NorsaVan>offers;

        public void setOffers(ArrayList<NorsaVan>offers){
            this.offers=offers;
            notifyDataSetChanged();
        }
        @Override
        public int getItemCount() {
            // A null list yields zero rows, so the adapter works before the first setOffers.
            return offers!=null?offers.size():0;
        }

        @NonNull
        @Override
        public NorsaVanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_same_series_offer_item,parent,false);
            return new NorsaVanViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull NorsaVanViewHolder holder, int position) {
            holder.bind(offers.get(position));
        }

        public class NorsaVanViewHolder extends RecyclerView.ViewHolder{
            private final LstImageView image;
            private final TextView title;
            private final TextView price;
            private final View promotionLabel;
            private final CartButton addCartButton;
            private final TextView priceUnit;

            public NorsaVanViewHolder(@NonNull View itemView) {
                super(itemView);
                image=itemView.findViewById(R.id.image_pic);
                title=itemView.findViewById(R.id.text_title);
                price=itemView.findViewById(R.id.text_price);
                priceUnit=itemView.findViewById(R.id.price_unit);
                promotionLabel=itemView.findViewById(R.id.label_promotion);
                addCartButton=itemView.findViewById(R.id.id_add_cart);
                // The placeholder is set once when the holder is created and stays for every item
                // it later shows.
                image.setPlaceHoldImageResId(R.drawable.default_offer);

            }

            public void bind(NorsaVan item) {
                // A null item returns early, so a recycled holder keeps the views and tag of its
                // previous item.
                if (item == null) {
                    return;
                }
                image.setImageUrl(item.offerImage);
                priceUnit.setText("/"+item.unit);
                if ( ! TextUtils.isEmpty(item.offerSubTitle)) {// 优先采用子标题
                    title.setText(item.offerSubTitle);
                } else {
                    title.setText(item.offerTitle);
                }
                // 处理价格和促销标签
                String discountPrice = item.discountPrice;
                // Only the exact string "0.0" counts as no discount. For example, "12.50" shows
                // ¥12.5 with the label, "0.0" or empty shows the regular price without it, and "0"
                // or "0.00" still show as a discount.
                if ( ! TextUtils.isEmpty(discountPrice)
                        && ! TextUtils.equals("0.0", discountPrice)) {  // 有折扣价用折扣价
                    price.setText(buildPriceText(price.getContext(), discountPrice));
                    promotionLabel.setVisibility(View.VISIBLE);
                } else {
                    price.setText(buildPriceText(price.getContext(), item.price));
                    promotionLabel.setVisibility(View.GONE);
                }
                // 处理加入购物车按钮
                boolean mNeedHideAddCartButton = !AddressManager.getInstance().isCartEnabled() && AddressManager.getInstance().isAddressHidden();
                if (mNeedHideAddCartButton){
                    addCartButton.setVisibility(View.GONE);
                }else {
                    addCartButton.setVisibility(View.VISIBLE);
                    // The click handler below reads the row's tag set at the end of bind, not this
                    // button tag.
                    addCartButton.setTag(item);
                    addCartButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object object=itemView.getTag();
                            if (object instanceof NorsaVan){
                                String offerId=((NorsaVan) object).offerId;
                                // 从购物车点击用 b，否则用 1
                                String from=fromCart?"b":"1";
                                String spm= PageTracker.findCurrentPage()==null?"":PageTracker.findCurrentPage().getSpm();
                                PageTracker.HitBuilder builder=PageTracker.newClickHit(PageTracker.getInstance().getCurrentPageName2());
                                builder.setSource(v);
                                builder.setControlName("add_cart_botton");
                                builder.putProperty("offerID",offerId);
                                builder.putProperty("item_id",offerId);
                                // The page spm and the suffix are joined without a separator; with
                                // no current page the spm is just "add_cart_botton." followed by
                                // "b" or "1".
                                builder.setSpm(spm+"add_cart_botton."+from);
                                builder.setPrefixEnabled(true);
                                builder.send2();
                                CartNavigator.addToCart(v.getContext(),offerId,spm+"add_cart_botton."+from);
                            }
                        }
                    });
                }
                // 采集方式点击
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // itemView's tag is the bound NorsaVan. Any other value makes the click
                        // do nothing.
                        Object object=itemView.getTag();
                        if (object instanceof NorsaVan){
                            String offerId=((NorsaVan) object).offerId;
                            String spm=PageTracker.findCurrentPage()==null?"":PageTracker.findCurrentPage().getSpm();
                            PageTracker.HitBuilder builder=PageTracker.newClickHit(PageTracker.getInstance().getCurrentPageName2());
                            builder.setSource(v);
                            builder.setControlName("tongxiliedj");
                            builder.putProperty("offerID",offerId);
                            builder.putProperty("item_id",offerId);
                            // With page spm "a.b" the reported spm is "a.b.tongxiliedj.1"; with no
                            // current page it starts with the dot.
                            builder.setSpm(spm+".tongxiliedj.1");
                            builder.setPrefixEnabled(true);
                            builder.send2();
                            ServiceManager.get(EventTracker.class).trackEventDetails(v.getContext(),offerId,null,
                                    spm+".tongxiliedj.1");
                        }
                    }
                });
                // Set after both listeners are created; they read the tag only when clicked, so a
                // recycled row always reports the item it currently shows.
                itemView.setTag(item);

            }
            /**
             * Joins the currency sign and the formatted number, each with its own
             * TextAppearanceSpan, so the sign and the amount can differ in size.
             */
            private SpannableString buildPriceText(Context context, String value) {
                SpannableBuilder builder = new SpannableBuilder();
                builder.append(
                        "¥",
                        new TextAppearanceSpan(context, R.style.Text14_LstRed)
                );
                builder.append(
                        formatNumber(value),
                        new TextAppearanceSpan(context, R.style.Text16_LstRed)
                );

                return builder.build();
            }
        }
    }
    /**
     * Parses the value as a double and reformats it without trailing zeros, keeping up to 11
     * decimals with the default locale's symbols: "12.50" gives "12.5" and "3.0" gives "3". A
     * string that does not parse, such as "abc", is returned unchanged.
     */
    private static String formatNumber(String doubleStr) {
        String res = doubleStr;
        try {
            double input = Double.parseDouble(doubleStr);
            DecimalFormat bizDecimalFormat = new DecimalFormat("0.###########");
            res = bizDecimalFormat.format(input);
        }catch (Exception e){
            // 不是数字时保留原字符串
        }
        return res;
    }
}
