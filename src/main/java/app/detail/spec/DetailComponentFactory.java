/*
 * Turns component tag strings from the page description into new view factories. Each getFactory
 * call builds a fresh instance, and an unknown tag gives null. The price tag also consults an
 * online switch on every call. A data provider set beforehand is handed to each dynamic component
 * at the moment it is created.
 */
package app.detail.spec;

import com.alibaba.wireless.lst.page.detail.components.SlideImageComponent;
import app.dinamic.component.DinamicComponent;
import app.jsbridge.onlineswitch.OnlineSwitch;
import d.c.f.e0.w.d.callback.ComponentFactoryRegistry;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

public class DetailComponentFactory implements ComponentFactoryRegistry {
    /**
     * This field stays null until setDynamicDataSource is called. Its current value is copied into
     * each dynamic component when that component is created, so setting it later does not affect
     * components already built.
     */
    public DinamicComponent.DataProvider dynamicDataSource = null;

    public void setDynamicDataSource(DinamicComponent.DataProvider dynamicDataSource) {
        this.dynamicDataSource = dynamicDataSource;
    }

    @Override
    public ComponentViewFactory getFactory(String tag) {
        if ("imageSlidingComponent".equals(tag)) {
            return new SlideImageComponent();
        } else if ("mainInfoComponent".equals(tag)) {
            return new OfferSummaryComponent();
        } else if ("priceInfoComponent".equals(tag)) {
            // The switch is read fresh each time. Only the exact value "true" selects
            // PriceFloorView; any other value, including null, selects PriceMixedComponent.
            String closeMixedPrice = OnlineSwitch.get("close_mixed_price_floor").getValue();
            return "true".equals(closeMixedPrice) ? new PriceFloorView() : new PriceMixedComponent();
        } else if ("skuInfoComponent".equals(tag)) {
            return new SkuSection();
        } else if ("textWithLinkComponent".equals(tag)) {
            return new TextLinkSection();
        } else if ("protectionComponent".equals(tag)) {
            return new ProtectionComponent();
        } else if ("preferenceComponent".equals(tag)) {
            return new PreferenceComponent();
        } else if ("serialProductComponent".equals(tag)) {
            return new SeriesProductsComponent();
        } else if ("brandComponent".equals(tag)) {
            return new BrandComponent();
        } else if ("dividerComponent".equals(tag)) {
            return new DividerComponent();
        } else if ("innerDividerComponent".equals(tag)) {
            return new DividerComponent2();
        } else if ("composedOfferComponent".equals(tag)) {
            return new CombineOfferComponent();
        } else if ("iconTextSubTextComponent".equals(tag)) {
            return new IconTextSubComponent();
        } else if ("dinamicComponent".equals(tag)) {
            DinamicComponent dinamicComponent = new DinamicComponent();
            dinamicComponent.setDataProvider(dynamicDataSource);
            return dinamicComponent;
        } else if ("detailRecommendComponent".equals(tag)) {
            return new RecommendComponent();
        } else if ("specificationsComponent".equals(tag)) {
            return new SameSpuSection();
        }
        // Tags that match no branch return null, so callers must handle a missing factory.
        return null;
    }
}
