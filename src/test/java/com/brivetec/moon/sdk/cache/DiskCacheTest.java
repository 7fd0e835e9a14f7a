package com.brivetec.moon.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivetec.moon.sdk.ComponentsInstaller;
import com.brivetec.moon.sdk.cache.lru.model.DefCacheModel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    /**
     * A config with fixed limits: the maximum entry count and the maximum total size.
     */
    static class Limits implements DiskCache.Config {
        int count;
        long size;

        Limits(int count, long size) {
            this.count = count;
            this.size = size;
        }

        @Override public int getCacheMaxCount() { return count; }
        @Override public void setCacheMaxCount(int value) { count = value; }
        @Override public long getCacheMaxFileSize() { return size; }
        @Override public void setCacheMaxFileSize(long value) { size = value; }
    }

    private DiskCache<CacheModel, String> cache;

    @Before
    public void openCache() {
        // The cache is a shared instance, so every test leaves it restored and empty.
        cache = ComponentsInstaller.INSTANCE.cache();
    }

    @After
    public void restoreLimits() {
        // A null config brings back the global limits.
        cache.configGlobal(null);
        cache.clear();
    }

    @Test
    public void putsReadsRemovesAndClears() {
        cache.put("user", "{\"id\":1}");
        cache.put("home", new DefCacheModel("banner"));
        assertEquals("{\"id\":1}", cache.getValue("user"));
        assertEquals("banner", cache.get("home").getCacheBody());

        cache.put("user", "{\"id\":2}");
        assertEquals("{\"id\":2}", cache.getValue("user"));
        // A model without a body removes the entry.
        cache.put("home", new DefCacheModel(null));
        assertNull(cache.get("home"));

        assertTrue(cache.remove("user"));
        assertFalse(cache.remove("user"));
        assertNull(cache.getValue("user"));

        cache.put("a", "1");
        assertTrue(cache.clear());
        assertNull(cache.getValue("a"));
    }

    @Test
    public void dropsLeastRecentlyUsedEntriesPastTheLimits() {
        cache.configGlobal(new Limits(2, DiskCacheKt.MAX_FILE_SIZE));
        cache.put("a", "1");
        cache.put("b", "2");
        // Reading a makes b the least recently used, so b is dropped when c goes past 2 entries.
        cache.getValue("a");
        cache.put("c", "3");
        assertNull(cache.getValue("b"));
        assertEquals("1", cache.getValue("a"));
        assertEquals("3", cache.getValue("c"));

        // The reads above leave a as least recently used. Counting one unit per character, a, c
        // and d make 7 > 6, so a goes and c plus d make 6.
        cache.configGlobal(new Limits(DiskCacheKt.MAX_COUNT, 6));
        cache.put("d", "44444");
        assertNull(cache.getValue("a"));
        assertEquals("3", cache.getValue("c"));
        assertEquals("44444", cache.getValue("d"));
    }
}
