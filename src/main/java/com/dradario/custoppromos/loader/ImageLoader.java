/*
 * Fetches bitmaps by URL off the main thread. It serves them from a cache keyed by the URL's MD5
 * when present, and otherwise downloads them, trying again up to three times in all when decoding
 * yields nothing. A fresh download is written to the cache as Base64 PNG text on another thread.
 * Each load runs on a new thread and posts its outcome to mHandler, where the caller's callback
 * gets either the bitmap or an error. The returned Disposable stops that callback from being
 * called.
 */
package com.dradario.custoppromos.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.dradario.custoppromos.promos.cache.Cache;
import com.dradario.custoppromos.utils.Functional;

import okio.ByteString;
import rx.functions.Func0;
import rx.functions.Func1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicReference;

public class ImageLoader {
    public static final int EMPTY_RESULT = 12;
    public static final int NO_CONNECTION = 13;
    public static final int RETRY_COUNT = 3;
    private static final String TAG = "ImageLoader";

    private Handler mHandler;
    private Context mContext;
    private Cache mCache;

    /**
     * Must be called on the main thread or it throws IllegalStateException; callbacks are then
     * posted to the main looper.
     */
    private static Handler getHandler() {
        LoadersUtils.ensureMainLooper();
        return new Handler(Looper.myLooper());
    }

    public ImageLoader(final Context context, Cache cache) {
        this(context, getHandler(), cache);
    }

    public ImageLoader(final Context context, Handler handler, Cache cache) {
        mHandler = handler;
        mContext = context;
        mCache = cache;
    }

    public Functional.Disposable load(final String url, LoaderCallback callback) {
        if (url == null) {
            // A null URL is rejected at once, on the caller's thread, before any thread is
            // started.
            throw new IllegalArgumentException();
        }
        // Each load keeps its own callback, so every result goes to the caller that asked for it.
        final AtomicReference<LoaderCallback> loadCallback = new AtomicReference<>(callback);
        LoadersUtils.runInThread(mHandler, new Func0<Bitmap>() {
            @Override
            public Bitmap call() {
                return getBitmap(url, loadCallback);
            }
        }, new Func1<Bitmap, Void>() {
            @Override
            public Void call(final Bitmap bitmap) {
                // The callback is read on the handler's thread at delivery time, so a dispose made
                // before this runs stops delivery.
                final LoaderCallback current = loadCallback.get();
                if (current != null) {
                    if (bitmap != null) {
                        current.onReceive(bitmap);
                    } else {
                        // A null bitmap from a failed download, a failed decode or an undecodable
                        // cache entry becomes this error.
                        current.onError(new IllegalStateException("Can't load bitmap from " + url));
                    }
                }
                return null;
            }
        });
        // Disposing clears this load's callback, which silences this load only.
        return new Functional.Disposable() {
            @Override
            public void dispose() {
                loadCallback.set(null);
            }
        };
    }

    public static String getCacheKey(String url) {
        // The MD5 of the whole url, in hex: one file name per url, which no folder or query
        // difference shares.
        return ByteString.encodeUtf8(url).md5().hex();
    }

    public static Bitmap getFromCache(Cache cache, String key) {
        // Cache entries hold Base64 text as written by bitmapToString; the text is read back
        // through getString and then decoded.
        InputStream inputStream = new ByteArrayInputStream(cache.get(key, String.class).getBytes());
        Bitmap bitmap = null;
        try {
            byte[] decodedString = Base64.decode(LoadersUtils.getString(inputStream), Base64.DEFAULT);
            // decodeByteArray returns null for data it cannot decode, and load reports that as an
            // error.
            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private Bitmap getFromCache(String key){
        return getFromCache(mCache, key);
    }

    /**
     * Makes one attempt: it opens the connection, decodes the whole stream into a bitmap, and
     * always closes the stream and disconnects. An HTTP error status makes getInputStream throw,
     * and that IOException goes up to getBitmap.
     */
    private Bitmap loadBitmap(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url)
                .openConnection();
        try {
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            if (input == null) {
                Log.e(TAG, "loadBitmap: input stream is null");
                return null;
            }
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Runs on the worker thread. The cache is checked first, so a cached image is returned even
     * when offline; with no cache entry and no network, the error is posted and null returned.
     */
    private Bitmap getBitmap(String url, AtomicReference<LoaderCallback> callback) {
        final String cacheKey = getCacheKey(url);
        if (mCache.hasCache(cacheKey)) {
            return getFromCache(cacheKey);
        } else if (!LoadersUtils.isNetworkAvailable(mContext)) {
            propagateError(new UnknownHostException(), callback);
            return null;
        }
        Bitmap bitmap = null;
        try {
            // Tries again only when decoding gives null, up to RETRY_COUNT requests in all; an
            // IOException ends the loop at once and goes to the catch below.
            for (int i = 0; i < RETRY_COUNT; i++) {
                bitmap = loadBitmap(url);
                if (bitmap != null) {
                    break;
                }
            }
            if (bitmap == null) {
                Log.e(TAG, "getBitmap: not received");
                return null;
            }
            // The cache write runs on its own thread with no callback, so getBitmap returns
            // without waiting for the PNG encode.
            final Bitmap finalBitmap = Bitmap.createBitmap(bitmap);
            LoadersUtils.runInThread(mHandler, new Func0<Void>() {
                @Override
                public Void call() {
                    mCache.put(cacheKey, bitmapToString(finalBitmap));
                    return null;
                }
            }, null);
        } catch (IOException e) {
            e.printStackTrace();
            propagateError(e, callback);
            return null;
        }
        return bitmap;
    }

    /**
     * Posts to the handler so that onError runs on the same thread as normal delivery, and reads
     * the reference there so that a dispose made before then silences it.
     */
    private void propagateError(final Throwable e, final AtomicReference<LoaderCallback> callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback.get() != null) {
                    callback.get().onError(e);
                }
            }
        });
    }
    /**
     * PNG is lossless, so the quality of 100 has no effect; Base64.DEFAULT breaks the text into
     * lines.
     */
    private static String bitmapToString(Bitmap source){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


    /**
     * Both methods are called on the loader's handler thread.
     */
    public interface LoaderCallback {

        void onReceive(Bitmap bitmap);

        void onError(Throwable exception);

    }

}
