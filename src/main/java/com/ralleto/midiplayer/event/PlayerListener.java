package com.ralleto.midiplayer.event;

/**
 * This object listen the player and gives informations
 * to the gui player like an update is available or an
 * error occured.
 */

public interface PlayerListener {
    /**
     * Called synchronously by Player for each NEW_MUSIC or ERROR event.
     */
    void event(PlayerEvent e);
}
