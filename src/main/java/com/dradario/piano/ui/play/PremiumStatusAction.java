package com.dradario.piano.ui.play;

/**
 * Passes the combined premium value on to PreloaderScreen.onPremiumStatus.
 */
final class PremiumStatusAction
  implements rx.functions.Action1
{
  private final PreloaderScreen screen;

  private PremiumStatusAction(PreloaderScreen screen)
  {
    this.screen = screen;
  }

  public static rx.functions.Action1 create(PreloaderScreen screen) {
    return new PremiumStatusAction(screen);
  }

  @Override
  public final void call(Object premium) {
    PreloaderScreen.onPremiumStatus(this.screen, (Boolean)premium);
  }
}
