package com.ralleto.midiplayer.graphics;

import com.ralleto.midiplayer.Player;
import com.ralleto.midiplayer.event.PlayerListener;

import javax.swing.JPanel;

/**
 * Basic GUI player. It will be extends by either the light player or
 * the medium.
 * 
 * <ul>
 * <li> <b>light:</b> contain a few buttons for each actions
 * <li> <b>medium:</b> contain a 5 buttons to controll everything and a basic
 *      display of the current music playing
 * <li> <b>complete:</b> contain a 5 buttons to controll everything a display 
 *      of the current music playing and the playlist
 * </ul>
 */
public abstract class AbstractGUIPlayer extends JPanel implements PlayerListener{

    private static final long serialVersionUID = 1L;

    protected Player player;
    
    /**
     * Constructor. The abstractGUIPlayer need the player
     * to communicate with it.
     * 
     * @param player player
     */
    public AbstractGUIPlayer(Player player) {
        // Storing the player does not subscribe to its events; a subclass must call
        // player.addPlayerListener(this) itself and then replay lastPlayerEvent to catch up.
        this.player = player;
    }
}
