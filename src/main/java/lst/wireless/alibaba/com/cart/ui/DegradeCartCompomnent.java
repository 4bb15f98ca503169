/*
 * A fallback cart button that does not add to the cart in place: it logs a click hit and opens an
 * add-to-cart web page for the bound offer. Binding turns a JSON node into an Offer through a
 * fastjson round trip and stores it. The click handler reads that stored offer, so bind must run
 * before the button is clicked. Status updates from the presenter are ignored.
 */
package lst.wireless.alibaba.com.cart.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import addcart.widget.CartComponentView;
import app.service2.Services;
import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;
import app.tracking2.PageTracker.PageInfo2;

import java.util.Map;

import lst.wireless.alibaba.com.cart.R;

public class DegradeCartCompomnent extends FrameLayout implements CartComponentView {
    public Offer offer;

    /**
     * This constructor neither inflates the layout nor wires the button; only the two-argument
     * constructor used for XML inflation does.
     */
    public DegradeCartCompomnent(Context context) {
        super(context);
    }

    public DegradeCartCompomnent(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.degrade_add_cart_component, this);
        initAddButton();
    }

    @Override
    public void updateAddCartStatus(AddCartUnit.AddCartRequest addCartRequest, Offer.CartState state, String errorMsg) {

    }

    public final void initAddButton() {
        final View button = findViewById(R.id.add);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking hit is sent only when a current page is found, but navigation
                // happens either way.
                PageInfo2 pageInfo = PageTracker.findCurrentPage();
                if (pageInfo != null) {
                    HitBuilder builder = PageTracker.newClickHit(pageInfo.pageName);
                    builder.setPrefixEnabled(true);
                    builder.setControlName("add_cart_button");
                    builder.putProperty("obj_type", "offer");
                    builder.putProperty("obj_id", offer.id);
                    // The spm value joins the page's spm count with the control name and position
                    // 1, so a count of "a.b" gives "a.b.add_cart_button.1".
                    builder.putProperty("spm", pageInfo.getSpmCount() + "." + "add_cart_button." + "1");
                    builder.putProperty("pvid", offer.pvid);
                    builder.putProperty("scm", offer.scm);
                    builder.putProperty("userInfo", offer.userInfo);
                    builder.putProperty("itemInfo", offer.itemInfo);
                    builder.putProperty("page_id", pageInfo.pageId);
                    builder.send2();
                }
                String addToCartUrl = String.format("https://shop.example/page/addtocart.html?offerId=%s", offer.id);
                Services.getNavigationService().open(getContext(), Uri.parse(addToCartUrl));
            }
        });
    }

    public void bind(JSONObject node, ViewGroup host) {
        // Turning the node back into JSON text and parsing it again maps its keys onto Offer
        // fields by name.
        Offer _offer = JSON.parseObject(JSON.toJSONString(node), Offer.class);
        bind(_offer, host);
    }

    public void bind(Offer offer, ViewGroup host) {
        this.offer = offer;
    }

    @Override
    public void bind(JSONObject node, ViewGroup host, boolean fromCache, Map bindContext, JSONObject ext) {
        Offer _offer = JSON.parseObject(JSON.toJSONString(node), Offer.class);
        bind(_offer, host);
    }
}
