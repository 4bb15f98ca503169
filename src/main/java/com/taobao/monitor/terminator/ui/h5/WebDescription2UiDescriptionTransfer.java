/*
 * Turns a parsed WebDescription back into text lines in the page script's layout and drops
 * elements outside the screen box. It maps page coordinates to window pixels by scaling with the
 * WebView width over the screen width and adding the WebView's window offset.
 */
package com.taobao.monitor.terminator.ui.h5;

import com.taobao.monitor.terminator.impl.ObjectTransfer;

import java.util.List;

public class WebDescription2UiDescriptionTransfer implements ObjectTransfer<WebDescription, String> {

    public static final String SPLIT_TOKEN = " ";

    /**
     * 判断元素是否在可见区域之外
     * @param header 页面头
     * @param element 元素
     * @return 是否在可见区域之外
     */
    private boolean isWebElementInVisible(WebDescription.WebViewHeader header, WebDescription.WebViewElement element) {
        int top = element.getTop();
        int bottom = element.getTop() + element.getHeight();
        int left = element.getLeft();
        int right = element.getLeft() + element.getWidth();
        // An element is out of view when it lies wholly below or to the right of the header's
        // screen size, or wholly above or to the left of 0.
        return top > header.getHeight() || bottom < 0 || left > header.getWidth() || right < 0;
    }

    @Override
    public String transfer(WebDescription input) {

        if (input == null) {
            throw new IllegalArgumentException();
        }

        WebViewRatio ratio = input.getRatio();
        WebDescription.WebViewHeader header = input.getHeader();
        List<WebDescription.WebViewElement> body = input.getBody();

        int offsetTop = ratio.getTop();
        int offsetLeft = ratio.getLeft();
        if (header.getWidth() == 0) {
            return null;
        }
        // Example: a WebView 1080 px wide at top 200, with screen width 360, gives scale 3.0, so
        // an element at top 50 becomes 200 + 150 = 350.
        float scale = 1.0f * ratio.getWidth() / header.getWidth();
        StringBuilder builder = new StringBuilder();
        for (WebDescription.WebViewElement element : body) {
            // Only IMG maps to img and every other type to text. If every element is off screen,
            // the result is an empty string.
            if (!isWebElementInVisible(header, element)) {
                builder.append("IMG".equals(element.getType()) ? "img" : "text").append(SPLIT_TOKEN)
                        .append(element.getTypeId()).append(SPLIT_TOKEN).append("-1").append(SPLIT_TOKEN)
                        .append((int) (offsetTop + element.getTop() * scale)).append(SPLIT_TOKEN)
                        .append((int) (offsetLeft + element.getLeft() * scale)).append(SPLIT_TOKEN)
                        .append((int) (element.getWidth() * scale)).append(SPLIT_TOKEN)
                        .append((int) (element.getHeight() * scale)).append(SPLIT_TOKEN)
                        .append(element.getBackground()).append(SPLIT_TOKEN)
                        .append(element.getExtend()).append("\n");
            }
        }
        return builder.toString();
    }
}
