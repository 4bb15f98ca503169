package com.taobao.message.chat.page.chat;

import androidx.annotation.Nullable;

import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.container.dynamic.model.PageConfigProtocol;

/**
 * The local page configs in the form of version 2 (PageConfigProtocol), which PageConfigSyncable
 * falls back to when the server gives no resource for a scene: the code's version 2 config from
 * the config center (PageConfigManager.getV2), else its version 1 config (PageConfigManager, with
 * the built-in defaults and the degrade config of the bizType's range), its layers as the page's
 * components.
 */
public class PageConfigManagerV2 {

    @Nullable
    public static PageConfigProtocol getV2Default(String code, int bizType) {
        PageConfigProtocol config = PageConfigManager.getV2(code);
        if (config != null) {
            return config;
        }
        PageConfigInfo info = PageConfigManager.get(code, bizType);
        if (info == null || info.layers == null) {
            return null;
        }
        config = new PageConfigProtocol();
        config.components = info.layers;
        if (info.userTrack != null) {
            config.userTrack = new PageConfigProtocol.UserTrackInfoEx();
            config.userTrack.pageName = info.userTrack.pageName;
            config.userTrack.spm = info.userTrack.spm;
        }
        return config;
    }
}
