package com.pelralia.sumeidamower.net.https.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue, set up by MyApplication: requests go in with enqueue, leave with
 * cancel by their tag, and images load into views with loadImage.
 */
public class VolleyPlus {

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile VolleyPlus sInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    public static VolleyPlus getInstance() {
        if (sInstance == null) {
            synchronized (VolleyPlus.class) {
                if (sInstance == null) {
                    sInstance = new VolleyPlus();
                }
            }
        }
        return sInstance;
    }

    private VolleyPlus() {
    }

    /**
     * Starts the queue and an image loader with a small in-memory cache (1/8 of the heap).
     */
    public void init(Context context) {
        // The application context, so the queue does not keep an activity alive.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        // Limit in bytes: e.g. a 128 MB heap gives a 16 MB cache.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counting bytes here matches the byte limit above; the default would count each
                // bitmap as 1.
                return value.getByteCount();
            }
        };
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public void enqueue(Request<?> request) {
        // init must run first; before it mRequestQueue is null and this throws.
        mRequestQueue.add(request);
    }

    /**
     * Cancels every queued or running request whose tag is this one.
     */
    public void cancel(Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    /**
     * Shows defaultImageResId while loading and errorImageResId when the download fails.
     */
    public void loadImage(String url, ImageView view, int defaultImageResId, int errorImageResId) {
        // Volley's ImageLoader.get must be called on the main thread.
        mImageLoader.get(url, ImageLoader.getImageListener(view, defaultImageResId, errorImageResId));
    }
}
