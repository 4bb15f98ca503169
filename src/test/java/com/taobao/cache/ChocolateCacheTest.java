package com.taobao.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The file cache: what is written is read back, and clearing leaves nothing to read, also after
 * the cache file is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChocolateCacheTest {

    @Test
    public void clearedEntriesAreGoneAfterReopening() {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "coss/test.dat").getPath();
        ChocolateCache cache = ChocolateCache.open(path, ChocolateCache.FILESIZE_MIN);
        assertTrue(cache.write("offer", "cached".getBytes()));
        assertArrayEquals("cached".getBytes(), cache.read("offer").mData);

        assertTrue(cache.clear());
        assertNull(cache.read("offer"));

        cache.close();
        ChocolateCache reopened = ChocolateCache.open(path, ChocolateCache.FILESIZE_MIN);
        assertNull(reopened.read("offer"));
        reopened.close();
    }

    @Test
    public void aRemovedEntryIsNoLongerCached() {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "coss/removed.dat").getPath();
        ChocolateCache cache = ChocolateCache.open(path, ChocolateCache.FILESIZE_MIN);
        assertTrue(cache.write("offer", "cached".getBytes()));
        assertTrue(cache.hasCache("offer", 0));

        assertTrue(cache.remove("offer"));
        assertFalse(cache.hasCache("offer", 0));
        cache.close();
    }
}
