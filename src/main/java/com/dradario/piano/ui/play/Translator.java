/*
 * Single-method contract for turning a text key into display text.
 */
package com.dradario.piano.ui.play;

public interface Translator
{
	String translate(String key);
}
