package com.taobao.message.kit.provider;

/**
 * Turns expression codes in a text into their summary (e.g. "[smile]").
 */
public interface IExpressionSummaryProvider {
    String convertExpressionSummary(String text);
}
