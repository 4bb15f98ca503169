/*
 * Holds the app-wide offer counts keyed by offerId, plus the cart kind, and sends changes out as
 * events. After register, refresh events either replace the whole table or merge into it. Each
 * affected OfferIdCount is posted on its own per-offer bus, and a CartActivityEvent follows when
 * counts changed. setCartKind posts CartKindChangedEvent only when the kind differs from the
 * stored one.
 */
package app.cart.offersync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import app.event2.EventBus2;
import app.log.LogConfig;
import app.rx.DefaultErrorSubscriber;
import app.util2.CollectionUtils;
import lst.wireless.alibaba.com.cart.OfferCountRefreshEvent;
import lst.wireless.alibaba.com.cart.OfferIdCount;

public class OfferCountCache {

	/**
	 * Keyed by offerId. The merge and replace paths update entries in place before posting them.
	 */
	public Hashtable<String,OfferIdCount> offerCounts = new Hashtable<String,OfferIdCount>();
	
	public String cartKind;
	
	public static final OfferCountCache instance = new OfferCountCache();
	
	public static OfferCountCache getInstance(){
		return instance;
	}
	
	/**
	 * Until this is called the cache receives no refresh events; the context argument is not used.
	 */
	public void register(Context context){
		EventBus2.getInstance(OfferCountRefreshEvent.class).subscribe3(OfferCountRefreshEvent.class,
				new DefaultErrorSubscriber<OfferCountRefreshEvent>(){
					@Override
					public void onNext(OfferCountRefreshEvent event) {
						try{
							if (LogConfig.isEnabled()) {
								String message = "接收到事件:"+JSON.toJSONString(event);
							}
							// An overwrite event swaps the table for the event's list, and any
							// other event merges into it.
							if (event.overWrittenLocalCache){
								replaceOffers(event.offerIdCounts, event.activityId);
							}else{
								applyRefreshEvent(event, event.activityId);
							}
						}catch(Exception e){
							// The failure is logged, and it only stops handling of this event
							// and leaves the subscription alive.
							Log.e("OfferCountCache", "Failed to handle offer count refresh event", e);
						}
					}

				});
	}
	
	public synchronized String getCartKind(){
		return cartKind;
	}
	
	public synchronized void setCartKind(String cartKind){
		  // The change is checked against the old kind before it is replaced, so the posted event
		  // carries the new value.
		  boolean isChanged = this.isKindChanged(this.cartKind, cartKind);
		  this.cartKind = cartKind;
		  if (isChanged){
			  EventBus2.getDefault().post2(CartKindChangedEvent.class,new CartKindChangedEvent(this.cartKind));
		  }
	}
	
	/**
	 * null and "" count as the same. For example, null to "" is no change, null to "3" is a
	 * change, "3" to null is a change, and "3" to "3" is no change.
	 */
	public final boolean isKindChanged(String org,String now){
		if (TextUtils.isEmpty(org) && TextUtils.isEmpty(now)){
			return false;
		}else if (TextUtils.isEmpty(org) && !TextUtils.isEmpty(now)){
			return true;
		}else {
			return !org.equals(now);
		}
	}
	
	/**
	 * A quantity of -1 in an event means keep the stored count.
	 */
	public final void applyRefreshEvent(final OfferCountRefreshEvent event,String activityId){
		boolean isDataChanged = false;
		if (!CollectionUtils.isEmptyCollection(event.offerIdCounts)){
			for (OfferIdCount eventOffer:event.offerIdCounts){
				if (offerCounts.containsKey(eventOffer.offerId)){
					OfferIdCount offerIdCount = offerCounts.get(eventOffer.offerId);
					// Delta events add to the stored count, e.g. stored 2 plus event 3 gives 5;
					// with -1 the count stays but the data still counts as changed.
					if (event.delta && offerIdCount != null){
						if (eventOffer.quantity != -1){
							offerIdCount.quantity = offerIdCount.quantity + eventOffer.quantity;
						}
						isDataChanged = true;
					}else if (offerIdCount != null && !offerIdCount.equals(eventOffer)){
						if (eventOffer.quantity != -1 && offerIdCount.quantity != eventOffer.quantity){
							offerIdCount.quantity = eventOffer.quantity;
							isDataChanged = true;
						}
					}
					// Every known offer in the event is posted to its bus again, whether it
					// changed or not.
					postOfferBinding(offerIdCount);
				}else{
					// An unknown offer is stored as the event's own object.
					offerCounts.put(eventOffer.offerId, eventOffer);
					postOfferBinding(eventOffer);
					isDataChanged = true;
				}
			}
		}
		if (isDataChanged){
			postCartKind(activityId);
		}
	}
	
