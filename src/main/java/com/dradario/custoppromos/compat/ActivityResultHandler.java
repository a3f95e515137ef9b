package com.dradario.custoppromos.compat;

import android.content.Intent;

/**
 * Accepts activity results
 *
 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
 */
public interface ActivityResultHandler {
    /**
     * Sets activity result listener
     * @param listener listener
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    void setOnActivityResultListener(OnActivityResultListener listener);

    /**
     * Holds result of android result
     *
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     * @see ActivityResultHandler
     */
    interface OnActivityResultListener {
        /**
         * Receives activity result
         * @param requestCode integer request code originally supplied to
         *                    startActivityForResult(), allowing you to identify who this
         *                    result came from.
         * @param resultCode The integer result code returned by the child activity
         *                   through its setResult().
         * @param data An Intent, which can return result data to the caller
         *               (various data can be attached to Intent "extras").
         * @return true - to consume event and not propagate to other system handlers
         *         false - to propagate event to other system handlers
         * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
         */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
