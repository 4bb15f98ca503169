/*
 * Groups the contract of the weex component. Interface lists the operations it exposes: firing
 * events, resizing, reading the instance id and SDK instance, and rendering. WeexProps holds the
 * settings that describe what to render and at what size. Event holds the event name strings used
 * to talk to the component.
 */
package com.taobao.message.container.ui.component.weex;

import android.view.ViewGroup;

import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.weex.WXSDKInstance;

public class WeexContract {
    /**
     * The three render overloads take the same view object and differ only by an extra address
     * string or protocol version number.
     */
    public interface Interface {
        void fireEvent(NotifyEvent event);

        void resize(int w, int h, int type);

        String getInstanceId();

        void render(WeexVO weexVO);

        void render(WeexVO weexVO, String address);

        void render(WeexVO weexVO, int protocalVersion);

        WXSDKInstance getInstance();
    }

    /**
     * Plain bean whose fields are public and also reachable through getters and setters, so either
     * path changes the same value.
     */
    public static class WeexProps {
        public WeexVO weexVO;

        public String weexUrl;

        public String weexData;

        /**
         * Defaults to MATCH_PARENT (-1), the same as height.
         */
        public int width = ViewGroup.LayoutParams.MATCH_PARENT;

        public void setWidth(int width) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }

        /**
         * Weex component's layout height,match_parent or wrap_content or specific value
         */
        public int height = ViewGroup.LayoutParams.MATCH_PARENT;

        public boolean sizeable;

        public boolean isSizeable() {
            return sizeable;
        }

        public void setSizeable(boolean sizeable) {
            this.sizeable = sizeable;
        }


        /**
         * Stays 0 until a non-negative value is set through setCacheTime; a direct write to the
         * public field skips that check.
         */
        public int cacheTime;
        /**
         * 记录页面的名字
         */
        public String pageName;


        public void setCacheTime(int cacheTime) {
            // Negative values are ignored; for example, setCacheTime(60) followed by
            // setCacheTime(-5) leaves 60.
            if (cacheTime >= 0) {
                this.cacheTime = cacheTime;
            }
        }

        public int getCacheTime() {
            return this.cacheTime;
        }

        public WeexVO getWeexVO() {
            return weexVO;
        }

        public void setWeexVO(WeexVO weexVO) {
            this.weexVO = weexVO;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public void setWeexUrl(String weexUrl) {
            this.weexUrl = weexUrl;
        }

        public String getWeexUrl() {
            return weexUrl;
        }

        public void setWeexData(String weexData) {
            this.weexData = weexData;
        }

        public String getWeexData() {
            return weexData;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

    }


    /**
     * The SET_* names and EVENT_WEEX_RENDER use the event.weex prefix, while the render and
     * view-created notifications use event.base.weex, the same scheme the Triver component uses
     * for its render events.
     */
    public static class Event{
        public static final String SET_RENDER_INFO = "event.weex.renderInfo.set";

        public static final String EVENT_WEEX_RENDER_SUCCESS = "event.base.weex.renderSuccess";

        public static final String EVENT_WEEX_RENDER_FAIL = "event.base.weex.renderFail";

        public static final String SET_RESIZE = "event.weex.resize.set";

        public static final String EVENT_WEEX_VIEW_CREATED = "event.base.weex.viewCreated";
        public static final String SET_FIRE_EVENT = "event.weex.fireEvent.set";
        public static final String EVENT_WEEX_RENDER = "event.weex.render";
    }
}
