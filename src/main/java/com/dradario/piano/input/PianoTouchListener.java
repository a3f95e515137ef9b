/*
 * Turns touches on the registered keyboards into key presses and recorded note-on and note-off
 * events, or into replay-controller calls while replay is enabled. Up to 20 pointers are tracked,
 * and each remembers its key, its keyboard and whether it has pressed. A touch-down or drag
 * hit-tests the keyboards, presses the new key and lets go of the previous one; a touch-up
 * releases the key unless another pointer still holds the same pitch. An optional NoteFilter can
 * redirect or drop the recorded note, and fixedVelocity overrides the velocity that depth would
 * give.
 */
package com.dradario.piano.input;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.dradario.piano.audio.ReplayController;
import com.dradario.piano.audio.SoundRecordingEngine;
import com.dradario.piano.events.Note;
import com.dradario.piano.events.NoteCallback;
import com.dradario.piano.model.Instrument;
import com.dradario.piano.model.NoteInfo;

public final class PianoTouchListener implements EventListener {
	private final ReplayController replayController;
	private NoteCallback[] keyboards;
	private final SoundRecordingEngine engine;
	private final Instrument instrument;

	private NoteFilter noteFilter;
	private Integer fixedVelocity;

	private boolean replaying;
	/**
	 * Pointer numbers outside 0 to 19 get no state, and their events are not handled.
	 */
	private PointerState[] pointers = new PointerState[20];
	private final Vector2 localPoint = new Vector2();
	private final Vector2 stagePoint = new Vector2();

	public PianoTouchListener(SoundRecordingEngine engine, ReplayController replayController, Instrument instrument) {
		for (int i = 0; i < this.pointers.length; ++i) {
			this.pointers[i] = new PointerState();
		}
		this.replayController = replayController;
		this.keyboards = new NoteCallback[0];
		this.engine = engine;
		this.instrument = instrument;
	}

	public final void enableReplay() {
		this.replaying = true;
	}

	public final void releasePointers() {
		PointerState[] all = this.pointers;
		int count = all.length;

		for (int i = 0; i < count; ++i) {
			PointerState pointer = all[i];
			if (pointer.note != null) {
				// Releases the held key's look and clears its pointer, without recording a
				// note-off through releaseNote.
				pointer.note.release();
				pointer.reset();
			}
		}

	}

	public final void disableReplay() {
		this.replaying = false;
	}

