/*
 * Initialises the security SDK, then sets the app config's app key to the one stored at the index
 * for the current environment.
 */
package app.security;

import android.content.Context;

import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class SecurityGuardInit {
	public static void init(Context context) {
		int initResult = SecurityGuardManager.getInitializer().initialize(context);
		// Any nonzero result throws with the code before the key is read, so the app key is left
		// unchanged.
		if (initResult != 0) {
			throw new IllegalStateException("failed to init security module: " + initResult);
		}


		int index;
		// PREPARE maps to index 1, DAILY to 2, and any other environment to 0.
		switch (AliAppConfig.get().getEnvEnum()) {
			case PREPARE:
				index = 1;
				break;
			case DAILY:
				index = 2;
				break;
			default:
				index = 0;
		}

		String appKey = SecurityGuardManager.getInstance(context).getStaticDataStoreComp().getAppKeyByIndex(index);
		String.format("set appKey: [%s->%s]", index, appKey);

		AliAppConfig.get().setAppKey(appKey);

	}
}
