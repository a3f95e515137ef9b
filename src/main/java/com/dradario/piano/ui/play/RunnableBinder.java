package com.dradario.piano.ui.play;

/**
 * Runnable that calls PlayScreen.handleDeferred for the screen captured at creation.
 */
final class RunnableBinder
  implements Runnable
{
  private final PlayScreen screen;

  private RunnableBinder(PlayScreen screen)
  {
    this.screen = screen;
  }

  public static Runnable create(PlayScreen screen) {
    return new RunnableBinder(screen);
  }

  @Override
  public final void run() {
    PlayScreen.handleDeferred(this.screen);
  }
}
