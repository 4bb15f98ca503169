/*
 * Describes a source of an application context and of objects found by key. get and getService
 * both simply forward to lookup, and getApplication casts the context to Application.
 */
package app.cache;

import android.content.Context;

public interface ContextProvider {

    Context getApplicationContext();

    Object lookup(String key);

    default Object get(String key) {
        return lookup(key);
    }

    default Object getService(String key) {
        return lookup(key);
    }

    default android.app.Application getApplication() {
        return (android.app.Application) getApplicationContext();
    }

}
