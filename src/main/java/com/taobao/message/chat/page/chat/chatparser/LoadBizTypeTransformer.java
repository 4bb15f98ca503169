/*
 * Resolves a context's bizType from its ccode when bizType is -1. It asks the remote transformcode
 * service about the ccode and falls back to the LoadBizTypeStore cache when the request fails. It
 * then writes bizType and targetId into the context, refreshes the cache, and maps the bizType to
 * entity and data source types through the configured mapper. Contexts with any other bizType pass
 * through untouched.
 */
package com.taobao.message.chat.page.chat.chatparser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.util.RemoteUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.Env;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.Collections;

public class LoadBizTypeTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {

    @Override
    public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
        return upstream.flatMap(new Function<ChatIntentContext, ObservableSource<ChatIntentContext>>() {
            @Override
            public ObservableSource<ChatIntentContext> apply(ChatIntentContext intentContext) {
                if (intentContext.bizType == -1) {
                    final JSONObject jsonObject = new JSONObject();
                    // The ccode list is sent as a JSON array string inside the request body, not
                    // as a nested array; the key and secret are chosen by the context's
                    // dataSourceType.
                    jsonObject.put("cCodes", JSON.toJSONString(Collections.singletonList(intentContext.ccode)));
                    jsonObject.put("accessKey", Env.getMtopAccessKey(intentContext.dataSourceType));
                    jsonObject.put("accessSecret", Env.getMtopAccessToken(intentContext.dataSourceType));
                    // The request runs as the account of the context's identifier, whose user id
                    // is converted to a Long.
                    return RemoteUtil.<org.json.JSONObject>requestRemote("mtop.com.taobao.wireless.amp2.transformcode", "1.0",
                            jsonObject.toJSONString(), Long.valueOf(AccountContainer.getInstance().getAccount(intentContext.identifier).getUserId()))
                            .onErrorResumeNext(new Function<Throwable, Observable<org.json.JSONObject>>() {
                                @Override
                                public Observable<org.json.JSONObject> apply(Throwable throwable) {
                                    // On a failed request the cached entry is used; with no cache
                                    // entry the original error is passed on and the whole stream
                                    // fails.
                                    org.json.JSONObject jsonObject = LoadBizTypeStore.get(intentContext.ccode);
                                    if (jsonObject == null) {
                                        return Observable.error(throwable);
                                    }
                                    return Observable.just(jsonObject);
                                }
                            })
                            .map(new Function<org.json.JSONObject, ChatIntentContext>() {
                                @Override
                                public ChatIntentContext apply(org.json.JSONObject jsonObject) throws Exception {
                                    // With org.json, a reply lacking the ccode key makes
                                    // getJSONObject throw, which errors the stream instead of
                                    // skipping the update.
                                    org.json.JSONObject data = jsonObject.getJSONObject(intentContext.ccode);
                                    if (data != null) {
                                        intentContext.bizType = Integer.valueOf(data.getString("bizType"));
                                        intentContext.targetId = data.getString("targetId");
                                        // The entry is saved even when the data came from the
                                        // cache, so each successful resolve rewrites it.
                                        LoadBizTypeStore.put(intentContext.ccode, intentContext.bizType, intentContext.targetId);
                                        ICvsBizTypeMapperProvider.Types types
                                                = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade("" + intentContext.bizType);
                                        // If the mapper has no types for the bizType, entityType
                                        // and dataSourceType keep their earlier values, while
                                        // bizType and targetId are still updated.
                                        if (types != null) {
                                            intentContext.entityType = types.entityType;
                                            intentContext.dataSourceType = types.dataSourceType;
                                        }
                                    }
                                    return intentContext;
                                }
                            });
                }
                return Observable.just(intentContext);
            }
        });
    }
}
