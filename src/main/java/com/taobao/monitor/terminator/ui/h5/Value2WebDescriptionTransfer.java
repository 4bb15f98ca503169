/*
 * Parses the string returned by the page script into a WebDescription. After stripping the JSON
 * quotes it splits on escaped newlines, reads the first line as the screen header and each further
 * line as an element, and pairs them with the WebView's ratio. It returns null when the header is
 * missing or no element line parses.
 */
package com.taobao.monitor.terminator.ui.h5;

import android.text.TextUtils;

import com.taobao.monitor.terminator.impl.ObjectTransfer;

import java.util.ArrayList;
import java.util.List;

public class Value2WebDescriptionTransfer implements ObjectTransfer<String, WebDescription> {

    public static final String SPLIT_TOKEN = " ";

    /**
     * 元素解析
     */
    public final Dom2WebElementTransfer elementTransfer = new Dom2WebElementTransfer();

    /**
     * 头部解析
     */
    public final Dom2WebHeaderTransfer headerTransfer = new Dom2WebHeaderTransfer();

    /**
     * 缩放比例
     */
    public final WebViewRatio ratio;

    /**
     * 构造函数
     * @param ratio WebViewRatio
     */
    public Value2WebDescriptionTransfer(WebViewRatio ratio) {
        this.ratio = ratio;
    }

    @Override
    public WebDescription transfer(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        // evaluateJavascript returns a JSON string literal, so the surrounding quotes are removed
        // here.
        boolean start = input.startsWith("\"");
        boolean end = input.endsWith("\"");
        if (start && end) {
            input = input.substring(1, input.length() - 1);
        }
        // The regex matches a backslash followed by n, because JSON encoding turns each newline
        // into that two-character escape; a header plus one element line therefore gives two
        // parts.
        String[] splits = input.split("\\\\n");
        // Fewer than two parts means there is no element line after the header.
        if (splits.length <= 1) {
            return null;
        }
        WebDescription.WebViewHeader header = headerTransfer.transfer(splits[0]);
        if (header == null) {
            return null;
        }
        List<WebDescription.WebViewElement> body = new ArrayList<>();
        for (int index = 1; index < splits.length; index++) {
            WebDescription.WebViewElement element = elementTransfer.transfer(splits[index]);
            if (element != null) {
                body.add(element);
            }
        }
        if (body.size() == 0) {
            return null;
        }
        return new WebDescription(header, body, ratio);
    }

    public static class Dom2WebElementTransfer implements ObjectTransfer<String, WebDescription.WebViewElement> {

        private Dom2WebElementTransfer() {
        }

        @Override
        public WebDescription.WebViewElement transfer(String input) {
            if (TextUtils.isEmpty(input)) {
                return null;
            }
            String[] splits = input.split(SPLIT_TOKEN);
            // 长度至少为8
            if (splits.length < 8) {
                return null;
            }
            // Field 2 is not read. Fields 3 to 6 may be fractional and are truncated to int, field
            // 7 must be an integer, and any parse failure drops the line by returning null.
            try {
                String type = splits[0];
                String typeId = splits[1];
                float top = Float.valueOf(splits[3]);
                float left = Float.valueOf(splits[4]);
                float width = Float.valueOf(splits[5]);
                float height = Float.valueOf(splits[6]);
                int background = Integer.valueOf(splits[7]);

                StringBuilder stringBuilder = new StringBuilder();
                // The rest is the text or image source, which may itself contain spaces. It is
                // rejoined with a space after every part, so "Buy now" becomes "Buy now " with a
                // trailing space.
                for (int index = 8; index < splits.length; index++) {
                    stringBuilder.append(splits[index]).append(SPLIT_TOKEN);
                }
                String extend = stringBuilder.toString();
                WebDescription.WebViewElement element = new WebDescription.WebViewElement();
                element.setType(type);
                element.setTypeId(typeId);
                element.setTop((int) top);
                element.setLeft((int) left);
                element.setWidth((int) width);
                element.setHeight((int) height);
                element.setBackground(background);
                element.setExtend(extend);
                return element;
            } catch (Throwable e) {
                return null;
            }
        }
    }

    public static class Dom2WebHeaderTransfer implements ObjectTransfer<String, WebDescription.WebViewHeader> {

        private Dom2WebHeaderTransfer() {
        }

        /**
         * Returns {width, height}. Slots that are not parsed stay 0; for example, "ScreenInfo:720"
         * gives {720, 0} because reading splits[1] throws and the exception is caught.
         */
        private int[] h5Locations(String input) {
            int[] result = new int[2];
            if (!TextUtils.isEmpty(input) && input.startsWith("ScreenInfo:")) {
                // 例：ScreenInfo:720 1520
                // 去掉ScreenInfo:
                input = input.substring("ScreenInfo:".length());
                String[] splits = input.split(SPLIT_TOKEN);
                try {
                    result[0] = Integer.valueOf(splits[0]);
                    result[1] = Integer.valueOf(splits[1]);
                } catch (Throwable e) {
                    // ignore
                }
            }
            return result;
        }

        @Override
        public WebDescription.WebViewHeader transfer(String input) {
            int[] splits = h5Locations(input);
            WebDescription.WebViewHeader header = null;
            // A zero width marks a failed parse and yields no header, while a zero height alone is
            // still accepted.
            if (splits[0] != 0) {
                header = new WebDescription.WebViewHeader(splits[0], splits[1]);
            }
            return header;
        }
    }

}
