/*
 * Defers sharing a record until its toggle is clicked. The record manager, name, toggle item,
 * engine and config are captured once, and each click hands them to the static
 * PlayScreen.shareCurrentRecord.
 */
package com.dradario.piano.ui.play;

import com.dradario.e.a.widget.ToggleImage;
import com.dradario.piano.audio.SoundRecordingEngine;
import com.dradario.piano.library.RecordManager;
import com.dradario.piano.ui.header.slider.ToggleItem;

/**
 * All six values are captured when the listener is created. A later click passes those same
 * references, plus the clicked toggle, to PlayScreen.shareCurrentRecord.
 */
final class ShareClickHandler
  implements ToggleImage.ClickListener
{
  private final PlayScreen screen;
  private final RecordManager recordManager;
  /**
   * The String is captured by value, so a click shares under the name given at creation, even if
   * the record is renamed later.
   */
  private final String name;
  /**
   * This is the captured ToggleItem. It is a separate object from the ToggleImage that onClick
   * receives.
   */
  private final ToggleItem toggleItem;
  private final SoundRecordingEngine engine;
  private final ToggleItem.ToggleItemConfig config;

  private ShareClickHandler(PlayScreen screen, RecordManager recordManager, String name, ToggleItem toggleItem, SoundRecordingEngine engine, ToggleItem.ToggleItemConfig config)
  {
    this.screen = screen;
    this.recordManager = recordManager;
    this.name = name;
    this.toggleItem = toggleItem;
    this.engine = engine;
    this.config = config;
  }

  /**
   * Nothing is checked here, so nulls pass straight through to shareCurrentRecord on click.
   */
  public static ToggleImage.ClickListener create(PlayScreen screen, RecordManager recordManager, String name, ToggleItem toggleItem, SoundRecordingEngine engine, ToggleItem.ToggleItemConfig config) {
    return new ShareClickHandler(screen, recordManager, name, toggleItem, engine, config);
  }

  @Override
  public final void onClick(ToggleImage toggle) {
    // The clicked toggle goes last, after the captured values.
    PlayScreen.shareCurrentRecord(this.screen, this.recordManager, this.name, this.toggleItem, this.engine, this.config, toggle);
  }
}
