/*
 * Splits search results into group and non-group conversation batches, asks the search
 * configuration to fill in profile data for each batch, and then returns the original result
 * object to the caller. The two list methods only build the batches. Each walks dataList.dataList,
 * puts every conversation whose entity type equals "G" in the group map and every other one in the
 * regular map, and passes both maps to listProfile. listProfile starts one lookup per non-empty
 * map and counts reports on two shared atomic counters. The caller's callback fires after the last
 * started lookup reports, whether that lookup completed or failed.
 */
package com.taobao.message.search.engine.compose;

import android.text.TextUtils;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.GoodsSearchModelWap;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.module.MessageSearchModelWap;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageMergeProfileHelper {

    /**
     * Each goods hit carries exactly one message, so it is wrapped with Arrays.asList into a
     * fixed-size one-element list. Entries without a conversation are logged and dropped. The maps
     * are HashMaps keyed by the conversation object, and ConversationViewMapFts keeps Object
     * equality, so a second hit with the same conversation object replaces the earlier message
     * list.
     */
    public static void listGoodsComposeProfileData(String identifier,SearchModelWap<GoodsSearchModelWap> dataList,DataCallback dataCallback){
        Map<ConversationViewMapFts,List<MessageFts>> listMap=new HashMap<>();
        Map<ConversationViewMapFts,List<MessageFts>> listGroupMap=new HashMap<>();
        for (final GoodsSearchModelWap goodsSearchModelWap : dataList.dataList) {
            if(goodsSearchModelWap.getConversationViewMapFts()==null){
                MessageLog.e("searchAPI","getConversationViewMapFts is null ");
                continue;
            }
            if(TextUtils.equals(goodsSearchModelWap.getConversationViewMapFts().getEntityType(),"G")){
                listGroupMap.put(goodsSearchModelWap.getConversationViewMapFts(),Arrays.asList(goodsSearchModelWap.getMessageFts()));
            }else{
                listMap.put(goodsSearchModelWap.getConversationViewMapFts(),Arrays.asList(goodsSearchModelWap.getMessageFts()));
            }
        }
        listProfile(identifier,dataList,dataCallback,listMap,listGroupMap);

    }
    /**
     * Uses the same partition as the goods variant, but the map value is the hit's own message
     * list, passed on without a copy.
     */
    public static void listMessageComposeProfileData(String identifier,SearchModelWap<MessageSearchModelWap> dataList,DataCallback dataCallback){
        Map<ConversationViewMapFts,List<MessageFts>> listMap=new HashMap<>();
        Map<ConversationViewMapFts,List<MessageFts>> listGroupMap=new HashMap<>();
        for (final MessageSearchModelWap messageSearchModelWap : dataList.dataList) {
            if(TextUtils.equals(messageSearchModelWap.getConversationViewMapFts().getEntityType(),"G")){
                listGroupMap.put(messageSearchModelWap.getConversationViewMapFts(),messageSearchModelWap.getMessageFtsList());
            }else{
                listMap.put(messageSearchModelWap.getConversationViewMapFts(),messageSearchModelWap.getMessageFtsList());
            }
        }
        listProfile(identifier,dataList,dataCallback,listMap,listGroupMap);

    }
    /**
     * Starts up to two profile lookups and signals dataCallback once all started lookups have
     * reported. When both maps are empty nothing is started and dataCallback is signalled at once.
     */
    public static void listProfile(String identifier,final SearchModelWap dataList,final DataCallback dataCallback,Map<ConversationViewMapFts,List<MessageFts>> listMap,Map<ConversationViewMapFts,List<MessageFts>> listGroupMap){
        // executeCount counts reports received and totalCount counts lookups started; the caller
        // is signalled when the first reaches the second.
        final AtomicInteger executeCount = new AtomicInteger(0);
        final AtomicInteger totalCount = new AtomicInteger(0);
        ISearchConfig iSearchConfig= GlobalContainer.getInstance().get(ISearchConfig.class,identifier,"");
        // Shared sink for both lookups. Its onData drops the map it is given; the caller later
        // receives dataList itself.
        DataCallback<Map<ConversationViewMapFts,List<MessageFts>>> dataCallbackWap= new DataCallback<Map<ConversationViewMapFts,List<MessageFts>>>() {
            @Override
            public void onData(Map<ConversationViewMapFts,List<MessageFts>> messageSearchModelWap) {
                //结果通过引用写回，因此不需要在onData内读取数据
            }

            @Override
            public void onError(String code, String info, Object result) {
                // Reaching the total here signals completion only, without the onData call that
                // the onComplete path below makes.
                if (executeCount.addAndGet(1) >= totalCount.get()) {
                    if (dataCallback != null) {
                        dataCallback.onComplete();
                    }
                }


            }

            @Override
            public void onComplete() {
                // Example with both maps non-empty: totalCount is 2, the first report raises
                // executeCount to 1 and does nothing, and the second raises it to 2 and delivers
                // dataList, then completes.
                if (executeCount.addAndGet(1) >= totalCount.get()) {
                    if (dataCallback != null) {
                        dataCallback.onData(dataList);
                        dataCallback.onComplete();
                    }
                }
            }
        };
        if(listMap.size()>0) {
            // The total is raised before the lookup starts, so this lookup's own report is
            // compared against a total that already includes it.
            totalCount.addAndGet(1);
            iSearchConfig.composeProfileListData(listMap, new DataCallback<Map<ConversationViewMapFts,List<MessageFts>>>() {
                @Override
                public void onData(Map<ConversationViewMapFts,List<MessageFts>> messageSearchModelWap) {
                    dataCallbackWap.onData(messageSearchModelWap);
                }

                @Override
                public void onError(String code, String info, Object result) {
                    // A failed lookup is counted like a finished one, so the caller still gets
                    // dataList even when profile data is missing.
                    dataCallbackWap.onComplete();
                }

                @Override
                public void onComplete() {
                    dataCallbackWap.onComplete();
                }
            });
        }
        if(listGroupMap.size()>0){
            totalCount.addAndGet(1);
            iSearchConfig.composeGroupMemberListData(listGroupMap, new DataCallback<Map<ConversationViewMapFts,List<MessageFts>>>() {
                @Override
                public void onData(Map<ConversationViewMapFts,List<MessageFts>> messageSearchModelWap) {
                    dataCallbackWap.onData(messageSearchModelWap);
                }

                @Override
                public void onError(String code, String info, Object result) {
                    // Failures are counted as completions here too, as in the regular lookup.
                    dataCallbackWap.onComplete();
                }

                @Override
                public void onComplete() {
                    dataCallbackWap.onComplete();
                }
            });

        }
        // No lookup was started, so no report will arrive; the result is delivered at once.
        if(totalCount.get()==0&&dataCallback!=null){
            dataCallback.onData(dataList);
            dataCallback.onComplete();
        }
    }
}
