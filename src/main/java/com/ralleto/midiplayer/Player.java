package com.ralleto.midiplayer;

import com.ralleto.midiplayer.event.PlayerEvent;
import com.ralleto.midiplayer.event.PlayerListener;

import java.util.ArrayList;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.swing.SwingUtilities;

/**
 * This class contains all the method to controll the player.
 * Also, it is linked to the PlayerListener. When something 
 * append (player or errors), it will fire some events to the listeners.
 */
public class Player implements MetaEventListener{


    private ArrayList<Midi> playlist;
 
    public ArrayList<Midi> getPlaylist() {
        return playlist;
    }

    private Sequencer sequencer = null;
    private Sequence currentSeq = null;
    private int currentMusic = 0;
    
 
    public int getCurrentMusic() {
        return currentMusic;
    }

    private boolean play = false;

    public boolean isPlaying() {
        return play;
    }
    
    private ArrayList<PlayerListener> playerListeners = new ArrayList<PlayerListener>();
    
    private PlayerEvent lastEvent = new PlayerEvent(PlayerEvent.Type.NONE);

    public PlayerEvent lastPlayerEvent() {
        return lastEvent;
    }

    /**
     * Constructor. Create the player with the
     * playlist and the boolean auto start.
     * 
     * @param playlist 
     * @param autostart 
     */
    public Player(ArrayList<Midi> playlist, boolean autostart) {
        // The list is kept by reference, so the table model in the GUI reads this same list.
        this.playlist = playlist;
        this.play = autostart;
        
        // This loads, and may start, the first piece before any listener can be added, so its
        // NEW_MUSIC or ERROR event reaches no one; listeners read it later through
        // lastPlayerEvent.
        this.load();
    }

    /**
     *
     * @param playlist ArrayList<Midi>
     */
    public Player(ArrayList<Midi> playlist) {
        this(playlist, true);
    }

  
    /**
     * Add a playerListener to receive the
     * event when an action is done by the player.
     *
     * @param l playerListener
     */
    public void addPlayerListener(PlayerListener l) {
        this.playerListeners.add(l);
    }

    /**
     * Load the midi file. Notice that it won't start
     * it if the auto start is not desired.
     */
    private void load() {
        
        if(playlist != null && playlist.size() > 0) {
            // Each load opens a fresh sequencer, so the previous one is closed first to stop its
            // playback and release it.
            if(sequencer != null) {
                sequencer.close();
                sequencer = null;
            }

            try{

                sequencer = MidiSystem.getSequencer();
                sequencer.open();
                // The listener is registered on every new sequencer so that end-of-track keeps
                // advancing the playlist.
                sequencer.addMetaEventListener(this);

                currentSeq = MidiSystem.getSequence(playlist.get(currentMusic).getURL());
                sequencer.setSequence(currentSeq);

                /*
                 * Notify the player loaded the new music
                 */
                this.lastEvent = new PlayerEvent(PlayerEvent.Type.NEW_MUSIC);
                for(PlayerListener l: playerListeners) {
                    l.event(lastEvent);
                }

                // Playback starts only when the play flag is set; loading while paused keeps the
                // new piece paused.
                if(play) {
                    sequencer.start();
                }

                

            } catch (Exception e){
                // error clears the play flag, so the GUI shows the play icon afterwards.
                this.error("Midi Unavailable");
                System.err.println("Midi Unavailable:");
                System.err.println(e.getClass().toString() + ": " + e.getMessage());
                e.printStackTrace();
            }
        }else {
            this.error("No music available");
        }

    }
    
     /**
      * re-play the music
      */
    public void play() {
        play = true;
        if(sequencer != null) {
            sequencer.start();
        }
    }
    
    /**
     * stop the music
     */
    public void stop() {
        play = false;
        if(sequencer != null) {
            sequencer.stop();
        }
    }

    /**
     * Switch from pause to play and play to pause
     */
    public void switchPlayPause() {
        if(this.play) {
            this.stop();
        }else {
            this.play();
        }
    }

    /**
     *  close the current sequencer
     */
    public void close() {
        if(sequencer != null) {
            sequencer.close();
        }
    }
    
    /**
     * load next music
     */
    public void next() {

        // Wraps around: with 3 pieces, index 2 moves to 0.
        if(++currentMusic >= playlist.size()) {
            currentMusic = 0;
        }
        load();
    }

    /**
     * load <i>index</i> element from the playlist
     * @param index element to load in the playlist
     */
    public void next(int index) {
        if(index < 0 || index >= playlist.size()) {
            throw new IllegalArgumentException();
        }else {
            currentMusic = index;
            this.load();
        }
    }

    /**
     * load previous music
     */
    public void previous() {

        // Wraps around: with 3 pieces, index 0 moves to 2.
        if(--currentMusic < 0) {
            currentMusic = playlist.size()-1;
        }
        load();
    }
    
    /**
     * give all the information about the current music
     * <i>Artist - Title</i>
     * @return a string containingn the music info
     */
    public String getCurrentMusicInformation() {
        // Empty string when the playlist is empty.
        String info = "";
        if(playlist.size() > 0) {
            info = playlist.get(currentMusic).toString();
        }
        return info;
    }

    /**
     * give a string about the player
     * @return the about info
     */
    public static String about() {
        return "Midi Player Applet (V1.0)\n" +
               "Created by: Sample Maker\n\n" +
               "To use this applet on your website, \n" +
               "visit: http://www.applet-site.example";
    }


    /**
     * The MetaEventListener, to notify the player
     * when the sequence is done.
     */
    public void meta(MetaMessage meta) {
        // Type 47 is the MIDI end-of-track meta event; after the last piece, playback wraps back
        // to the first.
        if(meta.getType() == 47) {
            /*
             * change the music to the next one (last
             * will be reset to first), on the Swing event thread where the buttons
             * change it too, so the two never race and the listeners update Swing there
             */
            SwingUtilities.invokeLater(this::next);
        }
    }
    
    /**
     * Report an error to the listeners, which display it and block possible actions.
     */
    public void error(String message) {
        // Cleared so that play/pause state and the GUI icon agree after a failure.
        this.play = false;
        this.lastEvent = new PlayerEvent(PlayerEvent.Type.ERROR,message);
        for(PlayerListener l: playerListeners) {
            l.event(lastEvent);
        }
    }

}
