/*
 * Decides, on each failed attempt, whether an Rx retry should happen, and meanwhile hands the
 * manager a fallback config. The strategy function builds that fallback from the loader and the
 * current retry count, and the manager receives it through onConfigUpdated before the retry goes
 * ahead.
 */
package com.dradario.custoppromos.compat;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.ConfigResponse;
import com.dradario.custoppromos.loader.ConfigLoader;

import rx.functions.Func2;

/**
 * Error strategy for rx that notify proper listener immediately and retry
 */
public class ErrorStrategyWithRetry implements Func2<Integer, Throwable, Boolean> {

    private Func2<ConfigLoader, Integer, ConfigResponse> mStrategy;

    private int mRetryThreshold;

    private ConfigManager mManager;

    private ConfigLoader mLoader;

    public ErrorStrategyWithRetry(ConfigManager manager,
                                  ConfigLoader loader,
                                  Func2<ConfigLoader, Integer, ConfigResponse> strategy,
                                  int retryThreshold) {
        mStrategy = strategy;
        mRetryThreshold = retryThreshold;
        mManager = manager;
        mLoader = loader;
    }

    @Override
    public Boolean call(Integer retry, Throwable ex) {
        // With a threshold of 3, counts 1 to 3 push a fallback and allow a retry, while count 4
        // stops retrying without notifying the manager.
        if (retry > mRetryThreshold) {
            return false;
        } else {
            mManager.onConfigUpdated(mStrategy.call(mLoader, retry));
            return true;
        }
    }

}
