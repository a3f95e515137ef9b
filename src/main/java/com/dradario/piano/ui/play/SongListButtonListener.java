/*
 * Binds an int command to a ProgressPanel back-button callback, so every click calls
 * PlayScreen.openSongList with that command.
 */
package com.dradario.piano.ui.play;

import com.dradario.piano.ui.header.ProgressPanel;

/**
 * Song-list button listener bound to one command; every click calls PlayScreen.openSongList with
 * that same captured command.
 */
final class SongListButtonListener
  implements ProgressPanel.BackListener
{
  private final PlayScreen screen;
  /**
   * The value is fixed at construction and forwarded untouched. This class never reads or ranges
   * it.
   */
  private final int command;

  private SongListButtonListener(PlayScreen screen, int command)
  {
    this.screen = screen;
    this.command = command;
  }

  public static ProgressPanel.BackListener create(PlayScreen screen, int command) {
    return new SongListButtonListener(screen, command);
  }

  @Override
  public final void onClick() {
    PlayScreen.openSongList(this.screen, this.command);
  }
}
