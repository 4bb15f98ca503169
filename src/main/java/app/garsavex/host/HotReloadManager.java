/*
 * Reloads registered listeners when a local broadcast names their path, in debuggable builds only.
 * A process-wide singleton installs one receiver on its first successful register call and keeps
 * listeners grouped by normalized path. Because of this, a broadcast path of "home.js" matches a
 * listener whose path is "/home". unregister removes a listener by identity.
 */
package app.garsavex.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.garsavex.bridge.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HotReloadManager {

	public static HotReloadManager instance;

	public static HotReloadManager getInstance() {
		if (instance == null) {
			instance = new HotReloadManager();
		}
		return instance;
	}


	public BroadcastReceiver receiver;

	public HashMap<String, List<HotReloadListener>> listenersByPath = new HashMap<>();

	public void register(Context context, HotReloadListener listener) {
		// Hot reloading is only enabled in debuggable builds.
		if (!ErrorReporter.isDebuggable(context)) {
			return;
		}

		// The receiver is registered once, through the context of the first debuggable call, and
		// later calls reuse it.
		if (this.receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String path = intent.getStringExtra("path");
					// A broadcast without a "path" extra normalizes to null. register never stores
					// an empty or null key, so nothing is reloaded.
					path = normalizePath(path);
					List<HotReloadListener> listeners = listenersByPath.get(path);
					if (listeners != null) {
						for (HotReloadListener listener : listeners) {
							listener.reload();
						}
					}
				}
			};

			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.lst.wireless.garsavex.hotloader.ACTION");
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
		}

		// The receiver is still installed even when the listener is null.
		if (listener == null) {
			return;
		}

		String path = normalizePath(listener.getPath());

		if (TextUtils.isEmpty(path)) {
			return;
		}

		List<HotReloadListener> listeners = listenersByPath.get(path);
		if (listeners == null) {
			listeners = new ArrayList<>();
			listenersByPath.put(normalizePath(path), listeners);
		}
		// Registering the same listener twice stores it twice, so it reloads twice for each
		// broadcast.
		listeners.add(listener);
	}

	public void unregister(HotReloadListener listener) {

		if (listener == null) {
			return;
		}

		String path = normalizePath(listener.getPath());
		List<HotReloadListener> listeners = listenersByPath.get(path);
		if (listeners == null) {
			return;
		}

		Iterator<HotReloadListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			HotReloadListener l = iterator.next();
			// Comparison is by identity, so every stored copy of this instance is removed; an
			// emptied list stays in the map.
			if (l == listener) {
				iterator.remove();
			}
		}
	}

	// Ensures a leading slash and strips a trailing ".js" or ".html".
	public final String normalizePath(String path) {
		if (path == null) {
			return null;
		}
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		// Example: "home.js" becomes "/home.js" and then "/home"; "/a/b.html" becomes "/a/b". Only
		// one suffix is stripped.
		if (path.endsWith(".js")) {
			path = path.substring(0, path.length() - 3);
		} else if (path.endsWith(".html")) {
			path = path.substring(0, path.length() - 5);
		}
		return path;
	}
}
