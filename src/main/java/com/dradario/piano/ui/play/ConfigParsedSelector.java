/*
 * Provides the Rx Func2 that merges a Void signal with a Boolean value by calling
 * PreloaderScreen.selectStatus.
 */
package com.dradario.piano.ui.play;

/**
 * Stateless combiner shared as one instance. It keeps only the config-parsed value from each pair.
 */
final class ConfigParsedSelector
  implements rx.functions.Func2
{
  /**
   * Created once when the class loads, so every create call returns the same object.
   */
  private static final ConfigParsedSelector instance;

  static
  {
    instance = new ConfigParsedSelector();
  }

  private ConfigParsedSelector() {}

  public static rx.functions.Func2 create() {
    return instance;
  }

  @Override
  public final Object call(Object signal, Object parsed)
  {
    // Both casts fix the types the two combined streams must emit: Void first, Boolean second.
    return PreloaderScreen.selectStatus((Void)signal, (Boolean)parsed);
  }
}
