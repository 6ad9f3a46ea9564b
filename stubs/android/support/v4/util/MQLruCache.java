// Stand-in for the host app's MQLruCache: an LruCache whose bitmaps count by their byte size.
package android.support.v4.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MQLruCache extends LruCache<Object, Object> {
    public MQLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return value instanceof Bitmap ? Math.max(1, ((Bitmap) value).getByteCount()) : 1;
    }
}