	/**
	 * Builds the new table from the list, decides whether anything changed, posts new or changed
	 * entries and zero counts for dropped ones, then swaps the table. For example, cache {A:2,B:1}
	 * and list [A:2] differ in size, so B is set to 0 and posted, and a CartActivityEvent is sent.
	 */
	public final synchronized void replaceOffers(List<OfferIdCount> offers,String activityId){
		Map<String, OfferIdCount> newOfferCounts = new HashMap<String,OfferIdCount>();
		// A null list is handled like an empty one, which empties the table.
		if (offers == null){
			offers = new ArrayList<OfferIdCount>();
		}
		
		boolean invalidateCartKind = false;
		
		if (!CollectionUtils.isEmptyCollection(offers)){
			for (OfferIdCount offerCount:offers){
				if (this.offerCounts.containsKey(offerCount.offerId)){
					OfferIdCount offerIdCount = this.offerCounts.get(offerCount.offerId);
					if (offerIdCount != null && offerIdCount.quantity != offerCount.quantity){
						invalidateCartKind = true;
					}
				}else{
					invalidateCartKind = true;
				}
				newOfferCounts.put(offerCount.offerId, offerCount);
			}
		}
		// A list size that differs from the table size marks a change even when every listed
		// quantity matches.
		if (offers.size() != offerCounts.keySet().size()) {
			invalidateCartKind = true;
		}
		if (invalidateCartKind){
			for (String offerId:newOfferCounts.keySet()){
				OfferIdCount originalOfferCount = offerCounts.get(offerId);
				OfferIdCount newOfferCount = newOfferCounts.get(offerId);
				if (newOfferCount != null && !newOfferCount.equals(originalOfferCount)){
					 postOfferBinding(newOfferCount);
				}
			}
		}
		// Dropped offers have their stored objects set to quantity 0 and are posted, whether or
		// not anything else changed.
		for (String offerId:offerCounts.keySet()){
			if (!newOfferCounts.containsKey(offerId)){
				OfferIdCount originalOfferCount = offerCounts.get(offerId);
				if (originalOfferCount != null){
					originalOfferCount.quantity = 0;
					postOfferBinding(originalOfferCount);
				}
			}
		}
	
		offerCounts.clear();
		// The old table is emptied and replaced by a copy of the new map.
		offerCounts = new Hashtable<String,OfferIdCount>(newOfferCounts);
		
		if (invalidateCartKind){
			postCartKind(activityId);
		}
	}
	
	public final void postCartKind(String activityId){
		EventBus2.getDefault().post(
				CartActivityEvent.class,
				new CartActivityEvent(activityId));
	}
	
	/**
	 * Unknown offers read as 0.
	 */
	public synchronized int getQuantity(String offerId){
		 OfferIdCount offerIdCount = offerCounts.get(offerId);
		 if (offerIdCount == null){
			 return 0;
		 }
		 return offerIdCount.quantity;
	}
	
	/**
	 * Returns a new list, so later changes to the table do not alter it.
	 */
	public synchronized List<OfferIdCount> getOfferCounts(){
		List<OfferIdCount> datas = new ArrayList<OfferIdCount>();
		for (String id: offerCounts.keySet()){
			datas.add(offerCounts.get(id));
		}
		return datas;
	}
	
	
	/**
	 * Each offer has its own bus, looked up by offerId, so only that offer's subscribers receive
	 * the post.
	 */
	public final void postOfferBinding(OfferIdCount offerIdCount){
		if (offerIdCount == null){
			return;
		}
		if (LogConfig.isEnabled()) {
			String message = "sendDataBindMessage:"
					+ JSON.toJSONString(offerIdCount);
		}
		OfferEventBus.getBus(offerIdCount.offerId).post(OfferIdCount.class,
				offerIdCount);
	}
	
}
