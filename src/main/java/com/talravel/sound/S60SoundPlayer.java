/*
 * Plays game sounds by name: names containing "punch" play punch.ott through a Nokia Sound object.
 * Every other name is mapped to a .mid resource, loaded with loadData and played through a single
 * MMAPI Player as audio/midi. Each new MIDI sound closes the previous Player first, and stop ends
 * both the Player and the Sound.
 */
package com.talravel.sound;

import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class S60SoundPlayer implements SoundPlayer {
    private Player player = null;
    Sound sound;

    /**
     * Reads a whole resource from the jar root (the leading slash makes the path absolute) in 1 KB
     * chunks; it returns null if the resource is missing or a read fails.
     */
    public static byte[] loadData( String name ) {
        byte[] res = null;

        InputStream in = Thread.currentThread().getClass().getResourceAsStream("/"+name);
        if ( in != null ) {
            try {
                byte[] buf = new byte[1024];
                int i;
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                while ( (i=in.read(buf))>0 ) {
                     bout.write(buf, 0, i );
                }
                res = bout.toByteArray();
                bout.close();
            } catch ( IOException e ) {
                // caught by the return of null value;
            } finally {
                try {
                    in.close();
                } catch ( IOException e ) {
                }
            }
        }

        return ( res );
    }

    /**
     * Play the specified sound.
     *
     * @param filename - the name of the soundFile to be played; it is
     * mapped to a MIDI resource, except for the punch sound
     * @param mimetype - not used; sounds are always played as MIDI
     */
    public void playSound( String filename, String mimetype ) {
       if (filename.indexOf("punch")!=-1) {
            // Stopping first keeps the punch from playing over a running MIDI Player.
            stop();
            sound = new Sound(S60SoundPlayer.loadData ("punch.ott"), Sound.FORMAT_TONE);
            if (sound!=null) sound.play(1);
            return;
        } else if(filename.indexOf("bell") != -1){
            filename= "count_midi.mid";
        } else {
            // Examples: "title" becomes "title.mid" and "intro.ott" becomes "intro.mid"; other
            // names with a dot, such as "x.mid", pass unchanged.
            if(filename.indexOf(".")==-1) {
                filename = filename+".mid";
            } else if (filename.indexOf(".ott")!=-1) {
                filename = filename.substring(0,filename.indexOf(".ott"))+".mid";
            }
        }

        try {
            // close any previous player and create a new one...
            if (player!=null) player.close();

            // loadData returns null for a missing resource, so building the stream or player fails
            // and the catch below prints the trace instead of playing.
            ByteArrayInputStream bs = new ByteArrayInputStream (loadData (filename));
            player = null;
            player = Manager.createPlayer(bs,"audio/midi");
            bs = null;
            // Any name containing "title" loops five times; all others play once.
            if (filename.indexOf("title") != -1)
                player.setLoopCount(5);
            else
                player.setLoopCount(1);
            // play it.
            if (player!=null)
                player.start();

        } catch (Exception ex) {
            // catch the sound errors...
            ex.printStackTrace();
        }
    }

    /**
     * Play the specified background sound; same as playSound here.
     *
     * @param filename - the name of the soundFile to be played
     * @param mimetype - not used; sounds are always played as MIDI
     */
    public void playBackgroundSound( String filename, String mimetype ) {
        playSound(filename, mimetype);
    }

    /**
     * Stop the sound currently being played.
     */
    public void stop() {
        // The two stops sit in separate try blocks, so a failure while closing the Player still
        // lets the Sound stop.
        try {
        if(player != null){
            player.close();
            player = null;
        }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (sound!=null) sound.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
