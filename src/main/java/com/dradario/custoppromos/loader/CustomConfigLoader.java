/*
 * Loads the promo config over HTTP with OkHttp. It falls back to a cached copy, then to a bundled
 * asset, when the device is offline, the call fails or the response has an error. Network results
 * arrive on an OkHttp thread and are posted to mHandler. So processResponse, useCachedResponse and
 * the listener run on that handler's looper, which is the main looper when the public constructor
 * is used. The cache entry promos.json is tried before the asset data/promos.json.
 */
package com.dradario.custoppromos.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.ConfigResponse;
import com.dradario.custoppromos.OkHttpHeadersProvider;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.promos.cache.Cache;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CustomConfigLoader extends ConfigLoader {
    private static final String CONFIG_URL = "https://config.example/v1/";

    private static final String DATA_DIR = "data/";
    private static final String DEV_DIRECTORY = "dev/";
    private static final String EMPTY_STRING = "";
    private static final String JSON_EXTENSION = ".json";
    private static final String ANDROID_POSTFIX = "android";
    private static final OkHttpHeadersProvider EMPTY_HEADERS = new OkHttpHeadersProvider(null);

    private Context mContext;
    private Logger mLogger;
    private Cache mCache;
    private Handler mHandler;

    /**
     * Package-private so a handler can be supplied directly; the public constructor must run on
     * the main thread because getHandler checks it.
     */
    CustomConfigLoader(Context context, Handler handler, Cache cache, Logger logger) {
        mHandler = handler;
        mContext = context;
        mCache = cache;
        mLogger = logger;

    }

    /**
     * Throws IllegalStateException unless called on the main thread, so the handler built here
     * always posts to the main looper.
     */
    private static Handler getHandler() {
        LoadersUtils.ensureMainLooper();
        return new Handler(Looper.myLooper());
    }

    public CustomConfigLoader(final Context context, Cache cache, Logger logger) {
        this(context, getHandler(), cache, logger);
    }

    @Override
    protected String getUrl(String appId, String buildType) {
        // The setting custoppromos.config.url, read per request, points the loader at another server.
        StringBuilder urlBuilder = new StringBuilder(System.getProperty("custoppromos.config.url", CONFIG_URL));
        if (ConfigManager.isDebug()) {
            urlBuilder.append(DEV_DIRECTORY);
        }
        // For example, appId app and buildType release with debug on give the base URL followed by
        // dev/app_release.json; a null id or type is appended as the text null.
        urlBuilder.append(appId).append("_").append(buildType).append(JSON_EXTENSION);
        return urlBuilder.toString();
    }

    /**
     * Applies the same number of seconds to connect, read and write, and OkHttp treats 0 as no
     * timeout. A new client is built for every request.
     */
    private static OkHttpClient getHttpClient(long timeout) {
        return new OkHttpClient()
                .newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public ConfigResponse getDefault() {
        String defConfig;
        ConfigResponse configResponse;
        try {
            // The bundled default comes from the app's assets; LoadersUtils.getString ends every
            // line with a newline, the last one included.
            defConfig = LoadersUtils.getString(mContext.getAssets().open(DATA_DIR + "promos.json"));
            configResponse = ConfigResponse.create(EMPTY_HEADERS, defConfig);
        } catch (IOException e) {
            // An unreadable asset falls back to a response built from an empty body instead of
            // throwing.
            configResponse = ConfigResponse.create(EMPTY_HEADERS, "");
        }
        return configResponse;
    }

    @Override
    public void loadConfig(String url, long timeout, final ConfigLoaderListener loaderListener) {
        // With a null listener, nothing is requested and no fallback runs.
        if (loaderListener != null) {
            if (!LoadersUtils.isNetworkAvailable(mContext)) {
                // Cache-or-default, reported as a failure when even that has an error, as online.
                useCachedResponse(loaderListener);
                return;
            }
            log("Making request to " + url);
            // Takes the timeout from getTimeout, which updateConfig also passes in as the timeout
            // argument, so both hold the same value on that path.
            getHttpClient(getTimeout())
                    .newCall(new Request.Builder().url(url).build())
                    .enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            // A non-2xx response or an unreadable body is passed on as null;
                            // processResponse falls back to the cache when the result has an error.
                            String body = null;
                            try {
                                if (response.isSuccessful() && response.body() != null) {
                                    body = response.body().string();
                                }
                            } catch (IOException e) {
                                log("onError " + e.getMessage());
                            } finally {
                                // Closing in finally frees the connection even when reading the
                                // body fails; the headers used below stay readable after close.
                                response.close();
                            }
                            final ConfigResponse configResponse = ConfigResponse.create(new OkHttpHeadersProvider(response.headers()), body);
                            // Hands the result to the handler's thread, so the listener is never
                            // called from OkHttp's worker thread.
                            mHandler.post(() -> processResponse(loaderListener, configResponse));
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            log("onError " + e.getMessage());
                            // A transport failure, such as a timeout or an unreachable host, goes
                            // straight to the cache-or-default path on the handler's thread.
                            mHandler.post(() -> useCachedResponse(loaderListener));
                        }
                    });
        }
    }

    /**
     * Exactly one listener method runs per call: onConfigUpdated with the cached or default config
     * when it has no error, and onConfigUpdateFailed otherwise.
     */
    void useCachedResponse(ConfigLoaderListener loaderListener) {
        ConfigResponse cacheResponse = getCacheOrDefault();
        if (cacheResponse.hasError()) {
            loaderListener.onConfigUpdateFailed();
        } else {
            loaderListener.onConfigUpdated(cacheResponse);
        }
    }

    void processResponse(final ConfigLoaderListener loaderListener, ConfigResponse configResponse) {
        if (configResponse.hasError()) {
            useCachedResponse(loaderListener);
        } else {
            log("Config received: " + configResponse.getJSON().toString());
            loaderListener.onConfigUpdated(configResponse);
        }
    }

    @Override
    public ConfigResponse getCacheOrDefault() {
        ConfigResponse response = null;
        // A cached entry that holds an error, or that the cache returns as null, is discarded so
        // that the bundled default is used instead.
        if (mCache.hasCache("promos.json")) {
            log("receive from cache");
            response = mCache.get("promos.json", ConfigResponse.class);
            if (response != null && response.hasError()) {
                response = null;
            }
        }
        if (response == null) {
            log("use default config");
            response = getDefault();
        }
        return response;
    }

    /**
     * Logging is skipped when no logger was given.
     */
    private void log(String message) {
        if (mLogger != null) {
            mLogger.d("PromoConfigLoader", message);
        }
    }

}
