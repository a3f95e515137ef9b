package com.dradario.piano.ui.songs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.dradario.app.CommandParams;
import com.dradario.app.Initializable;
import com.dradario.piano.library.RecordManager;
import com.dradario.piano.model.MidiRecord;

import java.util.List;

/**
 * Asks the user for a new record name through libGDX text input and checks it against every stored
 * record. Until the name is non-empty and unique, it reopens the dialog and shows a toast. An
 * accepted name is set on the record and reported to the platform through numbered commands.
 * Cancelling the dialog for an unsaved record falls back to the options command.
 */
public final class RenamePresenter
{
	public RenamePresenter(Initializable platform, RecordManager recordManager)
	{
		this.platform = platform;
		this.recordManager = recordManager;
	}

    public final void rename(MidiRecord song) {
        showRenameDialog(song, true, null);
    }

    public final void renameWithoutSaving(MidiRecord song) {
        showRenameDialog(song, false, null);
    }

	public final void showOptions(MidiRecord song)
    {
		// The flag is false here, while cancelling the rename of an unsaved record sends the same
		// command with true.
		platform.dispatchCommand(126, new CommandParams().with(song).withFlag(false));
	}
	
	private void showToast(String message)
	{
        message = localize(message);
        CommandParams params = new CommandParams().with(message);
        platform.dispatchCommand(109, params);
	}
	
	private void showRenameDialog(MidiRecord song, boolean saveCurrentSong, String previousText)
	{
		if (song != null)
        {
			// After a rejection the dialog is prefilled with the rejected text, so the user can
			// edit it rather than start over.
			String currentText = (previousText == null) ? song.getName() : previousText;
			String message = localize("dialog_enter_new_name");
	
			Input input = Gdx.input;
			input.getTextInput(new RenameInputListener(song, saveCurrentSong, this), message,
					currentText, "");
		}
	}
	
	private String localize(String key)
	{
		CommandParams params = new CommandParams().with(key);
		return platform.dispatchCommand(161, params).asString();
	}

	private final Initializable platform;
	private final RecordManager recordManager;
	
	private static final class RenameInputListener implements Input.TextInputListener
	{
		RenameInputListener(MidiRecord song, boolean isNewSong, RenamePresenter presenter)
		{
			this.isNewSong = isNewSong;
			this.song = song;
			this.presenter = presenter;
		}

		@Override
		public final void input(String text)
		{
			// A name made only of spaces counts as empty.
			boolean emptyName = text.trim().isEmpty();
			boolean containsMatchingSongName = false;
			List<MidiRecord> records = presenter.recordManager.getRecords();
			int size = records.size();
			for (int i = 0; i < size; i++)
			{
				MidiRecord record = records.get(i);
				String songName = record.getName();
				// The match is exact, so "Song " and "Song" do not collide here.
				if (songName.equals(text))
				{
					containsMatchingSongName = true;
					break;
				}
			}
			// Keeping the song's own name is not a conflict
			containsMatchingSongName = containsMatchingSongName && !text.trim().equals(song.getName().trim());
			
			// Example: renaming "Take 1" to "Take 1" finds itself in the list but equals its own
			// trimmed name, so the name is accepted.
			if (emptyName || containsMatchingSongName)
			{
				// The dialog is reopened before the toast is shown.
				presenter.showRenameDialog(song, isNewSong, text);
				if (emptyName)
				{
					presenter.showToast("toast_enter_non_empty_name");
				}
				else if (containsMatchingSongName)
				{
					presenter.showToast("toast_file_already_exists");
				}
			}
			else
            {
                song.setName(text);
                if (isNewSong)
                {
                    // Command 127 is sent only for a record not yet saved, and command 125 follows
                    // in both cases.
                    presenter.platform.dispatchCommand(127, new CommandParams().with(song));
                }
				presenter.platform.dispatchCommand(125, null);
			}
		}
		
		@Override
		public final void canceled()
		{
			// Cancelling the rename of an existing record does nothing.
			if (isNewSong)
				presenter.platform.dispatchCommand(126, new CommandParams().with(song).withFlag(true));
		}

		final boolean isNewSong;
		final MidiRecord song;
		final RenamePresenter presenter;
	}
}
