package com.alipay.mobile.rapidsurvey.question;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.rapidsurvey.api.QuestionProcessResolver;

/**
 * Main-process implementation that delegates directly to DataResolver and Questionnaire without
 * crossing processes.
 */
public class MainProcessResolver implements QuestionProcessResolver {
    public static final String TAG = "[Questionnaire]MainProcessResolver";

    /**
     * 是否通过独占性校验
     *
     * @param questionIndex questionIndex
     * @return 是否通过独占性校验，true 通过，false 不通过
     */
    @Override
    public boolean exclusiveCheck(String questionIndex) {
        return DataResolver.exclusiveCheck(questionIndex);
    }

    /**
     * 保存问卷的状态
     *
     * @param questionIndex questionIndex
     * @param type          type
     */
    @Override
    public void save(String questionIndex, int type) {
        // The type argument is ignored here. Questionnaire.save persists the whole question,
        // unlike DataResolver.save, which dispatches on type.
        Question question = Questionnaire.getInstance().getQuestion(questionIndex);
        Questionnaire.getInstance().save(question);
    }

    /**
     * 获取对于问卷的相关 key 类型的 “配置信息”，配置项可能不存在；
     *
     * @param key key
     * @return “配置信息”
     */
    @Override
    public String getConfig(String key) {
        return DataResolver.getConfig(key);
    }

    /**
     * 本地保存的问卷信息
     *
     * @return “一些信息”
     */
    @Override
    public String getLocalInfo() {
        return DataResolver.getLocalInfo();
    }

    @Override
    public void onInit() {
        //main process 不需要做啥
        LogUtil.info(TAG, "onInit in main process");
    }

    @Override
    public void saveLocalInfo(String info) {
        DataResolver.saveLocalInfo(info);
    }

    /**
     * 实例化时，调用；
     */
    @Override
    public void onNewInstance() {
        LogUtil.info(TAG, "onNewInstance in main process");
    }
}
