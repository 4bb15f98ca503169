/*
 * Turns Conversation objects into DynamicData entries and pushes them to the tree facade bound to
 * this helper's identifier. notifyAdd and notifyChanged drop conversations whose status is 1. They
 * key the rest by conversation code, with "conv-" plus mType as the type. Then they either refresh
 * the whole tree or report a change, depending on the shared refreshSize threshold. notifyRemoved
 * and notifyRemovedByCode report removals by conversation code only.
 */
package com.taobao.message.support.conversation;

import android.annotation.SuppressLint;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.ModuleEntry;
import com.taobao.message.tree.core.DynamicData;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class TreeConversationNodeHelper extends BaseMutilUserObject {

    /**
     * Suffix of the node type; with mType "group", each node gets the type "conv-group".
     */
    public String mType;
    public static String TAG = TreeConversationNodeHelper.class.getSimpleName();

    /**
     * The field is static, so a new threshold applies to every helper instance, not just this one.
     */
    public static void setRefreshSize(int refreshSize) {
        TreeConversationNodeHelper.refreshSize = refreshSize;
    }

    /**
     * With the default 100, a batch of 99 kept conversations takes the notifyDynamicDataChanged
     * path and a batch of 100 triggers a full refresh, but only while ModuleEntry.isSQLAvailable()
     * is true.
     */
    public static int refreshSize = 100;//达到此值时整体刷新树

    public TreeConversationNodeHelper(String identifier, String type) {
        super(identifier);
        mType = type;
    }

    private String getType() {
        return "conv-" + mType;
    }


    /**
     * The key comes from getUniqueKey, so two conversations with the same code map to the same
     * node key.
     */
    public DynamicData convert(Conversation data) {
        DynamicData<Conversation> dynamicData = new DynamicData<Conversation>(getUniqueKey(data), getType(), data);
        return dynamicData;
    }

    public String getUniqueKey(Conversation data) {
        return data.getConversationCode();
    }

    /**
     * The refresh Observable is subscribed here and its Disposable is dropped, which is what the
     * CheckResult suppression covers; success and error are only logged.
     */
    @SuppressLint("CheckResult")
    public void notifyAdd(List<Conversation> conversationList) {
        List<DynamicData> list = new ArrayList<>();
        // A null list sends nothing at all, while an empty list still reaches
        // notifyDynamicDataChanged with an empty batch under the default threshold.
        if (conversationList != null) {
            for (Conversation conversation : conversationList) {
                // Only conversations whose status is not 1 are forwarded, and the size check below
                // counts just the kept ones, so skipped items never push a batch over refreshSize.
                if(conversation.getStatus() != 1){
                    list.add(convert(conversation));
                }
            }
            if(ModuleEntry.isSQLAvailable() && list.size() >= refreshSize){
                TreeOpFacade.identifier(getIdentifier()).refreshTreeWithDynamicData(list).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(final Boolean aBoolean) throws Exception {
                        MessageLog.e(TAG, "notifyAdd refreshTreeWithDynamicData " + aBoolean + " type: " + mType);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, "notifyAdd refreshTreeWithDynamicData error. throwable: " + throwable.toString() + " type: " + mType);
                    }
                });
            } else {
                TreeOpFacade.identifier(getIdentifier()).notifyDynamicDataChanged(list);
            }
        }
    }

    @SuppressLint("CheckResult")
    public void notifyChanged(List<Conversation> conversationList) {
        List<DynamicData> list = new ArrayList<>();
        if (conversationList != null) {
            for (Conversation conversation : conversationList) {
                if(conversation.getStatus() != 1){
                    // Builds the same key and type that convert produces.
                    DynamicData<Conversation> data = new DynamicData<Conversation>(conversation.getConversationCode(), getType(), conversation);
                    list.add(data);
                }
            }
            if(ModuleEntry.isSQLAvailable() && list.size() >= refreshSize){
                TreeOpFacade.identifier(getIdentifier()).refreshTreeWithDynamicData(list).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(final Boolean aBoolean) throws Exception {
                        MessageLog.e(TAG, "notifyChanged refreshTreeWithDynamicData " + aBoolean + " type: " + mType);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, "notifyChanged refreshTreeWithDynamicData error. throwable: " + throwable.toString() + " type: " + mType);
                    }
                });
            } else {
                TreeOpFacade.identifier(getIdentifier()).notifyDynamicDataChanged(list);
            }
        }
    }

    /**
     * Unlike the add and change paths, no status filter applies: every conversation's code is
     * reported, and the list size never triggers a full refresh.
     */
    public void notifyRemoved(List<Conversation> conversationList) {
        List<String> list = new ArrayList<>();
        if (conversationList != null) {
            for (Conversation conversation : conversationList) {
                list.add(conversation.getConversationCode());
            }
            TreeOpFacade.identifier(getIdentifier()).notifyDynamicDataRemoved(list);
        }
    }


    /**
     * Passes the codes through unchanged; a null list is handed to the facade rather than skipped
     * as in notifyRemoved.
     */
    public void notifyRemovedByCode(List<String> codeList) {
        TreeOpFacade.identifier(getIdentifier()).notifyDynamicDataRemoved(codeList);
    }

}