	@Override
	public final boolean handle(Event e) {
		boolean result;
		handled:
		{
			if (e instanceof InputEvent) {
				InputEvent inputEvent = (InputEvent)e;
				this.stagePoint.set(inputEvent.getStageX(), inputEvent.getStageY());
				inputEvent.toCoordinates(inputEvent.getListenerActor(), this.localPoint);
				int pointerNum = inputEvent.getPointer();
				PointerState pointer = null;
				if (pointerNum <= this.pointers.length - 1 && pointerNum >= 0) {
					pointer = this.pointers[pointerNum];
				}

				if (pointer != null) {
					switch(inputEvent.getType()) {
					case touchDown:
						// A touch-down skips the checks below and goes straight to hit-testing.
						break;
					case touchDragged:
						PointerState[] dragPointers = this.pointers;
						int dragCount = dragPointers.length;
						// allReleased ends up true only when no pointer holds a note.
						boolean allReleased = false;

						int dragIndex;
						for (dragIndex = 0; dragIndex < dragCount; ++dragIndex) {
							PointerState p = dragPointers[dragIndex];
							if (p.note != null) {
								allReleased = false;
								break;
							}

							allReleased = true;
						}

						// a drag only matters while some pointer holds a note
						if (allReleased) {
							result = false;
							return result;
						}
						break;
					case touchUp:
						Note releasedNote = pointer.note;
						if (releasedNote == null) {
							result = true;
							return result;
						}

						// look for another pointer that still holds the same pitch
						PointerState[] upPointers = this.pointers;
						int upCount = upPointers.length;
						int upIndex = 0;

						PointerState holder;
						boolean keySelected;
						while (true) {
							if (upIndex >= upCount) {
								keySelected = false;
								holder = null;
								break;
							}

							holder = upPointers[upIndex];
							if (holder.note != null) {
								if (holder.keyboard != pointer.keyboard) {
									// On another keyboard, any holder of the same pitch counts; on
									// the same keyboard, any other pointer with that pitch counts,
									// even one on this very key.
									if (holder.note != pointer.note && holder.note.info.pitch == releasedNote.info.pitch) {
										keySelected = true;
										break;
									}
								} else if (holder != pointer && holder.note.info.pitch == releasedNote.info.pitch) {
									keySelected = true;
									break;
								}
							}

							++upIndex;
						}

						// With no other holder, a note-off is recorded and the key is released.
						// With a holder on a different Note, only this key's look is released; if
						// the holder is on this very key, the key stays pressed.
						if (!keySelected) {
							this.releaseNote(releasedNote);
							releasedNote.release();
						} else if (releasedNote != holder.note) {
							releasedNote.release();
						}

						pointer.reset();
						result = true;
						return result;
					default:
						result = false;
						return result;
					}

					float localX = this.localPoint.x;
					float localY = this.localPoint.y;
					float stageX = inputEvent.getStageX();
					float stageY = inputEvent.getStageY();
					NoteCallback[] keyboards = this.keyboards;
					int count = keyboards.length;

					NoteCallback keyboard = null;
					for (int i = 0; i < count; ++i) {
						NoteCallback k = keyboards[i];
						// Keyboards are treated as centred in a stage 1136 wide. Example: keys 936
						// wide give xOffset 100, so stage x must lie strictly between 100 and
						// 1036, and stage y must fall inside the keyboard's vertical span; the
						// first match wins.
						float xOffset = (1136.0F - k.getKeysWidth()) * 0.5F;
						if (this.stagePoint.x > xOffset && this.stagePoint.x < 1136.0F - xOffset && stageY > k.getY() && stageY < k.getY() + k.getHeight()) {
							keyboard = k;
							break;
						}
					}

					if (keyboard != null) {
						Note note = keyboard.findNote(localX, localY);
						// A key is acted on only when this pointer hasn't pressed yet, or has slid
						// to a different key with a different pitch; sliding within one key or
						// onto the same pitch is not handled.
						if (note != null && (!pointer.pressed || (note != null ? pointer.note != note && pointer.note.info.pitch != note.info.pitch : false))) {
							// A key already held by another pointer is pressed again below, but no
							// second note-on is recorded.
							if (!note.isPressed()) {
								int velocity;
								if (this.fixedVelocity != null) {
									velocity = this.fixedVelocity.intValue();
								} else {
									// touches near the bottom of the key play loudest
									float depth = localY - note.getY();
									// Example: a key 300 high touched at depth 175 gives (125 /
									// 250) * 127 = 63; depths past about 202 give less than 50 and
									// are raised to 50.
									if (depth < 50.0F) {
										velocity = 127;
									} else {
										float yRange = note.getHeight();
										velocity = Math.max(50, (int)((yRange - depth) / (yRange - 50.0F) * 127.0F));
									}
								}

								Note target = this.noteFilter != null ? this.noteFilter.filter(keyboard, note) : note;
								if (target != null) {
									NoteInfo info = target.info;
									// The pitch is written into the shared NoteInfo here, and the
									// pitch comparisons on drag and touch-up read this value.
									info.pitch = target.getKeyIndex() + this.instrument.startIndex;
									info.velocity = MathUtils.clamp(velocity, 0, 127);
									// Outside replay the note-on is recorded; during replay
									// nothing is recorded, and the controller is flushed, or
									// started when velocity is 0 or less.
									if (!this.replaying) {
										this.engine.recordNote(info.pitch, info.velocity);
									} else if (velocity > 0) {
										this.replayController.flush();
									} else {
										this.replayController.start();
									}
								}
							}

							note.press();
							pointer.pressed = true;
							PointerState found = null;
							PointerState[] all = this.pointers;
							count = all.length;

							// Looks for another pointer still holding this pointer's previous key:
							// the same Note on the same keyboard, or the same pitch on another
							// keyboard.
							for (int j = 0; j < count; ++j) {
								PointerState other = all[j];
								if (other.note != null && other != pointer) {
									if (other.keyboard == pointer.keyboard) {
										if (other.note == pointer.note) {
											found = other;
										}
									} else if (pointer.note != null && other.note.info.pitch == pointer.note.info.pitch) {
										found = other;
									}
								}
							}

							// The previous key is released and its note-off recorded only when no
							// one else holds it. A holder on another keyboard keeps its sound, as
							// on a touch-up: only this key's look is released.
							if (pointer.note != null) {
								if (found != null) {
									if (pointer.note != found.note) {
										pointer.note.release();
									}
								} else {
									pointer.note.release();
									this.releaseNote(pointer.note);
								}
							}

							pointer.note = note;
							pointer.keyboard = keyboard;
							// A handled touch-down takes the touch focus, so the drags and the
							// touch-up of this pointer come here too.
							if (inputEvent.getType() == InputEvent.Type.touchDown) {
								inputEvent.getStage().addTouchFocus(this, inputEvent.getListenerActor(),
										inputEvent.getTarget(), pointerNum, inputEvent.getButton());
							}
							result = true;
							break handled;
						}
					}

					result = false;
					break handled;
				}
			}

			result = false;
		}

		return result;
	}

