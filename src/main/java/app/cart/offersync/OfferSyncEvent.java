/*
 * Event sent from CartOfferSyncManager to subscribers, carrying the matched strategy (null if none
 * matched), the parsed offers (null for refresh), and a sequence id tied to the request.
 */
package app.cart.offersync;

import java.util.List;

import lst.wireless.alibaba.com.cart.InterceptorMtopRequestStrategy;
import lst.wireless.alibaba.com.cart.OfferIdCount;

public class OfferSyncEvent {
	public InterceptorMtopRequestStrategy strategy;
	public List<OfferIdCount> offers;
	public String sequenceId;

	public OfferSyncEvent(InterceptorMtopRequestStrategy strategy) {
		this.strategy = strategy;
	}

	public OfferSyncEvent(InterceptorMtopRequestStrategy strategy,
			List<OfferIdCount> offers) {
		this.strategy = strategy;
		this.offers = offers;
	}

	public OfferSyncEvent() {
	}
}
