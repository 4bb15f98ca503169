/*
 * Service2 contract that reports whether the app is running in debug mode.
 */
package app.service2;

import app.service3.Service2;

public interface DebugConfig2 extends Service2 {
   boolean isDebug();
}