	public final void setNoteFilter(NoteFilter noteFilter) {
		this.noteFilter = noteFilter;
	}

	private void releaseNote(Note note) {
		// The filter may map the key to a different one, or drop it by returning null, in which
		// case nothing is recorded.
		if (this.noteFilter != null) {
			note = this.noteFilter.filter(note);
		}

		if (note != null) {
			if (!this.replaying) {
				// The pitch is derived the same way as on press, from keyIndex plus the
				// instrument's startIndex.
				this.engine.recordNoteOff(note.getKeyIndex() + this.instrument.startIndex);
			} else {
				this.replayController.start();
			}
		}

	}

	public final void addKeyboard(NoteCallback callback) {
		// The keyboard array is replaced by a grown copy, and the new keyboard is given this
		// listener.
		Array array = new Array(this.keyboards);
		array.add(callback);
		this.keyboards = (NoteCallback[])array.toArray(NoteCallback.class);
		array.clear();
		callback.setTouchListener(this);
	}

	public final void setSustain(boolean on) {
		this.engine.recordSustain(on ? 127 : 0);
		// Turning sustain off sends a note-off through releaseNote for every key, on every
		// keyboard, that is not pressed at that moment.
		if (!on) {
			NoteCallback[] keyboards = this.keyboards;
			int count = keyboards.length;

			for (int i = 0; i < count; ++i) {
				NoteCallback keyboard = keyboards[i];
				Note[] notes = (Note[])keyboard.getNotes().toArray(Note.class);
				int noteCount = notes.length;

				for (int j = 0; j < noteCount; ++j) {
					Note note = notes[j];
					if (!note.isPressed()) {
						this.releaseNote(note);
					}
				}
			}
		}

	}

	public final void setFixedVelocity(Integer fixedVelocity) {
		this.fixedVelocity = fixedVelocity;
	}

	public interface NoteFilter {
		Note filter(Note note);

		Note filter(NoteCallback keyboard, Note note);
	}

	static final class PointerState {
		public Note note;
		public NoteCallback keyboard;
		public boolean pressed;

		public PointerState() {
			this.reset();
		}

		public final void reset() {
			this.note = null;
			this.keyboard = null;
			this.pressed = false;
		}
	}
}
