/*
 * Receives either a usable config or word that none could be had.
 */
package com.dradario.custoppromos.loader;

import com.dradario.custoppromos.ConfigResponse;

public interface ConfigLoaderListener {

    void onConfigUpdated(ConfigResponse response);

    void onConfigUpdateFailed();

}
