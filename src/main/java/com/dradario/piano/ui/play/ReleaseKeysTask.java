/*
 * Wraps PlayScreen.releaseKeys in a Runnable, so releasing the keys can be scheduled like any
 * other task.
 */
package com.dradario.piano.ui.play;

/**
 * Runnable that calls PlayScreen.releaseKeys for the screen captured at creation.
 */
final class ReleaseKeysTask
  implements Runnable
{
  private final PlayScreen screen;

  private ReleaseKeysTask(PlayScreen screen)
  {
    this.screen = screen;
  }

  public static Runnable create(PlayScreen screen) {
    return new ReleaseKeysTask(screen);
  }

  @Override
  public final void run() {
    // releaseKeys is static, so the captured screen is passed to it as an argument.
    PlayScreen.releaseKeys(this.screen);
  }
}
