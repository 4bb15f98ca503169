/*
 * Renders a Stage as text: a key line built from page name, url path and error codes, then page
 * name and url lines, then one line per element through StageElementTransfer, reduced to the
 * important elements when the stage is large.
 */
package com.taobao.monitor.terminator.impl;

import android.annotation.TargetApi;
import android.text.TextUtils;

import com.taobao.monitor.terminator.utils.WebPathUtils;

import java.util.List;

/**
 * Stage内容转换成字符串
 */
public class StageTransfer implements ObjectTransfer<Stage, String> {

    /**
     * A single static converter is shared by every instance.
     */
    public static StageElementTransfer stageElementTransfer = new StageElementTransfer();
    public static final String LINE_SPLIT_TOKEN = "\n";

    @Override
    public String transfer(Stage coreObject) {
        StringBuilder buffer = new StringBuilder();
        appendKey(buffer, coreObject);
        appendPageInfo(buffer, coreObject);
        appendContent(buffer, coreObject);
        return buffer.toString();
    }

    /**
     * 添加本页面的Info
     *
     * @param buffer     string buffer
     * @param coreObject core
     */
    private void appendPageInfo(StringBuilder buffer, Stage coreObject) {
        buffer.append("PageName:").append(coreObject.getPageName()).append(LINE_SPLIT_TOKEN);
        buffer.append("PageUrl:").append(coreObject.getPageUrl()).append(LINE_SPLIT_TOKEN);
    }

    @TargetApi(14)
    private void appendKey(StringBuilder buffer, Stage coreObject) {
        // With page name P, url path /a and errors e1 and e2 the line is "key:P_/a_e1_e2"; the url
        // part is left out when the url is empty.
        buffer.append("key:");
        buffer.append(coreObject.getPageName());
        if (!TextUtils.isEmpty(coreObject.getPageUrl())) {
            buffer.append("_").append(WebPathUtils.getUrlPath(coreObject.getPageUrl()));
        }
        for (String error : coreObject.getErrors()) {
            buffer.append("_").append(error);
        }
        buffer.append(LINE_SPLIT_TOKEN);
    }

    /**
     * 添加元素的Info(通过StageElementTransfer对元素进行转换)
     *
     * @param buffer     string buffer
     * @param coreObject core
     */
    private void appendContent(StringBuilder buffer, Stage coreObject) {
        // 元素较多的时候，只输出ERROR、EXCEPTION和APP_INFO元素
        List<StageElement> elements = coreObject.getElements();
        // Below 1000 elements every element is written; at 1000 or more only ERROR or EXCEPTION
        // stage types and APP_INFO biz types are kept.
        if (elements.size() < 1000) {
            for (StageElement stageElement : elements) {
                // 元素转换
                buffer.append(stageElementTransfer.transfer(stageElement));
                // 元素之间换行
                buffer.append(LINE_SPLIT_TOKEN);
            }
        } else {
            for (StageElement stageElement : elements) {
                if ("ERROR".equals(stageElement.getStageType()) || "EXCEPTION".equals(stageElement.getStageType()) || "APP_INFO".equals(stageElement.getBizType())) {
                    // 元素转换
                    buffer.append(stageElementTransfer.transfer(stageElement));
                    // 元素之间换行
                    buffer.append(LINE_SPLIT_TOKEN);
                }
            }
        }
    }
}
