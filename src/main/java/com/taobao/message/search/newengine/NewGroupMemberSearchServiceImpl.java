package com.taobao.message.search.newengine;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.module.GroupMemberFts;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMgr;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroupMember;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroupMemberRule;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Group-member scope of the global search: pages through the SDK's group member search and reports
 * the members as GroupMemberFts rows, their names marked where they match the key.
 */
public class NewGroupMemberSearchServiceImpl extends NewBaseSearchServiceImpl<GroupMemberFts> {

    public NewGroupMemberSearchServiceImpl(String identity, String identityType) {
        super(identity, identityType);
    }

    @Override
    public String getSearchScopeTypeName() {
        return SearchConstant.ScopeTypeName.GROUP_MEMBER;
    }

    @Override
    public void search(int mSearchPageIndex, int mPageCount, final String query, final Map<String, String> contextMap,
                       final DataCallback<SearchModelWap<GroupMemberFts>> callback) {
        if (isCancelSearchTask(contextMap)) {
            MessageLog.e("searchAPI", "cancelSearchTask " + getSearchScopeTypeName());
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        final long time = System.currentTimeMillis();
        SearchGroupMemberRule rule = new SearchGroupMemberRule();
        rule.setKeyword(query);
        rule.setPageSize(mPageCount);
        rule.setCurrentPage(mSearchPageIndex);
        GroupMgr.getInstance(mIdentity, mIdentityType).getGroupMemberService().searchGroupMember(rule, null,
                new DataCallback<List<SearchResultItem<SearchGroupMember>>>() {
                    public List<GroupMemberFts> members = new ArrayList<>();

                    @Override
                    public void onData(List<SearchResultItem<SearchGroupMember>> data) {
                        if (data == null) {
                            return;
                        }
                        for (SearchResultItem<SearchGroupMember> item : data) {
                            if (item != null && item.getData() != null && item.getData().getMember() != null) {
                                members.add(convert(item.getData().getMember(), query));
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        callBackData(time, callback, members, contextMap);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object extra) {
                        MessageLog.e("searchAPI", getSearchScopeTypeName() + " error " + errorCode + " " + errorMsg);
                        callBackData(time, callback, members, contextMap);
                    }
                });
    }

    public static GroupMemberFts convert(GroupMember member, String query) {
        GroupMemberFts fts = new GroupMemberFts();
        fts.setTargetId(member.getTargetId());
        fts.setTargetTpe(member.getAccountType());
        if (member.getGroup() != null) {
            fts.setGroupId(member.getGroup().getTargetId());
        }
        fts.setDisplayName(member.getDisplayName());
        fts.setNick(member.getNickName());
        fts.setAvatarURL(member.getAvatarURL());
        fts.putHighLightInfo(member.getDisplayName(), query, "<hl>", "</hl>", "displayName");
        return fts;
    }

    private void callBackData(long time, DataCallback<SearchModelWap<GroupMemberFts>> callback, List<GroupMemberFts> members,
                              Map<String, String> contextMap) {
        long useTime = System.currentTimeMillis() - time;
        if (callback != null) {
            SearchModelWap<GroupMemberFts> data = new SearchModelWap<>(members, getSearchScopeTypeName());
            data.getContextMap().put("monitor" + getSearchScopeTypeName(), useTime + "");
            data.getContextMap().put("searchTaskId", ValueUtil.getString(contextMap, "searchTaskId"));
            callback.onData(data);
            callback.onComplete();
        }
    }
}
