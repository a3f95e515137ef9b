package com.dradario.piano.ui.play;

/**
 * Runnable posted to the render thread to finish preloading for the captured screen.
 */
final class FinishRunnable
  implements Runnable
{
  private final PreloaderScreen screen;

  private FinishRunnable(PreloaderScreen screen)
  {
    this.screen = screen;
  }

  public static Runnable create(PreloaderScreen screen) {
    return new FinishRunnable(screen);
  }

  @Override
  public final void run() {
    PreloaderScreen.finishPreload(this.screen);
  }
}
