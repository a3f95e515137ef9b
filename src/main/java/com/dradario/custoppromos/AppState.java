/*
 * Two values telling whether the application runs in the background or the foreground.
 */
package com.dradario.custoppromos;

public enum AppState {
	BACKGROUND, FOREGROUND
}
