/*
 * Reads numbered applet parameters (file_1, file_2, … with optional title_N and album_N) into a
 * playlist, then builds one Player from it and wraps that Player in one of three GUI panels chosen
 * by the style parameter. The applet lifecycle then drives the Player: stop() halts playback and
 * destroy() releases it.
 */
package com.ralleto.midiplayer;

import com.ralleto.midiplayer.graphics.AbstractGUIPlayer;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * This class read the applet parameters
 * and create the user interface
 * 
 * Different graphic interface are available
 * light, medium or complete
 */
public class MidiPlayer extends Applet{

    private static final long serialVersionUID = 1L;
    
    private AbstractGUIPlayer guiPlayer;
    private Player player;
    
    @Override
    public void init() {
        
        /*
         * The player needs a @ArrayList<Midi>
         */
        ArrayList<Midi> playlist = new ArrayList<Midi>();
        // file is reused below to hold the autostart and style parameters as well.
        String file = null;
        String title = null;
        String album = null;
        int i = 0;

        /*
         * Take the file parameters and
         * create the playlist
         */
        i++;
        // Indices start at 1 and the loop ends at the first missing file_N, so with only file_1
        // and file_3 set, just file_1 is read.
        while((file = getParameter("file_"+i)) != null) {

            title = getParameter("title_"+i);
            if(title == null) {
                title = file;
            }
            album = getParameter("album_"+i);
            if(album == null) {
                // With no album, Midi.toString() yields " - title".
                album = new String();
            }
            try {
                playlist.add(new Midi(file, title, album));

            }catch(MalformedURLException murle) {
                // An entry whose resource is not found is skipped, so later entries move up one
                // row in the playlist.
                System.out.println("MalFormedURLException: "+murle.getMessage());
            }
            
            i++;
        }

        /*
         * Use the autostart parameters
         */
        boolean autostart = true;
        if((file = getParameter("autostart")) != null) {
            // Only the exact text "false" turns autostart off; "FALSE" or "no" leave it on.
            if(file.contentEquals("false")) {
                autostart = false;
            }
        }

        // The Player loads the first entry here, and starts it when autostart is set.
        this.player = new Player(playlist, autostart);



        /*
         * Create the GUI using style parameters
         */
        if((file = getParameter("style")) != null) {
            if(file.contentEquals("light")) {
                this.guiPlayer = new com.ralleto.midiplayer.graphics.light.GUIPlayer(player);
            }else if(file.contentEquals("medium")) {
                this.guiPlayer = new com.ralleto.midiplayer.graphics.medium.GUIPlayer(player);
            }else {
                // Any style value other than light or medium falls back to the complete panel, as
                // does a missing style.
                this.guiPlayer = new com.ralleto.midiplayer.graphics.complete.GUIPlayer(player);
            }
        }else {
            this.guiPlayer = new com.ralleto.midiplayer.graphics.complete.GUIPlayer(player);
        }
        
        /*
         * Add the gui to the applet
         */
        this.setLayout(new BorderLayout());
        this.add(guiPlayer, BorderLayout.CENTER);

    }
    
    @Override
    public void start() {

    }
    
    @Override
    public void stop() {
        player.stop();
    }
    
    @Override
    public void destroy() {
        player.close();
    }
}
