/*
 * Turns a toggle click into a call to PlayScreen.openSettings for the screen fixed at creation.
 */
package com.dradario.piano.ui.play;

import com.dradario.e.a.widget.ToggleImage;

/**
 * Click listener that passes the clicked toggle and the captured screen to
 * PlayScreen.openSettings.
 */
final class SettingsClickHandler
  implements ToggleImage.ClickListener
{
  private final PlayScreen screen;

  private SettingsClickHandler(PlayScreen screen)
  {
    this.screen = screen;
  }

  public static ToggleImage.ClickListener create(PlayScreen screen) {
    return new SettingsClickHandler(screen);
  }

  @Override
  public final void onClick(ToggleImage toggle) {
    // openSettings is static, so the captured screen and the clicked toggle both go in as
    // arguments.
    PlayScreen.openSettings(this.screen, toggle);
  }
}
