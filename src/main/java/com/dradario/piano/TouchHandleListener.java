package com.dradario.piano;

import com.dradario.piano.ui.TouchHandleLayout;

/**
 * Forwards every touch event code unchanged, together with the captured activity, to access$3300.
 */
final class TouchHandleListener implements TouchHandleLayout.TouchEventListener {

    private final BaseActivity activity;

    private TouchHandleListener(BaseActivity activity) {
        this.activity = activity;
    }

    public static TouchHandleLayout.TouchEventListener of(BaseActivity activity) {
        return new TouchHandleListener(activity);
    }

    @Override
    public final void onAction(int event) {
        BaseActivity.access$3300(activity, event);
    }
}
