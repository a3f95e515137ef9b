/*
 * Fans out config-loader callbacks to a list of listeners, so one ConfigLoaderListener slot can
 * notify several receivers. Both callbacks walk the list in order and forward the same call to
 * each entry, and a null or empty list turns them into no-ops.
 */
package com.dradario.custoppromos.compat;

import com.dradario.custoppromos.ConfigResponse;
import com.dradario.custoppromos.loader.ConfigLoaderListener;
import com.dradario.custoppromos.utils.CollectionsUtils;

import java.util.List;

/**
 * Proxy for {@link ConfigLoaderListener}
 */
public class ConfigListenerProxy implements ConfigLoaderListener {
    private List<? extends ConfigLoaderListener> mListeners;

    public ConfigListenerProxy(ConfigLoaderListener... listeners) {
        this(CollectionsUtils.newArrayList(listeners));
    }

    public ConfigListenerProxy(List<? extends ConfigLoaderListener> listeners) {
        mListeners = listeners;
    }

    @Override
    public void onConfigUpdated(ConfigResponse response) {
        // An exception thrown by one listener propagates out of the loop, so the listeners after
        // it are not called.
        if (mListeners != null && !mListeners.isEmpty()) {
            for (ConfigLoaderListener listener : mListeners) {
                listener.onConfigUpdated(response);
            }
        }
    }

    @Override
    public void onConfigUpdateFailed() {
        if (mListeners != null && !mListeners.isEmpty()) {
            for (ConfigLoaderListener listener : mListeners) {
                listener.onConfigUpdateFailed();
            }
        }
    }

}
