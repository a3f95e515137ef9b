/*
 * A template for fetching a promo config. Callers set the app id, build type and timeout.
 * updateConfig then builds the URL with the subclass's getUrl and hands it to loadConfig, which
 * reports back through a ConfigLoaderListener. getDefault and getCacheOrDefault give a config
 * without going to the network.
 */
package com.dradario.custoppromos.loader;

import com.dradario.custoppromos.ConfigResponse;

public abstract class ConfigLoader {
    public static final long DEFAULT_TIMEOUT = 5;

    /**
     * A loader that does nothing: updateConfig passes a null URL to a loadConfig that never calls
     * the listener, and both fallback getters return null.
     */
    public static final ConfigLoader EMPTY = new ConfigLoader() {

        @Override
        protected final String getUrl(String appId, String buildType) {
            return null;
        }

        @Override
        protected final void loadConfig(String url, long timeout, ConfigLoaderListener listener) {
            // nothing to do
        }

        @Override
        public final ConfigResponse getCacheOrDefault() {
            return null;
        }

        @Override
        public final ConfigResponse getDefault() {
            return null;
        }

    };

    private String mAppId;
    private String mBuildType;
    /**
     * Stays 0 until setTimeout is called.
     */
    private long mTimeout;

    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    protected long getTimeout() {
        return mTimeout;
    }

    public void setConfigParams(String appId, String buildType) {
        mAppId = appId;
        mBuildType = buildType;
    }

    public abstract ConfigResponse getDefault();

    protected abstract void loadConfig(String url, long timeout, ConfigLoaderListener listener);

    protected abstract String getUrl(String appId, String buildType);

    /**
     * Uses the values last given to setConfigParams, which are null if it was never called.
     */
    public final void updateConfig(ConfigLoaderListener listener) {
        String url = getUrl(mAppId, mBuildType);
        loadConfig(url, mTimeout, listener);
    }

    public abstract ConfigResponse getCacheOrDefault();

}
