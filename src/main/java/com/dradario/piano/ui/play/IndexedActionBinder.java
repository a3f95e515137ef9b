package com.dradario.piano.ui.play;

import com.dradario.piano.ui.header.ProgressPanel;

/**
 * Back listener bound to one index; every click calls PlayScreen.selectIndex with that same
 * captured index.
 */
final class IndexedActionBinder
  implements ProgressPanel.BackListener
{
  private final PlayScreen screen;
  private final int index;

  private IndexedActionBinder(PlayScreen screen, int index)
  {
    this.screen = screen;
    this.index = index;
  }

  public static ProgressPanel.BackListener create(PlayScreen screen, int index) {
    return new IndexedActionBinder(screen, index);
  }

  @Override
  public final void onClick() {
    PlayScreen.selectIndex(this.screen, this.index);
  }
}
