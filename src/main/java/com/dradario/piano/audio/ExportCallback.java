/*
 * Export listener with empty default methods, so subclasses override only the events they need;
 * ExportError lists the reported failure kinds.
 */
package com.dradario.piano.audio;

public abstract class ExportCallback {
	public enum ExportError {
		UNKNOWN,
		MAJOR_LOW_SPACE,
		MINOR_LOW_SPACE,
		STORAGE_UNAVAILABLE,
		UNPACK_ERROR,
		COPY_ERROR
	}

	public void onStart() { }
	public void onComplete() { }
	public void onError(ExportError which) { }
}
