package com.dradario.custoppromos;

/**
 * Receives promo events. Day changes arrive separately, through onDayEvent with a count.
 */
public interface PromoOnEventListener {

    /**
     * Called when event occur
     *
     * @param event - event with name and counter
     */
    void onEvent(PromoEvent event);

    /**
     * Called when new day comes
     */
    void onDayEvent(int count);
}
