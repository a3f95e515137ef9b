package com.dradario.piano.ui.play;

/**
 * Stateless combiner shared as one instance. It keeps only the premium value from each pair.
 */
final class PremiumStatusSelector
  implements rx.functions.Func2
{
  private static final PremiumStatusSelector instance;

  static
  {
    instance = new PremiumStatusSelector();
  }

  private PremiumStatusSelector() {}

  public static rx.functions.Func2 create() {
    return instance;
  }

  @Override
  public final Object call(Object signal, Object premium)
  {
    return PreloaderScreen.selectStatus((Void)signal, (Boolean)premium);
  }
}
