package android.support.v4.c;

import androidx.core.util.Pools;

/**
 * Stand-in for the shrunk support library's object pools (android.support.v4.util.Pools as the app
 * was built against it: k.c is the synchronized pool, d() acquires, c(T) releases), over
 * AndroidX's Pools.
 */
public final class k {

    private k() {
    }

    public static class c<T> extends Pools.SynchronizedPool<T> {

        public c(int maxPoolSize) {
            super(maxPoolSize);
        }

        public T d() {
            return acquire();
        }

        public boolean c(T instance) {
            return release(instance);
        }
    }
}
