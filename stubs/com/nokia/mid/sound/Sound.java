/*
 * Stand-in for the handset maker's tone player, a sound device that no registry serves: it keeps
 * the clip it was given (null when the resource could not be read) and whether it is playing.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_TONE = 1;

    private final byte[] data;
    private boolean playing;

    public Sound(byte[] data, int type) {
        this.data = data;
    }

    public void play(int loop) {
        playing = true;
    }

    public void stop() {
        playing = false;
    }
}
