/*
 * Serves string config values from Orange, with a SharedPreferences fallback. getConfig reads the
 * live value, falls back to the copy stored under group#key, then records the pair so later
 * updates to its group are fetched and written to that store. Each read and each stored update is
 * reported as a tracking hit. init warms this up by reading every group,key pair listed in a
 * bundled asset file.
 */
package app.orange.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.ServiceConfig;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import app.core.SharedPrefsUtils;
import app.services.config.ConfigService;
import app.tracking2.PageTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrangeConfigProvider implements ConfigService2, ConfigService {

	public List<String> subscribedGroups = new CopyOnWriteArrayList<>();
	public List<Pair<String, String>> subscribedPairs = new CopyOnWriteArrayList<>();

	/**
	 * Registers one Orange listener per group; repeated groups are ignored. The lists are
	 * copy-on-write, so iteration sees a stable snapshot.
	 */
	public final void subscribeGroup(final String groupName) {
		if (subscribedGroups.contains(groupName)) {
			return;
		}
		subscribedGroups.add(groupName);
		OrangeConfig.getInstance().registerListener(new String[]{groupName}, new OrangeConfigListenerV1() {
			@Override
			public void onConfigUpdate(String updateGroupName, boolean b) {
				// Only updates named for this listener's group are handled; each pair of that
				// group is refetched, and its value, which may be null, is written under
				// group#key.
				if (groupName.equals(updateGroupName)) {
					for (Pair<String, String> pair : subscribedPairs) {
						if (groupName.equals(pair.first)) {
							String result = OrangeConfig.getInstance().getConfig(pair.first, pair.second, null);
							SharedPrefsUtils.putPrefString("sp_orange_config", pair.first + '#' + pair.second, result);
							PageTracker.HitBuilder builder = PageTracker.newCustomHit("orangeconfig");
							builder.setControlName("onConfigUpdate");
							builder.putProperty("groupName", pair.first);
							builder.putProperty("configKey", pair.second);
							builder.putProperty("config", result);
							builder.send2();
						}
					}
				}
			}
		});
	}

	@Override
	public String getConfig(String groupName, String key, String defaultValue) {
		// An empty group or key returns null without falling back to defaultValue.
		if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(key)) {
			return null;
		}
		String result = OrangeConfig.getInstance().getConfig(groupName, key, null);
		boolean fromCache = false;
		// An empty live value, not just a null one, falls back to the stored copy, and only then
		// to defaultValue.
		if (TextUtils.isEmpty(result)) {
			fromCache = true;
			result = SharedPrefsUtils.getPrefStringOr("sp_orange_config", groupName + '#' + key, defaultValue);
		}
		// Registered even when the value came from the store or the default, so the next group
		// update fills the store.
		subscribePair(groupName, key);
		PageTracker.HitBuilder builder = PageTracker.newCustomHit("orangeconfig");
		builder.setControlName("getConfig");
		builder.putProperty("isFromCache", String.valueOf(fromCache));
		builder.putProperty("groupName", groupName);
		builder.putProperty("config", result);
		builder.send2();
		return result;
	}

	/** A whole custom config group, as Orange keeps it. */
	@Override
	public String getCustomConfig(String group, String defaultValue) {
		return OrangeConfig.getInstance().getCustomConfig(group, defaultValue);
	}

	@Override
	public void init(Context context, ServiceConfig config) {
		String json = readAssetFile("orange_group_key_list.json", context);
		List<String> list = JSON.parseArray(json, String.class);
		if (list != null) {
			for (String pairStr : list) {
				// Each entry is a group,key string; entries that do not split into exactly two
				// parts are skipped.
				String[] pair = pairStr.split(",");
				if (pair.length == 2) {
					getConfig(pair[0], pair[1], null);
				}
			}
		}
	}

	public final void subscribePair(String groupName, String key) {
		Pair<String, String> pair = new Pair<>(groupName, key);
		// android.util.Pair compares both elements, so the same key in two groups counts as two
		// pairs; the group listener is set up before the pair is added.
		if (!subscribedPairs.contains(pair)) {
			subscribeGroup(groupName);
			subscribedPairs.add(pair);
		}
	}

	@Override
	public void lazyInit() {

	}

	public static String readAssetFile(String fileName, Context context) {
		BufferedReader reader = null;
		try {
			// Lines are joined with no separator between them; on any IOException the method
			// returns null, and the reader is closed in both cases.
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
			String line = null;
			StringBuilder builder = new StringBuilder();
			do {
				line = reader.readLine();
				if (line != null) {
					builder.append(line);
				}
			} while (line != null);
			return builder.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
