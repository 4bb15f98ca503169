/*
 * Service2 contract for attaching a ConfigListener to one named config key.
 */
package app.service2;

import app.service.config.ConfigListener;
import app.service3.Service2;

public interface ConfigObserver extends Service2 {
    /**
     * 监听config变化，之后变化会触发回调
     */
    void subscribe(String key, ConfigListener configListener);
}
