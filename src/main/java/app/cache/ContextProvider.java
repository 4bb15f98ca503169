package app.cache;

import android.content.Context;

public interface ContextProvider {

    Context getApplicationContext();

    /**
     * Returns null for an empty key; temp keys are cached weakly, other keys strongly, and misses
     * fall through to the parent.
     */
    Object lookup(String str);

    default Object get(String str) {
        return lookup(str);
    }

    default Object getService(String str) {
        return lookup(str);
    }

    default android.app.Application getApplication() {
        return (android.app.Application) getApplicationContext();
    }

}
