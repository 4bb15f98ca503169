/*
 * Declares a string config lookup by group and key, with a default.
 */
package app.orange.config;

import app.service3.Service2;

public interface ConfigService2 extends Service2 {
	String getConfig(String groupName, String key, String defaultValue);
}
