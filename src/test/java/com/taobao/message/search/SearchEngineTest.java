package com.taobao.message.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.DaoSession;
import com.taobao.message.db.model.ConversationViewMapPo;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.api.SearchEngineAPI;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.ConversationViewMapSearchServiceImpl;
import com.taobao.message.search.engine.SearchTaskManager;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.module.MessageSearchModelWap;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.newengine.MessageSearchServiceImpl;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util3.AppContext;

/**
 * The search of one account (MsgSdkAPI.getSearchService): a global search of the conversation
 * scope finds the single chats of the account's view-map table whose names hold the key (a key of
 * letters only matches the spelling's start instead), newest first, marked where they match; the shop scope keeps the conversations of the "BC" source; a search inside a
 * conversation without its code ends at once; a cancelled task gets no results.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchEngineTest {
    private String identity;
    private final Map<String, String> dataSources = new HashMap<>();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        identity = "search-" + System.nanoTime();
        dataSources.clear();
        dataSources.put("CC", "im_cc");
        dataSources.put("BC", "im_bc");
        GlobalContainer.getInstance().register(ISearchConfig.class, identity, "", new ISearchConfig() {
            @Override
            public Map<String, String> getDataSourceMap() {
                return dataSources;
            }

            @Override
            public boolean checkDataSourceStatus(String dataSourceType) {
                return false;
            }

            @Override
            public void composeProfileListData(Map<ConversationViewMapFts, List<MessageFts>> listMap,
                                               DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> dataCallback) {
                dataCallback.onComplete();
            }

            @Override
            public void composeGroupMemberListData(Map<ConversationViewMapFts, List<MessageFts>> listGroupMap,
                                                   DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> dataCallback) {
                dataCallback.onComplete();
            }
        });
        DaoSession session = DatabaseManager.Companion.getInstance(identity).getSession();
        session.getConversationViewMapPoDao().insert(row("cc1", "Tea shop", "teashop", "U", "im_cc", 3L));
        session.getConversationViewMapPoDao().insert(row("cc2", "Fruit shop", "fruitshop", "U", "im_bc", 2L));
        session.getConversationViewMapPoDao().insert(row("cc3", "Tea lovers", "tealovers", "G", "im_cc", 1L));
        session.getConversationViewMapPoDao().insert(row("cc4", "Tea house", "teahouse", "U", "im_bc", 4L));
    }

    private static ConversationViewMapPo row(String code, String name, String spell, String entityType, String identityType, long time) {
        return new ConversationViewMapPo(null, code, name, "3", "t-" + code, "11001", null, time,
                null, null, identityType, "1", entityType, spell, spell, null, null, null);
    }

    private List<Map<String, Object>> search(int mask, String key) throws InterruptedException {
        final List<Map<String, Object>> answers = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        SearchEngineAPI.getInstance(identity).search(new HashMap<String, Object>(), key, mask,
                new DataCallback<Map<String, Object>>() {
                    @Override
                    public void onData(Map<String, Object> data) {
                        synchronized (answers) {
                            answers.add(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        done.countDown();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        done.countDown();
                    }
                });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return answers;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void conversationScopeFindsSingleChatsByName() throws InterruptedException {
        List<Map<String, Object>> byName = search(2, "a s");
        List<ConversationViewMapFts> named = (List<ConversationViewMapFts>) byName.get(1).get(SearchConstant.ScopeTypeName.CONVERSATION);
        assertEquals(1, named.size());
        assertEquals("Tea shop", named.get(0).getConversationName());

        List<Map<String, Object>> answers = search(2, "Tea");

        assertTrue(answers.get(0).containsKey("searchTaskId"));
        List<ConversationViewMapFts> found = (List<ConversationViewMapFts>) answers.get(1).get(SearchConstant.ScopeTypeName.CONVERSATION);
        assertEquals(2, found.size());
        assertEquals("Tea house", found.get(0).getConversationName());
        assertEquals("Tea shop", found.get(1).getConversationName());
        assertEquals(0, found.get(1).getHighLightMap().get("conversationName").get(0).start);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shopScopeKeepsTheBcSource() throws InterruptedException {
        List<Map<String, Object>> answers = search(128, "shop");

        List<ConversationViewMapFts> found = (List<ConversationViewMapFts>) answers.get(1).get(SearchConstant.ScopeTypeName.SHOP);
        assertEquals(1, found.size());
        assertEquals("cc2", found.get(0).getConvCode());
    }

    @Test
    public void theMessageScopeReadsTheLastCachedRow() throws InterruptedException {
        MessageSearchServiceImpl messages = (MessageSearchServiceImpl) SearchEngineAPI.getInstance(identity).mSearchServiceImpl.mGlobalSearchServiceMap.get(1);
        MessageSearchModelWap row = new MessageSearchModelWap();
        row.setConversationViewMapFts(new ConversationViewMapFts());
        row.setMessageFtsList(new ArrayList<MessageFts>());
        messages.mMessageSearchCache.setCacheData("Tea", 1, Collections.singletonList(row));

        List<Map<String, Object>> answers = search(1, "Tea");
        assertEquals(1, ((List<?>) answers.get(1).get(SearchConstant.ScopeTypeName.MESSAGE)).size());
    }

    @Test
    public void searchInConversationWithoutCodeEndsAtOnce() throws InterruptedException {
        final List<Object> data = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        SearchEngineAPI.getInstance(identity).searchRangeConversation(new HashMap<String, Object>(), "Tea", 1, "",
                new DataCallback<Map<String, Object>>() {
                    @Override
                    public void onData(Map<String, Object> d) {
                        data.add(d);
                    }

                    @Override
                    public void onComplete() {
                        done.countDown();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object d) {
                    }
                });
        assertTrue(done.await(1, TimeUnit.SECONDS));
        assertTrue(data.isEmpty());
    }

    @Test
    public void cancelledTaskGetsNoResults() {
        int taskId = SearchTaskManager.getInstance(identity).addTaskInfo("Tea", "global-[2]");
        SearchEngineAPI.getInstance(identity).cancelSearch(taskId);
        Map<String, String> context = new HashMap<>();
        context.put("searchTaskId", "" + taskId);
        final List<Object> data = new ArrayList<>();
        final int[] completed = {0};
        new ConversationViewMapSearchServiceImpl(identity, dataSources).search(1, 15, "Tea", context,
                new DataCallback<SearchModelWap<ConversationViewMapFts>>() {
                    @Override
                    public void onData(SearchModelWap<ConversationViewMapFts> d) {
                        data.add(d);
                    }

                    @Override
                    public void onComplete() {
                        completed[0]++;
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object d) {
                    }
                });
        assertTrue(data.isEmpty());
        assertEquals(1, completed[0]);
    }
}
