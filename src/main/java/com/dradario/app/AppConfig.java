/*
 * Holds read-only application settings built through the nested Builder. The builder starts with
 * defaults, lets setters change the market, flags and version code, and build() hands the builder
 * to the private constructor, which copies each field. The deprecated no-argument constructor uses
 * its own defaults instead. Getters expose the flags, and toString joins the market name with the
 * debug flag.
 */
package com.dradario.app;

/**
 * Application configuration. Contains common configuration flags and market names.
 */
public final class AppConfig {

    /**
     * Each distribution channel carries its own store URL prefix string, fixed when the constant
     * is created.
     */
    public enum Market {
        UNDEFINED(""),
        GOOGLE_PLAY("market://details?id="),
        AMAZON("amzn://apps/android?p=");

        private final String storeUrlPrefix;

        Market(String storeUrlPrefix) {
            this.storeUrlPrefix = storeUrlPrefix;
        }

    }

    /**
     * Mutable collector of settings. Each setter returns the same builder so calls can be chained
     * before build().
     */
    public static final class Builder {

        private Market market;
        private String packageName;
        private boolean debugMode;
        private boolean analyticsEnabled;
        private boolean tablet;
        private int sessionLimit;
        private int versionCode;

        /**
         * Builder defaults: UNDEFINED market, analytics on, debug and tablet off, session
         * limit 0.
         */
        public Builder() {
            this.market = Market.UNDEFINED;
            this.packageName = "";

            // Default values for optional fields
            this.debugMode = false;
            this.analyticsEnabled = true;
            this.tablet = false;
            this.sessionLimit = 0;
        }

        /**
         * Sets the market the application is distributed through.
         */
        public Builder setMarket(Market market) {
            // Rejecting null keeps market non-null, which toString relies on when it calls
            // market.toString().
            if (market == null) {
                throw new IllegalArgumentException("market can not be null");
            }
            this.market = market;
            return this;
        }

        public Builder disableDebugMode(boolean disable) {
            // The argument is inverted: disableDebugMode(true) stores false and
            // disableDebugMode(false) stores true.
            this.debugMode = !disable;
            return this;
        }

        public Builder disableAnalytics(boolean disable) {
            // Inverted like disableDebugMode: passing true turns analytics off.
            this.analyticsEnabled = !disable;
            return this;
        }

        public Builder setTablet(boolean tablet) {
            this.tablet = tablet;
            return this;
        }

        /**
         * Without this call versionCode stays at Java's int default of 0, because the Builder
         * constructor does not assign it.
         */
        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public AppConfig build() {
            // Each call produces a new instance whose fields are copied, so later builder calls do
            // not change configs already built.
            return new AppConfig(this);
        }

    }

    private final Market market;
    private final String packageName;
    private final boolean debugMode;
    private final boolean analyticsEnabled;
    private final boolean tablet;
    private final int sessionLimit;
    private final int versionCode;

    private AppConfig(Builder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("Builder can not be null");
        }
        this.packageName = builder.packageName;
        this.market = builder.market;
        this.debugMode = builder.debugMode;
        this.analyticsEnabled = builder.analyticsEnabled;
        this.tablet = builder.tablet;
        this.sessionLimit = builder.sessionLimit;
        this.versionCode = builder.versionCode;
    }

    /**
     * Its defaults differ from the Builder's: the market is GOOGLE_PLAY instead of UNDEFINED, and
     * the session limit is 1 instead of 0.
     */
    @Deprecated
    public AppConfig() {
        this.packageName = "";
        this.market = Market.GOOGLE_PLAY;
        this.debugMode = false;
        this.analyticsEnabled = true;
        this.tablet = false;
        this.sessionLimit = 1;
        this.versionCode = 0;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public boolean isTablet() {
        return tablet;
    }

    public int getSessionLimit() {
        return sessionLimit;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String toString() {
        // Market does not override toString, so this is the enum name followed by the flag. For
        // example, GOOGLE_PLAY with debug off gives "GOOGLE_PLAYfalse".
        return market.toString() + String.valueOf(debugMode);
    }

}
