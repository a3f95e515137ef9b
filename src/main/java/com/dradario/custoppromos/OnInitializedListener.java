/*
 * Callback pair reporting whether initialization succeeded or failed.
 */
package com.dradario.custoppromos;

public interface OnInitializedListener {
    void onInitializeSuccessful();

    void onInitializeFailed();
}
