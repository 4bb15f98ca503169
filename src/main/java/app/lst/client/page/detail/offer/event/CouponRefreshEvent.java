package app.lst.client.page.detail.offer.event;

/**
 * The offer's coupons changed (one was claimed); the detail page's price area loads them again.
 * The type alone carries the meaning.
 */
public class CouponRefreshEvent {
}
