/*
 * Holds one page's Stage and routes each added element: every element is stored, weak-net NETWORK
 * markers and H5 MULTI_PROC entries set extra stage data, and ERROR elements become error codes by
 * biz type. finish runs an analyzer chain over the stored elements in order, stores the reasons on
 * the stage, notifies stage observers through Global, then recycles the stage. The remaining
 * setters forward straight to the Stage.
 */
package com.taobao.monitor.terminator.impl;

import android.text.TextUtils;

import com.taobao.monitor.terminator.analysis.EmptyAnalyzer;
import com.taobao.monitor.terminator.analysis.H5ErrorAnalyzer;
import com.taobao.monitor.terminator.analysis.IntelligentAnalyzer;
import com.taobao.monitor.terminator.analysis.IntelligentAnalyzerGroup;
import com.taobao.monitor.terminator.analysis.WeexErrorAnalyzer;
import com.taobao.monitor.terminator.common.Global;
import com.taobao.monitor.terminator.configure.Switcher;

import java.util.Map;

/**
 * 通过Stage来管理当前页面的数据信息
 */
public class StageModelImpl implements StageModel {

    /** 当前Stage内所有的数据信息, 包括状态码, 内容等 */
    public final Stage stage;
    public static final String KEY_URL = "apmUrl";

    /**
     * 构造实例
     * @param pageName 页面名称
     * @param pageUrl 页面url
     */
    public StageModelImpl(String pageName, String pageUrl) {
        this.stage = new Stage(pageName, pageUrl);
    }

    /**
     * 获取可能存在的core url
     * @param stageElement 元素
     * @return url
     */
    private String getCoreUrl(StageElement stageElement) {
        Map<String, Object> values = stageElement.getValues();
        // Looks up url, innerUrl, then apmUrl, and the first non-null value wins; a non-String
        // winner such as an Integer url gives null without trying the later keys.
        Object url = values.get("url");
        if (url == null) {
            url = values.get("innerUrl");
        }
        if (url == null) {
            url = values.get(KEY_URL);
        }

        if (url instanceof String) {
            return (String) url;
        } else {
            return null;
        }
    }

    /**
     * 处理errorCode
     * @param stageElement 当前要处理的元素
     */
    private void handleErrorCode(StageElement stageElement) {
        // A switch on a null string throws, so callers check the biz type first.
        switch (stageElement.getBizType()) {
            case "MTOP":
                // 1、mtop
            case "NETWORK":
                // 2、Network
                if (!TextUtils.isEmpty(getCoreUrl(stageElement))) {
                    stage.addNetError(stageElement.getErrorCode());
                }
                break;
            case "IMAGE":
                // 图片不计入
                break;
            default:
                // Any other biz type, including H5 and WEEX, is recorded as an error code under
                // that biz type.
                stage.addErrorCode(stageElement.getBizType(), stageElement.getErrorCode());
                break;
        }
    }

    /**
     * 处理H5多进程问题
     *
     * @param stageElement stageElement
     */
    private void handleMultiProcess(StageElement stageElement) {
        // Only the exact pair H5 and MULTI_PROC is kept as append info, under the stage name.
        if ("H5".equals(stageElement.getBizType()) &&
                "MULTI_PROC".equals(stageElement.getStageName())) {
            // 添加为附加信息
            stage.addAppendInfo(stageElement.getStageName(), stageElement.getValues());
        }
    }

    /**
     * 处理网络问题
     *
     * @param stageElement stageElement
     */
    private void handleNetwork(StageElement stageElement) {
        // Only the exact stage name "isWeakNet=true" sets the flag; there is no path that clears
        // it.
        if ("isWeakNet=true".equals(stageElement.getStageName())) {
            stage.setHasWeakNet(true);
        }
    }

    /**
     * 解析Stage
     * @return result
     */
    private Reasons smartAnalyzer(){
        IntelligentAnalyzer intelligentAnalyzer;
        // With the switch off, EmptyAnalyzer is used and the page-type analyzers below are never
        // added, because it fails the group check.
        if (Switcher.value("useIntelligentAnalyzer", true)) {
            intelligentAnalyzer = new IntelligentAnalyzerGroup();
        } else {
            intelligentAnalyzer = new EmptyAnalyzer();
        }

        // 按页面类型添加诊断器
        if ("WEEX".equals(stage.getPageType())) {
            // 添加一个WeexAnalyzer
            if (intelligentAnalyzer instanceof IntelligentAnalyzerGroup) {
                ((IntelligentAnalyzerGroup) intelligentAnalyzer).addIntelligentAnalyzer(new WeexErrorAnalyzer());
            }
        } else if ("H5".equals(stage.getPageType())) {
            // 添加一个H5Analyzer
            if (intelligentAnalyzer instanceof IntelligentAnalyzerGroup) {
                ((IntelligentAnalyzerGroup) intelligentAnalyzer).addIntelligentAnalyzer(new H5ErrorAnalyzer());
            }
        }

        // 分析前准备
        intelligentAnalyzer.preAnalysis();
        // 顺序分析
        for (StageElement stageElement : stage.getElements()) {
            intelligentAnalyzer.analysis(stageElement);
        }

        // 分析后扫尾
        intelligentAnalyzer.postAnalysis();

        return intelligentAnalyzer.analysisResult();
    }

    @Override
    public void addStageElement(StageElement stageElement) {
        // 元素放进stage
        stage.addElement(stageElement);
        // Of these cases only NETWORK does any work; the rest fall out of the switch.
        if (stageElement.getBizType() != null) {
            switch (stageElement.getBizType()) {
                case "H5":
                    break;
                case "WEEX":
                    break;
                case "NETWORK":
                    handleNetwork(stageElement);
                    break;
                case "BIZ":
                    break;
                case "IMAGE":
                    break;
                case "APP_INFO":
                    break;
                case "MTOP":
                    break;
                default:
                    // do nothing!
            }
        }

        // 多进程的处理
        handleMultiProcess(stageElement);

        // 错误码的处理
        if ("ERROR".equals(stageElement.getStageType()) && stageElement.getBizType() != null) {
            handleErrorCode(stageElement);
        }
    }

    @Override
    public boolean hasErrorCode() {
        // True once any error code is recorded; MTOP or NETWORK errors without a url and IMAGE
        // errors are not counted here.
        return stage.getErrors().size() != 0;
    }

    @Override
    public void setPageType(String pageType) {
        stage.setPageType(pageType);
    }

    @Override
    public void setRedirectUrl(String redirectUrl) {
        stage.setRedirectUrl(redirectUrl);
    }


    @Override
    public void setDuration(long duration) {
        // 设置Duration
        stage.setDuration(duration);
    }

    @Override
    public void setAppearance(Map<String, ?> appearance) {
        stage.setAppearance(appearance);
    }

    @Override
    public void finish() {
        // 设置原因
        stage.setReasons(smartAnalyzer());
        // 通知观察者
        Global.instance().notifyStageObserver(stage);
        // 回收资源
        stage.recycle();
    }
}
