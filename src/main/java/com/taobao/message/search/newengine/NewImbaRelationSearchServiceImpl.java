/*
 * Provides the official-account-scope variant of the relation search. The base class is given a
 * rule built from the keyword, page size and page index, and results carry the official account
 * scope name.
 */
package com.taobao.message.search.newengine;

import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationRule;

import java.util.Map;

public class NewImbaRelationSearchServiceImpl extends NewBaseRelationSearchServiceImpl {


    public NewImbaRelationSearchServiceImpl(String identity,String identityType) {
           super(identity, identityType);
    }

    @Override
    public com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationRule getSearchRelationParam(int mSearchPageIndex, int mPageCount, String query, Map<String, String> contextMap) {
        // Built the same way as the contact variant; only the scope name returned below differs.
        SearchRelationRule searchRelationRule =new SearchRelationRule();
        searchRelationRule.setKeyword(query);
        searchRelationRule.setPageSize( mPageCount);
        searchRelationRule.setCurrentPage(mSearchPageIndex);
        return searchRelationRule;
    }

    @Override
    public String getSearchScopeTypeName() {
        return SearchConstant.ScopeTypeName.OFFICIALACCOUNT;
    }
}
