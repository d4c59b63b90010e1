/*
 * Gives Fresco disk caches that are not built while FolderMgr.notAgreePrivacy() returns true. get
 * wraps the config in a LazyFileCache, and each of its operations first asks realCache for the
 * underlying cache, which is created once through the shared delegate and then reused. With no
 * underlying cache, lookups miss, insert returns null, isEnabled is false, size, count and
 * clearOldEntries report 0, and remove and clearAll do nothing. The two trim methods act only on a
 * cache that already exists.
 */
package com.iflytek.lib.basefunction.fresco;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.cache.disk.DiskStorage;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.disk.DiskTrimmable;
import com.facebook.imagepipeline.core.DiskStorageCacheFactory;
import com.facebook.imagepipeline.core.DynamicDefaultDiskStorageFactory;
import com.facebook.imagepipeline.core.FileCacheFactory;
import com.iflytek.lib.basefunction.file.FolderMgr;

import java.io.IOException;

public class PrivacyAwareFileCacheFactory implements FileCacheFactory {
    /**
     * One delegate per factory, shared by every LazyFileCache it hands out; each real cache is
     * made by calling its get with the stored config.
     */
    private final FileCacheFactory mDelegate = new DiskStorageCacheFactory(new DynamicDefaultDiskStorageFactory());

    @Override
    public FileCache get(DiskCacheConfig config) {
        // No disk work happens here; the config is only kept until realCache first succeeds.
        return new LazyFileCache(config);
    }

    /**
     * Creates the real disk cache only once the user has agreed to the privacy policy;
     * until then every operation behaves like an empty cache.
     */
    public class LazyFileCache implements FileCache {
        private final DiskCacheConfig mConfig;
        /**
         * Volatile so the unlocked read in realCache sees a cache that another thread published
         * inside the synchronized block.
         */
        private volatile FileCache mRealCache;

        public LazyFileCache(DiskCacheConfig configIn) {
            this.mConfig = configIn;
        }

        /**
         * Returns null while consent is missing; once it is given, the first caller builds the
         * cache under the lock and later callers take the fast path without locking.
         */
        private FileCache realCache() {
            FileCache real = this.mRealCache;
            if (real != null) {
                return real;
            }
            // Checked on every call until creation, so the cache starts working as soon as consent
            // is given, without recreating the LazyFileCache.
            if (FolderMgr.notAgreePrivacy()) {
                return null;
            }
            synchronized (this) {
                // Re-checked inside the lock so two threads that both saw null build only one
                // cache.
                if (this.mRealCache == null) {
                    this.mRealCache = PrivacyAwareFileCacheFactory.this.mDelegate.get(this.mConfig);
                }
                return this.mRealCache;
            }
        }

        @Override
        public boolean isEnabled() {
            FileCache c = realCache();
            return c != null && c.isEnabled();
        }

        @Override
        public BinaryResource getResource(CacheKey key) {
            FileCache c = realCache();
            if (c == null) {
                return null;
            }
            return c.getResource(key);
        }

        @Override
        public BinaryResource insert(CacheKey key, WriterCallback callback) throws IOException {
            FileCache c = realCache();
            if (c == null) {
                return null;
            }
            return c.insert(key, callback);
        }

        @Override
        public void remove(CacheKey key) {
            FileCache c = realCache();
            if (c != null) {
                c.remove(key);
            }
        }

        @Override
        public boolean hasKeySync(CacheKey key) {
            FileCache c = realCache();
            return c != null && c.hasKeySync(key);
        }

        @Override
        public boolean hasKey(CacheKey key) {
            FileCache c = realCache();
            return c != null && c.hasKey(key);
        }

        @Override
        public boolean probe(CacheKey key) {
            FileCache c = realCache();
            return c != null && c.probe(key);
        }

        @Override
        public long getSize() {
            FileCache c = realCache();
            if (c == null) {
                return 0L;
            }
            return c.getSize();
        }

        @Override
        public long getCount() {
            FileCache c = realCache();
            if (c == null) {
                return 0L;
            }
            return c.getCount();
        }

        @Override
        public long clearOldEntries(long ttl) {
            FileCache c = realCache();
            if (c == null) {
                return 0L;
            }
            return c.clearOldEntries(ttl);
        }

        @Override
        public void clearAll() {
            FileCache c = realCache();
            if (c != null) {
                c.clearAll();
            }
        }

        @Override
        public void trimToNothing() {
            // Reads the field instead of calling realCache, so a trim request never creates the
            // cache.
            DiskTrimmable c = this.mRealCache;
            if (c != null) {
                c.trimToNothing();
            }
        }

        @Override
        public void trimToMinimum() {
            DiskTrimmable c = this.mRealCache;
            if (c != null) {
                c.trimToMinimum();
            }
        }

        @Override
        public DiskStorage.DiskDumpInfo getDumpInfo() throws IOException {
            FileCache c = realCache();
            if (c == null) {
                // An empty dump stands for a cache that has not been created.
                return new DiskStorage.DiskDumpInfo();
            }
            return c.getDumpInfo();
        }
    }
}
