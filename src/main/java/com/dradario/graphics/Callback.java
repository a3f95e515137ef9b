/*
 * A single action with no arguments, handed to a CallbackHandler.
 */
package com.dradario.graphics;

public interface Callback {

	void call();

}
