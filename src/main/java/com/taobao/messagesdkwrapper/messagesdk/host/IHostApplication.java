/*
 * Defines the contract a host application implements so the SDK can read environment and identity
 * data, such as app and device details, locales, directories, server time and environment type.
 * Through it the SDK also gets proxies for network calls, tracking, configuration, logging and
 * full-link tracing. Other methods convert between type, biz-domain and prefix strings, map
 * identifiers to targets and keys, download files, produce spellings of text and decrypt strings.
 * Every member is abstract except isCombineDataBase.
 */
package com.taobao.messagesdkwrapper.messagesdk.host;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.AccessID;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

@Keep
public abstract class IHostApplication {

    /**
     * The values getEnvType is expected to return.
     */
    public static final int EnvType_Daily = 0;
    public static final int EnvType_PreRelease = 1;
    public static final int EnvType_Release = 2;
    public static final int EnvType_Develop = 3;

    public abstract String getAppKey();
    public abstract String getPaasAppKey();
    public abstract String getAppVersion();
    public abstract String getAppName();
    public abstract String getDeviceName();
    public abstract String getDeviceType();
    public abstract String getDeviceId();
    public abstract String getOSName();
    public abstract String getOSVersion();
    public abstract String getResourceDir();
    public abstract String getDataDir();
    public abstract String getIMPaaSFilePath();
    public abstract String getAppLocale();
    public abstract String getDeviceLocale();
    public abstract String getTimeZone();

    /**
     * Returns the current server time in milliseconds as a long, not a local clock string.
     */
    public abstract long getServerMilliTime();

    public abstract String getFullLinkTraceID(String messageIdentifier);

    public abstract int getEnvType();

    /**
     * The only non-abstract member. It returns false unless a subclass overrides it.
     */
    public boolean isCombineDataBase(){
        return false;
    }

    /**
     * These four methods form two pairs of conversions: type to and from biz domain, and biz
     * domain to and from prefix.
     */
    public abstract String bizDomainFromType(String type);
    public abstract String typeFromBizDomain(String bizDomain);
    public abstract String prefixFromBizDomain(String bizDomain);
    public abstract String bizDomainFromPrefix(String prefix);
    public abstract String paasAppkeyFromOwnerIdentifier(String ownerIdentifier, int type);
    public abstract Target targetFromIdentifier(String identifier, int type);
    /**
     * The int type argument goes with the identifier, as it does in paasAppkeyFromOwnerIdentifier
     * and targetFromIdentifier.
     */
    public abstract IMtopProxy getMtopProxy(String indentifier, int type);
    public abstract IUTProxy getUTProxy();
    public abstract IConfigurableProxy getConfigurableProxy();
    public abstract ILog getLogProxy();
    public abstract AccessID getAccessID(String paasAppKey);
    public abstract boolean isAlwaysRoamMsgInSingleConv();
    /**
     * Returns void and reports its outcome as a Boolean through the callback.
     */
    public abstract void downloadFile(String url, String targetPath, ICallbackResultCode<Boolean> callback);
    public abstract IFullLink getFullLink(String bizType, int sectionID);
    public abstract String simpleSpell(String text);
    public abstract String spell(String text);
    public abstract String decryptBySecurityGuard(String string);
}
