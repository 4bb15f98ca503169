/*
 * Adapts the session-backed key-value store to the config interface, reading values directly and
 * deferring listener registration until the session is initialized. Each ConfigListener is mapped
 * to one Callback2 wrapper, and that wrapper is recorded per key. If the session is already
 * initialized, observe registers the wrapper at once. Otherwise it is parked in a pending map,
 * which the session-start listener added by the constructor flushes. Both the constructor and
 * observe check the initialized flag while holding the session instance's lock.
 */
package com.tmall.ighw.configcenter;

import app.bridge3.Callback2;
import app.bridge3.Listener;
import app.bridge3.SessionInfo;
import config.ConfigListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AtmConfig implements IConfig {
    /**
     * Per-key callbacks waiting for the session to start; emptied by the flush.
     */
    public Map<String, List<Callback2>> pendingListeners = new ConcurrentHashMap<>();
    /**
     * Every callback observed per key, whether already registered with the session or still
     * pending; used to skip duplicates and to unregister.
     */
    public Map<String, List<Callback2>> atmListeners = new ConcurrentHashMap<>();
    /**
     * Ties each ConfigListener to one wrapper, so observe and unObserve see the same object.
     */
    public Map<ConfigListener, Callback2> listenerPairs = new ConcurrentHashMap<>();

    public AtmConfig() {
        // If the session is already initialized, no start listener is added; observe then
        // registers directly.
        synchronized (SessionInfo.getInstance()) {
            if (SessionInfo.getInstance().isInitialized()) {
                return;
            }
            SessionInfo.getInstance().addListener(new Listener() {
                @Override
                public void onSessionStart() {
                    flushPendingKVListener();
                }
            });
        }
    }

    /**
     * Returns false when the callback is already recorded for this key, which makes a repeated
     * observe with the same key and listener do nothing.
     */
    private synchronized boolean bufferKVListener(String key, Callback2 callback2) {
        List<Callback2> inList = atmListeners.get(key);
        if (inList == null) {
            inList = new ArrayList<>();
            atmListeners.put(key, inList);
        }

        if (inList.contains(callback2)) {
            return false;
        }

        inList.add(callback2);
        return true;
    }

    private synchronized boolean bufferPendingKVListener(String key, Callback2 callback2) {
        List<Callback2> inList = pendingListeners.get(key);
        if (inList == null) {
            inList = new ArrayList<>();
            pendingListeners.put(key, inList);
        }

        if (inList.contains(callback2)) {
            return false;
        }

        inList.add(callback2);
        return true;
    }

    private void flushPendingKVListener() {
        // Registers every pending callback with the session under its key, then drops the whole
        // pending map.
        for (String key : pendingListeners.keySet()) {
            List<Callback2> inList = pendingListeners.get(key);
            if (inList == null || inList.isEmpty()) {
                continue;
            }

            for (Callback2 callback2 : inList) {
                SessionInfo.getInstance().register(key, callback2);
            }
        }

        pendingListeners.clear();
    }

    private Callback2 loadListener(ConfigListener key) {
        Callback2 listener = listenerPairs.get(key);
        if (listener == null) {
            listener = new Callback2() {
                @Override
                public void INotify(String key, Object value) {

                }
            };
            listenerPairs.put(key, listener);
        }

        return listener;
    }

    /**
     * Matches by identity and removes at most one entry per key. Breaking right after the removal
     * also keeps the for-each from iterating a modified list.
     */
    private synchronized void unregisterKVListener(Callback2 callback2) {
        for (String key : atmListeners.keySet()) {
            List<Callback2> inList = atmListeners.get(key);
            if (inList == null) {
                continue;
            }

            for (Callback2 callback : inList) {
                if (callback == callback2) {
                    SessionInfo.getInstance().unregister(key, callback2);
                    inList.remove(callback);
                    break;
                }
            }
        }
    }

    private synchronized void unregisterPendingKVListener(Callback2 callback2) {
        for (String key : pendingListeners.keySet()) {
            List<Callback2> inList = pendingListeners.get(key);
            if (inList == null) {
                continue;
            }

            for (Callback2 callback : inList) {
                if (callback == callback2) {
                    inList.remove(callback);
                    break;
                }
            }
        }
    }

    @Override
    public String load(String key) throws ConfigNotFoundException {
        return SessionInfo.getInstance().getStringValue(key);
    }

    @Override
    public void observe(String key, ConfigListener listener) {
        Callback2 callback2 = loadListener(listener);
        // A duplicate registration stops here before touching the session.
        if (!bufferKVListener(key, callback2)) return;

        synchronized (SessionInfo.getInstance()) {
            if (SessionInfo.getInstance().isInitialized()) {
                SessionInfo.getInstance().register(key, callback2);
                return;
            }
        }
        // Reached only when the session was not initialized at the check; the callback then waits
        // for onSessionStart.
        bufferPendingKVListener(key, callback2);
    }


    @Override
    public void unObserve(ConfigListener listener) {
        Callback2 callback = loadListener(listener);
        if (callback == null) return;

        unregisterKVListener(callback);

        // Before initialization the callback is also dropped from the pending map, so the flush
        // does not register it.
        synchronized (SessionInfo.getInstance()) {
            if (!SessionInfo.getInstance().isInitialized()) {
                unregisterPendingKVListener(callback);
            } else {
                return;
            }
        }
    }
}
