/*
 * Binds a keyboard and a note together, so that a key's state change is forwarded to
 * NoteCallback.setNoteState with both; instances are made only through create.
 */
package com.dradario.piano.events;

final class StateCallback implements Note.StateListener {
	private final NoteCallback keyboard;
	private final Note note;

	private StateCallback(NoteCallback keyboard, Note note) {
		this.keyboard = keyboard;
		this.note = note;
	}

	public static Note.StateListener create(NoteCallback keyboard, Note note) {
		return new StateCallback(keyboard, note);
	}

	@Override
	public final void onStateChanged(boolean isPressed) {
		NoteCallback.setNoteState(this.keyboard, this.note, isPressed);
	}
}
