/*
 * Precaches images by downloading them through ImageLoader into a Cache. In-flight downloads are
 * tracked by url in runningRequests, so getImage can attach to a download still running or read a
 * finished image straight from the cache. addToQueue posts its work to a Handler, by default one
 * on the main looper, and getImage calls LoadersUtils.ensureMainLooper first. Each request's
 * DecoratedCallbacks passes its result to whichever caller is attached at delivery time, then
 * drops its own map entry.
 */
package com.dradario.custoppromos.promos.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dradario.custoppromos.loader.ImageLoader;
import com.dradario.custoppromos.loader.LoadersUtils;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.utils.Functional;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class DiskPrecacheImpl implements Precache {

    private static DiskPrecacheImpl sInstance;
    private static final String TAG = "DiskPrecacheImpl";
    private Handler mUIHandler;
    private Context mContext;
    private Logger mLogger;

    private Cache mCache;

    /**
     * Used by the short constructor, so that constructor runs LoadersUtils.ensureMainLooper on the
     * calling thread; the handler it builds always posts to the main thread.
     */
    private static Handler getUIHandler() {
        LoadersUtils.ensureMainLooper();
        return new Handler(Looper.getMainLooper());
    }

    public DiskPrecacheImpl(final Context context, final Cache cache, final Logger logger) {
        this(context, getUIHandler(), cache, logger);
    }

    public DiskPrecacheImpl(final Context context, final Handler handler,
                            final Cache cache, final Logger logger) {
        this.mUIHandler = handler;
        // Keeps the application context so that a long-lived instance does not hold on to a
        // shorter-lived context such as an activity.
        this.mContext = context.getApplicationContext();
        this.mCache = cache;
        this.mLogger = logger;
    }

    @Override
    public void addToQueue(final String url) {
        mLogger.d(TAG, "addToQueue url : " + url);
        // The cache check and the load run later on the handler's thread, so the url gets its
        // runningRequests entry only when the runnable runs. A key that is already cached starts
        // no load and adds no entry.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                final String cacheKey = ImageLoader.getCacheKey(url);
                final DecoratedCallbacks callbacks = new DecoratedCallbacks();
                if (!mCache.hasCache(cacheKey)) {
                    new ImageLoader(mContext, mCache).load(url, callbacks);
                    runningRequests.put(url, callbacks);
                }
            }});
    }

    @Override
    public void addToQueue(final List<String> urls) {
        for (String url : urls) {
            addToQueue(url);
        }
    }

    @Override
    public boolean checkImage(final String url) {
        boolean result = mCache.hasCache(ImageLoader.getCacheKey(url)) ||
                ensureRequestInQueue(url);
        mLogger.d(TAG, "checkImage url : " + url + " result : " + result);
        return result;
    }

    /**
     * Returns true whenever the network is available. Queuing is posted, so this map check can
     * miss a url that has been posted but whose runnable has not yet run.
     */
    public boolean ensureRequestInQueue(final String url) {
        if (!LoadersUtils.isNetworkAvailable(mContext)) {
            return false;
        }

        if (!runningRequests.containsKey(url)) {
            addToQueue(url);
        }

        return true;
    }

    @Override
    public Functional.Disposable getImage(final String url, Callbacks callbacks) {
        LoadersUtils.ensureMainLooper();
        final String cacheKey = ImageLoader.getCacheKey(url);

        // A running request takes precedence over the cache. The caller replaces any caller
        // attached earlier, and disposing detaches it so the later result is dropped.
        if (runningRequests.containsKey(url)) {
            final DecoratedCallbacks decoratedCallbacks = runningRequests.get(url);
            decoratedCallbacks.injectImpl(callbacks);
            return new Functional.Disposable() {
                @Override
                public void dispose() {
                    decoratedCallbacks.injectImpl(null);
                }
            };
        }

        // With no running request the answer is immediate: the cached bitmap or an
        // IllegalStateException, together with the empty disposable.
        if (!mCache.hasCache(cacheKey)) {
            mLogger.e(TAG, "can't find image cacheKey : " + cacheKey);
            callbacks.onError(new IllegalStateException("can't find image"));
        } else {
            mLogger.d(TAG, "onReceive cacheKey : " + cacheKey);
            callbacks.onReceive(ImageLoader.getFromCache(mCache, cacheKey));
        }
        return Functional.Disposable.EMPTY;
    }

    /**
     * Maps each url with a download in flight to its decorator; entries are removed only by
     * removeFromMap.
     */
    private Map<String, DecoratedCallbacks> runningRequests = new HashMap<>();

    /**
     * Sits between ImageLoader and at most one Precache.Callbacks, which can be attached or
     * swapped after the load has started. A result that arrives with none attached is discarded.
     */
    private class DecoratedCallbacks implements ImageLoader.LoaderCallback {

        private Precache.Callbacks impl;

        public void injectImpl(final Callbacks impl) {
            this.impl = impl;
        }

        @Override
        public void onReceive(final Bitmap result) {
            if (this.impl != null) {
                this.impl.onReceive(result);
            }
            removeFromMap();
        }

        /**
         * The decorator doesn't store its URL, so it finds its own map entry by identity. Removal
         * happens after delivery of a result or an error, so getImage sees the request as running
         * until the callback has run, and a failed url can be queued again.
         */
        private void removeFromMap() {
            Map.Entry<String, DecoratedCallbacks> needRemove = null;
            for (Map.Entry<String, DecoratedCallbacks> it : runningRequests.entrySet()) {
                if (it.getValue() == this) {
                    needRemove = it;
                    break;
                }
            }

            if (needRemove != null) {
                runningRequests.remove(needRemove.getKey());
            }
        }

        @Override
        public void onError(final Throwable throwable) {
            if (this.impl != null) {
                this.impl.onError(throwable);
            }
            removeFromMap();
        }
    }
}
