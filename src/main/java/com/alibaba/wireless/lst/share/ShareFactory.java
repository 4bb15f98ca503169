/*
 * Creates and caches one IShare per Scene in a static map shared by the whole process.
 * createShareInstance builds the platform class for the scene, calls init with the config once,
 * and on later calls returns the cached object, ignoring the new config. destroy calls uninit on
 * every cached instance and drops the map, so the next request builds fresh instances.
 */
package com.alibaba.wireless.lst.share;

import com.alibaba.wireless.lst.share.platform.ContractShare;
import com.alibaba.wireless.lst.share.platform.CopyShare;
import com.alibaba.wireless.lst.share.platform.DDShare;
import com.alibaba.wireless.lst.share.platform.SMSShare;
import com.alibaba.wireless.lst.share.platform.WXOpenApp;
import com.alibaba.wireless.lst.share.platform.WXSessionShare;
import com.alibaba.wireless.lst.share.platform.WXTimeLineShare;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ShareFactory {

    public static HashMap<Scene, IShare> sMapScene2ShareInstance;

    /**
     * The map is created lazily, on the first call or the first call after destroy. A null scene
     * throws NullPointerException at the switch.
     */
    public static IShare createShareInstance(Scene scene, IShare.IConfig config) {
        if (sMapScene2ShareInstance == null) {
            sMapScene2ShareInstance = new HashMap<>();
        }
        if (sMapScene2ShareInstance.containsKey(scene)) {
            return sMapScene2ShareInstance.get(scene);
        }

        IShare iShare = null;

        // Every Scene constant has a case. A scene with no case would leave iShare null, and it is
        // returned without being cached.
        switch (scene) {
            case WX_TIME_LINE:
                iShare = new WXTimeLineShare();
                break;
            case WX_SESSION:
                iShare = new WXSessionShare();
                break;
            case WX_OPEN_APP:
                iShare = new WXOpenApp();
                break;
            case DD_SESSION:
                iShare = new DDShare();
                break;
            case COPY_LINK:
                iShare = new CopyShare();
                break;
            case IM_CONTRACT:
                iShare = new ContractShare();
                break;
            case SMS:
                iShare = new SMSShare();
                break;
        }

        if (iShare != null) {
            iShare.init(config);
            sMapScene2ShareInstance.put(scene, iShare);
        }

        return iShare;
    }

    /**
     * After the first call the map is null, so a second call returns at once.
     */
    public static void destroy() {
        if (sMapScene2ShareInstance == null) {
            return;
        }

        Iterator<Map.Entry<Scene, IShare>> it = sMapScene2ShareInstance.entrySet().iterator();
        Map.Entry<Scene, IShare> entry;
        IShare shareApi;
        while (it.hasNext()) {
            entry = it.next();
            shareApi = entry.getValue();
            if (shareApi != null) {
                shareApi.uninit();
            }
        }
        sMapScene2ShareInstance.clear();
        sMapScene2ShareInstance = null;
    }


    public enum Scene {
        WX_TIME_LINE,//微信朋友圈
        WX_SESSION,//微信会话
        WX_OPEN_APP,//微信小程序
        DD_SESSION,//钉钉分享
        COPY_LINK,//复制链接
        IM_CONTRACT,//IM联系人分享
        SMS,//通讯录
    }
}
