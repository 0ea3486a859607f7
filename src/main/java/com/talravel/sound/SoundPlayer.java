/*
 * Declares the sound interface the game calls: one-shot and background playback by resource name
 * with an optional MIME type, and stop for whatever is playing. S60SoundPlayer implements it with
 * MIDI playback and a separate punch sound.
 */
package com.talravel.sound;

public interface SoundPlayer {

     /**
     * Play the specified sound.
     *
     * @param filename - the name of the soundFile to be played (wav, mid,
     * snd,.....)
     * @param mimetype - non null - a mime type String as defined in Manager
     * null- Manager.createPlayer(InputStream stream, java.lang.String type)
     * might throw an exception
     */
    public void playSound( String filename, String mimetype );


    /**
     * Play the specified background sound - can be interrupting, depending on
     * the implementation
     *
     * @param filename - the name of the soundFile to be played (wav, mid,
     * snd,.....)
     * @param mimetype - non null - a mime type String as defined in Manager
     * null- Manager.createPlayer(InputStream stream, java.lang.String type)
     * might throw an exception
     */
    public void playBackgroundSound( String filename, String mimetype );

    /**
     * Stop the sound currently being played.
     */
    public void stop();
}
