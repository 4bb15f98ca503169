/*
 * Forwards Logger2 error and debug calls to LogManager, always under the fixed category "Logger"
 * with the caller's tag and message.
 */
package app.sdk.core.beacon.service;

import app.cache.Logger2;
import app.logger.LogManager;

public class LogAdapter implements Logger2 {
  @Override
  public void error(String tag, String message, Exception e) {
    LogManager.logError("Logger",tag,message,e);
  }

  @Override
  public void logd(String tag, String message) {
    LogManager.logDebug("Logger",tag,message);
  }
}
