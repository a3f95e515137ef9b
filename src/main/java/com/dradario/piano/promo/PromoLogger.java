/*
 * Routes promo library log calls to Android's Log at matching levels, prefixing every tag with
 * PromoLib:. The Throwable error overload logs nothing when given null.
 */
package com.dradario.piano.promo;

public final class PromoLogger implements com.dradario.custoppromos.logger.Logger {
    private static String tag(String tag) {
        return "PromoLib: " + tag;
    }

    @Override
    public final void d(String tag, String message) {
        android.util.Log.d(tag(tag), message);
    }

    @Override
    public final void v(String tag, String message) {
        android.util.Log.v(tag(tag), message);
    }

    @Override
    public final void e(String tag, String message) {
        android.util.Log.e(tag(tag), message);
    }

    @Override
    public final void e(String tag, Throwable tr) {
        // The logged message comes from the throwable itself.
        if (tr != null) android.util.Log.e(tag(tag), tr.getMessage(), tr);
    }
}
