package addcart.offer.data.sync.core;

/**
 * A screen whose add-cart view sends cart changes under its own id: a change that came from that
 * view is not echoed back to the screen's web page.
 */
public interface SearchParams {

    String getAddCartViewId();
}
