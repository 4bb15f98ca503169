/*
 * Marker interface for the app's service; it adds nothing to Service2.
 */
package app.service;

import app.service3.Service2;

public interface AppService extends Service2 {
}
