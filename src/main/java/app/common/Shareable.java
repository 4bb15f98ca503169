package app.common;

import java.util.Map;

/**
 * 可分享的接口支持
 */
public interface Shareable {

    /**
     * 生成分享信息
     */
    public String shareInfo();

    /**
     * 获取要加密的参数
     */
    public Map<String, String> getNeedEncryptParams();

    /**
     * 是否需要转化成短链接
     */
    public boolean needConvertToShortUrl();
}
