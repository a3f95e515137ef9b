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

import rx.functions.Func0;
import rx.functions.Func1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Loads bitmaps off the calling thread, caches them as Base64 PNG text and reports back on
 * mHandler.
 */
public class ImageLoader {
    public static final int EMPTY_RESULT = 12;
    public static final int NO_CONNECTION = 13;
    public static final int RETRY_COUNT = 3;
    private static final String TAG = "ImageLoader";

    private Handler mHandler;
    private Context mContext;
    private Cache mCache;
    private LoaderCallback mCallback;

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
            throw new IllegalArgumentException();
        }
        // Each load replaces the single shared callback, so results of earlier pending loads go to
        // the newest callback.
        mCallback = callback;
        LoadersUtils.runInThread(mHandler, new Func0<Bitmap>() {
            @Override
            public Bitmap call() {
                return getBitmap(url);
            }
        }, new Func1<Bitmap, Void>() {
            @Override
            public Void call(final Bitmap bitmap) {
                if (mCallback != null) {
                    if (bitmap != null) {
                        mCallback.onReceive(bitmap);
                    } else {
                        mCallback.onError(new IllegalStateException("Can't load bitmap expectedValue " + url));
                    }
                }
                return null;
            }
        });
        // Disposing clears the shared callback, which silences every pending load, not only this
        // one.
        return new Functional.Disposable() {
            @Override
            public void dispose() {
                mCallback = null;
            }
        };
    }

    public static String getCacheKey(String url) {
        // Takes the last path segment, so "a/b/c.png" gives "c.png", and URLs with equal file
        // names share one entry. For "/" the split is empty and the whole url is the key.
        String[] split = url.split("/");
        return split == null || split.length == 0 ? url : split[split.length - 1];
    }

    public static Bitmap getFromCache(Cache cache, String key) {
        // Expects the Base64 text written by bitmapToString; an IOException gives null.
        InputStream inputStream = cache.get(key, InputStream.class);
        Bitmap bitmap = null;
        try {
            byte[] decodedString = Base64.decode(LoadersUtils.getString(inputStream), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private Bitmap getFromCache(String key){
        return getFromCache(mCache, key);
    }

    private Bitmap loadBitmap(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url)
                .openConnection();
        connection.setDoInput(true);
        connection.connect();
        InputStream input = connection.getInputStream();
        if (input == null) {
            Log.e(TAG, "loadBitmap: input stream is null");
            return null;
        }
        return BitmapFactory.decodeStream(input);
    }

    private Bitmap getBitmap(String url) {
        final String cacheKey = getCacheKey(url);
        // A cache hit is returned without checking the network.
        if (mCache.hasCache(cacheKey)) {
            return getFromCache(cacheKey);
        } else if (!LoadersUtils.isNetworkAvailable(mContext)) {
            // The error is posted and null is returned, so the load callback also reports its own
            // onError. The callback can see two errors; the IOException path below does the same.
            propagateError(new UnknownHostException());
            return null;
        }
        Bitmap bitmap = null;
        try {
            // Up to RETRY_COUNT attempts, repeated only while decoding gives null; an IOException
            // ends the loop at once.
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
            // The copy is written to the cache on a separate thread with no callback, so the
            // bitmap is returned before caching finishes.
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
            propagateError(e);
            return null;
        }
        return bitmap;
    }

    private void propagateError(final Throwable e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs, so disposing after posting still suppresses the
                // error.
                if (mCallback != null) {
                    mCallback.onError(e);
                }
            }
        });
    }
    private static String bitmapToString(Bitmap source){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; getFromCache decodes this text
        // back.
        source.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


    public interface LoaderCallback {

        void onReceive(Bitmap bitmap);

        void onError(Throwable exception);

    }

}
