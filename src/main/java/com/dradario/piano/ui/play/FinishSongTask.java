/*
 * Binds a PlayScreen and four animation values into a Runnable, which the play screen posts once a
 * song ends.
 */
package com.dradario.piano.ui.play;

/**
 * Runnable that calls PlayScreen.finishSong with values fixed at creation, so every run of
 * one instance replays the same animation.
 */
final class FinishSongTask
  implements Runnable
{
  private final PlayScreen screen;
  private final float duration;
  private final float delay;
  private final float scale;
  private final float alpha;

  private FinishSongTask(PlayScreen screen, float duration, float delay, float scale, float alpha)
  {
    this.screen = screen;
    this.duration = duration;
    this.delay = delay;
    this.scale = scale;
    this.alpha = alpha;
  }

  // The animation always runs with these fixed values; the passed ones are ignored.
  public static Runnable create(PlayScreen screen, float duration, float delay, float scale, float alpha) {
    // Argument order follows the constructor: duration 0.5, delay 0.15, scale 1.2, alpha 0.3.
    return new FinishSongTask(screen, 0.5F, 0.15F, 1.2F, 0.3F);
  }

  @Override
  public final void run() {
    // Hands the stored values to finishSong as duration, delay, scale and alpha, so a 0.15 s wait,
    // 0.5 s grow to 1.2x, then 0.5 s shrink while fading to 0.3.
    PlayScreen.finishSong(this.screen, this.duration, this.delay, this.scale, this.alpha);
  }
}
