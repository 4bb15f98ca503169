/*
 * Reads the image encryption key from remote configuration, giving null when no value is set.
 */
package app.common;

import com.taobao.orange.OrangeConfig;

public class ConfigUtils {

    /**
     * 获取图片加密KEY
     */
    public static String getEncryptKey(){
        return OrangeConfig.getInstance().getConfig("lst_im_config", "im_imagetrace_encry_key", null);
    }
}
