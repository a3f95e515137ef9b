/*
 * Takes a Callback; each implementation decides when and where to run it.
 */
package com.dradario.graphics;

public interface CallbackHandler {

	void handle(Callback callback);

}
