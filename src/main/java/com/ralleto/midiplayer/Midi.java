package com.ralleto.midiplayer;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class contain the url of the midi file
 * and informations basics, like Artist - Title
 */
public class Midi {
    
    /**
     * Holds the URL resolved from the file name, not the name itself.
     */
    private URL url;
    private String title;
    private String album;
    
    /**
     * Create a Midi object with its 
     * url, title and album
     * 
     * @param fileName
     * @param title
     * @param album
     * @throws MalformedURLException 
     */
    public Midi(String fileName, String title, String album) throws MalformedURLException {
        this.url = getMidiFileURL(fileName);
        this.title = title;
        this.album = album;
    }
    
    /**
     * get the URL of this midi
     * 
     * @return url
     */
    public URL getURL() {
        return url;
    }

    /**
     * get the title of this midi
     * 
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * get the album of this midi
     * 
     * @return album
     */
    public String getAlbum() {
        return album;
    }
    
    @Override
    public String toString() {
        // With album "Hits" and title "Song" this gives "Hits - Song"; an empty album gives " -
        // Song".
        return album + " - " + title;
    }
    
      /**
       * Resolves the name as a class-path resource through this class's loader, not as a URL
       * string, and throws when no resource matches, so the page leaves the file out.
       */
      private static URL getMidiFileURL(String fileName) throws MalformedURLException {
        ClassLoader cl = Midi.class.getClassLoader();
        URL musicURL = cl.getResource(fileName);    
        if(musicURL == null) {
            throw new MalformedURLException("no resource " + fileName);
        }
        return musicURL;
    }

}
