/*
 * Runnable that logs an export error to Flurry as one event name built from "ERROR", the enum name
 * and the message. For example, UNKNOWN with " midiToPng()" gives "ERRORUNKNOWN midiToPng()".
 * AudioExportManager runs it on the UI thread.
 */
package com.dradario.piano.audio;

import com.flurry.android.FlurryAgent;

final class ShowErrorTask implements Runnable {
	private final ExportCallback.ExportError errorType;
	private final String message;

	private ShowErrorTask(ExportCallback.ExportError errorType, String message) {
		this.errorType = errorType;
		this.message = message;
	}

	public static Runnable create(ExportCallback.ExportError errorType, String message) {
		return new ShowErrorTask(errorType, message);
	}

	@Override
	public final void run() {
		FlurryAgent.logEvent("ERROR" + errorType.name() + message);
	}
}
