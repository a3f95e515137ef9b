package com.dradario.piano.ui.list;

/**
 * Shows or hides the spinner at the end of a list
 */

public interface VisibilityListener {

    /**
     * Call this method to hide spinner at the end of recycler view
     */
    void hide ();

    /**
     * Call this method to show spinner at the end of recycler view
     */
    void show ();
}
