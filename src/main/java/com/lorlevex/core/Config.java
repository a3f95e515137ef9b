package com.lorlevex.core;

public final class Config {

    public static String baseUrl = "lorlevex.me/api/lorlevex/ads/v3";
    /**
     * Gates only the console output in Logger, not DebugLogger.
     */
    public static boolean loggingEnabled = true;
    public static long cacheDuration = 115200000L; // 32 hours
    public static boolean debugMode = false;

    public static boolean testMode = false;

}
