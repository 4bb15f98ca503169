/*
 * Puts the search services for one identity into maps keyed by scope bit, and turns a caller's bit
 * mask into the set of keys to query. initRangeSearchMap fills keys 1, 2, 4 and 8 with range
 * services. initSearchMap fills keys 1 through 128 with services built from the ISearchConfig's
 * data source map. The routers test the same bits, so a key they return finds a service only if
 * the matching init method registered it.
 */
package com.taobao.message.search.engine;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.engine.rangesearch.NewConversationRangeGoodsSearchServiceImpl;
import com.taobao.message.search.engine.rangesearch.NewConversationRangeLinkSearchServiceImpl;
import com.taobao.message.search.engine.rangesearch.NewConversationRangeMessageSearchServiceImpl;
import com.taobao.message.search.engine.rangesearch.NewConversationRangePictureSearchServiceImpl;
import com.taobao.message.search.newengine.GoodsSearchServiceImpl;
import com.taobao.message.search.newengine.MessageSearchServiceImpl;
import com.taobao.message.search.newengine.NewGroupMemberSearchServiceImpl;
import com.taobao.message.search.newengine.NewGroupSearchServiceImpl;
import com.taobao.message.search.newengine.NewImRelationSearchServiceImpl;
import com.taobao.message.search.newengine.NewImbaRelationSearchServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchEngineInit {
    public String mIdentity;
    public ISearchConfig mSearchConfig;

    public SearchEngineInit(String identity, ISearchConfig searchConfig) {
        this.mSearchConfig = searchConfig;
        this.mIdentity = identity;
    }

    /**
     * Each call creates new service instances and overwrites any entries under keys 1, 2, 4 and 8,
     * leaving other keys in the map alone.
     */
    public void initRangeSearchMap(Map<Integer, ISearchRangeDataService> searchMap) {
        NewConversationRangeMessageSearchServiceImpl newConversationRangeMessageSearchServiceImpl = new NewConversationRangeMessageSearchServiceImpl(mIdentity);
        searchMap.put(1, newConversationRangeMessageSearchServiceImpl);

        NewConversationRangeGoodsSearchServiceImpl newConversationRangeGoodsSearchServiceImpl = new NewConversationRangeGoodsSearchServiceImpl(mIdentity);
        searchMap.put(8, newConversationRangeGoodsSearchServiceImpl);

        NewConversationRangePictureSearchServiceImpl newConversationRangePictureSearchServiceImpl = new NewConversationRangePictureSearchServiceImpl(mIdentity);
        searchMap.put(2, newConversationRangePictureSearchServiceImpl);

        NewConversationRangeLinkSearchServiceImpl newConversationRangeLinkSearchServiceImpl = new NewConversationRangeLinkSearchServiceImpl(mIdentity);
        searchMap.put(4, newConversationRangeLinkSearchServiceImpl);
    }

    public void initSearchMap(Map<Integer, ISearchDataService> searchMap) {
        // With no config or an empty data source map, debug builds throw and other builds only
        // log, leaving searchMap unchanged.
        if (mSearchConfig == null || mSearchConfig.getDataSourceMap() == null || mSearchConfig.getDataSourceMap().isEmpty()) {
            MessageLog.e("searchAPI", "brother mSearchConfig is null ");
            if(Env.isDebug()){
                throw new RuntimeException("brother mSearchConfig is null");
            }
        } else {
            ConversationViewMapSearchServiceImpl conversationViewMapSearchServiceImpl = new ConversationViewMapSearchServiceImpl(mIdentity, mSearchConfig.getDataSourceMap());
            // The group, group member and NewImRelationSearchServiceImpl services get the "CC"
            // entry, and NewImbaRelationSearchServiceImpl gets the "IMBA" entry. Map.get returns
            // null when a key is absent, and that null is passed on.
            NewGroupSearchServiceImpl groupSearchServiceImpl = new NewGroupSearchServiceImpl(mIdentity, mSearchConfig.getDataSourceMap().get("CC"));
            NewGroupMemberSearchServiceImpl newGroupMemberSearchServiceImpl = new NewGroupMemberSearchServiceImpl(mIdentity, mSearchConfig.getDataSourceMap().get("CC"));
            NewImRelationSearchServiceImpl newImRelationSearchServiceImpl = new NewImRelationSearchServiceImpl(mIdentity, mSearchConfig.getDataSourceMap().get("CC"));
            NewImbaRelationSearchServiceImpl newImbaRelationSearchServiceImpl = new NewImbaRelationSearchServiceImpl(mIdentity, mSearchConfig.getDataSourceMap().get("IMBA"));

            List<String> dataSourceList = new ArrayList<String>();
            // Collects the value of every data source that checkDataSourceStatus accepts; message
            // and goods search get this filtered list along with the full map.
            for(String key : mSearchConfig.getDataSourceMap().keySet()) {
                if(mSearchConfig.checkDataSourceStatus(mSearchConfig.getDataSourceMap().get(key))) {
                    dataSourceList.add(mSearchConfig.getDataSourceMap().get(key));
                }
            }
            MessageSearchServiceImpl messageSearchServiceImpl = new MessageSearchServiceImpl(mIdentity, dataSourceList, mSearchConfig.getDataSourceMap());
            GoodsSearchServiceImpl goodsSearchServiceImpl = new GoodsSearchServiceImpl(mIdentity, dataSourceList, mSearchConfig.getDataSourceMap());
            // The keys are distinct powers of two, so each bit of a mask selects one service: 1
            // message, 2 conversation view map, 4 group, 8 group member, 16
            // NewImRelationSearchServiceImpl, 32 NewImbaRelationSearchServiceImpl, 64 goods.
            searchMap.put(16, newImRelationSearchServiceImpl);
            searchMap.put(8, newGroupMemberSearchServiceImpl);
            searchMap.put(4, groupSearchServiceImpl);
            searchMap.put(2, conversationViewMapSearchServiceImpl);
            searchMap.put(32, newImbaRelationSearchServiceImpl);
            searchMap.put(1, messageSearchServiceImpl);
            searchMap.put(64, goodsSearchServiceImpl);
            // Key 128 is registered only when a "BC" source exists, and that service sees a map
            // holding just that one entry.
            if(mSearchConfig.getDataSourceMap().containsKey("BC")) {
                Map map = new HashMap();
                map.put("BC", mSearchConfig.getDataSourceMap().get("BC"));
                ShopConversationSearchServiceImpl shopConversationSearchService = new ShopConversationSearchServiceImpl(mIdentity, map);
                searchMap.put(128, shopConversationSearchService);
            }
        }
    }

    /**
     * Returns the subset of {1, 2, 4, 8} whose bits are set, ignoring higher bits. Example: mask 5
     * gives {1, 4}, and mask 16 gives an empty set.
     */
    public Set<Integer> rangeSearchRouter(int searchMask) {
        Set<Integer> result = new HashSet<Integer>();
        // -1: all scopes
        if (searchMask == -1) {
            result.add(8);
            result.add(1);
            result.add(4);
            result.add(2);

        } else {
            if ((searchMask & 8) == 8) {
                result.add(8);
            }
            if ((searchMask & 1) == 1) {
                result.add(1);
            }

            if ((searchMask & 4) == 4) {
                result.add(4);
            }
            if ((searchMask & 2) == 2) {
                result.add(2);
            }
        }
        return result;
    }
    /**
     * Returns each of the bits 1 to 128 that is set in the mask. Example: mask 130 (128 + 2) gives
     * {2, 128}, and 128 has a service only if initSearchMap found a "BC" source. Other negative
     * masks are tested bit by bit, so -2 selects every listed bit except 1.
     */
    public Set<Integer> searchRouter(int searchMask) {
        Set<Integer> result = new HashSet<Integer>();
        // -1: all scopes except the shop scope (128)
        if (searchMask == -1) {
            result.add(8);
            result.add(4);
            result.add(2);
            result.add(1);
            result.add(64);
            result.add(16);
            result.add(32);
        } else {
            if ((searchMask & 2) == 2) {
                result.add(2);
            }
            if ((searchMask & 4) == 4) {
                result.add(4);
            }
            if ((searchMask & 8) == 8) {
                result.add(8);
            }
            if ((searchMask & 16) == 16) {
                result.add(16);
            }
            if ((searchMask & 32) == 32) {
                result.add(32);
            }

            if ((searchMask & 1) == 1) {
                result.add(1);
            }
            if ((searchMask & 64) == 64) {
                result.add(64);
            }
            if ((searchMask & 128) == 128) {
                result.add(128);
            }
        }
        return result;
    }
}
