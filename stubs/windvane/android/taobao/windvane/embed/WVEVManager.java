// Stand-in for the WindVane web container SDK (android.taobao.windvane.embed.WVEVManager): the registry of embeddable native views by type; createEmbedView makes one.
package android.taobao.windvane.embed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVEVManager {
    private static final Map<String, Class<? extends BaseEmbedView>> views = new ConcurrentHashMap<>();

    public static void registerEmbedView(String type, Class<? extends BaseEmbedView> cls, boolean replace) {
        if (type == null || cls == null || (!replace && views.containsKey(type))) {
            return;
        }
        views.put(type, cls);
    }

    public static BaseEmbedView createEmbedView(String type) {
        Class<? extends BaseEmbedView> cls = type == null ? null : views.get(type);
        if (cls == null) {
            return null;
        }
        try {
            return cls.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
