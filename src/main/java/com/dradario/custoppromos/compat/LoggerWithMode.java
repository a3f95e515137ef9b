/*
 * Filters log calls by a configured level before forwarding them to a wrapped logger. Levels are
 * compared by enum declaration order: verbose and error messages pass when the configured level is
 * declared at or before VERBOSE or ERROR respectively.
 */
package com.dradario.custoppromos.compat;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.logger.Logger;

/**
 * Logger that can limit log messages by {@link ConfigManager.LogLevel}
 */
public class LoggerWithMode implements Logger {
    private ConfigManager.LogLevel mLevel;
    private Logger mWrapped;

    public LoggerWithMode(ConfigManager.LogLevel logLevel, Logger logger) {
        this.mLevel = logLevel;
        this.mWrapped = logger;
    }

    @Override
    public void d(final String key, final String msg) {
        // Debug output passes only when the level is exactly DEBUG, with no ordinal comparison.
        if (mLevel == ConfigManager.LogLevel.DEBUG) {
            mWrapped.d(key, msg);
        }
    }

    @Override
    public void v(final String tag, final String msg) {
        if (mLevel.ordinal() <= ConfigManager.LogLevel.VERBOSE.ordinal()) {
            mWrapped.v(tag, msg);
        }
    }

    @Override
    public void e(final String tag, final String error) {
        if (mLevel.ordinal() <= ConfigManager.LogLevel.ERROR.ordinal()) {
            mWrapped.e(tag, error);
        }
    }

    @Override
    public void e(String tag, Throwable error) {
        if (mLevel.ordinal() <= ConfigManager.LogLevel.ERROR.ordinal()) {
            mWrapped.e(tag, error);
        }
    }
}
