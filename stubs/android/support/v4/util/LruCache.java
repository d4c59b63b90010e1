// Stand-in for the old support library's LruCache, which the served cube request library
// (in.srain.cube) was built against; the framework's android.util.LruCache does the work.
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
