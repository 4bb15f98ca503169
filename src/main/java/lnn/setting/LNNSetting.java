/*
 * Looks up one scene's model settings from the OrangeConfig group lst_nn_setting, key
 * scene_config, whose value is a JSON object keyed by scene name; that scene's entry is parsed
 * into LNNSceneConfig.
 */
package lnn.setting;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;

import lnn.util.LogUtil;

/**
 * LNN 参数设置。
 * 主要用于设置每个模型的参数
 */
public class LNNSetting {


    public  static final String TAG = "LNNSetting";

    public  final static String SCENE_CONFIG_GROUPNAME = "lst_nn_setting";

    public  final static String SCENE_CONFIG_KEY = "scene_config";

    /**
     * 加载基于场景的模型配置
     * @param sceneName
     * @return
     */
    public static LNNSceneConfig loadConfigOfScene(String sceneName){

        String configStr = OrangeConfig.getInstance().getConfig(SCENE_CONFIG_GROUPNAME, SCENE_CONFIG_KEY, null);

        LogUtil.i(TAG, "config:" + configStr);

        // A missing or empty config, a null parse result, or an absent or empty scene entry each
        // return null, so callers must handle null.
        if(TextUtils.isEmpty(configStr)){
            return null;
        }

        JSONObject json = JSON.parseObject(configStr);

        if(json == null){
            return null;
        }

        String configJsonStr = json.getString(sceneName);

        if(TextUtils.isEmpty(configJsonStr)){
            return null;
        }
        return JSON.parseObject(configJsonStr, LNNSceneConfig.class);
    }
}
