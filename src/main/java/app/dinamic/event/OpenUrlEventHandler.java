package app.dinamic.event;

import android.net.Uri;
import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import java.util.List;
import java.util.Map;

import app.pelrito.template.PelriToInitializer;
import app.service2.Services;
import app.ui.dispatch.MessageDispatcher;

/**
 * 打开 Url 的事件方式（参数为 List）：
 * 1. 只传 Url：["http://page.example"]
 * 2. 传 Url 和 二级消息（多于两项时，其余项交给二级消息处理）：["http://app.example/home", ...]
 * 3. 传 Url 和 其他参数（作为 query 参数追加）：["http://app.example/home", {"_d_stack":"2"}]
 */
public class OpenUrlEventHandler extends AbsDinamicEventHandler {
    @Override
    public void handleEvent(View view, Object params) {
        // The base handler runs first, before any null check on params.
        super.handleEvent(view, params);
        if(params == null)
            return ;

        String url = null;
        // A bare String is parsed into url but no branch opens it; only a List leads to
        // navigation.
        if(params instanceof String)
            url = (String) params ;
        if(params instanceof List){
            List list = (List) params;
            if(list.isEmpty())
                return ;
            if (list.get(0) instanceof String)
                url = (String) list.get(0);

            // With more than two items, everything after the url goes to the secondary handler and
            // the url is opened as well.
            if(list.size() > 2){//case={"url", "二级消息", ...}
                List subList = list.subList(1, list.size());
                if (url != null) {
                    Uri uri = Uri.parse(url);
                    // the fourth list element, if present, is appended as spm
                    if (subList != null && subList.size() > 2){
                        // subList starts at index 1, so subList.get(2) is list element 3; for
                        // ["u","a","b","x"] the spm value is "x".
                        uri = uri.buildUpon().appendQueryParameter("spm",String.valueOf(subList.get(2))).build();
                    }
                    Services.getNavigationService().open(PelriToInitializer.getAppContext(), uri);
                }
                // The secondary handler receives the items even when the first element was not a
                // String.
                if (subList != null)
                    MessageDispatcher.showSecondary(subList);
                return ;
            }
            // Exactly two items with a Map second: each entry is appended as a query parameter,
            // keys are cast to String and values are converted with String.valueOf.
            if(list.size() == 2){//case={"url", {"_d_stack":"2"}}
                if (list.get(1) instanceof Map){
                    Map paramsMap = (Map) list.get(1);
                    Uri.Builder builder = Uri.parse(url).buildUpon();
                    if (!paramsMap.isEmpty()){
                        for (Object o : paramsMap.entrySet()) {
                            Map.Entry entry = (Map.Entry) o;
                            builder.appendQueryParameter((String) entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    Services.getNavigationService().open(PelriToInitializer.getAppContext(), builder.build());
                    return;
                }

            }
            // Reached for one item, or two where the second is not a Map; url is null if the first
            // item was not a String.
            Services.getNavigationService().open(PelriToInitializer.getAppContext(), Uri.parse(url));
        }
    }

}
