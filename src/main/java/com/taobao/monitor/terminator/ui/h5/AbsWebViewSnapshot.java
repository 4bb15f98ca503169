/*
 * Base for WebView snapshots: takeSnapshot records the view's position and size, then a subclass
 * runs DOM_2_UI_DESCRIPTION_JS in the page and hands the returned string to setValue. setValue
 * parses it with Value2WebDescriptionTransfer into a WebDescription and notifies the registered
 * listeners. The parsed description is shared state that setValue assigns only while it is still
 * null; getSnapshot returns it, and a listener added after it exists is called at once. Below API
 * 19 takeSnapshot does nothing, so description stays null.
 */
package com.taobao.monitor.terminator.ui.h5;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.UiThread;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsWebViewSnapshot implements WebSnapshot {

    /**
     * 用来获取Dom文档，返回所有元素的位置信息，字段间用空格分隔，元素间用换行分隔
     */
    public static final String DOM_2_UI_DESCRIPTION_JS =
            "javascript:function getTop(e){var offset=e.offsetTop;if(e.offsetParent!=null){offset+=getTop(e.offsetParent)}"
            + "return offset}"
            + "function getLeft(e){var offset=e.offsetLeft;if(e.offsetParent!=null){offset+=getLeft(e.offsetParent)}"
            + "return offset}"
            + "function isValidElement(element){if(element.nodeName==\"SCRIPT\"||"
            + "element.nodeName==\"STYLE\"||element.hidden){return false}if(element.offsetWidth*element.offsetHeight==0){"
            + "return false}if(element.nodeName==\"IMG\"){return true}else{if(element.innerHTML!=undefined)"
            + "{var content=element.innerHTML.trim();if(content.length>0&&content[0]==\"<\"){return false}"
            + "else{if(content.length>9&&content.substr(0,9)==\"&lt;style\"){return false}}}else{if(element.style"
            + ".backgroundImage!=undefined&&element.style.backgroundImage.trim().length>1){return true}return false}}"
            + "return true}"
            + "function dom2Element(element){if(!isValidElement(element)){return\"\"}var type=\"\";var extend=\"\";"
            + "if(element.nodeName==\"IMG\"){type=\"IMG\";extend=element.src}else{"
            + "if(element.innerHTML!=undefined&&element.innerHTML.trim().length>0)"
            + "{type=element.nodeName;extend=element.innerText}else{if(element.style.backgroundImage"
            + "!=undefined&&element.style.backgroundImage.trim().length>1){"
            + "type=\"IMG\";extend=element.style.backgroundImage}}}"
            + "if(type==\"\"){return\"\"}"
            + "var SPLIT=\" \";var ret=type+SPLIT+element.tagName+SPLIT+\"-1\"+SPLIT+getTop(element)+SPLIT+"
            + "getLeft(element)+SPLIT+element.offsetWidth+SPLIT+element.offsetHeight+SPLIT+\"-1\"+SPLIT+extend+\"\\n\";"
            + "return ret}"
            + "function traverseDomTree(dom){if(dom==null){return\"\"}if(dom==undefined||dom.innerHTML==undefined)"
            + "{return\"\"}if(dom.nodeName==\"SCRIPT\"){return\"\"}var uiDescription=\"\";if(dom.hasChildNodes())"
            + "{var children=dom.childNodes;for(var i=0;i<children.length;i++){var child=children[i];"
            + "uiDescription=uiDescription+traverseDomTree(child)}}if(uiDescription==\"\")"
            + "{uiDescription=dom2Element(dom)}return uiDescription}"
            + "function dom2UiDescription(){var screenInfo=\"ScreenInfo:\"+window.screen.width+\" \"+"
            + "window.screen.height+\"\\n\";return screenInfo+traverseDomTree(document.body)};";
    public static final String TAG = "WebUiSnapshot";

    /**
     * WebView的位置及尺寸
     */
    public WebViewRatio ratio;

    /**
     * 结果
     */
    public WebDescription description;

    /**
     * 数据监听
     */
    public final List<DataChangedListener> listeners = new ArrayList<>();

    /**
     * 添加数据监听
     * @param listener 监听
     */
    public void addDataChangedListener(DataChangedListener listener) {
        if (listener != null) {
            listeners.add(listener);
            // Replays an existing result so that a late listener still gets it.
            if (description != null) {
                listener.onDataChanged(description);
            }
        }
    }

    @Override
    public final WebDescription getSnapshot() {
        return description;
    }

    /**
     * 结果赋值
     * @param value 编码后的字符串
     */
    public final void setValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Only the first result that parses is kept. An empty or unparsable value leaves
            // description null, so a later call can still fill it.
            if (description == null) {
                description = new Value2WebDescriptionTransfer(ratio).transfer(value);
                if (description != null) {
                    for (DataChangedListener listener : listeners) {
                        listener.onDataChanged(description);
                    }
                }
            }
        }
    }

    @UiThread
    @Override
    public final void takeSnapshot(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // getLocationInWindow fills x then y, so location[1] is passed as top and location[0]
            // as left.
            ratio = new WebViewRatio(location[1], location[0], view.getWidth(), view.getHeight());
            doTakeSnapshot(view);
        }
    }

    /**
     * 具体截图操作
     * @param view 视图
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public abstract void doTakeSnapshot(View view);

    /**
     * 数据改变监听
     */
    public interface DataChangedListener {

        /**
         * 数据更改
         * @param description 截图快照
         */
        void onDataChanged(WebDescription description);

    }

}
