/*
 * Adapts one Rx Action1 callback to the static PreloaderScreen.onConfigParsed, handing over the
 * screen it was created for.
 */
package com.dradario.piano.ui.play;

/**
 * Passes the combined config-parsed value on to PreloaderScreen.onConfigParsed.
 */
final class ConfigParsedAction
  implements rx.functions.Action1
{
  private final PreloaderScreen screen;

  private ConfigParsedAction(PreloaderScreen screen)
  {
    this.screen = screen;
  }

  public static rx.functions.Action1 create(PreloaderScreen screen) {
    return new ConfigParsedAction(screen);
  }

  @Override
  public final void call(Object parsed) {
    // The cast requires the stream to emit Boolean values; any other type fails with
    // ClassCastException.
    PreloaderScreen.onConfigParsed(this.screen, (Boolean)parsed);
  }
}
