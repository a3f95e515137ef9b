package com.dradario.ui.transition;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

/**
 * TransitionGroup group.
 */
public abstract class TransitionGroup extends Group {

    private boolean shown;
    private boolean animating;
    private TransitionListener listener;

    /**
     * Final step of a show sequence: marks the group shown, clears the flag, then fires onShown.
     * Returning true ends the action.
     */
    private final Action showAction = new Action() {
        @Override
        public final boolean act(float delta) {
            setShown(true);
            setAnimating(false);

            if (getListener() != null) getListener().onShown();

            return true;
        }
    };

    private final Action hideAction = new Action() {
        @Override
        public final boolean act(float delta) {
            setShown(false);
            setAnimating(false);

            if (getListener() != null) getListener().onHidden();

            return true;
        }
    };


    /**
     * Show view. The listener is always notified as not animated.
     *
     * @param animate unused.
     * @return whatever transition was started.
     */
    public final boolean show(boolean animate) {
        return runTransition(TransitionState.SHOW, false);
    }

    /**
     * Hide view.
     *
     * @param animate whatever actor should hide with animation.
     * @return whatever transition was started.
     */
    public final boolean hide(boolean animate) {
        return runTransition(TransitionState.HIDE, animate);
    }

    /**
     * Toggle view state based on the current shown state.
     *
     * @param shown unused.
     * @return whatever transition was started.
     */
    public final boolean toggle(boolean shown) {
        // Direction comes from the current state, and the transition is always animated.
        return runTransition(this.shown ? TransitionState.HIDE : TransitionState.SHOW, true);
    }

    /**
     * Run transition to appropriate state.
     *
     * @param state     transition state.
     * @param animating whatever transition is animated.
     * @return whatever transition was started.
     */
    @SuppressWarnings("all")
    private boolean runTransition(int state, boolean animating) {
        // A transition starts only when none is running and the target state differs from the
        // current one; e.g. hide while hidden or mid-animation does nothing and returns false.
        // NONE matches neither branch, so it never starts one.
        final boolean change =
                (TransitionState.HIDE == state ? !this.animating && shown
                        : TransitionState.SHOW == state && !this.animating && !shown);

        if (change) {

            // Notify listener
            switch (state) {
                case TransitionState.HIDE:
                    // The start callback fires before the flag is set and before the action is
                    // queued.
                    if (listener != null) listener.onHide(animating);
                    break;
                case TransitionState.SHOW:
                    if (listener != null) listener.onShow(animating);
                    break;
            }

            // Set before queuing, so any call made during the transition is refused. Only
            // showAction or hideAction clears it, when the sequence reaches them.
            this.animating = true;

            // State changing
            SequenceAction action = null;
            switch (state) {
                case TransitionState.HIDE:
                    Action hideTransition = createHideAction();
                    // A null from the subclass becomes an action that finishes at once, so
                    // hideAction still runs and the state still changes.
                    if (hideTransition == null) hideTransition = createNoOpAction();
                    // The subclass transition runs first and hideAction last, so isShown() stays
                    // true until the hide animation has finished.
                    action = Actions.sequence(hideTransition, hideAction);
                    break;
                case TransitionState.SHOW:
                    Action showTransition = createShowAction();
                    if (showTransition == null) showTransition = createNoOpAction();
                    action = Actions.sequence(showTransition, showAction);
                    break;
            }


            addAction(action);
        }

        return change;
    }

    /**
     * Creates hide transition action instance.
     *
     * @return hide transition action instance.
     */
    protected abstract Action createHideAction();

    /**
     * Creates show transition action instance.
     *
     * @return show transition action instance.
     */
    protected abstract Action createShowAction();

    /**
     * Create and return no operation action instance.
     *
     * @return action instance.
     */
    private Action createNoOpAction() {
        return new Action() {
            @Override
            public final boolean act(float delta) {
                return true;
            }
        };
    }

    /**
     * Get whatever actor has shown.
     *
     * @return whatever actor has shown.
     */
    public final boolean isShown() {
        return shown;
    }

    /**
     * Set whatever actor has shown.
     *
     * @param shown whatever actor has shown.
     */
    protected final void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * Set whatever transition animation is plays.
     *
     * @param animating whatever transition animation is plays.
     */
    protected void setAnimating(boolean animating) {
        // Also called by the completion actions, so an override runs at the end of every
        // transition.
        this.animating = animating;
    }

    /**
     * Get instantly transition listener.
     *
     * @return instantly transition listener.
     */
    public final TransitionListener getListener() {
        return listener;
    }

    /**
     * Set instantly transition listener.
     *
     * @param listener instantly transition listener.
     */
    public final void setListener(TransitionListener listener) {
        this.listener = listener;
    }

    /**
     * TransitionGroup state.
     */
    protected static final class TransitionState {
        public static final int HIDE = 1;
        public static final int SHOW = 2;
        public static final int NONE = 3;
        private static final int[] VALUES = {HIDE, SHOW, NONE};

        public static int[] values() {
            // Returns a copy so callers cannot alter VALUES.
            return VALUES.clone();
        }
    }

    /**
     * TransitionGroup listener interface.
     */
    public interface TransitionListener {

        /**
         * Calls when group fully shown.
         */
        void onShown();

        /**
         * Calls when show action starts.
         *
         * @param animated animated.
         */
        void onShow(boolean animated);

        /**
         * Calls when group fully hidden.
         */
        void onHidden();

        /**
         * Calls when hidde action starts.
         *
         * @param animated animated.
         */
        void onHide(boolean animated);
    }
}
