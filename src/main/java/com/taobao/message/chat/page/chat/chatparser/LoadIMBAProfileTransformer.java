/*
 * Fills in bizType, entityType and profile for a chat context by fetching the target's profile
 * when bizType is -1 or 0 or entityType is empty. The profile service is chosen by the context's
 * identifier and dataSourceType. The first returned profile's bizType is mapped to an entity type
 * through the configured mapper, and the context is updated only when a mapping exists.
 * isOfficialUri is a separate check that reports whether a URI, with its query part removed,
 * contains "official".
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.net.Uri;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.List;

public class LoadIMBAProfileTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext>  {

    public static boolean isOfficialUri(Uri uri) {
        if (uri != null) {
            // Parameters are stripped first, so "official" appearing only in the query does not
            // count; a null URI or an empty result gives false.
            String url = URLUtil.getUrlWithoutParameters(uri.toString());
            if (!TextUtils.isEmpty(url) && url.contains("official")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
        return upstream.flatMap(new Function<ChatIntentContext, ObservableSource<ChatIntentContext>>() {
            @Override
            public ObservableSource<ChatIntentContext> apply(final ChatIntentContext intentContext) {
                // bizType有效且entityType不为空时无需查profile
                if (intentContext.bizType == -1 || intentContext.bizType == 0 || TextUtils.isEmpty(intentContext.entityType)) {

                    ProfileParam param = new ProfileParam(Target.obtain(intentContext.targetType, intentContext.targetId));
                    // A bizType of 0 is sent as "-1" and any other value in decimal, so -1 also
                    // goes as "-1", and 5 with an empty entityType goes as "5".
                    param.setBizType(intentContext.bizType == 0 ? "-1" : ("" + intentContext.bizType));
                    return RxService.get(RxProfileService.class, intentContext.identifier, intentContext.dataSourceType)
                            .listProfile(Collections.singletonList(param), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL)
                            .flatMap(new Function<List<Profile>, ObservableSource<ChatIntentContext>>() {
                                @Override
                                public ObservableSource<ChatIntentContext> apply(List<Profile> profiles) {
                                    if (profiles != null && profiles != null && profiles.size() > 0) {
                                        // Only the first profile is used.
                                        Profile profile = profiles.get(0);
                                        ICvsBizTypeMapperProvider.Types types
                                                = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(profile.getBizType());
                                        if (types != null) {
                                            // parseInt throws on a non-numeric profile bizType,
                                            // which fails the stream.
                                            intentContext.bizType = Integer.parseInt(profile.getBizType());
                                            intentContext.entityType = types.entityType;
                                            intentContext.profile = profile;
                                            return Observable.just(intentContext);
                                        } else {
                                            // With no mapping or no profile the problem is only
                                            // logged, and the context continues with its original
                                            // values.
                                            MessageLog.e("ChatIntentParser", "补充Imba参数错误（bizType)！");
                                        }
                                    } else {
                                        MessageLog.e("ChatIntentParser", "补充Imba参数错误（Profile)！");
                                    }
                                    return Observable.just(intentContext);
                                }
                            });
                }
                return Observable.just(intentContext);
            }
        });
    }
}
