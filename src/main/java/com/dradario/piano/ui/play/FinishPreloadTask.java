/*
 * Wraps one call to the static PreloaderScreen.finishPreload in a Runnable bound to a single
 * screen.
 */
package com.dradario.piano.ui.play;

/**
 * Runnable posted to the render thread to finish preloading for the captured screen.
 */
final class FinishPreloadTask
  implements Runnable
{
  private final PreloaderScreen screen;

  private FinishPreloadTask(PreloaderScreen screen)
  {
    this.screen = screen;
  }

  /**
   * A new task is made per call; the screen is held until the task is dropped.
   */
  public static Runnable create(PreloaderScreen screen) {
    return new FinishPreloadTask(screen);
  }

  @Override
  public final void run() {
    PreloaderScreen.finishPreload(this.screen);
  }
}
