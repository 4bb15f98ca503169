package com.taobao.monitor.terminator.ui.h5;

import java.util.List;

/**
 * What a web page showed: its screen size (header) and its visible elements (body), with the web
 * view's place in the window.
 */
public class WebDescription {

    private final WebViewHeader header;
    private final List<WebViewElement> body;
    private final WebViewRatio ratio;

    public WebDescription(WebViewHeader header, List<WebViewElement> body, WebViewRatio ratio) {
        this.header = header;
        this.body = body;
        this.ratio = ratio;
    }

    public WebViewHeader getHeader() {
        return header;
    }

    public List<WebViewElement> getBody() {
        return body;
    }

    public WebViewRatio getRatio() {
        return ratio;
    }

    /** The page's screen width and height. */
    public static class WebViewHeader {
        private final int width;
        private final int height;

        public WebViewHeader(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** One visible element: its kind ("IMG" or a tag), box, background and text or source. */
    public static class WebViewElement {
        private String type;
        private String typeId;
        private int top;
        private int left;
        private int width;
        private int height;
        private int background;
        private String extend;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getBackground() {
            return background;
        }

        public void setBackground(int background) {
            this.background = background;
        }

        public String getExtend() {
            return extend;
        }

        public void setExtend(String extend) {
            this.extend = extend;
        }
    }
}
