/*
 * Merges several configuration providers into one lookup ordered by priority, and passes their
 * change events on to listeners registered per key. The constructor fills a sorted map with the
 * providers whose classes are present, lowest key first. load walks them in that order and returns
 * the first non-empty value. The first time any key gains a listener, the center registers itself
 * with every provider for that key. On each change it re-resolves the value through load before
 * notifying that key's listeners.
 */
package config;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import app.cache.ProxyRegistry;

import com.tmall.ighw.configcenter.AtmConfig;
import com.tmall.ighw.configcenter.ConfigNotFoundException;
import com.tmall.ighw.configcenter.DebugConfig;
import com.tmall.ighw.configcenter.IConfig;
import com.tmall.ighw.configcenter.OrangeConfig;
import com.tmall.ighw.configcenter.ResConfig;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 配置中心
 */
@SuppressWarnings("unchecked")
public class ConfigCenter2 implements IConfig, ConfigListener {
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partly built
     * center.
     */
    public static volatile ConfigCenter2 instance;
    /**
     * Key to its listeners. The concurrent map and copy-on-write lists let onConfigChanged, which
     * takes no lock, iterate while observe or unObserve change them.
     */
    public Map<String, List<ConfigListener>> observers = new ConcurrentHashMap<>();
    /**
     * Priority to provider, sorted ascending so iteration visits 0 (debug) first and 3 (resources)
     * last.
     */
    public Map<Integer, IConfig> configs;

    public ConfigCenter2() {
        configs = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o1 - o2;
            }
        });
        // Needs the application context up front; without it no provider can be built, so
        // construction fails with IllegalStateException.
        Context c = ProxyRegistry.getCommonProxy().getApplicationContext();
        if (c == null) {
            throw new IllegalStateException("ServiceProxyFactory.registerProxy not init");
        }

        // A provider whose classes are absent at runtime throws NoClassDefFoundError and is simply
        // left out of the map.
        try {
            configs.put(0, new DebugConfig(c));
        } catch (NoClassDefFoundError ignore) {
        }
        try {
            configs.put(1, new AtmConfig());
        } catch (NoClassDefFoundError ignore) {
        }

        // Fallback group name, kept when the resource lookup below throws NotFoundException.
        String orangeGroup = "default_orange_group";
        try {
            // 尝试获取 orange group，如果提供了则使用，否则使用默认 group
            orangeGroup = ResConfig.getString(c, "default_orange_group");
        } catch (Resources.NotFoundException ignore) {
        }

        try {
            configs.put(2, new OrangeConfig(orangeGroup));
        } catch (NoClassDefFoundError ignored) {
        }

        // res as default config
        configs.put(3, new ResConfig(c));
    }

    public static ConfigCenter2 getInstance() {
        if (instance == null) {
            synchronized (ConfigCenter2.class) {
                if (instance == null) {
                    instance = new ConfigCenter2();
                }
            }
        }
        return instance;
    }

    @Override
    public String load(String key) throws ConfigNotFoundException {
        // Example: debug throws ConfigNotFoundException, Atm returns "", Orange returns "5", so
        // "5" is returned and resources are never asked.
        for (int priority : configs.keySet()) {
            String value = null;
            try {
                value = configs.get(priority).load(key);
            } catch (ConfigNotFoundException | NoClassDefFoundError ignore) {
            }
            if (TextUtils.isEmpty(value)) continue;
            return value;
        }
        // Reached when every provider threw or gave null or empty.
        throw new ConfigNotFoundException();
    }

    @Override
    public synchronized void observe(String key, ConfigListener listener) {
        List<ConfigListener> l = observers.get(key);
        if (l == null) {
            l = new CopyOnWriteArrayList<>();
            observers.put(key, l);
            // Only the first listener for a key subscribes the center to all providers; later
            // listeners just join the list.
            observeAll(key);
        }
        // A listener already on this key is not added twice, so it gets one callback per change.
        if (l.contains(listener)) return;

        l.add(listener);
    }

    @Override
    public synchronized void unObserve(ConfigListener listener) {
        // Removes the listener from every key and drops lists that end up empty.
        for (String key : observers.keySet()) {
            List<ConfigListener> list = observers.get(key);
            if (list == null || list.isEmpty()) {
                observers.remove(key);
            } else {
                list.remove(listener);
                if (list.isEmpty()) {
                    observers.remove(key);
                }
            }
        }
        // Provider subscriptions are dropped all at once, only when no key has any listener left.
        if (observers.isEmpty()) {
            unobserveAll();
        }
    }

    public String loadOrDefault(String key, String defaultValue) {
        try {
            return load(key);
        } catch (ConfigNotFoundException e) {
            return defaultValue;
        }
    }

    public final void observeAll(String key) {
        for (IConfig config : configs.values()) {
            config.observe(key, this);
        }
    }

    public final void unobserveAll() {
        for (IConfig config : configs.values()) {
            config.unObserve(this);
        }
    }

    @Override
    public void onConfigChanged(String key, String value) {
        List<ConfigListener> list = observers.get(key);
        if (list == null || list.isEmpty()) return;

        try {
            // The provider's value is replaced by the highest-priority one, so a change in a
            // lower-priority provider reports the value that still overrides it. If no provider
            // has one, the incoming value is passed on unchanged.
            value = load(key);
        } catch (ConfigNotFoundException ignore) {
        }

        for (ConfigListener l : list) {
            l.onConfigChanged(key, value);
        }
    }
}
