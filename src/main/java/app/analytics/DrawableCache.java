/*
 * Keeps Drawables in an LruCache keyed by a width and height pair. Key compares by value, so two
 * separately built keys with the same numbers find the same entry.
 */
package app.analytics;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import com.google.android.gms.common.internal.zzw;

public final class DrawableCache extends LruCache<DrawableCache.Key, Drawable>{

    /**
     * Key of this cache, made of two integers.
     */
    public static final class Key {
        public final int width, height;

        public Key(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Key)) return false;
            if (this == obj) return true;
            Key key = (Key) obj;
            return (key.width == width) && (key.height == height);
        }

        @Override
        public int hashCode() {
            // The hash is built from the same two fields that equals compares, so equal keys
            // always share a hash, as the cache's map lookup requires.
            return zzw.hashCode(width, height);
        }
    }

    public DrawableCache() {
        // sizeOf is not overridden, so each entry counts as 1 and the cache holds ten entries
        // before it evicts the least recently used one.
        super(10);
    }
}
