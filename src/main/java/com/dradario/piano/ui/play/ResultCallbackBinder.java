package com.dradario.piano.ui.play;

import com.dradario.e.a.widget.ToggleImage;

/**
 * Click listener that passes the clicked toggle and the captured screen to
 * PlayScreen.onToggleClick.
 */
final class ResultCallbackBinder
  implements ToggleImage.ClickListener
{
  private final PlayScreen screen;

  private ResultCallbackBinder(PlayScreen screen)
  {
    this.screen = screen;
  }

  public static ToggleImage.ClickListener create(PlayScreen screen) {
    return new ResultCallbackBinder(screen);
  }

  @Override
  public final void onClick(ToggleImage toggle) {
    PlayScreen.onToggleClick(this.screen, toggle);
  }
}
