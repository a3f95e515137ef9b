/*
 * Precaches and serves images through a Picasso instance built around its own LruCache memory
 * cache, so readiness is checked by reading that cache directly. addToQueue only fetches into
 * Picasso's caches. getImage loads through a Target that passes the bitmap or a failure to the
 * caller. getImage returns Functional.Disposable.EMPTY rather than anything tied to the target.
 */
package com.dradario.custoppromos.promos.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.utils.Functional;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PicassoPrecacheImpl implements Precache {
    private static final String TAG = "PicassoPrecacheImpl";
    /*package*/ com.squareup.picasso.Cache mCache;
    /*package*/ Picasso mPicasso;
    /*package*/ Context mContext;
    /*package*/ Logger mLogger;
    /**
     * Picasso holds its targets weakly, so each getImage target is kept here until it has
     * delivered.
     */
    private final Set<Target> mTargets = new HashSet<>();

    public PicassoPrecacheImpl(final Context context, final Logger logger) {
        super();
        // The same LruCache instance is given to Picasso and kept in mCache, which is what lets
        // checkImage see what fetch and load stored.
        this.mCache = new LruCache(context);
        this.mPicasso = new Picasso.Builder(context)
                .memoryCache(this.mCache).build();
        this.mContext = context;
        this.mLogger = logger;
    }
    @Override
    public void addToQueue(String url) {
        mLogger.d(TAG, "addedToQueue : url " + url);
        // fetch fills Picasso's caches without a target, so no callback comes back; callers learn
        // whether the image arrived through checkImage.
        mPicasso.load(url).fetch();
    }

    @Override
    public void addToQueue(List<String> urls) {
        for (String url : urls) {
            addToQueue(url);
        }
    }

    @Override
    public boolean checkImage(String url) {
        // Picasso keys a plain request's memory cache entry as its uri and a line feed.
        return this.mCache.get(url + "\n") != null;
    }

    @Override
    public Functional.Disposable getImage(final String url, final Callbacks callbacks) {
        mLogger.d(TAG, "getImage url : " + url);
        // Both result callbacks remove the target before calling back, so mTargets holds only
        // targets still waiting. onPrepareLoad has nothing to do because no placeholder is shown.
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mTargets.remove(this);
                callbacks.onReceive(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                mTargets.remove(this);
                callbacks.onError(new IllegalStateException("can't load image"));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // The target is added before into, so it is already held strongly if Picasso delivers a
        // memory-cached bitmap during into itself.
        mTargets.add(target);
        mPicasso.load(url).into(target);
        return Functional.Disposable.EMPTY;
    }
}
