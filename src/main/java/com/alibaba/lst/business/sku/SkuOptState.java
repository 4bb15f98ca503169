package com.alibaba.lst.business.sku;

import com.alibaba.lst.business.pojo.Logistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the user has picked in the sku dialog, per offer: the quantity of each sku (by spec id and
 * first-level spec value) and the warehouse chosen. Kept for the app's lifetime so the detail page
 * can summarise the picks, until the offer is added to the cart and cleared.
 */
public class SkuOptState {

    public static final String SINGLE = "single";

    private static final SkuOptState INSTANCE = new SkuOptState();

    public final Map<Long, OfferOptState> offers = new HashMap<Long, OfferOptState>();

    public static SkuOptState getInstance() {
        return INSTANCE;
    }

    public synchronized OfferOptState getOrCreate(long offerId) {
        OfferOptState state = offers.get(offerId);
        if (state == null) {
            state = new OfferOptState();
            offers.put(offerId, state);
        }
        return state;
    }

    public synchronized void clear(long offerId) {
        offers.remove(offerId);
    }

    public static class OfferOptState {
        public final List<SkuItemOptState> skuItemStates = new ArrayList<SkuItemOptState>();
        /** The same list as {@link #skuItemStates}. */
        public final List<SkuItemOptState> itemStates = skuItemStates;
        public Logistics logistics;
        public int num;

        /**
         * The state of one sku row, created on first use. A null spec id is the offer's only,
         * spec-less sku ("single").
         */
        public synchronized SkuItemOptState obtainItemState(String specId, String specName, String specName2, Sku sku) {
            String id = specId == null ? SINGLE : specId;
            for (SkuItemOptState state : skuItemStates) {
                if (id.equals(state.specId) && equalsOrNull(specName, state.specName)) {
                    if (sku != null) {
                        state.sku = sku;
                    }
                    return state;
                }
            }
            SkuItemOptState state = new SkuItemOptState();
            state.specId = id;
            state.specName = specName;
            state.specName2 = specName2;
            state.sku = sku;
            skuItemStates.add(state);
            return state;
        }

        private static boolean equalsOrNull(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    public static class SkuItemOptState {
        public String specId;
        /** The first-level spec value the sku sits under (null for one-level specs). */
        public String specName;
        /** The sku's own spec value. */
        public String specName2;
        public Sku sku;
        public int num;
    }
}
