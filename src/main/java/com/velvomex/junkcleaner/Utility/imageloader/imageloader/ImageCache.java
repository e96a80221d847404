package com.velvomex.junkcleaner.Utility.imageloader.imageloader;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Process-wide store of decoded thumbnails keyed by URL, shared by every ImageLoader. Entries are
 * measured in kilobytes against CACHE_SIZE, and the least recently used entries are evicted first.
 */
public class ImageCache {

    /**
     * Using the static instance method since we want only one instance.
     */
    private static ImageCache sInstance;

    /**
     * Cache size in kilobytes, derived from the maximum memory available to the application.
     */
    private final int CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 1024L / 8L);

    /**
     * Lru cache using linkedHashMap
     * Overriding sizeOf to measure entries by the size of their bitmap.
     */
    private final LruCache<String, BitmapDrawable> mCache =
            new LruCache<String, BitmapDrawable>(CACHE_SIZE) {
                // Must use the same unit as CACHE_SIZE. For example, 96x96 at 4 bytes per pixel is
                // 36864 bytes, counted as 36. Anything under 1024 bytes counts as 0.
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    // The cache size will be measured in kilobytes rather than number of items.
                    return value.getBitmap().getByteCount() / 1024;
                }
            };

    /**
     * Using singleton pattern for creating one instance.
     */
    private ImageCache() {
    }

    /**
     * This method gives the single instance.
     * @return Instance of ImageCache.
     */
    public static ImageCache getInstance(){
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (ImageCache.class) {
                if (sInstance == null) {
                    sInstance = new ImageCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * This method returns the drawable from cache.
     * @param videoUrl This url will be of the image.
     * @return Drawable of the passed url.
     */
    public BitmapDrawable getFromCache(String videoUrl) {
        // Returns null on a miss and marks a hit as most recently used. A null key throws.
        return mCache.get(videoUrl);
    }

    /**
     * This method will be used to store the data to cache
     * @param videoUrl Unique url which will the key of the bitmap.
     * @param bitmap Actual bitmap data.
     */
    public void putIntoCache(String videoUrl, BitmapDrawable bitmap) {
        // An existing entry for the same key is replaced.
        mCache.put(videoUrl, bitmap);
    }
}
