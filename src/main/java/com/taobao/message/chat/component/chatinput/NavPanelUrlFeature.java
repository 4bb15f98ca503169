/*
 * Opens an input item's actionUrl when a bubbled event named "url" carries a ChatInputItemVO. The
 * URL gets the runtime params plus a sessionType derived from the component's bizType. If building
 * them throws, the bare URL is opened instead. Every event, handled or not, is then passed to the
 * base handler.
 */
package com.taobao.message.chat.component.chatinput;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;

/**
 * nav url
 *
 */
@ExportExtension
public class NavPanelUrlFeature extends ComponentExtension<InputComponent> {

    public static final String NAME = "extension.message.chat.navPanelUrl";

    public static final String TAG = "NavPanelUrlFeature";

    @Override
    public long delayInitTime() {
        return 300;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if("url".equals(event.name)) {
            // Payloads that are not a ChatInputItemVO yield an empty URL, and an empty or null
            // actionUrl opens nothing.
            final String url = event.object instanceof ChatInputItemVO ? ((ChatInputItemVO)event.object).actionUrl : "";
            if (!TextUtils.isEmpty(url)) {
                if (mComponent != null) {
                    Activity activity = mComponent.getRuntimeContext().getContext();
                    // Any Throwable from the provider lookup, the types or the bundle building is
                    // logged, and navigation falls back to the unmodified URL.
                    try {
                        ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider()
                                .getTypesFromBizTypeAllowDegrade(String.valueOf(mComponent.getProps().getBizType()));
                        Bundle data = new Bundle();
                        // Runtime params are copied first, so the sessionType written next
                        // replaces any param with that name.
                        if(mComponent.getRuntimeContext().getParam() != null) {
                            data.putAll(mComponent.getRuntimeContext().getParam());
                        }
                        data.putString("sessionType",getOldSessionType(types.dataSourceType, types.entityType));
                        Nav.from(activity).toUri(URLUtil.bindParamWith$(url, data));
                    } catch (Throwable throwable) {
                        MessageLog.e(TAG, throwable, new Object[0]);
                        Nav.from(activity).toUri(url);
                    }
                }
            }
        }
        return super.handleEvent(event);
    }

    /**
     * Maps the data source and entity types to a code: im_cc with U gives "1", im_cc with G gives
     * "3", and any other im_cc entity gives "0". im_bc gives "2" whatever the entity type. Every
     * other source gives "0".
     */
    public static String getOldSessionType(String dataSourceType, String entityType) {
        String oldEntityType = "0";
        if("im_cc".equals(dataSourceType)){
            if("U".equals(entityType)){
                oldEntityType = "1";
            } else if("G".equals(entityType)){
                oldEntityType = "3";
            }
        } else if("im_bc".equals(dataSourceType)){
            oldEntityType = "2";
        }
        return oldEntityType;
    }
}
